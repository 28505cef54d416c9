/*
 * Launches MainActivity, waits until its first load ends, then dumps every visible non-empty text
 * in view-tree order. The wait gives up after a bounded time, so a server that never answers still
 * leads to a dump of whatever the screen shows.
 */
package com.garnelin.ringmexiconowring;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs MainActivity in Robolectric as the launcher does, lets the start-up
 * work that it delays run, and prints the texts that the screen shows. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        View loading = activity.findViewById(R.id.myLoadingLayout);
        // Stops once the loading layout or its first child is hidden, or after 150 rounds of 100
        // ms, about 15 s.
        for (int wait = 0; wait < 150 && loading.getVisibility() == View.VISIBLE
                && ((ViewGroup) loading).getChildAt(0).getVisibility() == View.VISIBLE; wait++) {
            // The real sleep lets work on other threads progress; idle then runs whatever they
            // posted to the main looper.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("=== " + activity.getTitle() + " ===");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A hidden view hides its whole subtree, so recursion stops here; a group's own text
        // prints before its children's.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                print(((ViewGroup) view).getChildAt(index));
            }
        }
    }
}
