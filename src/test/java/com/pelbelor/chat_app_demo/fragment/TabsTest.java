/*
 * Checks each Home tab against the seeded database: the rows shown, their text style, and the
 * Intent a tapped row starts. openTab builds a fresh Home, selects a tab, idles so fragment
 * transactions and database callbacks run, and returns the shown fragment's rec. tap reads the
 * next started activity from that same Home, so it works only after openTab has set home. Several
 * tests change data after opening, to check that rows follow updates live and that reused rows
 * drop what they showed before.
 */
package com.pelbelor.chat_app_demo.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.pelbelor.chat_app_demo.AppTest;
import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.ui.Chat_activity;
import com.pelbelor.chat_app_demo.ui.Home;
import com.pelbelor.chat_app_demo.ui.Profile;
import com.pelbelor.chat_app_demo.utils.Constatant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The four tabs of Home, each with its rows and what a tap on a row opens. */
public class TabsTest extends AppTest {
    /**
     * Set by openTab and read by tap, so each test opens a tab before tapping.
     */
    private Home home;

    private RecyclerView openTab(int position) {
        home = Robolectric.buildActivity(Home.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(position).select();
        // The replace is committed asynchronously, so the fragment is looked up only after the
        // main looper has run.
        idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.activity_content_holder).getView().findViewById(R.id.rec);
    }

    private Intent tap(RecyclerView rec, int row) {
        // Row indexes are child positions on screen; they match list positions only while nothing
        // has scrolled.
        rec.getChildAt(row).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    private static List<Integer> styles(RecyclerView rec) {
        List<Integer> styles = new ArrayList<>();
        for (int i = 0; i < rec.getChildCount(); i++) {
            // Reads the second line's typeface style; the chats test expects BOLD for an unseen
            // conversation and NORMAL once seen.
            styles.add(((TextView) rec.getChildAt(i).findViewById(R.id.textViewSingleListStatus)).getTypeface().getStyle());
        }
        return styles;
    }

    @Test
    public void allUsersListsEveryUserUnderTheAdAndOpensTheirProfile() {
        RecyclerView rec = openTab(3);
        assertEquals(Arrays.asList("Ana Lopez: At work", "Ben Okafor: Available", "Cal Nguyen: Busy",
                "Sam Rivera: Hi there, I'm using the chat app."), rows(rec));
        // The loader dialog was shown while the list loaded and closed once data arrived.
        assertTrue(ShadowDialog.getShownDialogs().contains(Constatant.getConstatant().dialog));
        assertFalse(Constatant.getConstatant().dialog.isShowing());
        assertEquals("Advertiser", ((TextView) home.findViewById(R.id.native_ad_title)).getText().toString());
        assertEquals("Learn more", ((Button) home.findViewById(R.id.native_ad_call_to_action)).getText().toString());

        // Row 2 is Cal Nguyen, so the profile opens with user_id "cal".
        Intent profile = tap(rec, 2);
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("cal", profile.getStringExtra("user_id"));

        // Left before its ad has loaded, All users drops that ad.
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Switches away, back and away again quickly, so All users is left while its ad is still
        // loading; the test passes when the idle that follows throws nothing.
        tabs.getTabAt(0).select();
        tabs.getTabAt(3).select();
        tabs.getTabAt(0).select();
        idle();
    }

    @Test
    public void allUsersClosesTheLoaderWithNoUser() {
        // Clears the whole database; only this test's own seed copy is affected.
        db("").removeValue();
        assertEquals(0, openTab(3).getChildCount());
        assertFalse(Constatant.getConstatant().dialog.isShowing());
    }

    @Test
    public void chatsAreOrderedByTimeShowTheLatestMessageAndOpenTheChat() {
        // Cal's entry gets seen false and a time_stamp, plus one message whose text the row should
        // show.
        Map<String, Object> update = new HashMap<>();
        update.put("chats/me/cal/seen", false);
        update.put("chats/me/cal/time_stamp", 1766000000000L);
        update.put("messages/me/cal/-1766000000000/message", "Are you there?");
        db("").updateChildren(update);
        RecyclerView rec = openTab(0);
        // Cal comes first and bold; since the later update to 1766000300000 moves Cal last, Ana's
        // seeded stamp lies between the two values.
        assertEquals(Arrays.asList("Cal Nguyen: Are you there?", "Ana Lopez: See you at six."), rows(rec));
        assertEquals(Arrays.asList(Typeface.BOLD, Typeface.NORMAL), styles(rec));

        // A newer message moves its conversation last and shows there; read, it is no longer bold.
        update.put("chats/me/cal/time_stamp", 1766000300000L);
        update.put("messages/me/cal/-1766000300000/message", "Call me.");
        db("").updateChildren(update);
        idle();
        assertEquals(Arrays.asList("Ana Lopez: See you at six.", "Cal Nguyen: Call me."), rows(rec));
        db("chats/me/cal/seen").setValue(true);
        idle();
        assertEquals(Arrays.asList(Typeface.NORMAL, Typeface.NORMAL), styles(rec));

        // Rows rebound to another conversation no longer follow the one they showed before.
        db("chats/me/ana/time_stamp").setValue(1766000400000L);
        idle();
        db("users/ana/name").setValue("Ana L.");
        db("users/cal/name").setValue("Cal N.");
        idle();
        assertEquals(Arrays.asList("Cal N.: Call me.", "Ana L.: See you at six."), rows(rec));

        Intent chat = tap(rec, 0);
        assertEquals(Chat_activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("cal", chat.getStringExtra("user_id"));
        // user_name carries the name as the row shows it, here the renamed one.
        assertEquals("Cal N.", chat.getStringExtra("user_name"));
    }

    @Test
    public void friendsListsMyFriendsAndOpensTheChat() {
        RecyclerView rec = openTab(1);
        assertEquals(Arrays.asList("Ana Lopez: At work"), rows(rec));

        Intent chat = tap(rec, 0);
        assertEquals(Chat_activity.class.getName(), chat.getComponent().getClassName());
        assertEquals("ana", chat.getStringExtra("user_id"));
        assertEquals("Ana Lopez", chat.getStringExtra("user_name"));

        // A row reused for another friend no longer follows the one it showed before.
        db("friends/me/ana").removeValue();
        idle();
        db("friends/me/cal/date").setValue(1766000000000L);
        idle();
        db("users/ana/status").setValue("Away");
        idle();
        assertEquals(Arrays.asList("Cal Nguyen: Busy"), rows(rec));
        assertEquals("cal", tap(rec, 0).getStringExtra("user_id"));
    }

    @Test
    public void requestsListsEachSenderAndOpensTheirProfile() {
        RecyclerView rec = openTab(2);
        assertEquals(Arrays.asList("Ben Okafor: Available"), rows(rec));

        Intent profile = tap(rec, 0);
        assertEquals(Profile.class.getName(), profile.getComponent().getClassName());
        assertEquals("ben", profile.getStringExtra("user_id"));

        // Back from a fragment put over it, the list follows each request once.
        home.switchFragmentWithBackstack(new Friend(), R.id.activity_content_holder);
        idle();
        home.onBackPressed();
        idle();
        rec = home.getSupportFragmentManager().findFragmentById(R.id.activity_content_holder).getView().findViewById(R.id.rec);
        db("friend_request/me/cal/date").setValue(1766000000000L);
        idle();
        // Cal's new request shows exactly once, after Ben.
        assertEquals(Arrays.asList("Ben Okafor: Available", "Cal Nguyen: Busy"), rows(rec));

        // An answered request leaves the list, and its sender no longer shows in a reused row.
        db("friend_request/me/ben").removeValue();
        idle();
        db("users/ben/status").setValue("Away");
        idle();
        assertEquals(Arrays.asList("Cal Nguyen: Busy"), rows(rec));
    }
}
