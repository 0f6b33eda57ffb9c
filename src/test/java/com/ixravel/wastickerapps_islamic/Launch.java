/*
 * Starts whichever activity the app declares for the launcher, as a device would, and prints that
 * screen's visible texts and the latest toast instead of asserting anything. WhatsApp is installed
 * first, so the screen sees the same environment the tests use. The looper then runs for the full
 * wait, so background work has finished before anything is printed.
 */
package com.ixravel.wastickerapps_islamic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, `mvn -q test -Dtest=Launch`, which `mvn test` leaves out: the first screen, as the launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        StickerAppTest.installWhatsApp();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher match is taken, and its class is loaded by name, so nothing here
        // names the screen in advance.
        ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(resolved.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        // A condition that never holds makes idleUntil run all 400 rounds, about four seconds of
        // sleeping plus the work done in each round.
        StickerAppTest.idleUntil(() -> false);
        System.out.println("== " + resolved.activityInfo.name + " shows:");
        print(activity.getWindow().getDecorView());
        System.out.println("== toast: " + StickerAppTest.toastText());
    }

    /**
     * Depth-first walk that prints each shown TextView with non-empty text, parents before
     * children, in child order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
