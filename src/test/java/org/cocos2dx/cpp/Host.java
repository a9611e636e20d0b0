/*
 * Plays Android's part for AppActivity: binds a given billing binder to the intent the activity
 * uses, builds and shows the activity, then waits for the work it set off. launch clears
 * CppSide.received, registers the binding, runs the full start and settles. settle first joins the
 * threads declared inside AppActivity and then idles the main looper, because those threads may
 * post to it.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part, for the start and the tests alike: Android launching AppActivity with a billing service bound. */
final class Host {
    private Host() {
    }

    /** Binds billing (null: the service holds none) to the intent AppActivity binds, then launches AppActivity. */
    static ActivityController<AppActivity> launch(IBinder billing) {
        // received is static, so it is cleared here to keep out callbacks from an earlier launch
        // in the same JVM.
        CppSide.received.clear();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // Registered before setup, so a bind made during the start already gets this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "BillingService"), billing);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        settle();
        return controller;
    }

    /** Waits for the threads AppActivity started, then runs all that is posted to the main thread. */
    static void settle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Waits only for threads whose class is nested in AppActivity (its name starts with
            // AppActivity$); a plain Thread running a Runnable is not waited for. Joining a thread
            // that has already ended returns at once.
            if (thread.getClass().getName().startsWith(AppActivity.class.getName() + "$")) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
