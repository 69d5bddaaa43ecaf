/*
 * Lists the signed-in user's conversations from "chats/<uid>" ordered by their time_stamp child,
 * and for each row follows two more locations: the newest message under "messages/<uid>/<key>" and
 * the other user's profile under "users/<key>". Each ConvViewHolder keeps the query, reference and
 * listeners it attached, so removeListeners can detach them when the row is rebound, when it is
 * recycled, or when onStop drops the adapter. Tapping a row opens Chat_activity with the row's key
 * and the user's name, once that name has arrived. onCreateView needs a signed-in user, since
 * every reference is scoped by that user's uid.
 */
package com.pelbelor.chat_app_demo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.pelbelor.chat_app_demo.data.Conv;
import com.pelbelor.chat_app_demo.ui.Chat_activity;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class Chat extends Fragment {
    private FirebaseAuth mAuth;
    /**
     * Points at "chats/<uid>"; the key of each child there is also used as a user id under "users"
     * and as a child key under "messages/<uid>".
     */
    private DatabaseReference mConvDatabase;
    private DatabaseReference mMessageDatabase;
    private String mCurrent_user_id;
    private DatabaseReference mUsersDatabase;
    RecyclerView rec;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.friend, container, false);
        this.mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user; this uid scopes the chats and messages references.
        this.mCurrent_user_id = this.mAuth.getCurrentUser().getUid();
        this.mConvDatabase = FirebaseDatabase.getInstance().getReference().child("chats").child(this.mCurrent_user_id);
        this.mConvDatabase.keepSynced(true);
        this.mUsersDatabase = FirebaseDatabase.getInstance().getReference().child("users");
        this.mUsersDatabase.keepSynced(true);
        this.mMessageDatabase = FirebaseDatabase.getInstance().getReference().child("messages").child(this.mCurrent_user_id);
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
        // The adapter is rebuilt on every onStart, so rows rebind and attach fresh listeners each
        // time the fragment starts. onStop releases it and its rows' listeners.
        this.rec.setAdapter(new FirebaseRecyclerAdapter<Conv, ConvViewHolder>(Conv.class, R.layout.adapter_chat, ConvViewHolder.class, this.mConvDatabase.orderByChild("time_stamp")) {
            @Override
            protected void populateViewHolder(final ConvViewHolder convViewHolder, final Conv conv, int position) {
                // The conversation's key, used both as the other user's id and as the
                // message-thread key.
                final String key = getRef(position).getKey();
                // A rebound row stops following the conversation it showed before.
                convViewHolder.removeListeners();
                // limitToLast(1) keeps only the newest message: with messages a, b and c only c is
                // delivered, and when d is added onChildAdded fires again for d.
                convViewHolder.messageQuery = Chat.this.mMessageDatabase.child(key).limitToLast(1);
                convViewHolder.messageListener = convViewHolder.messageQuery.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
                    }

                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                        // Each message must carry a "message" child, since its value is turned
                        // into text with toString.
                        String message = dataSnapshot.child("message").getValue().toString();
                        // The seen flag comes from the Conv captured at bind time, not from the
                        // message, so it changes only when the conversation row is rebound.
                        convViewHolder.setMessage(message, conv.isSeen());
                    }
                });
                convViewHolder.userRef = Chat.this.mUsersDatabase.child(key);
                // Fires once with the user's current data and again on each change to it.
                convViewHolder.userListener = convViewHolder.userRef.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }

                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        final String name = dataSnapshot.child("name").getValue().toString();
                        String thumbImage = dataSnapshot.child("thumb_image").getValue().toString();
                        convViewHolder.setName(name);
                        convViewHolder.setUserImage(thumbImage, Chat.this.getContext());
                        // Set once the user data arrives, because the intent carries the user's
                        // name as well as the key.
                        convViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Chat.this.getContext(), Chat_activity.class);
                                intent.putExtra("user_id", key);
                                intent.putExtra("user_name", name);
                                Chat.this.startActivity(intent);
                            }
                        });
                    }
                });
            }

            @Override
            public void onViewRecycled(ConvViewHolder convViewHolder) {
                // Detaches both listeners when the row leaves the screen.
                convViewHolder.removeListeners();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        ((FirebaseRecyclerAdapter) this.rec.getAdapter()).cleanup();
        // Every row is recycled, which removes its listeners.
        this.rec.setAdapter(null);
    }

    public static class ConvViewHolder extends RecyclerView.ViewHolder {
        View mView;
        /**
         * These four fields hold what the bind attached, so removeListeners can detach it later.
         */
        Query messageQuery;
        ChildEventListener messageListener;
        DatabaseReference userRef;
        ValueEventListener userListener;

        public ConvViewHolder(View view) {
            super(view);
            this.mView = view;
        }

        /**
         * Unseen conversations are bold. The current typeface is passed so that only the style
         * changes; a bold one is made normal through Typeface.create, since
         * setTypeface(typeface, Typeface.NORMAL) keeps it bold.
         */
        public void setMessage(String message, boolean isSeen) {
            AppCompatTextView appCompatTextView = this.mView.findViewById(R.id.textViewSingleListStatus);
            appCompatTextView.setText(message);
            if (!isSeen) {
                appCompatTextView.setTypeface(appCompatTextView.getTypeface(), Typeface.BOLD);
            } else {
                appCompatTextView.setTypeface(Typeface.create(appCompatTextView.getTypeface(), Typeface.NORMAL));
            }
        }

        /**
         * Both listeners are always attached together in populateViewHolder, so messageListener
         * alone marks whether any are attached; clearing it makes a second call do nothing, and
         * userRef and userListener are overwritten at the next bind.
         */
        void removeListeners() {
            if (this.messageListener != null) {
                this.messageQuery.removeEventListener(this.messageListener);
                this.userRef.removeEventListener(this.userListener);
                this.messageListener = null;
            }
        }

        public void setName(String name) {
            ((AppCompatTextView) this.mView.findViewById(R.id.txt_name)).setText(name);
        }

        public void setUserImage(String image, Context context) {
            // Picasso shows ic_profile until the thumbnail loads.
            Picasso.with(context).load(image).placeholder(R.drawable.ic_profile).into((CircleImageView) this.mView.findViewById(R.id.profile_pic));
        }
    }
}
