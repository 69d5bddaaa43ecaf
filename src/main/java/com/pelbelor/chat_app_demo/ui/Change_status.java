/*
 * Edits the signed-in user's status text. It prefills an input with the value the caller passed
 * under the extra current_status, checks that the field is filled, and writes the text to the
 * status child of the user's node under users. A toast reports success or failure, and the screen
 * stays open either way.
 */
package com.pelbelor.chat_app_demo.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.utils.ValidationHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Change_status extends BaseActivity implements View.OnClickListener {

    AppCompatImageView back_button;
    TextInputLayout input_layout_status;
    EditText status;
    TextView btn_change_status;
    BaseActivity baseActivity;
    String current_status;
    ValidationHelper validationHelper;

    private FirebaseUser mCurrentUser;
    DatabaseReference mDatabaseReference;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_status);
        baseActivity = Change_status.this;
        // Extra written by Account_setting under the same key; it holds the status that screen's
        // listener last saw.
        current_status = getIntent().getStringExtra("current_status");
        validationHelper = new ValidationHelper(baseActivity);

        mCurrentUser = FirebaseAuth.getInstance().getCurrentUser();
        String uid = mCurrentUser.getUid();

        mDatabaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(uid);


        findViewById();
        changeStatusBarColor();
    }

    private void findViewById() {
        back_button = findViewById(R.id.back_button);
        input_layout_status = findViewById(R.id.input_layout_status);
        status = findViewById(R.id.status);
        btn_change_status = findViewById(R.id.btn_change_status);

        // Runs after onCreate has read current_status, so the input starts with the caller's
        // status.
        status.setText("" + current_status);

        back_button.setOnClickListener(this);
        btn_change_status.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        if (view == back_button) {
            finishLTR(Change_status.this);

        } else if (view == btn_change_status) {

            // When the helper returns false, nothing is written.
            if (!validationHelper.isEditTextFilled_two(status, input_layout_status, "Please enter status.")) {
                return;
            }

            // Writes only the status child; Account_setting's listener on the same node picks up
            // the change and refreshes its text.
            mDatabaseReference.child("status").setValue(status.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                    if(task.isSuccessful()){
                        Toast.makeText(Change_status.this,"Status Updated Successfully",Toast.LENGTH_SHORT).show();

                    }else {
                        Toast.makeText(Change_status.this,"Status cannot be updated",Toast.LENGTH_SHORT).show();

                    }

                }
            });

        }
    }
}
