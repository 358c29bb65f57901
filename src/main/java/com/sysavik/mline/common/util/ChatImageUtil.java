/*
 * Re-encodes an image file as JPEG at quality 80 next to the original and returns the new path
 * even if the write failed, since IO errors are only printed.
 */
package com.sysavik.mline.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChatImageUtil {

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String convertToJpg(String pngFilePath) {
        // "a.png" becomes "a.jpg"; a path without a lowercase .png ending, such as "a.jpeg", gets
        // .jpg appended.
        String jpgFilePath = pngFilePath.replaceFirst("(\\.png)?$", ".jpg");
        Bitmap bitmap = BitmapFactory.decodeFile(pngFilePath);
        try (BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(jpgFilePath))) {
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)) {
                bos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return jpgFilePath;
    }

}
