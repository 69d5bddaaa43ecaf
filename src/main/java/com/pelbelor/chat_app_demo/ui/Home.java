/*
 * Hosts the main screen: onCreate sets up toolbar, status bar and interstitial, then puts Chat
 * into activity_content_holder before any tab event. Each later tab selection replaces that
 * fragment with a fresh instance chosen by tab position.
 */
package com.pelbelor.chat_app_demo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.fragment.Alluser;
import com.pelbelor.chat_app_demo.fragment.Chat;
import com.pelbelor.chat_app_demo.fragment.Friend;
import com.pelbelor.chat_app_demo.fragment.Request;
import com.pelbelor.chat_app_demo.utils.Constatant;

/**
 * The launcher: the toolbar, the tabs Chats, Friends, Requests and All users, and the chosen
 * tab's fragment below them. The toolbar's Account action opens Account_setting.
 */
public class Home extends BaseActivity implements TabLayout.OnTabSelectedListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        setToolbar();
        changeStatusBarColor();
        // Loads the interstitial that Account_setting shows.
        Constatant.Load_ad(this);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addOnTabSelectedListener(this);
        // The first tab is already selected when the listener is added, so no selection event
        // arrives for it and Chat is placed here directly.
        switchFragment(new Chat(), R.id.activity_content_holder);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Fragment fragment;
        // Positions 1, 2 and 3 give Friend, Request and Alluser; 0 and any other position fall
        // back to Chat, each time as a new fragment.
        switch (tab.getPosition()) {
            case 1:
                fragment = new Friend();
                break;
            case 2:
                fragment = new Request();
                break;
            case 3:
                fragment = new Alluser();
                break;
            default:
                fragment = new Chat();
        }
        switchFragment(fragment, R.id.activity_content_holder);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    /**
     * Reselecting does nothing, so the shown fragment and its state stay.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Account").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item is not checked: any selection opens Account_setting, since Account is the only
        // item added.
        switchActivity(Home.this, Account_setting.class);
        return true;
    }
}
