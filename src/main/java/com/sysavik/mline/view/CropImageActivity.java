/*
 * Shows the image given as the intent's data in a crop view, lets the user rotate and crop it, and
 * returns the saved result to the caller. onCreate configures the crop view and buttons, then
 * either starts loading at once or first asks for storage permissions. In the second case,
 * onRequestPermissionsResult calls start when the permission is granted. start reads an EXIF
 * rotation into exifOrientation before loading, and the load callback applies it. Pressing ok
 * crops into a uri from ImageUtil and, once the image is saved, sets RESULT_OK with that uri and
 * finishes.
 */
package com.sysavik.mline.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.ImageUtil;

import java.io.IOException;

public class CropImageActivity extends Activity implements View.OnClickListener {

    @SuppressWarnings("unused")
    @Bind(R.id.cropImageView)
    CropImageView cropView;
    @Bind(R.id.activity_crop_rotation)
    ImageView rotation;
    @SuppressWarnings("unused")
    @Bind(R.id.activity_crop_cancel)
    ImageView cancel;
    @SuppressWarnings("unused")
    @Bind(R.id.activity_crop_ok)
    ImageView ok;

    /**
     * The image to crop, taken from the intent's data in start. The activity finishes when it is
     * missing.
     */
    private Uri uri;

    private String Tag = CropImageActivity.class.getSimpleName();
    /**
     * The number of degrees the image is turned after loading: 0, 90, 180 or 270. It is written in
     * start before startLoad, so the load callback sees it.
     */
    private int exifOrientation = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);

        ButterKnife.bind(this);
        // Starts the frame at 0.75 scale, caps the saved output at 300 by 300, and draws the frame
        // and guides one dp wide.
        cropView.setInitialFrameScale(0.75f);
        cropView.setOutputMaxSize(300, 300);
        cropView.setFrameStrokeWeightInDp(1);
        cropView.setGuideStrokeWeightInDp(1);
        rotation.setOnClickListener(this);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        // checkPermission returns true only after it has sent a permission request, and loading
        // then waits for onRequestPermissionsResult.
        if (!checkPermission()) {
            start();
        }
    }

    private void start() {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        uri = intent.getData();

        if (uri == null) {
            finish();
            return;
        }

        ExifInterface exif = null;
        try {
            // The orientation is read from the file at ImageUtil.CROP_CACHE_FILE_PATH. If that
            // file cannot be read, the IOException is printed and exifOrientation stays 0, so the
            // image loads unrotated.
            exif = new ExifInterface(ImageUtil.CROP_CACHE_FILE_PATH);

            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    exifOrientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    exifOrientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    exifOrientation = 270;
                    break;
                // Normal orientation, and any other value such as a flip, leaves exifOrientation
                // at 0.
                default:

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        cropView.startLoad(
                uri,
                new LoadCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(Tag,"onLoadSuccess()");

                        Log.d(Tag,"onLoadSuccess() exifOrientation : " + exifOrientation);

                        // The stored rotation is applied in the load callback, so the turn acts on
                        // the freshly loaded image. A failed load is only logged.
                        switch (exifOrientation) {
                            case 90:
                                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                                break;
                            case 180:
                                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_180D);
                                break;
                            case 270:
                                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_270D);
                                break;
                            default:
                                break;

                        }

                    }

                    @Override
                    public void onError() {
                        Log.d(Tag,"onLoadError()");

                    }
                }
        );
    }

    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    private boolean checkPermission() {
        // Below Android M, permissions are granted at install, so no request is made and false is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A request is sent only when neither the read nor the write storage permission is
            // held. If either one is granted, the method returns false and onCreate loads at once.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            } else {
                return false;
            }

            // The request code 123 must match the case in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    123);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 123:
                // Only the first result, read storage, decides the outcome. If it is granted,
                // start runs; if it is denied or the result array is empty because the request was
                // interrupted, the screen closes.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    start();
                } else {
                    finish();
                }
        }
    }

    @Override
    public void onClick(View v) {
        if (cropView == null) return;
        switch (v.getId()) {
            case R.id.activity_crop_rotation:
                // Each tap adds another 90-degree turn, so four taps return the image to where it
                // started.
                cropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            case R.id.activity_crop_cancel:
                finish();
                break;
            case R.id.activity_crop_ok: {
                // The target uri comes fresh from ImageUtil's crop helper. Only the save callback
                // acts: it hands outputUri back as the result data and closes the screen. Crop and
                // save errors leave the screen open.
                Uri saveUri = ImageUtil.getCropHelperInstance().buildUri();
                cropView.startCrop(
                        saveUri,
                        new CropCallback() {
                            @Override
                            public void onSuccess(Bitmap cropped) {

                            }

                            @Override
                            public void onError() {

                            }
                        },
                        new SaveCallback() {
                            @Override
                            public void onSuccess(Uri outputUri) {
                                setResult(RESULT_OK, new Intent().setData(outputUri));
                                finish();
                            }

                            @Override
                            public void onError() {

                            }
                        }
                );
            }
                break;
        }
    }
}
