/*
 * Starts the app's launcher activity under Robolectric the way a home screen would and prints what
 * it shows. It first prints the application class and the activity class. It then walks the
 * window's view tree and prints every visible text and input hint in tree order.
 */
package com.fish.tudou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Run by {@link Start}: opens the launcher activity as Android would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class FirstScreen {

    @Test
    public void show() throws ClassNotFoundException {
        // Limiting the query to the app's own package keeps launcher activities of other packages
        // out of the result.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first matching activity is taken. With no launcher activity, get(0) throws and the
        // test fails.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        Class<? extends Activity> screen = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        // setup() runs create, start, resume and the remaining lifecycle steps, as a real launch
        // does.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Running posted main-thread work lets the screen finish what it queues during startup
        // before it is printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("application " + activity.getApplication().getClass().getName());
        System.out.println("first screen " + screen.getName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText extends TextView, so it must be tested first. Inputs print their hint in
        // brackets rather than their text.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in index order, so output follows the layout's drawing order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
