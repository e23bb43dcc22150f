package com.dalberix.android.property.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    /**
     * The path of dir (created if missing) under external storage, or of the file name inside it
     * when name is not null.
     */
    public static String creatFile(String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        // mkdirs also creates missing parents, e.g. both property and photo for "property/photo",
        // and does nothing when the folder exists.
        folder.mkdirs();
        return name == null ? folder.getPath() : new File(folder, name).getPath();
    }

    /**
     * Saves the bitmap as a JPEG named name.jpg and returns its path, or null when it can't be
     * written.
     */
    public static String saveMyBitmap(Bitmap bitmap, String name) {
        String path = creatFile("property/photo", name + ".jpg");
        // An existing file with this name is overwritten, and the stream is closed on every path.
        // Quality 100 is the highest JPEG setting.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
