package com.garnelin.ringmexiconowring;

import android.content.Intent;
import android.view.View;

import com.garnelin.ringmalayalamnowring.R;
import com.garnelin.ringmexiconowring.e.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherIntentShowsHomeWithBottomBarHidden() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        assertEquals(View.GONE, activity.findViewById(R.id.myLayoutBottom).getVisibility());
    }
}
