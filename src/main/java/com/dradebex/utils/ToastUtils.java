/*
 * Shows toasts through the application Context, read once when the class loads. The showSingle
 * methods reuse one shared Toast and only change its text, while the other show methods build a
 * new Toast per call; the int overloads first resolve a string resource. show() maps numeric error
 * codes through ErrorCode, and two helpers post the toast through HandlerUtils' handler.
 */
package com.dradebex.utils;

import android.content.Context;
import android.widget.Toast;

import com.dradebex.app.IMApplication;
import com.dradebex.net.ErrorCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToastUtils {
    /**
     * Created on the first single-toast call; later calls only set its text, so the duration
     * passed the first time stays in effect.
     */
    private static Toast mToast;
    private static Context context = IMApplication.getContext();

    public static void showSingleToast(int message) {
        getSingleToast(message, Toast.LENGTH_SHORT).show();
    }

    public static void showSingleToast(String message) {
        getSingleToast(message, Toast.LENGTH_SHORT).show();
    }

    public static void showSingleLongToast(int message) {
        getSingleToast(message, Toast.LENGTH_LONG).show();
    }

    public static void showSingleLongToast(String message) {
        getSingleToast(message, Toast.LENGTH_LONG).show();
    }

    public static void showToast(int message) {
        getToast(message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message) {
        getToast(message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(int message) {
        getToast(message, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(String message) {
        getToast(message, Toast.LENGTH_LONG).show();
    }

    public static Toast getSingleToast(int message, int duration) {
        return getSingleToast(context.getResources().getText(message).toString(), duration);
    }

    public static Toast getSingleToast(String message, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, message, duration);
        } else {
            mToast.setText(message);
        }
        return mToast;
    }

    public static Toast getToast(int message, int duration) {
        return getToast(context.getResources().getText(message).toString(), duration);
    }

    public static Toast getToast(String message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static void showToastOnMain(final String content) {
        // Defers the toast to HandlerUtils' handler instead of creating it on the calling thread.
        HandlerUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                showToast(content);
            }
        });
    }

    public static void show(final String content) {
        // matches() needs the whole string to be digits, so "404" is looked up but "-1" or "404 "
        // is shown as is; a digit string beyond int range makes parseInt throw
        // NumberFormatException, which nothing here catches.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(content);
        if (isNum.matches() && ErrorCode.getErrorMap().containsKey(Integer.parseInt(content))) {
            Toast.makeText(IMApplication.getContext(), ErrorCode.getErrorMap().get(Integer.parseInt(content)), Toast.LENGTH_SHORT).show();
        } else {
            try {
                Toast.makeText(IMApplication.getContext(), content, Toast.LENGTH_SHORT).show();
            } catch (Exception exception) {
                // Fallback for a thread without a looper. The toast is posted through HandlerUtils'
                // handler so this thread is not blocked.
                showToastOnMain(content);
            }
        }
    }

    public static void showErrorCode(int code) {
    }

    public static void showExceptionCode(final int code, final String content) {
        // Posted through the handler so it can be called from any thread; code 500 with "timeout"
        // shows "code:500,timeout".
        HandlerUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(IMApplication.getContext(), "code:" + code + "," + content, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
