package com.dradebex.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.dradebex.base.BaseActivity;
import com.dradebex.base.BaseFragment;

/**
 * MVP fragment: creates and attaches the presenter named by the second type argument in onCreate,
 * before onViewCreated runs initView()/initData(); loading is shown by the hosting BaseActivity.
 */
public abstract class MVPBaseFragment<V extends BaseView, T extends BasePresenterImpl<V>> extends BaseFragment implements BaseView {
    public T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = MVPBaseActivity.getInstance(this, MVPBaseFragment.class, 1);
        mPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void showLoading(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(msg);
        }
    }

    @Override
    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }
}
