/*
 * Runs AppActivity by hand: one Robolectric test launches it through Host with an empty
 * BillingService, reads the system property calls and splits it on ';'. Each call is either a
 * click, a lifecycle step or a public AppActivity method invoked by reflection. After the start
 * and after each call, report prints the return value, the activities opened, the native
 * callbacks, the state of the banner and the exit dialog, the GL view height, the preferences and
 * whether the process was killed. Any new buy screen is answered as cancelled.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.a.a.a.BillingService;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The start (README): launches AppActivity under Robolectric, makes the game's calls given in -Dcalls
 * ("method args...", "click view_id", "pause", "resume" or "destroy", separated by ';') and prints what came back.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * getLastIntentSenderRequest keeps returning the last request, so the one already cancelled is
     * remembered and not cancelled again on later reports.
     */
    private ShadowActivity.IntentSenderRequest lastBuyScreen;

    @Test
    public void start() throws Exception {
        // Log lines, including those of the ads stubs, go to standard output and mix with the
        // report.
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> controller = Host.launch(new BillingService(RuntimeEnvironment.getApplication()));
        report(controller.get(), "start", null);
        // An unset property gives one empty call. Blank calls, such as the middle one in "a;;b",
        // have an empty first word and are skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            String[] words = call.trim().split("\\s+");
            if (!words[0].isEmpty()) {
                Object result = call(controller, words);
                Host.settle();
                report(controller.get(), call.trim(), result);
            }
        }
    }

    private static Object call(ActivityController<AppActivity> controller, String[] words) throws Exception {
        AppActivity app = controller.get();
        switch (words[0]) {
            case "click":
                // The word is looked up as a view id of the app's package, for example "click
                // finish_no".
                View view = app.findViewById(app.getResources().getIdentifier(words[1], "id", app.getPackageName()));
                view.performClick();
                return null;
            case "pause":
                controller.pause();
                return null;
            case "resume":
                controller.resume();
                return null;
            case "destroy":
                controller.pause().stop().destroy();
                return null;
        }
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        // Takes the first public method, inherited ones included, with that name and number of
        // arguments. Each int parameter gets Integer.parseInt of its word and every other
        // parameter gets the word as a String, so "setBannerVisible 1" calls setBannerVisible(1).
        // invoke returns null for a void method, so its report line has no "returned" part.
        for (Method method : AppActivity.class.getMethods()) {
            if (method.getName().equals(words[0]) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
                }
                return method.invoke(app, values);
            }
        }
        throw new IllegalArgumentException("AppActivity has no public method " + words[0] + " with " + args.length + " arguments");
    }

    /** Plays Android's part for what the app opened, then prints what the game and the player now see. */
    private void report(AppActivity app, String call, Object result) {
        System.out.println("> " + call + (result == null ? "" : " returned " + result));
        Intent started;
        // Drains every recorded start, so each report lists only the starts since the last one.
        while ((started = shadowOf(app.getApplication()).getNextStartedActivity()) != null) {
            System.out.println("  opened: " + started.getAction() + " " + started.getDataString() + " package " + started.getPackage());
        }
        ShadowActivity.IntentSenderRequest buyScreen = shadowOf(app).getLastIntentSenderRequest();
        // Compared by identity, so only a request the last report has not seen is cancelled; the
        // cancel makes AppActivity send its result, which this same report then prints.
        if (buyScreen != null && buyScreen != lastBuyScreen) {
            lastBuyScreen = buyScreen;
            System.out.println("  buy screen opened (request " + buyScreen.requestCode + "): the player cancels it");
            shadowOf(app).callOnActivityResult(buyScreen.requestCode, Activity.RESULT_CANCELED, null);
        }
        System.out.println("  game heard: " + CppSide.received);
        // Cleared so the next report shows only what its own call caused.
        CppSide.received.clear();
        System.out.println("  banner: " + visibility(app._adView) + "; exit dialog: " + visibility(app._finishLayout)
                + "; GL view height: " + app.getGLSurfaceView().getLayoutParams().height);
        // TreeMap sorts the keys, so the preferences print in a fixed order.
        System.out.println("  Cocos2dxPrefsFile: " + new TreeMap<>(app.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getAll()));
        System.out.println("  process ended: " + ShadowProcess.wasKilled(Process.myPid()));
    }

    private static String visibility(View view) {
        // "hidden" covers both INVISIBLE and GONE.
        return view == null ? "none" : view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
