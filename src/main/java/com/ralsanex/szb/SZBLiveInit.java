/*
 * Initializes the library by deriving the app ID into Constant, keeping the application context
 * for Constant's device helpers, and copying a bundled sound file to external storage on a
 * background thread.
 */
package com.ralsanex.szb;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class SZBLiveInit {
    /**
     * Declared volatile so that writes are visible across threads, but Constant reads it only
     * while it initializes.
     */
    public static volatile boolean IS_DEBUG = false;
    public static Context context;

    public static void init(final Context context, String clientID) {
        // Runs before the context is stored, so an empty clientID throws and leaves context unset.
        Constant.APPID = Constant.getAPPID(clientID);
        SZBLiveInit.context = context.getApplicationContext();
        // The copy thread is not joined, so init returns before the file exists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                initRes();
            }
        }).start();
    }

    public static void init(final Context context, String clientID, String authorization) {
        Constant.APPID = Constant.getAPPID(clientID);
        Constant.authorization = authorization;
        SZBLiveInit.context = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initRes();
            }
        }).start();

    }

    /**
     * 声音文件从assets复制到sd卡指定文件夹
     */
    public static void initRes() {
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + Constant.DEFAULT_MEDIA_PACK_FOLDER;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // Looks up the asset by its "assets/" path through the class loader. If it is missing, is
        // is null and the read below throws, which the catch handles.
        try (InputStream is = context.getClass().getClassLoader().getResourceAsStream("assets/" + Constant.RES_SOUND);
             FileOutputStream os = new FileOutputStream(new File(dirPath + File.separator + Constant.RES_SOUND))) {
            byte[] buffer = new byte[1024];
            int length = -1;
            // Any existing file is overwritten on every init; both streams are closed even when
            // an exception occurs.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
                os.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
