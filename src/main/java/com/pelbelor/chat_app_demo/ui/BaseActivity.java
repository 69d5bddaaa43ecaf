/*
 * Base class for the app's activities that bundles navigation helpers, status-bar styling, toolbar
 * setup and access to a global loader. Each switch and newActivity helper builds an explicit or
 * action-based Intent and may add extras and flags. It then starts the intent and, in most
 * variants, sets enter and exit animations. ActivityNotFoundException is caught, so a missing
 * target only prints a stack trace. The finish helpers end the screen with reverse or flip
 * animations, and the fragment helpers replace a container's content with matching slides,
 * optionally recording a back-stack entry.
 */
package com.pelbelor.chat_app_demo.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.utils.Constatant;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Guards every animation override. It is private and never reassigned in this class, so it
     * stays true.
     */
    private boolean transition = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = this.getLayoutInflater().inflate(R.layout.activity_base, null);
        FrameLayout contentHolder = view.findViewById(R.id.activity_content_holder);
    }


    /**
     * Calls super first so the activity finishes, then swaps in the left-to-right slide, the
     * reverse of the right-to-left slide that the forward switch helpers use.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (transition) {
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
    }

    /**
     * Single entry point for callers holding a boolean: true shows the global loader with the text
     * Loading.., false closes it.
     */
    public void toggleProgress(boolean flag) {
        if (flag) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    public void showProgress() {
        Constatant.getConstatant().showGlobalLoader(this, "Loading..");
    }

    public void hideProgress() {
        Constatant.getConstatant().closeGlobalLoader();
    }

    /**
     * The null check covers themes that provide no action bar.
     */
    public void hideToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Needs the current layout to contain a Toolbar with id toolbar, since the lookup result is
     * used without a null check.
     */
    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    /**
     * Uses the app's start_color resource as the default status-bar color.
     */
    public void changeStatusBarColor() {
        changeStatusBarColor(getResources().getColor(R.color.start_color));
    }

    /**
     * On API 21 and 22 only the flag that lets the window draw the bar background is set. From API
     * 23 the bar also gets dark icons (light status bar) and the given color.
     */
    public void changeStatusBarColor(int color) {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setStatusBarColor(color);
        }
    }

    /**
     * Lets content lay out under the status bar while keeping the layout stable as system bars
     * change; the bars themselves stay visible.
     */
    public void makeFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public void enableToolbarUpNavigation() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Plain forward navigation: an explicit intent plus the right-to-left slide. The catch means a
     * class missing from the manifest does not crash the caller.
     */
    public void switchActivity(Activity currentActivity, Class<?> activityToSwitch) {
        try {
            currentActivity.startActivity(new Intent(currentActivity, activityToSwitch));
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as switchActivity, but with the from_middle/to_middle pair instead of slides.
     */
    public void switchActivityFlip(Activity currentActivity, Class<?> activityToSwitch) {
        try {
            currentActivity.startActivity(new Intent(currentActivity, activityToSwitch));
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.from_middle,R.anim.to_middle);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the caller right after starting the target, so pressing back in the target skips
     * the caller. The transition set afterwards still applies to this switch.
     */
    public void switchActivityWithFinish(Activity currentActivity, Class<?> activityToSwitch) {
        try {
            currentActivity.startActivity(new Intent(currentActivity, activityToSwitch));
            currentActivity.finish();
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    /**
     * CLEAR_TOP removes any activities above an existing instance of the target in its task, and
     * NEW_TASK starts it in its own task when needed. Finishing the caller as well leaves the
     * target with nothing of this screen behind it.
     */
    public void switchActivityWithFinishtwo(Activity currentActivity, Class<?> activityToSwitch) {
        try {
            Intent intent = new Intent(currentActivity, activityToSwitch);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
            currentActivity.finish();
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pops the target up with pop_up_open and no exit animation for the caller; the result arrives
     * in the caller's onActivityResult with requestCode.
     */
    public void switchActivityForResultPopUp(Activity currentActivity, Class<?> activityToSwitch, int requestCode) {
        try {
            currentActivity.startActivityForResult(new Intent(currentActivity, activityToSwitch), requestCode);
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.pop_up_open, R.anim.none);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The only variant that sets no transition, so the system default plays.
     */
    public void switchActivityWithoutAnim(Activity currentActivity, Class<?> activityToSwitch) {
        try {
            currentActivity.startActivity(new Intent(currentActivity, activityToSwitch));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts whatever activity handles the action string rather than a named class; if none
     * matches, the exception is caught and nothing opens.
     */
    public void switchActivity(Activity currentActivity, String  activityToSwitch) {
        try {
            Intent intent = new Intent();
            intent.setAction(activityToSwitch);
            currentActivity.startActivity(intent);
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Action-based variant that also copies the bundle's extras into the intent.
     */
    public void switchActivity(Activity currentActivity, String  activityToSwitch, Bundle bundle) {
        try {
            Intent intent = new Intent();
            intent.setAction(activityToSwitch);
            intent.putExtras(bundle);
            currentActivity.startActivity(intent);
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the left-to-right pair, the same pair that onBackPressed plays.
     */
    public void switchLeftActivity(Activity currentActivity, Class<?> activityToSwitch) {
        try {
            currentActivity.startActivity(new Intent(currentActivity, activityToSwitch));
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same slide pair as switchActivity(Activity, Class).
     */
    public void switchRightActivity(Activity currentActivity, Class<?> activityToSwitch) {
        try {
            currentActivity.startActivity(new Intent(currentActivity, activityToSwitch));
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


/**
 * Account_setting uses this to open Change_status with the current status; the bundle's extras are
 * copied into the intent.
 */
public void switchActivity(Activity currentActivity, Class<?> activityToSwitch, Bundle bundle) {
        try {
            Intent intent = new Intent(currentActivity, activityToSwitch);
            intent.putExtras(bundle);
            currentActivity.startActivity(intent);
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


public void switchActivityWithFinish(Activity currentActivity, Class<?> activityToSwitch, Bundle bundle) {
        try {
            Intent intent = new Intent(currentActivity, activityToSwitch);
            intent.putExtras(bundle);
            currentActivity.startActivity(intent);
            currentActivity.finish();
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bundle variant of switchActivityForResult; the caller gets the result through
     * onActivityResult with requestCode.
     */
    public void switchActivityForResult(Activity currentActivity, Class<?> activityToSwitch, int requestCode, Bundle bundle) {
        try {
            Intent intent = new Intent(currentActivity, activityToSwitch);
            intent.putExtras(bundle);
            currentActivity.startActivityForResult(intent, requestCode);
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void switchActivityForResult(Activity currentActivity, Class<?> activityToSwitch, int requestCode) {
        try {
            currentActivity.startActivityForResult(new Intent(currentActivity, activityToSwitch), requestCode);
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any activities above the target and finishes the caller, so pressing back in the
     * target does not return here.
     */
    public void newActivity(Activity currentActivity, Class<?> activityToSwitch) {
        try {
            Intent intent = new Intent(currentActivity, activityToSwitch);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,  R.anim.slide_out_left);
            }
            currentActivity.finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
    public void newActivityWithoutAnim(Activity currentActivity, Class<?> activityToSwitch) {
        try {
            Intent intent = new Intent(currentActivity, activityToSwitch);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
            currentActivity.finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bundle variant of newActivity; setFlags replaces only the flags, so the extras added first
     * are kept.
     */
    public void newActivity(Activity currentActivity, Class<?> activityToSwitch, Bundle bundle) {
        try {
            Intent intent = new Intent(currentActivity, activityToSwitch);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
            if (transition) {
                currentActivity.overridePendingTransition(R.anim.slide_in_right,  R.anim.slide_out_left);
            }
            currentActivity.finish();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the fragment in the container without a back-stack entry, so back leaves the activity
     * instead of restoring the previous fragment. Exceptions such as committing after state is
     * saved are printed rather than thrown.
     */
    public void switchFragment(Fragment fragment, int containerViewFragment) {
        try {
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Arguments are enter, exit, popEnter, popExit; the last pair plays when a back stack
            // entry is popped. They apply to the operations added after them.
            mFragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            mFragmentTransaction.replace(containerViewFragment, fragment);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void switchFragmentWithBackstack(Fragment fragment, int containerViewFragment) {
        try {
            // The fragment's class name labels the back-stack entry, so popBackStack with that
            // name can find it. Adding the same class twice creates two entries with the same
            // name.
            String backStateName = fragment.getClass().getName();
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            mFragmentTransaction.replace(containerViewFragment, fragment);
            mFragmentTransaction.addToBackStack(backStateName);
            mFragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes with no custom animation and no back-stack entry; unlike the other fragment helpers,
     * any exception reaches the caller.
     */
    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }

    /**
     * Finishes this activity but sets the transition on the argument; Account_setting and
     * Change_status pass themselves.
     */
    public void finishLTR(Activity currentActivity) {
        this.finish();
        currentActivity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Flip counterpart of finishLTR, using from_middle/to_middle.
     */
    public void finishFlip(Activity currentActivity) {
        this.finish();
        currentActivity.overridePendingTransition(R.anim.from_middle, R.anim.to_middle);
    }
}
