/*
 * Lists areas, each with a Chinese name and a "+"-prefixed area code, grouped under letter headers
 * while the header option is on. getPositionForSection lets a side index jump to the first area of
 * a letter. Clicks are taken only on the row's tv_container. They are passed, together with this
 * adapter and the layout position, to a listener kept in this class's own field.
 */
package com.sysavik.mline.view.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysavik.mline.R;
import com.sysavik.mline.model.AreaResult;

import java.util.List;

public class ChooseAreaAdapter extends BaseQuickAdapter<AreaResult, BaseViewHolder> {

    /**
     * Shadows the base adapter's listener: setOnItemClickListener below writes here and does not
     * pass the listener to the base class.
     */
    private OnItemClickListener onItemClickListener;
    private boolean showAlphabetHeader=true;

    public ChooseAreaAdapter(@Nullable List<AreaResult> data) {
        super(R.layout.item_choose_area, data);
    }

    /**
     * 根据分类首字母获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(char sectionIndex) {
        // Linear scan that returns the first match, so 'B' gives the index of the first area whose
        // first initial is "B"; the result is -1 when none matches.
        for (int i = 0; i < mData.size(); i++) {
            String firstChar = mData.get(i).getFirstInitial();
            if (firstChar.equals(String.valueOf(sectionIndex))) {
                return i;
            }
        }

        return -1;
    }


    public void showAlphabetHeader(boolean show) {
        showAlphabetHeader = show;
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaResult item) {
        helper.setText(R.id.tv_name, item.getCountryCN());
        helper.setText(R.id.tv_area_code, "+" + item.getAreaCode());

        TextView alphabetView=helper.getView(R.id.tv_label);

        // The layout position is read when the tap happens, not when the row is bound.
        helper.getView(R.id.tv_container).setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(this, v, helper.getLayoutPosition());
            }
        });

        //设置标题栏
        if (showAlphabetHeader) {
            // The layout position is used directly as the mData index, and a header shows at 0 or
            // wherever the previous area's initial differs. For initials "A","A","B", headers show
            // at 0 and 2. When showAlphabetHeader is false this block is skipped and tv_label is
            // not touched.
            int position = helper.getLayoutPosition();
            if (position == 0) {
                alphabetView.setText(item.getFirstInitial());
                alphabetView.setVisibility(View.VISIBLE);
            } else {
                AreaResult lastArea = mData.get(position - 1);
                if (lastArea != null) {
                    if (!TextUtils.equals(lastArea.getFirstInitial(),item.getFirstInitial())) {
                        alphabetView.setText(item.getFirstInitial());
                        alphabetView.setVisibility(View.VISIBLE);
                    } else {
                        alphabetView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }


    @Override
    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


}
