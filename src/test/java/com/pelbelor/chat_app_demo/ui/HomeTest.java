/*
 * Starts the home screen under Robolectric and walks its four tabs. For each tab it checks the
 * title, the fragment placed in the content holder and that the fragment's list has rows, then
 * prints those rows. It also checks that starting Home loads the interstitial ad. Finally it
 * checks that the toolbar's first menu item opens account settings showing the signed-in user's
 * name.
 */
package com.pelbelor.chat_app_demo.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.pelbelor.chat_app_demo.AppTest;
import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.fragment.Alluser;
import com.pelbelor.chat_app_demo.fragment.Chat;
import com.pelbelor.chat_app_demo.fragment.Friend;
import com.pelbelor.chat_app_demo.fragment.Request;
import com.pelbelor.chat_app_demo.utils.Constatant;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: the README's start command runs this test and reads what it prints. */
public class HomeTest extends AppTest {

    @Test
    public void startShowsEachTabAndOpensAccountSettings() {
        // Cleared first, so the assertion below shows that starting Home itself loads an ad, not
        // one left over from another test.
        Constatant.interstitialAd = null;
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        idle();
        assertNotNull(home.getSupportActionBar());
        assertTrue(Constatant.interstitialAd.isAdLoaded());

        TabLayout tabs = home.findViewById(R.id.tabs);
        String[] titles = {"Chats", "Friends", "Requests", "All users"};
        Class<?>[] fragments = {Chat.class, Friend.class, Request.class, Alluser.class};
        assertEquals(titles.length, tabs.getTabCount());
        // Chats is selected at the start, so it is selected again last.
        for (int k = 1; k <= titles.length; k++) {
            // k runs from 1 to 4, so i is 1, 2, 3 and then 4 % 4 = 0 (Friends, Requests, All
            // users, then Chats), which makes every select a real change of tab.
            int i = k % titles.length;
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            tabs.getTabAt(i).select();
            idle();
            Fragment fragment = home.getSupportFragmentManager().findFragmentById(R.id.activity_content_holder);
            assertTrue(fragments[i].isInstance(fragment));
            List<String> rows = rows((RecyclerView) fragment.getView().findViewById(R.id.rec));
            assertFalse(rows.isEmpty());
            System.out.println(titles[i] + " " + rows);
        }

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("Account", toolbar.getMenu().getItem(0).getTitle());
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        // Robolectric only records started activities, so the recorded intent is used to build a
        // real Account_setting activity.
        Intent next = shadowOf(home).getNextStartedActivity();
        Account_setting account = Robolectric.buildActivity(Account_setting.class, next).setup().get();
        idle();
        // This is the same property FirebaseAuth reads to name the signed-in user.
        String uid = System.getProperty("firebase.auth.uid");
        assertEquals(read("users/" + uid + "/name"), ((TextView) account.findViewById(R.id.name)).getText().toString());
    }
}
