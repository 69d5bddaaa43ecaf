/*
 * Checks Account_setting against the seeded database and the test's storage folder: showing and
 * following my profile, the interstitial, and picture upload. open builds and sets up a fresh
 * screen. pick clicks change image, answers the gallery request with a picture, then really
 * creates the crop activity on the intent it was started with and hands that activity's result
 * back through the account's shadow. picture writes a 300x200 PNG into the test folder for pick to
 * use.
 */
package com.pelbelor.chat_app_demo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.TextView;

import com.pelbelor.chat_app_demo.AppTest;
import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.utils.Constatant;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class Account_settingTest extends AppTest {

    private Account_setting open() {
        return Robolectric.buildActivity(Account_setting.class).setup().get();
    }

    @Test
    public void showsAndFollowsMyProfileAndGoesBack() {
        // The controller is kept so the screen can be destroyed later in the test.
        ActivityController<Account_setting> controller = Robolectric.buildActivity(Account_setting.class).setup();
        Account_setting account = controller.get();
        idle();
        // The loader dialog was shown while the profile loaded and closed once it arrived.
        assertTrue(ShadowDialog.getShownDialogs().contains(Constatant.getConstatant().dialog));
        assertFalse(Constatant.getConstatant().dialog.isShowing());
        assertEquals("Sam Rivera", ((TextView) account.findViewById(R.id.name)).getText().toString());

        db("users/me/status").setValue("Out for lunch");
        idle();
        assertEquals("Out for lunch", ((TextView) account.findViewById(R.id.status)).getText().toString());

        account.findViewById(R.id.btn_change_status).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(Change_status.class.getName(), next.getComponent().getClassName());
        // The current status travels to Change_status as the current_status extra.
        assertEquals("Out for lunch", next.getStringExtra("current_status"));

        account.findViewById(R.id.back_button).performClick();
        assertTrue(account.isFinishing());
        // After destroy, a new status must not reach the screen: the text stays "Out for lunch",
        // which shows its listener was removed.
        controller.pause().stop().destroy();
        db("users/me/status").setValue("Back soon");
        idle();
        assertEquals("Out for lunch", ((TextView) account.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void showsTheLoadedInterstitialOnSomeLaunches() {
        // Loads the interstitial first, as Home does at start.
        Constatant.Load_ad(open());
        idle();
        // Each interstitial shown is dismissed and then loads the next one, which is printed.
        String printed = printed(() -> {
            for (int launch = 0; launch < 40; launch++) {
                open();
            }
        });
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts matches:
        // "aonAdLoadedbonAdLoaded" gives 3 pieces, so 2.
        int shown = printed.split("onAdLoaded", -1).length - 1;
        // Some launches showed the ad but not all 40.
        assertTrue(shown > 0 && shown < 40);
        // A loaded ad is left ready for the next launch.
        assertTrue(Constatant.interstitialAd.isAdLoaded());
    }

    /** Picks the picture from the gallery, then hands the crop screen's result back. */
    private Account_setting pick(Uri picture) {
        Account_setting account = open();
        idle();
        account.findViewById(R.id.btn_change_image).performClick();
        ShadowActivity shadow = shadowOf(account);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // The started intent is a chooser whose EXTRA_INTENT holds the ACTION_GET_CONTENT request.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) gallery.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture));

        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop activity is only created, so its result is whatever it set by then.
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create();
        ShadowActivity cropped = shadowOf(cropper.get());
        shadow.receiveResult(crop.intent, cropped.getResultCode(), cropped.getResultIntent());
        // Lets the uploads and database writes finish before the caller checks them.
        idle();
        return account;
    }

    private Uri picture() throws IOException {
        File picture = folder.newFile("picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 300x200 source makes the stored 200x200 image show that it was cropped to a
            // square.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(picture);
    }

    @Test
    public void changesThePictureAndItsThumbnail() throws IOException {
        pick(picture());

        String storage = System.getProperty("firebase.storage.dir");
        // Storage objects are files under firebase.storage.dir, at their storage paths.
        File image = new File(storage, "profile_image/me.jpg");
        File thumb = new File(storage, "profile_image/thumbs/me.jpg");
        Bitmap stored = BitmapFactory.decodeFile(image.getPath());
        assertEquals(200, stored.getWidth());
        assertEquals(200, stored.getHeight());
        assertTrue(thumb.isFile());
        // The profile links hold file Uri strings of the stored picture and thumbnail.
        assertEquals(Uri.fromFile(image).toString(), read("users/me/image"));
        assertEquals(Uri.fromFile(thumb).toString(), read("users/me/thumb_image"));
        assertEquals("Uploaded Successfuly...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void toastsWhenAnUploadFails() throws IOException {
        // A file where the thumbnails' folder should be: the picture lands, its thumbnail can't.
        File storage = new File(System.getProperty("firebase.storage.dir"));
        new File(storage, "profile_image").mkdirs();
        new File(storage, "profile_image/thumbs").createNewFile();
        pick(picture());
        assertEquals(" Error in uploading Thumbnail..", ShadowToast.getTextOfLatestToast());

        // A file where the storage folder should be: the picture itself can't land.
        System.setProperty("firebase.storage.dir", folder.newFile("storage-file").getPath());
        // picture() can't run twice in one test, since TemporaryFolder.newFile fails on an
        // existing name, so the picture stored by the first pick serves as the source.
        pick(Uri.fromFile(new File(storage, "profile_image/me.jpg")));
        assertEquals(" Image is not uploading...", ShadowToast.getTextOfLatestToast());
        // After both failures the profile image still reads default.
        assertEquals("default", read("users/me/image"));
    }
}
