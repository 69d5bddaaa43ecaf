/*
 * Checks the shared helpers in Constatant and Logger under Robolectric: the network check, the
 * progress dialog kept per context, the interstitial ad's load and reload, and the logger's
 * prefix. The ad checks count load reports in the printed output.
 */
package com.pelbelor.chat_app_demo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.pelbelor.chat_app_demo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConstatantTest extends AppTest {

    @Test
    public void networkIsConnectedWhileAnyNetworkIsActive() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(Constatant.isNetworkConnected(context));
        // Robolectric starts with an active network. Clearing the active network info is what
        // makes the check report false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Constatant.isNetworkConnected(context));
    }

    @Test
    public void theLoaderIsOneDialogPerContext() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Constatant constatant = Constatant.getConstatant();
        constatant.showGlobalLoader(first, "");
        ProgressDialog dialog = constatant.dialog;
        constatant.closeGlobalLoader();
        assertFalse(dialog.isShowing());

        constatant.showGlobalLoader(first, "");
        assertSame(dialog, constatant.dialog);
        assertTrue(dialog.isShowing());

        // A different activity gets a new dialog, so the loader is kept per context, not shared
        // across contexts.
        constatant.showGlobalLoader(Robolectric.buildActivity(Activity.class).setup().get(), "");
        assertNotSame(dialog, constatant.dialog);
        assertTrue(constatant.dialog.isShowing());
    }

    @Test
    public void theInterstitialLoadsAndReloadsOnlyWhenNotLoaded() {
        Constatant.interstitialAd = null;
        // Called while there is no ad; the test only requires that this call does not throw.
        Constatant.Load_Ad();

        Constatant.Load_ad(RuntimeEnvironment.getApplication());
        assertEquals("<<<<<<<<<< faceook ad: onAdLoaded\n", printed(AppTest::idle));
        assertTrue(Constatant.interstitialAd.isAdLoaded());
        assertEquals("", printed(() -> {
            Constatant.Load_Ad();
            idle();
        }));

        // Shown, it is dismissed and reloads; Load_Ad loads it once more meanwhile.
        Constatant.interstitialAd.show();
        assertEquals(2, printed(() -> {
            Constatant.Load_Ad();
            // With limit -1, split keeps every piece, so n occurrences give n + 1 pieces. Two
            // loads give three pieces, and three minus one is 2.
            idle();
        }).split("onAdLoaded", -1).length - 1);
    }

    @Test
    public void loggerPrintsWithItsPrefix() {
        assertEquals("<<<<<hello\n", printed(() -> Logger.print("hello")));
    }
}
