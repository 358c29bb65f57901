/*
 * Shows a full-screen, swipeable gallery of images whose URLs and starting index come from the
 * launching intent. handleIntent stores the "urls" list and the "position" index in fields, and
 * initView reads them, so handleIntent must have run by the time initView builds the pages.
 * initView makes one PhotoView per URL and hands the views and URLs to the Banner, whose adapter
 * loads each URL into its view with Glide. A tap closes the screen with a fade. A long press
 * offers to save the shown image as a PNG file. The toolbar is hidden.
 */
package com.sysavik.mline.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;
import com.github.chrisbanes.photoview.PhotoView;
import com.sysavik.im.widget.commons.utils.DateFormatter;
import com.sysavik.mline.R;
import com.sysavik.mline.base.BaseToolBarActivity;
import com.sysavik.mline.common.util.ImageUtil;
import com.sysavik.mline.common.util.MyLineUtil;
import com.sysavik.mline.constant.Constant;
import com.sysavik.mline.view.widget.MLAlertDialog;
import com.sysavik.mline.view.widget.banner.Banner;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * 多张图片切换查看界面
 */

public class BigImageSwitchActivity extends BaseToolBarActivity{
    /**
     * Filled by the generated view binder from R.id.layout_banner.
     */
    @Bind(R.id.layout_banner)
    Banner banner;
    /**
     * URLs from the "urls" extra; when null or empty, no pages are built and the banner stays
     * without data.
     */
    List<String> imgUrls;
    /**
     * Holds one PhotoView per URL, so view i shows imgUrls.get(i).
     */
    List<View> photoViews = new ArrayList<>();
    /**
     * Index of the page shown first, taken from the "position" extra and defaulting to 0.
     */
    int currentPos = 0;

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    protected BasePresenterImpl getPresent() {
        return new BasePresenterImpl();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    protected BaseViewPresenterImpl getViewPresent() {
        return new BaseViewPresenterImpl(this);
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.layout_banner;
    }

    @Override
    protected void initView(View contentView) {
        // Makes the banner a plain manual pager: no auto-play, no repeating scroll, user swipes
        // allowed.
        banner.setAutoPlayAble(false);
        banner.setRepeatScroll(false);
        banner.setAllowUserScrollable(true);
        banner.setAdapter(new Banner.Adapter() {
            @Override
            public void fillBannerItem(Banner banner, final View view, Object model, final int position) {
                // The banner only receives the PhotoViews built below, so this cast holds for
                // every page.
                final PhotoView photoView = (PhotoView)view;
                Glide.with(BigImageSwitchActivity.this).load(model).into(photoView);
            }
        });

        banner.setOnItemClickListener(new Banner.OnItemClickListener() {
            @Override
            public void onBannerItemClick(Banner banner, View view, Object model, int position) {
                BigImageSwitchActivity.this.finish();
                // Called right after finish so the closing animation is a fade rather than the
                // default transition.
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });

        banner.setOnItemLongClickListener(new Banner.OnItemLongClickListener() {
            @Override
            public void onBannerItemLongClick(Banner banner, final View view, Object model, int position) {
                // The menu has a single entry, so position 0 in the handler below is the only
                // case.
                List<String> items = new ArrayList<>();
                items.add("保存图片到本地");
                final MLAlertDialog alertDialog = new MLAlertDialog(BigImageSwitchActivity.this, null, items);
                alertDialog.init(new MLAlertDialog.OnItemClickListener() {
                    @Override
                    public void onClick(int position) {
                        switch (position){
                            case 0:
                                // Only a loaded still image can be saved: not one still loading or animated.
                                if (!(((PhotoView)view).getDrawable() instanceof BitmapDrawable)) {
                                    MyLineUtil.showWarningToast("保存失败");
                                    break;
                                }
                                Bitmap bitmap = ((BitmapDrawable) ((PhotoView)view).getDrawable()).getBitmap();
                                // A timestamp to the second, such as a 14-digit string, names the
                                // file.
                                String timeString = DateFormatter.format(new Date(),"yyyyMMddHHmmss");
                                String filePath = Constant.ETALK_DIRECTORY + File.separator + timeString +".png";
                                // The boolean result alone decides which toast the user sees.
                                boolean isSuccess = ImageUtil.getCropHelperInstance().saveBitmapToPath(bitmap,filePath);
                                if (isSuccess) {
                                    MyLineUtil.showSuccessToast("保存成功, 文件路径为:"+filePath);
                                } else {
                                    MyLineUtil.showWarningToast("保存失败");
                                }
                                break;
                        }
                    }
                });
            }
        });

        if (imgUrls != null && !imgUrls.isEmpty()) {
            for (int i = 0; i < imgUrls.size(); i++) {
                PhotoView photoView = new PhotoView(this);
                photoViews.add(photoView);
            }
            banner.setData(photoViews, imgUrls, null);
            // Set after setData, so the index refers to pages that already exist.
            banner.setCurrentItem(currentPos);
        }
    }

    @Override
    protected void setUpToolbar(ToolBarView toolBarView) {
        super.setUpToolbar(toolBarView);
        // Hidden so the images fill the screen.
        toolBarView.setVisibility(View.GONE);
    }


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        imgUrls = intent.getStringArrayListExtra("urls");
        // Falls back to the first image when no position is passed.
        currentPos = intent.getIntExtra("position",0);
        Timber.d("currentPos: " + currentPos);
    }
}
