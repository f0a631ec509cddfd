package com.prilania.mobile.leju.newoverseas.lib.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Folders on the external storage (the app's own files folder when none is mounted).
 */
public class FileUtils {
    private final Context mContext;

    public FileUtils(Context context) {
        mContext = context;
    }

    /**
     * Creates the folder dirName (a path relative to the storage root) with its parents and
     * returns it.
     */
    public File createSDDir(String dirName) {
        // This falls back to the internal files folder when external storage is not mounted;
        // dirName is relative to whichever root is used.
        File root = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory() : mContext.getFilesDir();
        File dir = new File(root, dirName);
        // The result is ignored. mkdirs also returns false for an existing folder, so the returned
        // File may not exist if creation failed.
        dir.mkdirs();
        return dir;
    }
}
