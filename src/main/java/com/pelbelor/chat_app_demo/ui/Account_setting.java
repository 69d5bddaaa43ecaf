/*
 * Shows the signed-in user's name, status and profile picture from their node under users in the
 * Firebase Realtime Database, and lets them change the picture or open the status editor. onCreate
 * registers a value listener that fills the views and reloads the picture whenever the node
 * changes, and onDestroy removes it. A picture change runs through gallery pick, square crop,
 * local thumbnail compression, two Storage uploads and one database update. Each step is started
 * from the previous step's completion callback. The database write feeds back into the same
 * listener, which is how the screen comes to show the new picture.
 */
package com.pelbelor.chat_app_demo.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbelor.chat_app_demo.R;
import com.pelbelor.chat_app_demo.utils.Constatant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import de.hdodenhof.circleimageview.CircleImageView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own click listener; onClick tells the three buttons apart by comparing the clicked
 * view against the stored fields.
 */
public class Account_setting extends BaseActivity implements View.OnClickListener {

    Constatant constatant;

    AppCompatTextView name_text, status_text;
    AppCompatImageView back_button;
    TextView btn_change_image, btn_change_status;
    CircleImageView profile_pic;
    /**
     * Points at this activity and is passed to the loader helper, which takes a BaseActivity.
     */
    BaseActivity baseActivity;

    /**
     * Latest status read from the database, handed to Change_status so its input starts with the
     * current value. It stays at the constructor's value until the first snapshot arrives.
     */
    String status;
    ProgressDialog mProgressDialog;

    private DatabaseReference mDatabaseReference;
    /**
     * Kept so onDestroy can unregister exactly the listener added in onCreate; a Firebase listener
     * keeps firing until it is removed.
     */
    private ValueEventListener mValueEventListener;
    private FirebaseUser mFirebaseUser;
    /**
     * Root of Firebase Storage; both picture uploads build their paths from it.
     */
    private StorageReference mStorageReference;

    String uid;

    /**
     * Request code for the gallery chooser, matched in onActivityResult to tell its result apart
     * from the crop result.
     */
    private static final int GALLERY_PICK = 1;
    /**
     * JPEG bytes of the thumbnail, filled in onActivityResult before the uploads start and read
     * later by the thumbnail upload callback.
     */
    byte[] thumb_bytes = null;


    /**
     * Fetches the Constatant helper at construction so the loader can be shown as soon as onCreate
     * runs.
     */
    public Account_setting() {
        constatant = Constatant.getConstatant();
        status = "";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_setting);
        baseActivity = Account_setting.this;
        findViewById();
        changeStatusBarColor();
        mProgressDialog = new ProgressDialog(this);
        // The loader stays up until the first snapshot reaches onDataChange, which closes it.
        constatant.showGlobalLoader(baseActivity, "");

        // A signed-in user is required here, since getUid is called directly on the result.
        mFirebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        uid = mFirebaseUser.getUid();
        mDatabaseReference = FirebaseDatabase.getInstance().getReference().child("users").child(uid);
        // Keeps this node cached and synced locally even without a listener, so snapshots can be
        // served from the local copy when offline.
        mDatabaseReference.keepSynced(true);
        mStorageReference = FirebaseStorage.getInstance().getReference();

        // This listener stays registered until onDestroy and fires again on every change under the
        // user's node. A new picture written below, or a status saved in Change_status, therefore
        // refreshes these views.
        mValueEventListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Values are read by key from the user's node; a missing child yields null.
                String name = (String) dataSnapshot.child("name").getValue();
                status = (String) dataSnapshot.child("status").getValue();
                final String image = (String) dataSnapshot.child("image").getValue();
                String thumb_image = (String) dataSnapshot.child("thumb_image").getValue();

                name_text.setText(name);
                status_text.setText(status);

                // Closing here ties the loader to the arrival of data rather than to the end of
                // onCreate.
                constatant.closeGlobalLoader();

                // The value default marks a user with no uploaded picture, so the layout's own
                // image is left in place.
                if (!image.equals("default")) {

                    // Try the offline cache first, fall back to the network on failure
                    Picasso.with(Account_setting.this).load(image).networkPolicy(NetworkPolicy.OFFLINE)
                            .placeholder(R.drawable.ic_profile).into(profile_pic, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError() {

                            Picasso.with(Account_setting.this).load(image)
                                    .placeholder(R.drawable.ic_profile).into(profile_pic);
                        }
                    });


                }

            }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Gives the interstitial ad a chance to show each time the screen opens. nextInt(5)
        // returns 0 to 4, and three of those five values (1, 2, 3) pass, so about 60 percent. The
        // ad is shown only when it exists and reports that it is loaded.
        Random rand = new Random();
        int num = rand.nextInt(5);

        if(num==1 ||num==3 || num==2) {
            if (Constatant.interstitialAd != null && Constatant.interstitialAd.isAdLoaded()) {
                Constatant.interstitialAd.show();
            }
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate, using the reference and listener stored
        // there.
        mDatabaseReference.removeEventListener(mValueEventListener);
    }


    /**
     * Binds the views and registers this activity as their click listener; onCreate calls it
     * before adding the listener that writes into name_text and status_text.
     */
    private void findViewById() {
        profile_pic = findViewById(R.id.profile_pic);
        back_button = findViewById(R.id.back_button);
        back_button.setOnClickListener(this);
        name_text = findViewById(R.id.name);
        status_text = findViewById(R.id.status);
        btn_change_image = findViewById(R.id.btn_change_image);
        btn_change_status = findViewById(R.id.btn_change_status);
        btn_change_image.setOnClickListener(this);
        btn_change_status.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        if (view == btn_change_image) {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            // The chooser's result comes back to onActivityResult with GALLERY_PICK, which starts
            // the crop step.
            startActivityForResult(Intent.createChooser(galleryIntent, "Select Image"), GALLERY_PICK);

        } else if (view == btn_change_status) {
            Bundle bundle = new Bundle();
            // Passes the last status seen by the listener; Change_status reads it under the same
            // key to prefill its input.
            bundle.putString("current_status", status);
            switchActivity(Account_setting.this, Change_status.class, bundle);

        } else if (view == back_button) {
            // Closes the screen with the slide-in-left/slide-out-right pair, the same pair the
            // back button plays.
            finishLTR(Account_setting.this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The two request codes are checked in separate ifs. A gallery result only starts the
        // crop, and the crop's own result returns here later with
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        if (requestCode == GALLERY_PICK && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            // start picker to get image for cropping and then use the image in cropping activity
            CropImage.activity(imageUri).setAspectRatio(1, 1).setMinCropWindowSize(500, 500).start(this);
        }

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // Parsed before the result code is checked because both the success branch and the
            // error branch use it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            if (resultCode == RESULT_OK) {
                mProgressDialog.setTitle("Uploading Image");
                mProgressDialog.setMessage("Please wait while we process and upload the image...");
                // Non-cancelable so the user can't dismiss it mid-chain; each success and failure
                // branch of the upload callbacks dismisses it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.setProgress(0);
                mProgressDialog.show();

                Uri resultUri = result.getUri();
                // The cropper's output is a local file, so its path is handed straight to the
                // compressor.
                File thump_filepath = new File(resultUri.getPath());

                try {

                    // Scales the square crop down to fit within 200 by 200 pixels at quality 75
                    // for the thumbnail.
                    Bitmap thump_bitmap = new Compressor(this).setMaxWidth(200).setMaxHeight(200).
                            setQuality(75).compressToBitmap(thump_filepath);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encoded as JPEG at quality 100 into memory, since the thumbnail is
                    // uploaded with putBytes rather than from a file.
                    thump_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    thumb_bytes = baos.toByteArray();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Both paths are keyed by the uid, so uid abc gives profile_image/abc.jpg and
                // profile_image/thumbs/abc.jpg. Each new upload therefore replaces the user's
                // previous files.
                final StorageReference filepath = mStorageReference.child("profile_image").child(uid + ".jpg");
                final StorageReference thumb_file_path = mStorageReference.child("profile_image").child("thumbs").child(uid + ".jpg");

                // The thumbnail upload starts only after the full image succeeds, and the database
                // update only after both. The update writes both download URLs.
                filepath.putFile(resultUri).addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> task) {

                        if (task.isSuccessful()) {

                            // Final so the thumbnail callback nested below can still read it.
                            final String downloadUri = task.getResult().getDownloadUrl().toString();

                            UploadTask uploadTask = thumb_file_path.putBytes(thumb_bytes);

                            uploadTask.addOnCompleteListener(new OnCompleteListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<UploadTask.TaskSnapshot> thumb_task) {

                                    if (thumb_task.isSuccessful()) {

                                        String thumb_downloadUri = thumb_task.getResult().getDownloadUrl().toString();

                                        // Both URLs go into one updateChildren call, so the
                                        // listener sees image and thumb_image change together,
                                        // while other children such as name and status are left
                                        // untouched.
                                        Map<String, Object> update_hashMap = new HashMap<>();

                                        update_hashMap.put("image", downloadUri);
                                        update_hashMap.put("thumb_image", thumb_downloadUri);


                                        mDatabaseReference.updateChildren(update_hashMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {

                                                if (task.isSuccessful()) {
                                                    mProgressDialog.dismiss();
                                                    Toast.makeText(Account_setting.this, "Uploaded Successfuly...", Toast.LENGTH_SHORT).show();

                                                } else {
                                                    mProgressDialog.dismiss();
                                                    Toast.makeText(getApplicationContext(), " Image is not uploading...", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        });
                                    } else {
                                        mProgressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), " Error in uploading Thumbnail..", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            });

                        } else {
                            mProgressDialog.dismiss();
                            Toast.makeText(getApplicationContext(), " Image is not uploading...", Toast.LENGTH_SHORT).show();
                        }

                    }
                });

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The cropper reports its own failure through the result's error, which is shown
                // here as a toast.
                Exception error = result.getError();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

}
