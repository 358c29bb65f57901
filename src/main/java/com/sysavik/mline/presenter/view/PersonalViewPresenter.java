/*
 * A presenter that only hands the given context to its BaseViewPresenterImpl superclass.
 */
package com.sysavik.mline.presenter.view;

import android.content.Context;

import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;

public class PersonalViewPresenter extends BaseViewPresenterImpl {
    public PersonalViewPresenter(Context context) {
        super(context);
    }
}
