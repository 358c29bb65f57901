/*
 * Builds a one-button page in code; the button opens the system image picker, and its result comes
 * back to onActivityResult. That method copies the picked image's bytes into the app's private
 * files directory, then reports the copy's path and the original Uri. The listener has to be set
 * before the result arrives, or the pick is dropped.
 */
package com.sysavik.mline.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Page 1 of the chat's bottom panel: picks a picture from the album, copies it to a local file
 * and hands that file to the SendPictureListener.
 */
public class ChatFunctionFragment extends Fragment {

    private static final int REQUEST_ALBUM = 1;

    private SendPictureListener sendPictureListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        Button album = new Button(getActivity());
        album.setText("相册");
        album.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM));
        layout.addView(album);
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled pick, a result without a Uri and a missing listener all
        // end here, with nothing copied.
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null || sendPictureListener == null) {
            return;
        }
        Uri uri = data.getData();
        // The name is the current millisecond count plus .jpg, whatever format the picked image
        // really has.
        File file = new File(getActivity().getFilesDir(), System.currentTimeMillis() + ".jpg");
        // Both streams are closed when the block ends, on success or on failure.
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // On a read or write error the listener is not called, and any bytes already written
            // stay in the file.
            Timber.e(e, "picture not read: %s", uri);
            return;
        }
        sendPictureListener.onSendPicture(file.getPath(), uri);
    }

    public void setSendPictureListener(SendPictureListener sendPictureListener) {
        this.sendPictureListener = sendPictureListener;
    }

    public interface SendPictureListener {
        /**
         * The boolean result is not read by this fragment.
         */
        boolean onSendPicture(String path, Uri uri);
    }
}
