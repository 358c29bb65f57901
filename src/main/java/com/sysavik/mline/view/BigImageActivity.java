/*
 * Full-screen image viewer. It loads the "url" extra into a PhotoView with Glide and closes on a
 * tap. On a long press, it offers a one-item menu that saves the shown bitmap as a timestamped PNG
 * under Constant.ETALK_DIRECTORY and reports the path or a failure in a toast.
 */
package com.sysavik.mline.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.sysavik.im.widget.commons.utils.DateFormatter;
import com.sysavik.mline.R;
import com.sysavik.mline.common.util.ImageUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.constant.Constant;
import com.sysavik.mline.view.widget.MLAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BigImageActivity extends Activity {

    @Bind(R.id.image_view)
    PhotoView view;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        // Binding must follow setContentView, because the PhotoView is looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        String url = getIntent().getStringExtra("url");
        // An empty or missing url extra makes the activity request finish.
        if (TextUtils.isEmpty(url)) {
            finish();
        }
        Glide.with(this).load(url).into(view);
    }

    @OnClick(R.id.image_view)
    public void clickPhotoView() {
        finish();
    }

    @OnLongClick(R.id.image_view)
    public boolean longClickPhoto() {
        // The menu has one entry, so position 0 is the only case that does anything.
        List<String> items = new ArrayList<>();
        items.add("保存图片到本地");
        MLAlertDialog alertDialog = new MLAlertDialog(BigImageActivity.this, null, items);
        alertDialog.init(new MLAlertDialog.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                switch (position) {
                    case 0:
                        // Only a loaded still image can be saved: not one still loading or animated.
                        if (!(view.getDrawable() instanceof BitmapDrawable)) {
                            MyLineUtil.showWarningToast("保存失败");
                            break;
                        }
                        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                        // The yyyyMMddHHmmss pattern gives a 14-digit name running from year to
                        // second, and ".png" is appended to form the file name.
                        String timeString = DateFormatter.format(new Date(), "yyyyMMddHHmmss");
                        String filePath = Constant.ETALK_DIRECTORY + File.separator + timeString + ".png";
                        // The saver's boolean result alone decides which toast appears. On success
                        // the full path is shown so that the user can find the file.
                        boolean success = ImageUtil.getCropHelperInstance().saveBitmapToPath(bitmap, filePath);
                        if (success) {
                            MyLineUtil.showSuccessToast("保存成功, 文件路径为:" + filePath);
                        } else {
                            MyLineUtil.showWarningToast("保存失败");
                        }
                        break;
                }
            }
        });
        // Returning true marks the long press as consumed, so the view's click listener does not
        // also fire and close the viewer.
        return true;
    }
}
