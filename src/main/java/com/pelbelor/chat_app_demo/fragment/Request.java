/*
 * Shows incoming friend requests for the signed-in user: a child listener on
 * "friend_request/<uid>" adds each request's key to requestList and removes it again when the
 * request is deleted. RequestAdapter reads that same list object, showing one row per key; each
 * row looks up "users/<key>" for a name, status and thumbnail, and a tap opens Profile with that
 * key. After every change to the list the listener calls notifyDataSetChanged, which keeps the
 * adapter's item count in step with the list. onDestroyView removes the request listener and drops
 * the adapter.
 */
package com.pelbelor.chat_app_demo.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.ui.Profile;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Request extends Fragment {
    private FirebaseAuth mAuth;
    private String mCurrent_user_id;
    private DatabaseReference mDatabaseReference;
    private RequestAdapter mRequestAdapter;
    private ChildEventListener mRequestListener;
    RecyclerView rec;
    /**
     * User ids of pending requests, in the order onChildAdded delivered them; the same list object
     * is handed to RequestAdapter, so the fragment changes it and the adapter reads it.
     */
    private List<String> requestList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.request, container, false);
        this.mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user; the uid selects whose requests are listed.
        this.mCurrent_user_id = this.mAuth.getCurrentUser().getUid();
        this.mDatabaseReference = FirebaseDatabase.getInstance().getReference().child("friend_request");
        this.mDatabaseReference.keepSynced(true);
        findViewById(view);
        // The fragment can create its view again after onDestroyView, and the new listener replays
        // every existing request; without clearing, two existing requests would show as four rows.
        this.requestList.clear();
        this.mRequestAdapter = new RequestAdapter(this.requestList);
        this.rec.setAdapter(this.mRequestAdapter);
        // onChildAdded first fires once for each existing request, then once for each new one.
        // onDestroyView removes this listener.
        this.mRequestListener = this.mDatabaseReference.child(this.mCurrent_user_id).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // getKey() returns a String, so this is remove(Object): it drops the first equal
                // key and leaves the list unchanged if the key is absent.
                Request.this.requestList.remove(dataSnapshot.getKey());
                // Rebinds every visible row, and each rebind replaces that row's user listener.
                Request.this.mRequestAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }

            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                // Appended at the end; previousChildName is not used, so rows follow the order in
                // which the events arrive.
                Request.this.requestList.add(dataSnapshot.getKey());
                Request.this.mRequestAdapter.notifyDataSetChanged();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is removed from the same "friend_request/<uid>" location it was added to.
        this.mDatabaseReference.child(this.mCurrent_user_id).removeEventListener(this.mRequestListener);
        // Every row is recycled, which removes its listener.
        this.rec.setAdapter(null);
    }

    private void findViewById(View view) {
        this.rec = view.findViewById(R.id.rec);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        this.rec.setItemAnimator(new DefaultItemAnimator());
        this.rec.setLayoutManager(linearLayoutManager);
    }

    /**
     * An inner class, so its holders can reach the fragment to start activities.
     */
    public class RequestAdapter extends RecyclerView.Adapter<RequestAdapter.RequestViewHolder> {
        private Context ctx;
        private FirebaseAuth mAuth;
        /**
         * The "users" reference, set in onCreateViewHolder; RecyclerView creates a holder before
         * binding it, so it is set before onBindViewHolder reads it.
         */
        DatabaseReference mDatabaseReference;
        private List<String> requestList;

        public class RequestViewHolder extends RecyclerView.ViewHolder {
            public AppCompatTextView displayName;
            public AppCompatTextView displayStatus;
            public CircleImageView displayImage;
            DatabaseReference userRef;
            ValueEventListener userListener;

            public RequestViewHolder(View view) {
                super(view);
                RequestAdapter.this.ctx = view.getContext();
                this.displayName = view.findViewById(R.id.txt_name);
                this.displayStatus = view.findViewById(R.id.textViewSingleListStatus);
                this.displayImage = view.findViewById(R.id.profile_pic);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = RequestViewHolder.this.getAdapterPosition();
                        // A row waiting for its next layout has no position yet.
                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }
                        Intent intent = new Intent(Request.this.getActivity().getApplicationContext(), Profile.class);
                        // The key is read at click time, so after removals the row's current
                        // position gives its current user.
                        intent.putExtra("user_id", RequestAdapter.this.requestList.get(adapterPosition));
                        Request.this.startActivity(intent);
                    }
                });
            }

            /**
             * Clearing userListener makes a second call do nothing; userRef is overwritten at the
             * next bind.
             */
            void removeListener() {
                if (this.userListener != null) {
                    this.userRef.removeEventListener(this.userListener);
                    this.userListener = null;
                }
            }
        }

        public RequestAdapter(List<String> list) {
            // Keeps the caller's list itself, so later additions and removals made by the fragment
            // are seen here.
            this.requestList = list;
        }

        @Override
        public RequestViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_adapter, viewGroup, false);
            this.mAuth = FirebaseAuth.getInstance();
            this.mDatabaseReference = FirebaseDatabase.getInstance().getReference().child("users");
            return new RequestViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RequestViewHolder requestViewHolder, int position) {
            // A value listener is added on every bind, after the one for the user the row showed
            // before is removed.
            requestViewHolder.removeListener();
            // The request key at this position is used as the user id.
            requestViewHolder.userRef = this.mDatabaseReference.child(this.requestList.get(position));
            requestViewHolder.userListener = requestViewHolder.userRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onCancelled(DatabaseError databaseError) {
                }

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The user record must have name, thumb_image and status children, since each
                    // value is turned into text with toString.
                    String name = dataSnapshot.child("name").getValue().toString();
                    String thumbImage = dataSnapshot.child("thumb_image").getValue().toString();
                    String status = dataSnapshot.child("status").getValue().toString();
                    requestViewHolder.displayName.setText(name);
                    requestViewHolder.displayStatus.setText(status);
                    // Picasso shows ic_profile until the thumbnail loads.
                    Picasso.with(requestViewHolder.displayImage.getContext()).load(thumbImage).placeholder(R.drawable.ic_profile).into(requestViewHolder.displayImage);
                }
            });
        }

        @Override
        public void onViewRecycled(RequestViewHolder requestViewHolder) {
            // Detaches the user listener when the row leaves the screen.
            requestViewHolder.removeListener();
        }

        @Override
        public int getItemCount() {
            // Read from the shared list, so it changes as soon as the fragment adds or removes a
            // key.
            return this.requestList.size();
        }
    }
}
