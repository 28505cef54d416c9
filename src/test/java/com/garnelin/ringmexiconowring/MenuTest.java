/*
 * Tests MainActivity's navigation: the start screen, opening and closing the side menu, the
 * screens and intents behind menu items 4 to 6, and the back button's steps from closing the menu
 * to the exit dialog. Each test starts a fresh activity through AppTest. Started intents are read
 * from Robolectric's shadow instead of being launched.
 */
package com.garnelin.ringmexiconowring;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.a.NetworkUtil;
import com.garnelin.ringmexiconowring.e.HomeFragment;
import com.garnelin.ringmexiconowring.e.SearchFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    @Test
    public void startShowsHomeWithBottomBarHidden() {
        start();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.myLayoutBottom).getVisibility());
    }

    @Test
    public void sideMenuOpensClosesAndShowsTheChosenTab() {
        start();
        activity.findViewById(R.id.title_bar_left_menu).performClick();
        assertTrue(activity.resideMenu.isOpened());
        ViewGroup items = (ViewGroup) activity.resideMenu.getChildAt(0);
        // Seven labels, matching indexes 0 to 6 of MenuItemListener.
        assertEquals(7, items.getChildCount());
        assertEquals("Make ringtone", ((TextView) items.getChildAt(2)).getText().toString());
        items.getChildAt(1).performClick();
        idle();
        // Choosing item 1 closes the menu and puts SearchFragment in content_frame.
        assertFalse(activity.resideMenu.isOpened());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment);
        assertTrue(items.getChildAt(1).isSelected());
        activity.findViewById(R.id.title_bar_left_menu).performClick();
        // The button toggles, so a second tap closes the menu again.
        activity.findViewById(R.id.title_bar_left_menu).performClick();
        assertFalse(activity.resideMenu.isOpened());
    }

    @Test
    public void feedbackSendsTheTextByMailAndRefusesAnEmptyOne() {
        start();
        menu(4);
        Intent started = shadowOf(activity).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        feedback.findViewById(R.id.feedback_send).performClick();
        // An empty text shows a toast and starts nothing.
        assertEquals(feedback.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(feedback).getNextStartedActivity());
        ((EditText) feedback.findViewById(R.id.feedback_text)).setText("Nice tones");
        feedback.findViewById(R.id.feedback_send).performClick();
        Intent mail = shadowOf(feedback).getNextStartedActivity();
        // A non-empty text goes out as a SENDTO mail intent whose body is the typed text.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@garnelin.com", mail.getDataString());
        assertEquals("Nice tones", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void policyShowsThePrivacyText() {
        start();
        menu(5);
        Intent started = shadowOf(activity).getNextStartedActivity();
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, started).setup().get();
        // The policy text is the first child of the scroll view at the content's root.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.policy_text), ((TextView) scroll.getChildAt(0)).getText().toString());
    }

    @Test
    public void shareOpensTheShareSheetWithTheStoreLink() {
        start();
        menu(6);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a text/plain intent carrying application_url followed by the package
        // name.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.application_url) + activity.getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheMenuReturnsHomeAndAsksBeforeLeaving() {
        start();
        menu(1);
        activity.findViewById(R.id.title_bar_left_menu).performClick();
        // With the menu open, back only closes it.
        activity.onBackPressed();
        assertFalse(activity.resideMenu.isOpened());
        // From another tab, back returns to HomeFragment instead of leaving.
        activity.onBackPressed();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        // On Home, back shows the exit dialog; rateMe then opens the store page and leaves the
        // activity running.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.rateMe).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitDialogAtMostEveryTwoHoursElseBackTwice() {
        start();
        // A last saved time three hours back makes back show the exit dialog, and its exit button
        // finishes the activity.
        NetworkUtil.saveTime(activity, new Date().getTime() - 3 * 3600000L);
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
        assertTrue(activity.isFinishing());

        start();
        // With one hour back there is no dialog but a press-again toast, and only the second back
        // finishes the activity.
        NetworkUtil.saveTime(activity, new Date().getTime() - 3600000L);
        // Clears the earlier dialog so the null check sees only dialogs shown from here on.
        ShadowDialog.reset();
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.msg_press_back_press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
