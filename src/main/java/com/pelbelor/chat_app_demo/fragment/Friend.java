/*
 * Lists the signed-in user's friends from "friends/<uid>" and, for each row, follows "users/<key>"
 * to show the friend's name, thumbnail and status. Tapping a row opens Chat_activity with the
 * friend's key and name. The adapter is created in onStart and cleaned up and dropped in onStop,
 * so rows bind afresh on each start. Each FriendsViewHolder keeps the reference and listener it
 * attached, so they can be detached when the row is rebound or recycled.
 */
package com.pelbelor.chat_app_demo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.data.Friends;
import com.pelbelor.chat_app_demo.ui.Chat_activity;
import com.pelbelor.chat_app_demo.utils.Logger;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class Friend extends Fragment {
    private FirebaseAuth mAuth;
    private String mCurrent_user_id;
    private DatabaseReference mFriendDatabase;
    private DatabaseReference mUsersDatabase;
    RecyclerView rec;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater takes its context, and so the views' theme, from the application rather
        // than the activity.
        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.friend, container, false);
        this.mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user; the uid selects this user's friends list.
        this.mCurrent_user_id = this.mAuth.getCurrentUser().getUid();
        this.mFriendDatabase = FirebaseDatabase.getInstance().getReference().child("friends").child(this.mCurrent_user_id);
        // Keeps the friends and users nodes cached locally and current even while no listener is
        // attached.
        this.mFriendDatabase.keepSynced(true);
        this.mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("users");
        this.mUsersDatabase.keepSynced(true);
        findViewById(view);
        return view;
    }

    private void findViewById(View view) {
        this.rec = view.findViewById(R.id.rec);
        this.rec.setLayoutManager(new LinearLayoutManager(view.getContext()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter is created in onStart, so each start rebinds rows and attaches new user
        // listeners. onStop releases it and its rows' listeners.
        this.rec.setAdapter(new FirebaseRecyclerAdapter<Friends, FriendsViewHolder>(Friends.class, R.layout.adapter_chat, FriendsViewHolder.class, this.mFriendDatabase) {
            @Override
            protected void populateViewHolder(final FriendsViewHolder friendsViewHolder, Friends friends, int position) {
                // The friend's key is also their user id under "users".
                final String key = getRef(position).getKey();
                // A rebound row stops following the friend it showed before.
                friendsViewHolder.removeListener();
                friendsViewHolder.userRef = Friend.this.mUsersDatabase.child(key);
                friendsViewHolder.userListener = friendsViewHolder.userRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The user record must have name, thumb_image and status children, since
                        // each value is turned into text with toString.
                        final String userName = dataSnapshot.child("name").getValue().toString();
                        String thumbImage = dataSnapshot.child("thumb_image").getValue().toString();
                        String status = dataSnapshot.child("status").getValue().toString();
                        Logger.print("<<<<<< print status:" + status);
                        friendsViewHolder.setName(userName);
                        friendsViewHolder.setUserImage(thumbImage, Friend.this.getContext());
                        friendsViewHolder.setStatus("" + status);
                        // Set once the user data arrives, because the intent carries the friend's
                        // name as well as the key.
                        friendsViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Friend.this.getContext(), Chat_activity.class);
                                intent.putExtra("user_id", key);
                                intent.putExtra("user_name", userName);
                                Friend.this.startActivity(intent);
                            }
                        });
                    }
                });
            }

            @Override
            public void onViewRecycled(FriendsViewHolder friendsViewHolder) {
                // Detaches the user listener when the row leaves the screen.
                friendsViewHolder.removeListener();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) this.rec.getAdapter()).cleanup();
        // Every row is recycled, which removes its listener.
        this.rec.setAdapter(null);
    }

    public static class FriendsViewHolder extends RecyclerView.ViewHolder {
        View mView;
        DatabaseReference userRef;
        ValueEventListener userListener;

        public FriendsViewHolder(View view) {
            super(view);
            this.mView = view;
        }

        /**
         * Clearing userListener makes a second call do nothing; userRef is overwritten at the next
         * bind.
         */
        void removeListener() {
            if (this.userListener != null) {
                this.userRef.removeEventListener(this.userListener);
                this.userListener = null;
            }
        }

        public void setStatus(String status) {
            ((AppCompatTextView) this.mView.findViewById(R.id.textViewSingleListStatus)).setText("" + status);
        }

        public void setName(String name) {
            ((AppCompatTextView) this.mView.findViewById(R.id.txt_name)).setText(name);
        }

        public void setUserImage(String image, Context context) {
            // Picasso shows ic_profile until the thumbnail loads.
            Picasso.with(context).load(image).placeholder(R.drawable.ic_profile).into((CircleImageView) this.mView.findViewById(R.id.profile_pic));
        }

        public void setOnline(String online) {
        }
    }
}
