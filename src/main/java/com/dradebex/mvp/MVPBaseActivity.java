package com.dradebex.mvp;

import android.content.Context;
import android.os.Bundle;

import com.dradebex.base.BaseActivity;

import java.lang.reflect.ParameterizedType;

/**
 * MVP activity: creates the presenter named by the second type argument and attaches this view to
 * it before BaseActivity.onCreate runs initView()/initData(); detaches it on destroy.
 */
public abstract class MVPBaseActivity<V extends BaseView, T extends BasePresenterImpl<V>> extends BaseActivity implements BaseView {
    public T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresenter = getInstance(this, MVPBaseActivity.class, 1);
        mPresenter.attachView((V) this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * The i-th type argument given to base by o's class (or a superclass), created with its no-arg
     * constructor.
     */
    static <T> T getInstance(Object o, Class<?> base, int i) {
        Class<?> c = o.getClass();
        while (c.getSuperclass() != base) {
            c = c.getSuperclass();
        }
        try {
            return ((Class<T>) ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[i]).newInstance();
        } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
            throw new RuntimeException(e);
        }
    }
}
