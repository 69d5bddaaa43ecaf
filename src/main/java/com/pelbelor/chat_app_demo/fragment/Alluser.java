/*
 * Shows every child of the database's "users" node as a live list, each row with a name, status
 * and thumbnail, and opens the Profile screen with the tapped row's key as "user_id". onCreateView
 * sets the users reference first, then findViewById hands it to a FirebaseRecyclerAdapter and
 * starts loading a native banner ad, and the shared loader is shown last. The loader can be closed
 * from three places: each new row holder, the adapter's onDataChanged and its onCancelled. When
 * the ad arrives, inflateAd builds the banner inside the layout's ad container. onDestroyView
 * stops the adapter's database listener and destroys the ad.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.data.Users;
import com.pelbelor.chat_app_demo.ui.Profile;
import com.pelbelor.chat_app_demo.utils.Constatant;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Alluser extends Fragment {
    /**
     * Shared loader helper. It is shown in onCreateView and closed by UserViewHolder, or by the
     * adapter once the list has loaded or been refused.
     */
    Constatant constatant = Constatant.getConstatant();
    /**
     * Set in onCreateView before findViewById runs, because findViewById passes this reference to
     * the adapter.
     */
    private DatabaseReference mUsersDatabaseReference;
    private NativeAdLayout nativeAdLayout;
    /**
     * Created and loaded in findViewById and destroyed in onDestroyView; onAdLoaded compares the
     * ad it receives with this field.
     */
    private NativeBannerAd nativeBannerAd;
    RecyclerView rec;
    /**
     * The banner row inflated by inflateAd and added to the ad container.
     */
    private LinearLayout adView;

    /**
     * The adapter is given this class rather than instances, so it builds holders itself through
     * the public one-View constructor; the class must stay static and public for that.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder {
        Constatant constatant = Constatant.getConstatant();
        View mView;

        public UserViewHolder(View view) {
            super(view);
            this.mView = view;
            // A row being created means the user list has arrived, so hide the loader
            this.constatant.closeGlobalLoader();
        }

        public void setName(String name) {
            ((AppCompatTextView) this.mView.findViewById(R.id.txt_name)).setText(name);
        }

        public void setStatus(String status) {
            ((TextView) this.mView.findViewById(R.id.textViewSingleListStatus)).setText(status);
        }

        public void setImage(String image, Context context) {
            // Picasso shows the ic_profile drawable until the thumbnail loads, and keeps it if the
            // load fails.
            Picasso.with(context).load(image).placeholder(R.drawable.ic_profile).into((CircleImageView) this.mView.findViewById(R.id.profile_pic));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment adds the returned view to the container
        // itself.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.alluser, container, false);
        this.mUsersDatabaseReference = FirebaseDatabase.getInstance().getReference().child("users");
        // Keeps a local copy of the users node up to date even while no listener is attached, so
        // the list can fill from cache.
        this.mUsersDatabaseReference.keepSynced(true);
        // Must come after the reference is assigned, since the adapter built here reads
        // mUsersDatabaseReference.
        findViewById(view);
        // Shown after the adapter is set. It closes when the first row holder is built, or when
        // the list has loaded with no user or could not be read.
        this.constatant.showGlobalLoader(getActivity(), "Loading..");
        return view;
    }

    /**
     * The view is final because the ad listener created here uses it later, when the ad has
     * loaded.
     */
    private void findViewById(final View view) {
        this.rec = view.findViewById(R.id.rec);
        this.nativeAdLayout = view.findViewById(R.id.native_banner_ad_container);
        this.rec.setLayoutManager(new LinearLayoutManager(view.getContext()));
        // One row per child of "users", each mapped to a Users object and shown with the
        // adapter_chat layout.
        this.rec.setAdapter(new FirebaseRecyclerAdapter<Users, UserViewHolder>(Users.class, R.layout.adapter_chat, UserViewHolder.class, this.mUsersDatabaseReference) {
            @Override
            protected void populateViewHolder(UserViewHolder userViewHolder, Users users, int position) {
                userViewHolder.setName(users.getName());
                userViewHolder.setStatus(users.getStatus());
                userViewHolder.setImage(users.getThumbImage(), Alluser.this.getActivity().getApplicationContext());
                // The row's database key identifies the user; it is captured here so the click
                // listener opens the profile of this row's user.
                final String key = getRef(position).getKey();
                userViewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Alluser.this.getActivity().getApplicationContext(), Profile.class);
                        intent.putExtra("user_id", key);
                        Alluser.this.startActivity(intent);
                    }
                });
            }

            @Override
            protected void onDataChanged() {
                // Runs after each batch of changes, the first load included, so this close is
                // repeated on every later update as well as by each new holder.
                Alluser.this.constatant.closeGlobalLoader();
            }

            @Override
            protected void onCancelled(DatabaseError databaseError) {
                Alluser.this.constatant.closeGlobalLoader();
            }
        });
        // The placement id is read from the banner_id string resource.
        this.nativeBannerAd = new NativeBannerAd(getActivity(), getActivity().getResources().getString(R.string.banner_id));
        this.nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (Alluser.this.nativeBannerAd != null && Alluser.this.nativeBannerAd == ad) {
                    // The root view is captured from findViewById, so the ad container is looked
                    // up in the same layout.
                    Alluser.this.inflateAd(Alluser.this.nativeBannerAd, view);
                }
            }
        });
        // Loading is asynchronous; the banner is built only when onAdLoaded runs.
        this.nativeBannerAd.loadAd();
    }

    /**
     * Fills a banner layout from the loaded ad's fields and hands it to the ad for click and
     * impression tracking.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, View view) {
        // Detaches the ad from any views it was registered with before it is registered with the
        // new banner.
        nativeBannerAd.unregisterView();
        this.nativeAdLayout = view.findViewById(R.id.native_banner_ad_container);
        // Inflated with attachToRoot false so it gets the container's layout params, then added
        // explicitly on the next line.
        this.adView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.native_banner_ad_layout, this.nativeAdLayout, false);
        this.nativeAdLayout.addView(this.adView);
        RelativeLayout adChoicesContainer = this.adView.findViewById(R.id.ad_choices_container);
        // The options view is tied to this ad and layout; the container is cleared first so it
        // holds only this one view.
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeBannerAd, this.nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = this.adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = this.adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdSponsoredLabel = this.adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView adIconView = this.adView.findViewById(R.id.native_icon_view);
        Button button = this.adView.findViewById(R.id.native_ad_call_to_action);
        button.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space when there is no call to action.
        button.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the title and the call-to-action button respond to clicks; the icon is passed
        // separately as the ad's icon view.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(button);
        nativeBannerAd.registerViewForInteraction(this.adView, adIconView, clickableViews);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /** Releases the list's listener and the ad, so that an ad loaded later is not shown. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((FirebaseRecyclerAdapter) this.rec.getAdapter()).cleanup();
        this.nativeBannerAd.destroy();
    }
}
