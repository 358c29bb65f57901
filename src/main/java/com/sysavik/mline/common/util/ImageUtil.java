/*
 * Drives avatar picking across several activity results. CropHelper builds the camera or gallery
 * intent, and the caller passes each result to handleResult. For a camera or gallery result,
 * handleResult starts the crop screen; for a crop result, it decodes the picture and reports it to
 * the CropHandler. The camera's output and the gallery copy land in one cache file, which the crop
 * screen then opens, so one pick must finish before the next starts. The one shared CropHelper
 * holds no state of its own; all state is the files on disk.
 */
package com.sysavik.mline.common.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.sysavik.mline.base.BaseApp;
import com.sysavik.mline.constant.Constant;
import com.sysavik.mline.view.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Picks an avatar: the camera (request 161) or the gallery (160) gives a picture, which is copied
 * to CROP_CACHE_FILE_PATH and cropped by CropImageActivity (127 from the camera, 128 from the
 * gallery); the cropped bitmap goes to the CropHandler.
 */
public class ImageUtil {

    /**
     * The camera output and the gallery copy both go here, and each pick overwrites the last.
     */
    public static final String CROP_CACHE_FILE_PATH = Constant.ML_AVATAR + "crop_cache.jpg";

    public static final int REQUEST_GALLERY = 160;
    public static final int REQUEST_CAMERA = 161;
    public static final int REQUEST_CROP_CAMERA = 127;
    public static final int REQUEST_CROP_GALLERY = 128;

    private static final CropHelper cropHelper = new CropHelper();

    public static CropHelper getCropHelperInstance() {
        return cropHelper;
    }

    public interface CropHandler {
        void onPhotoCropped(Bitmap photo, int requestCode);

        void onCropCancel();

        void onCropFailed(String message);

        Activity getContext();
    }

    public static class CropHelper {

        public Intent buildCameraIntent() {
            // The folder is made first because the camera app writes into this file and cannot
            // create its parent.
            File cache = new File(CROP_CACHE_FILE_PATH);
            cache.getParentFile().mkdirs();
            Uri uri = FileProvider.getUriForFile(BaseApp.getInstance(), Constant.FILE_PROVIDER, cache);
            // The write grant lets the camera app write through the FileProvider uri.
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        public Intent buildGalleryIntent() {
            return new Intent(Intent.ACTION_PICK).setType("image/*");
        }

        /**
         * Where CropImageActivity saves the cropped picture.
         */
        public Uri buildUri() {
            return Uri.fromFile(new File(Constant.ML_AVATAR + "crop_avatar.jpg"));
        }

        public void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
            // Cancelling any step, the crop included, ends here, before any request code is
            // checked.
            if (resultCode != Activity.RESULT_OK) {
                handler.onCropCancel();
                return;
            }
            Activity activity = handler.getContext();
            new File(CROP_CACHE_FILE_PATH).getParentFile().mkdirs();
            try {
                switch (requestCode) {
                    case REQUEST_CAMERA:
                        crop(activity, REQUEST_CROP_CAMERA);
                        break;
                    case REQUEST_GALLERY:
                        // Gallery content may not be a plain file, so it is copied through the
                        // content resolver into the cache file that the crop screen reads.
                        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                             OutputStream out = new FileOutputStream(CROP_CACHE_FILE_PATH)) {
                            byte[] buffer = new byte[8192];
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        crop(activity, REQUEST_CROP_GALLERY);
                        break;
                    case REQUEST_CROP_CAMERA:
                    case REQUEST_CROP_GALLERY:
                        Bitmap photo;
                        // The result uri is opened and decoded whole. A picture that cannot be
                        // decoded gives null, which leads to onCropFailed rather than an
                        // exception.
                        try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                            photo = BitmapFactory.decodeStream(in);
                        }
                        if (photo == null) {
                            handler.onCropFailed("图片读取失败");
                        } else {
                            // requestCode is passed on so the handler can tell a camera pick (127)
                            // from a gallery pick (128).
                            handler.onPhotoCropped(photo, requestCode);
                        }
                        break;
                    default:
                        // Other request codes are ignored, and no callback is made.
                        break;
                }
            } catch (IOException e) {
                // A failure opening or reading either stream lands here, is logged, and is
                // reported through onCropFailed.
                Timber.e(e, "crop");
                handler.onCropFailed("图片读取失败");
            }
        }

        private void crop(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, CropImageActivity.class)
                    .setData(Uri.fromFile(new File(CROP_CACHE_FILE_PATH))), requestCode);
        }

        public boolean saveBitmapToPath(Bitmap bitmap, String filePath) {
            File file = new File(filePath);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality of 100 is ignored; the return value is
                // compress's own success flag.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Timber.e(e, "saveBitmapToPath");
                return false;
            }
        }
    }
}
