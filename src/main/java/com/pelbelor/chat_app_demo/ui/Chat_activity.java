/*
 * Shows one conversation with another user and sends new messages. onCreate takes user_id from the
 * launching intent and the signed-in uid, binds a FirebaseRecyclerAdapter to that pair's message
 * list, and marks the conversation seen once. A send writes the message and both users' chat
 * entries in one updateChildren call, so each side's lists see the same key and time. onDestroy
 * releases the adapter, which must still be the one onCreate set on rec.
 */
package com.pelbelor.chat_app_demo.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.data.Messages;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The chat with user_id: the messages of messages/<uid>/<user_id> in order, and a field to send
 * one. Opening it marks the conversation seen.
 */
public class Chat_activity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the private findViewById() runs in onCreate; onClick compares the clicked view
     * against these by identity.
     */
    AppCompatImageView back_button;
    AppCompatTextView name_text;
    RecyclerView rec;
    EditText message;
    TextView btn_send;

    private DatabaseReference mRootReference;
    String uid, user_id;

    /**
     * The adapter builds holders itself from MessageViewHolder.class, so the class stays public
     * static with a constructor taking the row View.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public MessageViewHolder(View view) {
            super(view);
            this.mView = view;
        }

        /**
         * text1 is the single TextView of android.R.layout.simple_list_item_1, the row layout
         * handed to the adapter.
         */
        public void setMessage(String message) {
            ((TextView) this.mView.findViewById(android.R.id.text1)).setText(message);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        user_id = getIntent().getStringExtra("user_id");
        // Needs a signed-in user, since getCurrentUser() is used without a check; both ids must be
        // set before any path below is built.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mRootReference = FirebaseDatabase.getInstance().getReference();
        // Also sets the name from the user_name extra and wires both click listeners; rec must
        // exist before the layout manager is set.
        findViewById();
        changeStatusBarColor();

        rec.setLayoutManager(new LinearLayoutManager(this));
        // The list follows the node's key order, which push keys make chronological, and it
        // rebinds live as messages arrive.
        rec.setAdapter(new FirebaseRecyclerAdapter<Messages, MessageViewHolder>(Messages.class, android.R.layout.simple_list_item_1, MessageViewHolder.class, mRootReference.child("messages").child(uid).child(user_id)) {
            @Override
            protected void populateViewHolder(MessageViewHolder messageViewHolder, Messages messages, int position) {
                messageViewHolder.setMessage(messages.getMessage());
            }
        });

        // Read once: an existing conversation is seen now that it is open.
        mRootReference.child("chats").child(uid).child(user_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Left attached, this listener would set seen back to true each time a message
                // from the other user writes false.
                dataSnapshot.getRef().removeEventListener(this);
                // With no chat entry yet, nothing is written, so opening a first chat does not
                // create an entry holding seen but no time_stamp.
                if (dataSnapshot.hasChild("seen")) {
                    dataSnapshot.getRef().child("seen").setValue(true);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((FirebaseRecyclerAdapter) rec.getAdapter()).cleanup();
    }

    private void findViewById() {
        back_button = findViewById(R.id.back_button);
        name_text = findViewById(R.id.name);
        rec = findViewById(R.id.rec);
        message = findViewById(R.id.message);
        btn_send = findViewById(R.id.btn_send);
        name_text.setText(getIntent().getStringExtra("user_name"));
        back_button.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == back_button) {
            finishLTR(Chat_activity.this);

        } else if (view == btn_send) {
            String text = message.getText().toString();
            // Whitespace-only input is dropped, but text that passes is sent untrimmed: "  hi " is
            // stored with its spaces.
            if (text.trim().isEmpty()) {
                return;
            }
            // The message goes to both users' copies under one key, and both conversations move
            // to this time; only the receiver's is unseen.
            String key = mRootReference.child("messages").child(uid).child(user_id).push().getKey();
            long time = System.currentTimeMillis();
            Map<String, Object> message_map = new HashMap<>();
            message_map.put("message", text);
            message_map.put("from", uid);
            message_map.put("time", time);

            Map<String, Object> update_hashMap = new HashMap<>();
            update_hashMap.put("messages/" + uid + "/" + user_id + "/" + key, message_map);
            update_hashMap.put("messages/" + user_id + "/" + uid + "/" + key, message_map);
            update_hashMap.put("chats/" + uid + "/" + user_id, conv(true, time));
            update_hashMap.put("chats/" + user_id + "/" + uid, conv(false, time));
            // The four paths are applied together, and each chat entry is replaced whole by its
            // new seen and time_stamp.
            mRootReference.updateChildren(update_hashMap);
            // The field is cleared at once; no completion listener is attached, so a failed write
            // goes unreported.
            message.setText("");
        }
    }

    /**
     * Builds one chat entry: conv(false, 1766000000000L) gives {seen=false,
     * time_stamp=1766000000000}.
     */
    private static Map<String, Object> conv(boolean seen, long time) {
        Map<String, Object> conv_map = new HashMap<>();
        conv_map.put("seen", seen);
        conv_map.put("time_stamp", time);
        return conv_map;
    }
}
