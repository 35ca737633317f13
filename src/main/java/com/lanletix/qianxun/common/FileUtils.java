package com.lanletix.qianxun.common;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * A new path for a recorded video, under the app's movies folder (or files/video when there is
     * no external storage). Not in the top of getFilesDir() nor in lanletix/qianxun/temp, which
     * MainTabActivity empties on every pause.
     */
    public static String newOutgoingFilePath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "video");
        }
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        File file = new File(dir, "VID_" + name + ".mp4");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, "VID_" + name + "_" + i + ".mp4");
        }
        return file.getAbsolutePath();
    }
}
