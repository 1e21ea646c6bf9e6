package com.fish.tudou;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.dradebex.events.LoginEvent;
import com.dradebex.imservice.manager.IMLoginManager;
import com.dradebex.imservice.service.IMService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/** What Android would do for the app under Robolectric: run its looper, create and bind its IM service. */
public final class Host {

    private Host() {
    }

    /** Runs the main looper until a condition holds: the app's replies arrive on other threads. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Creates IMService and hands its binder to whoever binds it, as Android does; first hands utilcode
     * this test's application, as the library's manifest provider does when an application starts on
     * Android (Robolectric creates no providers).
     */
    public static ServiceController<IMService> imService() {
        Utils.init(RuntimeEnvironment.getApplication());
        ServiceController<IMService> service = Robolectric.buildService(IMService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, IMService.class),
                service.get().onBind(null));
        return service;
    }

    /**
     * Logs out and waits until the IM layer has let go of the user, so the next test starts anew; then runs
     * the looper a while longer, so that replies to the screens' last requests (refused now: "token过期")
     * act within this test and not on the next one's user.
     */
    public static void logOut(ServiceController<IMService> service) {
        IMLoginManager.instance().logOut();
        until(() -> IMLoginManager.instance().getLoginStatus() == LoginEvent.NONE);
        long settled = System.currentTimeMillis() + 300;
        until(() -> System.currentTimeMillis() > settled);
        if (service != null) service.destroy();
    }

    /** The shown text view under view (itself included) with exactly this text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
