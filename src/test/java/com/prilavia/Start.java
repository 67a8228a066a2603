/*
 * Starts the backend replacement, launches the welcome activity, then follows every activity the
 * app starts and prints the class and visible texts of the one it ends on. follow drives the main
 * looper in 3 s steps and hands each started intent to open; describe walks the window's view tree
 * through texts and adds a dialog still showing over it. TestPhone.start has to run before any
 * activity is built, and stop sits in finally so the server is released even when a screen throws.
 */
package com.prilavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: runs the backend replacement and launches the app under Robolectric as a phone would (LbcApplication,
 * then the launcher LbcWelcomActivity, install-time permissions granted, a connected network, Config.domainName
 * pointed at the replacement), follows the screens it opens and prints the one that shows: its class and visible
 * texts. Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // Runs first so Config.domainName and the proxy settings already point at the replacement
        // when the app sends its first request.
        TestPhone phone = TestPhone.start();
        try {
            System.out.println("backend replacement: " + phone.server.url());
            Activity screen = follow(Robolectric.buildActivity(LbcWelcomActivity.class).setup().get());
            System.out.println(describe(screen));
        } finally {
            phone.stop();
        }
    }

    /** Lets the screen's posted work run (the start waits 2 s) and opens each screen it starts, as the phone would. */
    static Activity follow(Activity screen) throws Exception {
        // At most ten hops, so two screens that keep starting each other cannot loop forever;
        // after the tenth the screen opened last is returned even if it started another.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // getNextStartedActivity removes the intent from the application's queue, so each
            // intent is opened once; null means the current screen started nothing during this
            // round.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = open(next);
        }
        return screen;
    }

    /** Opens the screen an intent names. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) throws Exception {
        // Needs an explicit intent: an intent with no component makes getComponent return null and
        // this line throw a NullPointerException.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen's class and its visible texts (hints in brackets), and those of a dialog over it. */
    static String describe(Activity screen) {
        StringBuilder out = new StringBuilder("screen: " + screen.getClass().getName() + "\n");
        texts(screen.getWindow().getDecorView(), out);
        // The latest dialog is described only while it is still showing, so one that was already
        // dismissed is left out.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // Returning here skips the view's whole subtree as well, because the loop over children
        // comes later.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof ViewPager && ((ViewPager) view).getAdapter() != null) {
            ViewPager pager = (ViewPager) view;
            // getCurrentItem counts from zero, so the first page of a three-page adapter prints
            // "page 1 of 3".
            out.append("  page ").append(pager.getCurrentItem() + 1).append(" of ")
                    .append(pager.getAdapter().getCount()).append('\n');
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Non-empty text always wins; a hint is printed only for an empty EditText, so an
            // empty plain TextView prints nothing.
            if (text.getText().length() > 0) {
                out.append("  ").append(text.getText()).append('\n');
            } else if (view instanceof EditText && text.getHint() != null) {
                out.append("  [").append(text.getHint()).append("]\n");
            }
        }
        // Children are visited depth-first in child order, so the printed texts follow the
        // layout's nesting.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
