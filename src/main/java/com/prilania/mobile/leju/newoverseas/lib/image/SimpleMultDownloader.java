package com.prilania.mobile.leju.newoverseas.lib.image;

import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.download.SimpleHttpDownloader;

/**
 * 简单的Http下载实现，本地文件直接复制
 * 
 */
public class SimpleMultDownloader extends SimpleHttpDownloader {
	private final static int IO_BUFFER_SIZE = 8 * 1024;

	@Override
	public boolean downloadToLocalStreamByUrl(String urlString,
			OutputStream outputStream, FinalBitmap.DownLoadBitmapCallBack callBack) {
		// 本地路径，采用复制的方式
		if (!TextUtils.isEmpty(urlString) && !urlString.startsWith("http://")) {
			File f = new File(urlString);
			if (f.exists()) {
				FileInputStream in = null;
				BufferedOutputStream out = null;
				try {
					byte[] buffer = new byte[512];

					in = new FileInputStream(f);
					out = new BufferedOutputStream(outputStream,
							IO_BUFFER_SIZE);

					// The status is 1 only once copiedSize reaches totalSize. For example, a
					// 1200-byte file read in 512-byte chunks reports (2,1200,512), (2,1200,1024)
					// and then (1,1200,1200). An empty file sends no callback and still returns
					// true.
					int totalSize = (int) f.length(), copiedSize = 0, count = 0;
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						copiedSize += count;
						if (callBack != null) {
								// 1: 完成, 2: 进行中
								callBack.callBack(
										(totalSize == copiedSize ? 1 : 2),
										totalSize, copiedSize);
						}
					}
					return true;
				} catch (Exception e) {
					if (callBack != null) {
						// 3: 出错
						callBack.callBack(3, -1, -1);
					}
				} finally {
					try {
						if (out != null) {
							// Closing the BufferedOutputStream flushes it and also closes the
							// caller's outputStream.
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (final IOException e) {
					}
				}
				return false;
			}
		}
		return super.downloadToLocalStreamByUrl(urlString, outputStream,
				callBack);
	}
}
