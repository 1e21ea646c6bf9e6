/*
 * Presenter base that holds its view through a SoftReference, so the view can be collected under
 * memory pressure and getView may then return null.
 */
package com.dradebex.mvp;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;

public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {

        private Reference<V> mViewRef;

        @Override
        public void attachView(V view) {
            mViewRef = new SoftReference<>(view);
        }

        public V getView() {
            // attachView must run first; after detachView this returns null.
            return mViewRef.get();
        }

        private boolean isViewAttached() {
            return mViewRef != null && mViewRef.get() != null;
        }

        @Override
        public void detachView() {
            if (mViewRef != null) {
                // The reference object stays in mViewRef, so later getView calls yield null.
                mViewRef.clear();
            }
        }

}
