/*
 * Drives the status screen under Robolectric: it opens with the current_status extra filled in,
 * refuses a blank status with a field error, then stores a new status and confirms it with a
 * toast.
 */
package com.pelbelor.chat_app_demo.ui;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.pelbelor.chat_app_demo.AppTest;
import com.pelbelor.chat_app_demo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

public class Change_statusTest extends AppTest {

    @Test
    public void writesANewStatusAndRefusesAnEmptyOne() {
        Intent intent = new Intent().putExtra("current_status", "Available");
        Change_status screen = Robolectric.buildActivity(Change_status.class, intent).setup().get();
        EditText status = screen.findViewById(R.id.status);
        assertEquals("Available", status.getText().toString());

        // Three spaces count as empty. After the click the layout must show the error, and
        // users/me/status must still hold its other text rather than the blanks.
        status.setText("   ");
        screen.findViewById(R.id.btn_change_status).performClick();
        idle();
        assertEquals("Please enter status.", ((TextInputLayout) screen.findViewById(R.id.input_layout_status)).getError());
        assertEquals("Hi there, I'm using the chat app.", read("users/me/status"));

        status.setText("On holiday");
        screen.findViewById(R.id.btn_change_status).performClick();
        idle();
        // The typed text is stored exactly as entered.
        assertEquals("On holiday", read("users/me/status"));
        assertEquals("Status Updated Successfully", ShadowToast.getTextOfLatestToast());
    }
}
