/*
 * Posts AES-encrypted JSON over HttpURLConnection and returns the decrypted reply text, or null.
 * postCached calls doPost and, unless cache is true, stores the request body in PointDBHelper when
 * the reply is not a success. doPost makes at most two tries, with a 2 second pause between them.
 * post, postCached and doPost are synchronized on the singleton, so only one of them runs at a
 * time.
 */
package com.abc.plugin.point.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.abc.plugin.log.Logger;

public class HttpSender {
	private static HttpSender instance;
	private Context context;

	private HttpSender(Context context) {
		this.context = context;
	}

	public static synchronized HttpSender getInstance(Context context) {
		if (instance == null) {
			instance = new HttpSender(context);
		}
		return instance;
	}

	/**
	 * A reply counts as success only when it parses as a JSON object whose "code" is 200. optInt
	 * gives 0 for a missing or non-numeric code, so {"msg":"ok"} fails, as do null, empty and
	 * non-JSON text.
	 */
	public static boolean isSuccess(String result) {
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				int code = json.optInt("code");
				if (200 == code) {
					return true;
				} else {
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	public synchronized String post(String url, String content) {
		return postCached(url, content, false);
	}

	public synchronized String postCached(String url, String content, boolean cache) {
		String res = doPost(url, content);
		if (!cache && !isSuccess(res)) {
			PointDBHelper.getInstance(context).insertData(content);
		}
		return res;
	}

	/**
	 * 读取服务器返回的内容
	 */
	public byte[] readStream(InputStream inStream) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			// Copies the stream in 4 KB chunks until end of stream; any read error yields null
			// rather than a partial array.
			byte[] buf = new byte[1024 * 4];
			int len = -1;
			while ((len = inStream.read(buf)) != -1) {
				bout.write(buf, 0, len);
			}
			return bout.toByteArray();
		} catch (Exception e) {
		}
		return null;
	}

	public synchronized String doPost(String url, String content) {
		// A blank url or blank content returns null without sending a request, and postCached then
		// handles that null as a failed send.
		if (url == null || url.trim().equals("")) {
			return null;
		}
		if (content == null || content.trim().equals("")) {
			return null;
		}
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		OutputStream os = null;
		byte[] datas; // 字节变量
		String resultJson = null; // 用来存储JSON格式的字符串
		int count = 0;
		// Trace: on the first try, a non-200 status or an exception falls through to count=1, a 2
		// s pause and a second try. If that also fails, count reaches 2 and null is returned. A
		// 200 reply with a readable stream breaks out early with whatever resultJson holds.
		while (count < 2) {
			try {
				URL url1 = new URL(url);
				httpURLConnection = (HttpURLConnection) url1.openConnection();
				Logger.log(url1.getHost());
				Logger.log(url1.getPath());
				httpURLConnection.setRequestMethod("POST");
				// 设置连接超时时间和读取超时时间
				httpURLConnection.setConnectTimeout(20000);
				httpURLConnection.setReadTimeout(20000);
				// 这里需要将请求信息写入请求体，需要配置允许输出
				httpURLConnection.setDoOutput(true);
				httpURLConnection.setDoInput(true);
				httpURLConnection.setRequestProperty("content-type", "application/json");
				Logger.log(httpURLConnection);
				os = httpURLConnection.getOutputStream();
				// If encryption returns null, write throws, and the catch below treats this as a
				// failed try.
				datas = AesCipher.encrypt(content.getBytes("utf-8"));
				os.write(datas);
				os.flush();
				// 关闭流
				os.close();
				Logger.log("getResponseCode：" + httpURLConnection.getResponseCode());
				// 判断状态码，如果请求成功
				if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// 获取返回的数据
					inputStream = httpURLConnection.getInputStream();
					if (inputStream != null) {
						byte[] result = readStream(inputStream);
						byte[] result_plaintext = null;
						if (result != null) {
							// The reply is decrypted with the same shared key; if decryption
							// fails, result_plaintext stays null and the method breaks out and
							// returns null.
							result_plaintext = AesCipher.decrypt(result);
						}
						Logger.log("Result_Jason secret ：" + result_plaintext);
						Logger.log("Result_Jason plain ：" + result_plaintext);

						try {
							if (result_plaintext != null) {
								resultJson = new String(result_plaintext, "utf-8");
								Logger.log("Result_Jason2：" + result_plaintext);

							}
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						inputStream.close();
						httpURLConnection.disconnect();
						break;
					}
				}
				httpURLConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
					if (os != null) {
						os.close();
					}
					if (inputStream != null) {
						inputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			count++;
			if (count == 2) {
				return null;
			}
			try {
				Thread.sleep(2000);// 等待2秒，在执行
			} catch (InterruptedException e) {
				// An interrupt during the pause gives up the retry and returns null.
				return null;
			}
		}
		return resultJson;
	}
}
