package com.sysavik.im.widget.commons;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView holder that binds one item of type DATA.
 */
public abstract class ViewHolder<DATA> extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(DATA data);
}
