/*
 * Posts a byte body over HTTP and returns the full response body, retrying on failure and
 * switching once between a main host and a backup host. readAll drains a stream into a byte array.
 * post opens a fresh connection for each attempt and returns null when it gives up.
 */
package com.abc.plugin.addiction.tool;

import com.abc.plugin.AppConfig;
import com.abc.plugin.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    /**
     * Because this is static, the host chosen by the last switch is remembered across calls; post
     * flips it each time it swaps hosts.
     */
    public static boolean useBackupUrl = false;

    public static final byte[] readAll(final InputStream inputStream) throws IOException {
        final ByteArrayOutputStream bs = new ByteArrayOutputStream();
        final byte[] buffer = new byte[100];
        int total = 0;
        // Reads in 100-byte chunks until read returns -1 at the end of the stream.
        while ((total = inputStream.read(buffer, 0, 100)) > 0) {
            bs.write(buffer, 0, total);
        }
        return bs.toByteArray();
    }

    public static byte[] post(String url, byte[] content) {

        // 新建一个URL对象
        URL myURL = null;
        HttpURLConnection connection = null;
        DataOutputStream dos = null;
        InputStreamReader in = null;
        boolean isRetry = false;
        int retryCount = 0;	//重连次数

        try {
            do{
                myURL = new URL(url);
                connection = (HttpURLConnection) myURL.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);//使用 URL 连接进行输出
                connection.setRequestMethod("POST");//使用POST

                //设置请求属性
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Charset", "utf-8");
                Logger.log("connection = " + connection.toString());

                // The code stays -1 when writing the body or reading the status throws, and that
                // counts as a failed attempt like any non-200 code.
                int code = -1;
                try {
                    //写入请求体
                    dos = new DataOutputStream(connection.getOutputStream());
                    dos.write(content);
                    dos.flush();
                    dos.close();
                    //获得响应状态
                    code = connection.getResponseCode();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (HttpURLConnection.HTTP_OK == code) {
                    return readAll(connection.getInputStream());
                }else{
                    Logger.log("post connection failed. code:" + code);
                    retryCount++;
                }
                // Example: attempts 1 to 3 fail, so the third sets retryCount to 3, the host is
                // swapped by string replacement and the count is reset. Attempts 4 to 6 then fail
                // and post returns null, after six attempts and five 2-second pauses. A URL
                // containing neither host is left unchanged by the replacement.
                if (retryCount > 2) {
                    //主url与备用url之间只切换一次
                    if (!isRetry) {

                        if (useBackupUrl) {
                            useBackupUrl = false;
                            url = url.replace(AppConfig.backupHost, AppConfig.mainHost);
                        } else {
                            useBackupUrl = true;
                            url = url.replace(AppConfig.mainHost, AppConfig.backupHost);
                        }
                        isRetry = true;
                        retryCount = 0;
                    } else
                        return null;
                }
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return null;
                }
            } while(true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // This also runs after a successful readAll, so the response is fully read before the
            // connection closes.
            if (connection != null)
                connection.disconnect();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
