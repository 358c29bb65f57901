package com.sysavik.mline.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.sysavik.mline.constant.Constant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

public class BitmapUtil {

    /**
     * Folder of the compressed copies of pictures sent in chats.
     */
    public static final String path = Constant.ML_AVATAR + "compress/";

    /**
     * The bitmap as a JPEG, Base64-encoded on one line, as avatars are sent to the server.
     */
    public static String Bitmap2StrByBase64(Bitmap bit) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Writes the picture at srcPath to targetPath as a JPEG of the given quality and returns
     * targetPath; when that fails no file is there.
     */
    public static String compressImage(String srcPath, String targetPath, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        File target = new File(targetPath);
        target.getParentFile().mkdirs();
        if (bitmap != null) {
            try (FileOutputStream out = new FileOutputStream(target)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            } catch (IOException e) {
                Timber.e(e, "compressImage");
                target.delete();
            }
        }
        return targetPath;
    }

    public static String getPicNameFromPath(String picPath) {
        return picPath.substring(picPath.lastIndexOf(File.separator) + 1);
    }
}
