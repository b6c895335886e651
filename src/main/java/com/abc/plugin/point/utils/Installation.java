/*
 * Gives the app installation a random UUID that stays the same. The UUID is written once to a file
 * under getFilesDir and read back on later calls and launches. After the first read the value is
 * cached in a static field. id is synchronized, so only one thread at a time checks the file and
 * fills the cache. Any I/O failure is rethrown as a RuntimeException.
 */
package com.abc.plugin.point.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
	private static String sID = null;
	private static final String INSTALLATION = "LY_INSTALLATION";// 保存安装id的文件名

	public synchronized static String id(Context context) {
		if (sID == null) {
			// 创建路径
			File installation = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!installation.exists()) {
					// 创建文件,保存ID
					writeInstallationFile(installation);
				}
				sID = readInstallationFile(installation);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return sID;
	}
	/**
	 * 读入id
	 * */
	private static String readInstallationFile(File installation) throws IOException {
		// 随机读写文件
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		// Decodes with the platform default charset, matching the plain getBytes() used when
		// writing.
		return new String(bytes);
	}
	/**
	 * 写入uuid
	 * */
	private static void writeInstallationFile(File installation) throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		// uuid 唯一生成
		String id = UUID.randomUUID().toString();
		// 写入id
		out.write(id.getBytes());
		// 关闭流
		out.close();
	}
}
