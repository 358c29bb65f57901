/*
 * A bare view presenter that forwards its context to BaseViewPresenterImpl and adds nothing else.
 */
package com.sysavik.mline.presenter.view;

import android.content.Context;

import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;

public class PersonalCardViewPresenter extends BaseViewPresenterImpl {

    public PersonalCardViewPresenter(Context context) {
        super(context);
    }
}
