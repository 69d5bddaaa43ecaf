/*
 * Calls BaseActivity's helpers on a Home built fresh before each test, and reads the results off
 * its shadow: the next started Intent, the pending enter and exit animations, the fragment
 * manager, the window and the shared progress dialog. assertAnimation checks the transition pair
 * set by the most recent helper.
 */
package com.pelbelor.chat_app_demo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelbelor.chat_app_demo.AppTest;
import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.fragment.Friend;
import com.pelbelor.chat_app_demo.fragment.Request;
import com.pelbelor.chat_app_demo.utils.Constatant;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** BaseActivity's helpers, run on Home as its screens run them. */
public class BaseActivityTest extends AppTest {
    private Home home;
    private ShadowActivity shadow;

    @Before
    public void open() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        shadow = shadowOf(home);
    }

    private void assertAnimation(int enter, int exit) {
        assertEquals(enter, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(exit, shadow.getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void switchesStartTheirScreenWithExtrasFlagsCodesAndAnimations() {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", "ana");
        // The bundle's entries end up as extras on the started Intent.
        home.switchActivity(home, Profile.class, bundle);
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Profile.class.getName(), started.getComponent().getClassName());
        assertEquals("ana", started.getStringExtra("user_id"));
        assertAnimation(R.anim.slide_in_right, R.anim.slide_out_left);

        home.switchActivityFlip(home, Profile.class);
        assertEquals(Profile.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertAnimation(R.anim.from_middle, R.anim.to_middle);

        // Request code 7 reaches the started activity unchanged.
        home.switchActivityForResultPopUp(home, Profile.class, 7);
        assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);
        assertAnimation(R.anim.pop_up_open, R.anim.none);

        // This overload starts by action string instead of class and still carries the bundle.
        home.switchActivity(home, "com.pelbelor.chat_app_demo.OPEN", bundle);
        started = shadow.getNextStartedActivity();
        assertEquals("com.pelbelor.chat_app_demo.OPEN", started.getAction());
        assertEquals("ana", started.getStringExtra("user_id"));

        home.newActivity(home, Account_setting.class);
        started = shadow.getNextStartedActivity();
        // Exactly these two flags and no others; newActivity also finishes Home.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertTrue(home.isFinishing());
    }

    @Test
    public void switchesFragmentsWithAndWithoutBackStackAndGoesBack() {
        home.switchFragment(new Friend(), R.id.activity_content_holder);
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.activity_content_holder) instanceof Friend);
        // switchFragment adds nothing to the back stack.
        assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());

        home.switchFragmentWithBackstack(new Request(), R.id.activity_content_holder);
        idle();
        // The back stack entry is named after the fragment's class.
        assertEquals(Request.class.getName(), home.getSupportFragmentManager().getBackStackEntryAt(0).getName());
        // Back pops Request and shows Friend again without finishing Home.
        home.onBackPressed();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.activity_content_holder) instanceof Friend);
        assertFalse(home.isFinishing());

        home.removeFragment(home.getSupportFragmentManager().findFragmentById(R.id.activity_content_holder));
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.activity_content_holder));

        // With the back stack empty, back finishes Home with the left-to-right slide.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertAnimation(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Test
    public void finishesWithTheirAnimations() {
        home.finishFlip(home);
        assertTrue(home.isFinishing());
        assertAnimation(R.anim.from_middle, R.anim.to_middle);
        // Home is already finishing; this call only sets the other animation pair.
        home.finishLTR(home);
        assertAnimation(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Test
    public void stylesTheWindowAndShowsProgress() {
        // The toolbar title is set empty.
        assertEquals("", home.getSupportActionBar().getTitle().toString());
        home.hideToolbar();
        assertFalse(home.getSupportActionBar().isShowing());

        assertEquals(home.getResources().getColor(R.color.start_color), home.getWindow().getStatusBarColor());
        // Only the light status bar flag is set; makeFullScreen replaces it with the layout flags.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, home.getWindow().getDecorView().getSystemUiVisibility());
        home.makeFullScreen();
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN,
                home.getWindow().getDecorView().getSystemUiVisibility());

        // toggleProgress shows and hides the shared Constatant dialog.
        home.toggleProgress(true);
        assertTrue(Constatant.getConstatant().dialog.isShowing());
        home.toggleProgress(false);
        assertFalse(Constatant.getConstatant().dialog.isShowing());
    }
}
