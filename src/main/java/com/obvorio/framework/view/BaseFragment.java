/*
 * Fragment base that turns a layout id into a bound view and wires a presenter pair before the
 * subclass's initView runs. onCreateView works in a fixed order: inflate, bind, obtain presenters,
 * initView, then post delayLoadData so that it runs after the first layout pass.
 */
package com.obvorio.framework.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvorio.framework.presenter.Impl.BasePresenterImpl;
import com.obvorio.framework.presenter.Impl.BaseViewPresenterImpl;

import butterknife.ButterKnife;

/**
 * Base of the app's tab fragments: inflates getLayoutID, binds its views, keeps presenters handed
 * in through the setters and otherwise creates them through getViewPresent and getPresent.
 * delayLoadData runs once after the view is laid out, reloadData on every resume.
 */
public abstract class BaseFragment<V extends BaseViewPresenterImpl, P extends BasePresenterImpl> extends Fragment {

    protected V vPresenter;

    protected P presenter;

    /**
     * Set in onAttach, so it is null until the fragment is attached.
     */
    protected Activity mActivity;

    protected abstract int getLayoutID();

    protected abstract void initView(View view, Bundle savedInstanceState);

    public P getPresent() {
        return null;
    }

    public V getViewPresent() {
        return null;
    }

    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    public void setViewPresenter(V vPresenter) {
        this.vPresenter = vPresenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutID(), container, false);
        ButterKnife.bind(this, view);
        if (vPresenter == null) {
            vPresenter = getViewPresent();
        }
        // A presenter handed in through setPresenter is kept as it is and is not given the view
        // presenter here; otherwise getPresent must return a non-null presenter.
        if (presenter == null) {
            presenter = getPresent();
            presenter.setViewPresenter(vPresenter);
        }
        initView(view, savedInstanceState);
        // Posting to the view's queue holds loading back until the view is attached and laid out.
        view.post(new Runnable() {
            @Override
            public void run() {
                delayLoadData();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateView, so bound views are not held after the view
        // is gone.
        ButterKnife.unbind(this);
    }

    protected void delayLoadData() {
    }

    protected void reloadData() {
    }
}
