/*
 * Checks form fields typed into EditText views and reports each failure in the UI, either by
 * filling and showing a TextView or by setting an error on a TextInputLayout. Each public check
 * reads the field's text, mostly trimmed, applies a rule (some rules live in private helpers) and
 * returns a Boolean. Every failing branch also hides the soft keyboard, using the
 * InputMethodManager from the Context given to the constructor. On success the TextView variants
 * blank and hide their text, and the TextInputLayout variants disable the error.
 */
package com.pelbelor.chat_app_demo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class ValidationHelper {
    /**
     * Used only to look up the input method service in hideKeyboardFrom.
     */
    private Context context;

    public ValidationHelper(Context context) {
        this.context = context;
    }

  /**
   * Whitespace-only input such as "   " trims to empty and fails. msg is written both as the text
   * and as the TextView's error.
   */
  public  Boolean isEditTextFilled(EditText editText, TextView erroText, String msg)
    {

        if (editText.getText().toString().trim().isEmpty()) {

            erroText.setText(msg);
            erroText.setVisibility(View.VISIBLE);
            erroText.setError(msg);

            hideKeyboardFrom(editText);
            return false;
        }
        else {
            erroText.setText("");
            erroText.setVisibility(View.GONE);
            return true;

        }
    }

    /**
     * The empty test uses the trimmed text, but the length test uses the raw text. So "  abc  " is
     * seven characters and passes. msg is used only for the empty case.
     */
    public Boolean isEditPassword(EditText editText, TextInputLayout inputLayout, String msg)
    {

        if (editText.getText().toString().trim().isEmpty()) {

            inputLayout.setVisibility(View.VISIBLE);

            inputLayout.setError(msg);
            hideKeyboardFrom(editText);
            return false;
        }
        else if(!isValidPassword(editText.getText().toString())){
            inputLayout.setVisibility(View.VISIBLE);

            inputLayout.setError("Your password must be at least 6 characters long.");
            hideKeyboardFrom(editText);
            return false;
        }else {
            inputLayout.setErrorEnabled(false);

            return true;

        }
    }

    /**
     * Counts every character, spaces included, so "abcdef" passes and "abcde" fails.
     */
    private boolean isValidPassword(String toString) {
        boolean valid =false;
        if (toString.length()>=6){
            return true;

        }
        return valid;
    }

    /**
     * Unlike isEditPassword, this does not change the layout's visibility on failure.
     */
    public  Boolean isEditTextFilled_two(EditText editText,TextInputLayout inputLayout, String msg)
    {

        if (editText.getText().toString().trim().isEmpty()) {

            inputLayout.setError(msg);
            hideKeyboardFrom(editText);
            return false;
        }
        else {
            inputLayout.setErrorEnabled(false);

            return true;

        }
    }

    /**
     * Because String.matches must cover the whole string, only values made up entirely of letters
     * are rejected. "Kumar" fails, while "Kumar7" or "12 34" pass.
     */
    public  Boolean isEditTextFilled_two_with_no(EditText editText,TextInputLayout inputLayout, String msg)
    {

        if (editText.getText().toString().trim().isEmpty() || editText.getText().toString().trim().matches("[a-zA-Z]+")) {

            inputLayout.setError(msg);
            hideKeyboardFrom(editText);
            return false;
        }
        else {
            inputLayout.setErrorEnabled(false);

            return true;

        }
    }
    public  Boolean isEditTextEmail(EditText editText,TextView textView, String msg){

        String email = editText.getText().toString().trim();

        // matches() requires the whole trimmed text to fit Patterns.EMAIL_ADDRESS, not just part
        // of it.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            textView.setText(msg);
            textView.setVisibility(View.VISIBLE);
            hideKeyboardFrom(editText);
            return false;
        } else {
            textView.setText("");
            textView.setVisibility(View.GONE);
            return true;
        }


    }

    /**
     * Applies the same email rule as isEditTextEmail, but reports the result on a TextInputLayout.
     */
    public  Boolean isEditTextEmail_two(EditText editText,TextInputLayout inputLayout, String msg){

        String email = editText.getText().toString().trim();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            inputLayout.setError(msg);
            hideKeyboardFrom(editText);
            return false;
        } else {
            inputLayout.setErrorEnabled(false);
            return true;
        }


    }

    @SuppressLint("WrongConstant")
    private void hideKeyboardFrom(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY | InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * Emptiness is never tested, so two blank fields count as a match and return true.
     */
    public  Boolean isPasswordMatchFilled(EditText editText_one,EditText editText_two,TextView textView, String msg){

        String password = editText_one.getText().toString().trim();
        String c_password = editText_two.getText().toString().trim();

        // Both values are trimmed and compared with case, so "Secret1" and "Secret1 " count as
        // equal but "Secret1" and "secret1" do not.
        if (password.equals(c_password)) {

            textView.setText("");
            textView.setVisibility(View.GONE);
            return true;
        } else {
            textView.setText(msg);
            textView.setVisibility(View.VISIBLE);
            hideKeyboardFrom(editText_one);

            return false;
        }

    }



    public  Boolean isPinCodeMatchFilled(EditText editText,TextInputLayout inputLayout, String msg){

        String pinCode = editText.getText().toString().trim();

        // The isEmpty test comes first; blank input fails with the same msg as any other invalid
        // pin.
        if ((!pinCode.isEmpty() && (isValidPin(pinCode)))) {

            inputLayout.setErrorEnabled(false);
            return true;
        } else {
            inputLayout.setError(msg);
            hideKeyboardFrom(editText);
            return false;
        }

    }

    /**
     * Needs exactly six characters that are not all letters and not "000000". So "560001" passes,
     * while "000000", "12345" and "abcdef" fail.
     */
    private boolean isValidPin(String pinCode) {

        boolean valid=false;
        if(pinCode.matches("[a-zA-Z]+")){
            valid=false;

        }else if(pinCode.length() == 6 && !pinCode.equals("000000")) {
            return true;
        }
        return valid;
    }
    public  Boolean isMobileNoMatchFilled(EditText editText,TextView erroText, String msg){

        String mobileNo = editText.getText().toString().trim();

        // The && short-circuits on empty input, so isValidPhone never calls charAt(0) on an empty
        // string, which would throw.
        if ((!mobileNo.isEmpty() && (isValidPhone(mobileNo)))) {

            erroText.setText("");
            erroText.setVisibility(View.GONE);
            return true;
        } else {
            erroText.setText(msg);
            erroText.setVisibility(View.VISIBLE);
            hideKeyboardFrom(editText);
            return false;
        }

    }
    /**
     * Same rule as isMobileNoMatchFilled. On failure it also makes the layout visible before
     * showing the error.
     */
    public  Boolean isMobileNoMatchFilled_two(EditText editText,TextInputLayout textInputLayout, String msg){

        String mobileNo = editText.getText().toString().trim();

        if ((!mobileNo.isEmpty() && (isValidPhone(mobileNo)))) {


            textInputLayout.setErrorEnabled(false);
            return true;
        } else {
            textInputLayout.setError(msg);
            textInputLayout.setVisibility(View.VISIBLE);
            hideKeyboardFrom(editText);
            return false;
        }

    }
    public  Boolean isLandlineMatchFilled(EditText editText,TextInputLayout textInputLayout, String msg){

        String landlineNo = editText.getText().toString().trim();

        // Valid landlines are exactly 11 characters and not all letters, and a leading zero is
        // allowed. For example, "08012345678" passes.
        if ((!landlineNo.isEmpty() && (isValidLandline(landlineNo)))) {


            textInputLayout.setErrorEnabled(false);
            return true;
        } else {
            textInputLayout.setError(msg);
            textInputLayout.setVisibility(View.VISIBLE);
            hideKeyboardFrom(editText);
            return false;
        }

    }

    /**
     * Needs exactly 10 characters, a first character other than '0', and not all letters.
     * "9876543210" passes, while "0987654321" and "98765" fail.
     */
    private boolean isValidPhone(String phone)
    {  boolean valid=false;

        if(phone.matches("[a-zA-Z]+")){
            valid=false;

        }else if (!String.valueOf(phone.charAt(0)).equalsIgnoreCase("0") ) {


            if (phone.length() == 10) {

                return true;
            }
        }
        return valid;
    }

    private boolean isValidLandline(String phone)
    {  boolean valid=false;

        if(phone.matches("[a-zA-Z]+")){
            valid=false;

        }else if (phone.length() == 11) {


            return true;
        }

        return valid;
    }


    /**
     * This overload takes one field and a TextView, unlike the two-field match check above it. msg
     * appears only when the trimmed field is blank.
     */
    public  Boolean isPasswordMatchFilled(EditText editText,TextView erroText, String msg)
    {  String oldPass = editText.getText().toString().trim();
        if (oldPass.isEmpty()) {
            erroText.setText(msg);
            erroText.setVisibility(View.VISIBLE);
            hideKeyboardFrom(editText);

            return false;
        }else if(isValidPassword_two(oldPass)){

            erroText.setText("");
            erroText.setVisibility(View.GONE);
            return true;

        }else {
            erroText.setText("Password must be 6 or more characters long.");
            erroText.setVisibility(View.GONE);
            hideKeyboardFrom(editText);
            return false;
        }

    }
    public  Boolean isPasswordMatchFilled_two(EditText editText,TextInputLayout textInputLayout, String msg)
    {  String oldPass = editText.getText().toString().trim();
        // Blank input gets a fixed error text, and the layout is made visible; msg is not shown
        // here.
        if (oldPass.isEmpty()) {

            textInputLayout.setVisibility(View.VISIBLE);
            hideKeyboardFrom(editText);
            textInputLayout.setError("Please enter password");

            return false;
        }else if(isValidPassword_two(oldPass)){
            textInputLayout.setErrorEnabled(false);
            return true;

        }else {
            textInputLayout.setError("Password must be 6 or more characters long.");
            textInputLayout.setVisibility(View.VISIBLE);
            hideKeyboardFrom(editText);

            return false;
        }

    }
    // Accepts any non-empty password; no length rule is applied here
    private boolean isValidPassword_two(String toString) {
        return true;
    }
}
