/*
 * Checks each ValidationHelper rule under Robolectric against real views. Each method takes an
 * EditText plus a TextView or a TextInputLayout to report to, and returns whether the text passes.
 * A refused TextView is made visible with the message and is hidden again when the text passes. A
 * TextInputLayout gets the message as its error, and null when the text passes.
 */
package com.pelbelor.chat_app_demo.utils;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.chat_app_demo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ValidationHelperTest {
    /**
     * TextInputLayout needs an AppCompat theme on its context, so every view here is built on this
     * themed wrapper rather than on the bare application.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
    private final ValidationHelper helper = new ValidationHelper(context);
    /**
     * JUnit makes a new instance for each test, so these views and their error states start fresh
     * in every test.
     */
    private final EditText field = new EditText(context);
    private final EditText other = new EditText(context);
    private final TextView error = new TextView(context);
    private final TextInputLayout layout = new TextInputLayout(context);

    /**
     * Sets the text and returns the same field, so a check can take it inline.
     */
    private EditText field(String text) {
        field.setText(text);
        return field;
    }

    private void assertShown(String message) {
        assertEquals(message, error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
    }

    private void assertLayoutError(String message) {
        assertEquals(message, layout.getError());
    }

    @Test
    public void filledFieldsRefuseEmptyAndWhitespace() {
        assertFalse(helper.isEditTextFilled(field("  "), error, "Required"));
        assertShown("Required");
        assertTrue(helper.isEditTextFilled(field("x"), error, "Required"));
        assertEquals(View.GONE, error.getVisibility());

        assertFalse(helper.isEditTextFilled_two(field(" "), layout, "Required"));
        assertLayoutError("Required");
        assertTrue(helper.isEditTextFilled_two(field("x"), layout, "Required"));
        assertNull(layout.getError());

        // Text made only of letters is refused; text that includes a digit passes.
        assertFalse(helper.isEditTextFilled_two_with_no(field("abc"), layout, "Not only letters"));
        assertLayoutError("Not only letters");
        assertTrue(helper.isEditTextFilled_two_with_no(field("ab1"), layout, "Not only letters"));
    }

    @Test
    public void emailsMustMatchTheWholeText() {
        assertFalse(helper.isEditTextEmail(field("sam at example.com"), error, "Bad email"));
        assertShown("Bad email");
        // Outer spaces are ignored before matching. Text with no @, or with nothing after the @,
        // is refused.
        assertTrue(helper.isEditTextEmail(field(" sam@example.com "), error, "Bad email"));
        assertEquals(View.GONE, error.getVisibility());

        assertFalse(helper.isEditTextEmail_two(field("sam@"), layout, "Bad email"));
        assertLayoutError("Bad email");
        assertTrue(helper.isEditTextEmail_two(field("sam@example.com"), layout, "Bad email"));
    }

    @Test
    public void passwordsNeedSixCharactersOnlyWhereTheLengthRuleApplies() {
        assertFalse(helper.isEditPassword(field(""), layout, "Enter password"));
        assertLayoutError("Enter password");
        // Five characters fail with the helper's own length message instead of the one passed in;
        // six characters pass.
        assertFalse(helper.isEditPassword(field("abc12"), layout, "Enter password"));
        assertLayoutError("Your password must be at least 6 characters long.");
        assertTrue(helper.isEditPassword(field("abc123"), layout, "Enter password"));

        assertFalse(helper.isPasswordMatchFilled(field(" "), error, "Enter password"));
        assertShown("Enter password");
        assertTrue(helper.isPasswordMatchFilled(field("a"), error, "Enter password"));

        // This variant sets its own message and ignores the one passed in.
        assertFalse(helper.isPasswordMatchFilled_two(field(""), layout, "ignored"));
        assertLayoutError("Please enter password");
        assertTrue(helper.isPasswordMatchFilled_two(field("a"), layout, "ignored"));
    }

    @Test
    public void passwordsMatchIgnoringOuterSpacesButNotCase() {
        other.setText("Secret1 ");
        // The trailing space on the other field is ignored, so these match. Changing the case of
        // one letter breaks the match.
        assertTrue(helper.isPasswordMatchFilled(field("Secret1"), other, error, "No match"));
        assertEquals(View.GONE, error.getVisibility());
        assertFalse(helper.isPasswordMatchFilled(field("secret1"), other, error, "No match"));
        assertShown("No match");
    }

    @Test
    public void pinsHaveSixCharactersNotAllLettersNorZeros() {
        assertTrue(helper.isPinCodeMatchFilled(field("12a45b"), layout, "Bad pin"));
        // Each refused pin is passed as the assertion message, so a failure names it: all zeros,
        // all letters, five characters, empty.
        for (String pin : new String[]{"000000", "abcdef", "12345", ""}) {
            assertFalse(pin, helper.isPinCodeMatchFilled(field(pin), layout, "Bad pin"));
        }
        // Every failing case sets the same message, so this only confirms that the last case, the
        // empty pin, set it.
        assertLayoutError("Bad pin");
    }

    @Test
    public void mobilesHaveTenDigitsNotStartingWithZero() {
        // Ten digits starting with 9 pass. The same length starting with 0 fails, and so do nine
        // digits.
        assertTrue(helper.isMobileNoMatchFilled(field("9876543210"), error, "Bad mobile"));
        assertFalse(helper.isMobileNoMatchFilled(field("0876543210"), error, "Bad mobile"));
        assertShown("Bad mobile");
        assertFalse(helper.isMobileNoMatchFilled_two(field("987654321"), layout, "Bad mobile"));
        assertLayoutError("Bad mobile");
        assertTrue(helper.isMobileNoMatchFilled_two(field("9876543210"), layout, "Bad mobile"));
    }

    @Test
    public void landlinesHaveElevenCharacters() {
        // Eleven characters pass and ten fail.
        assertTrue(helper.isLandlineMatchFilled(field("02012345678"), layout, "Bad landline"));
        assertFalse(helper.isLandlineMatchFilled(field("0201234567"), layout, "Bad landline"));
        assertLayoutError("Bad landline");
    }
}
