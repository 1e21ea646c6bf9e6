package com.dradebex.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The activities created and not yet destroyed, oldest first; BaseActivity adds and removes
 * itself. finishAllActivity closes them all (token expired).
 */
public class AppManage {
    private static final AppManage INSTANCE = new AppManage();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManage getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }
}
