/*
 * Wraps an ImageView that holds one bitmap, replaced whole by each load and each turn, and derives
 * the frame from that bitmap and the frame scale both when drawing and when cropping, so the
 * outline matches the cut.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki), which no registry serves: shows the
 * image at a Uri, turns it by quarter turns and crops the square frame drawn in its middle (the
 * initial frame scale of the shorter side; it can't be dragged), scaled down to the output
 * maximum and saved as PNG to a Uri. Loading and cropping run on a worker thread; the callbacks
 * run on the main thread.
 */
public class CropImageView extends ImageView {

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private float initialFrameScale = 1f;
    private int outputMaxWidth;
    private int outputMaxHeight;

    public CropImageView(Context context, AttributeSet attrs) {
        // The attributes reach only ImageView: none of the library's own XML attributes are read,
        // so frame, guide and output settings come only from the setters.
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0xBBFFFFFF);
    }

    public void setInitialFrameScale(float initialFrameScale) {
        this.initialFrameScale = initialFrameScale;
        invalidate();
    }

    public void setOutputMaxSize(int maxWidth, int maxHeight) {
        this.outputMaxWidth = maxWidth;
        this.outputMaxHeight = maxHeight;
    }

    public void setFrameStrokeWeightInDp(int weightDp) {
        framePaint.setStrokeWidth(weightDp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void setGuideStrokeWeightInDp(int weightDp) {
        guidePaint.setStrokeWidth(weightDp * getResources().getDisplayMetrics().density);
        invalidate();
    }

    public void startLoad(final Uri source, final LoadCallback callback) {
        new Thread(() -> {
            Bitmap loaded = null;
            try (InputStream in = getContext().getContentResolver().openInputStream(source)) {
                loaded = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // an unreadable source ends in onError below
            }
            final Bitmap result = loaded;
            main.post(() -> {
                if (result == null) {
                    callback.onError();
                } else {
                    show(result);
                    callback.onSuccess();
                }
            });
        }).start();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        // The bitmap is redrawn turned at once, with no animation, where the library can animate a
        // turn.
        show(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = bitmap;
        if (source == null) {
            cropCallback.onError();
            return;
        }
        new Thread(() -> {
            Rect frame = frameRect(source);
            Bitmap cropped = Bitmap.createBitmap(source, frame.left, frame.top, frame.width(), frame.height());
            if (outputMaxWidth > 0 && outputMaxHeight > 0) {
                float scale = Math.min((float) outputMaxWidth / cropped.getWidth(),
                        (float) outputMaxHeight / cropped.getHeight());
                if (scale < 1f) {
                    cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropped.getWidth() * scale)),
                            Math.max(1, Math.round(cropped.getHeight() * scale)), true);
                }
            }
            final Bitmap result = cropped;
            main.post(() -> cropCallback.onSuccess(result));
            boolean saved;
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                saved = result.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                saved = false;
            }
            final boolean success = saved;
            main.post(() -> {
                if (success) {
                    saveCallback.onSuccess(saveUri);
                } else {
                    saveCallback.onError();
                }
            });
        }).start();
    }

    private void show(Bitmap shown) {
        bitmap = shown;
        setImageBitmap(shown);
    }

    private Rect frameRect(Bitmap image) {
        int side = Math.max(1, Math.round(Math.min(image.getWidth(), image.getHeight()) * initialFrameScale));
        int left = (image.getWidth() - side) / 2;
        int top = (image.getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF frame = new RectF(frameRect(bitmap));
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, framePaint);
        for (int i = 1; i < 3; i++) {
            float x = frame.left + frame.width() * i / 3;
            float y = frame.top + frame.height() * i / 3;
            canvas.drawLine(x, frame.top, x, frame.bottom, guidePaint);
            canvas.drawLine(frame.left, y, frame.right, y, guidePaint);
        }
    }
}
