/*
 * Opens the chat with another user under Robolectric and checks the title taken from the user_name
 * extra and the listed messages. It then checks that opening marks the chat seen. A sent message
 * must reach the list, the other user's copy and both chat entries, and the two entries must share
 * one time stamp. The back button ends the activity.
 */
package com.pelbelor.chat_app_demo.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.chat_app_demo.AppTest;
import com.pelbelor.chat_app_demo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class Chat_activityTest extends AppTest {

    /**
     * Reads the text1 label of each row view the RecyclerView has attached at the moment, so it
     * sees only rows that are laid out, not every adapter item.
     */
    private static List<String> messages(RecyclerView rec) {
        List<String> messages = new ArrayList<>();
        for (int i = 0; i < rec.getChildCount(); i++) {
            messages.add(((TextView) rec.getChildAt(i).findViewById(android.R.id.text1)).getText().toString());
        }
        return messages;
    }

    @Test
    public void showsTheMessagesMarksThemSeenAndSendsOne() {
        // Set to unseen first, so the true value read after opening proves the screen itself marks
        // the chat seen.
        db("chats/me/ana/seen").setValue(false);
        Intent intent = new Intent().putExtra("user_id", "ana").putExtra("user_name", "Ana Lopez");
        Chat_activity chat = Robolectric.buildActivity(Chat_activity.class, intent).setup().get();
        idle();
        assertEquals("Ana Lopez", ((TextView) chat.findViewById(R.id.name)).getText().toString());
        RecyclerView rec = chat.findViewById(R.id.rec);
        assertEquals(Arrays.asList("Hi Ana!", "See you at six."), messages(rec));
        assertEquals(true, read("chats/me/ana/seen"));

        // An empty message is not sent.
        chat.findViewById(R.id.btn_send).performClick();
        ((EditText) chat.findViewById(R.id.message)).setText("On my way");
        chat.findViewById(R.id.btn_send).performClick();
        idle();
        assertEquals(Arrays.asList("Hi Ana!", "See you at six.", "On my way"), messages(rec));
        // The other user's copy now holds three entries: the two shown at the start plus the new
        // one.
        Map<?, ?> theirs = (Map<?, ?>) read("messages/ana/me");
        assertEquals(3, theirs.size());
        assertTrue(theirs.toString().contains("message=On my way"));
        assertEquals(false, read("chats/ana/me/seen"));
        assertEquals(true, read("chats/me/ana/seen"));
        assertEquals(read("chats/me/ana/time_stamp"), read("chats/ana/me/time_stamp"));

        chat.findViewById(R.id.back_button).performClick();
        assertTrue(chat.isFinishing());
    }
}
