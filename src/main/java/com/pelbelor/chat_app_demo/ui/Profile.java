/*
 * Shows another user's profile and drives one friend-request button. Three live listeners, on the
 * user's node, on my friends entry for that user and on a request from that user to me, fill the
 * views and the isFriend and hasRequest flags. updateButton runs after either flag changes, and
 * onClick uses hasRequest to choose between accepting and sending. onDestroy removes each listener
 * from the same path it was added on.
 */
package com.pelbelor.chat_app_demo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.chat_app_demo.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows the name, status and picture of users/<user_id>, with one button: send that user a
 * friend request, or accept the one that user sent. Friends see no button.
 */
public class Profile extends BaseActivity implements View.OnClickListener {

    AppCompatImageView back_button;
    CircleImageView profile_pic;
    AppCompatTextView name_text, status_text;
    TextView btn_request;

    private DatabaseReference mRootReference;
    /**
     * Kept so onDestroy can remove exactly these three listeners.
     */
    private ValueEventListener mUserListener, mFriendListener, mRequestListener;
    String uid, user_id;
    /**
     * Both start false until their listener first reports; a click before then takes the send
     * branch.
     */
    boolean isFriend, hasRequest;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        user_id = getIntent().getStringExtra("user_id");
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mRootReference = FirebaseDatabase.getInstance().getReference();
        findViewById();
        changeStatusBarColor();

        mUserListener = mRootReference.child("users").child(user_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                name_text.setText((String) dataSnapshot.child("name").getValue());
                status_text.setText((String) dataSnapshot.child("status").getValue());
                String image = (String) dataSnapshot.child("image").getValue();
                // "default" marks a user with no uploaded picture.
                if (!"default".equals(image)) {
                    Picasso.with(Profile.this).load(image).placeholder(R.drawable.ic_profile).into(profile_pic);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        mFriendListener = mRootReference.child("friends").child(uid).child(user_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Any value under the entry, such as its date, counts as a friendship.
                isFriend = dataSnapshot.getValue() != null;
                updateButton();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        mRequestListener = mRootReference.child("friend_request").child(uid).child(user_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A request is stored under the receiver's id, as the send branch writes, so this
                // path holds one that user_id sent to me.
                hasRequest = dataSnapshot.getValue() != null;
                updateButton();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRootReference.child("users").child(user_id).removeEventListener(mUserListener);
        // removeEventListener must be called on a reference to the same path the listener was
        // added on, or it stays attached.
        mRootReference.child("friends").child(uid).child(user_id).removeEventListener(mFriendListener);
        mRootReference.child("friend_request").child(uid).child(user_id).removeEventListener(mRequestListener);
    }

    private void findViewById() {
        back_button = findViewById(R.id.back_button);
        profile_pic = findViewById(R.id.profile_pic);
        name_text = findViewById(R.id.name);
        status_text = findViewById(R.id.status);
        btn_request = findViewById(R.id.btn_request);
        back_button.setOnClickListener(this);
        btn_request.setOnClickListener(this);
    }

    private void updateButton() {
        // Hidden for friends and on my own profile: with isFriend false but user_id equal to uid,
        // it is still GONE.
        btn_request.setVisibility(isFriend || user_id.equals(uid) ? View.GONE : View.VISIBLE);
        // The text is set even while hidden, so it is right if the button shows again.
        btn_request.setText(hasRequest ? "Accept friend request" : "Send friend request");
    }

    @Override
    public void onClick(View view) {
        if (view == back_button) {
            finishLTR(Profile.this);

        } else if (view == btn_request) {
            // One entry serves every write below; date is the click time in milliseconds.
            Map<String, Object> entry = Collections.<String, Object>singletonMap("date", System.currentTimeMillis());
            if (hasRequest) {
                // One write makes each the other's friend and removes the request.
                Map<String, Object> update_hashMap = new HashMap<>();
                update_hashMap.put("friends/" + uid + "/" + user_id, entry);
                update_hashMap.put("friends/" + user_id + "/" + uid, entry);
                // A null value in updateChildren deletes that path; only my copy of the request
                // exists, so nothing else needs removing.
                update_hashMap.put("friend_request/" + uid + "/" + user_id, null);
                mRootReference.updateChildren(update_hashMap);
            } else {
                // Written under the receiver's id, keyed by my uid; sending again only overwrites
                // the date.
                mRootReference.child("friend_request").child(user_id).child(uid).setValue(entry);
            }
        }
    }
}
