/*
 * View contract a presenter drives: a loading indicator and an Android Context.
 */
package com.dradebex.mvp;

import android.content.Context;

public interface BaseView{

     void showLoading(String msg);

     void hideLoading();

     Context getContext();
}
