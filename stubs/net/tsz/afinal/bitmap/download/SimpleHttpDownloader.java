/*
 * Stand-in for afinal's net.tsz.afinal.bitmap.download.SimpleHttpDownloader (afinal is served by
 * no registry): copies what a url answers into a stream, reporting progress to the callback
 * (1 done, 2 in progress, 3 error, as lib/image/SimpleMultDownloader reads them).
 */
package net.tsz.afinal.bitmap.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.FinalBitmap;

public class SimpleHttpDownloader {
    private static final int IO_BUFFER_SIZE = 8 * 1024;

    public boolean downloadToLocalStreamByUrl(String urlString, OutputStream outputStream,
            FinalBitmap.DownLoadBitmapCallBack callBack) {
        HttpURLConnection connection = null;
        InputStream in = null;
        BufferedOutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            in = new BufferedInputStream(connection.getInputStream(), IO_BUFFER_SIZE);
            out = new BufferedOutputStream(outputStream, IO_BUFFER_SIZE);
            int total = connection.getContentLength();
            int current = 0;
            byte[] buffer = new byte[IO_BUFFER_SIZE];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                current += count;
                if (callBack != null) {
                    callBack.callBack(2, total, current);
                }
            }
            out.flush();
            if (callBack != null) {
                callBack.callBack(1, total, current);
            }
            return true;
        } catch (IOException e) {
            if (callBack != null) {
                callBack.callBack(3, -1, -1);
            }
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
