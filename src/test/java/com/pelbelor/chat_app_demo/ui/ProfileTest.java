/*
 * Opens another user's profile under Robolectric and follows a friend request from both sides.
 * Between the two screens it changes the firebase.auth.uid property to switch the signed-in user.
 * A second case checks that an existing friend gets no request button. It also checks that a
 * destroyed screen no longer follows changes to the user it showed.
 */
package com.pelbelor.chat_app_demo.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.chat_app_demo.AppTest;
import com.pelbelor.chat_app_demo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfileTest extends AppTest {

    /**
     * Used for both sides of the request, each opened after the uid property names who is signed
     * in.
     */
    private Profile open(String userId) {
        Profile profile = Robolectric.buildActivity(Profile.class, new Intent().putExtra("user_id", userId)).setup().get();
        idle();
        return profile;
    }

    @Test
    public void sendsAFriendRequestThatTheOtherUserAccepts() {
        Profile profile = open("cal");
        assertEquals("Cal Nguyen", ((TextView) profile.findViewById(R.id.name)).getText().toString());
        assertEquals("Busy", ((TextView) profile.findViewById(R.id.status)).getText().toString());
        TextView button = profile.findViewById(R.id.btn_request);
        assertEquals("Send friend request", button.getText().toString());
        button.performClick();
        idle();
        // The request is stored under the receiver's key first, then the sender's.
        assertNotNull(read("friend_request/cal/me"));

        // From here the signed-in user is cal, so the profile opened is that of me, the sender,
        // and its button offers to accept.
        System.setProperty("firebase.auth.uid", "cal");
        Profile mine = open("me");
        button = mine.findViewById(R.id.btn_request);
        assertEquals("Accept friend request", button.getText().toString());
        button.performClick();
        idle();
        assertNotNull(read("friends/cal/me"));
        assertNotNull(read("friends/me/cal"));
        assertNull(read("friend_request/cal/me"));
        assertEquals(View.GONE, button.getVisibility());

        mine.findViewById(R.id.back_button).performClick();
        assertTrue(mine.isFinishing());
    }

    @Test
    public void showsNoButtonToAFriendAndStopsFollowingOnceClosed() {
        ActivityController<Profile> controller = Robolectric.buildActivity(Profile.class, new Intent().putExtra("user_id", "ana")).setup();
        idle();
        assertEquals(View.GONE, controller.get().findViewById(R.id.btn_request).getVisibility());
        // Takes the activity all the way to destroy, so the later write to ana's name must leave
        // the name on screen unchanged.
        controller.pause().stop().destroy();
        db("users/ana/name").setValue("Ana L.");
        idle();
        assertEquals("Ana Lopez", ((TextView) controller.get().findViewById(R.id.name)).getText().toString());
    }
}
