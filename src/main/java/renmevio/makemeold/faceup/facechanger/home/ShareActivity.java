/*
 * Shows a finished photo or video and hands it to other apps through ACTION_SEND intents. onCreate
 * reads the media location from the "shareimagepath" extra, may load a full-screen interstitial ad
 * when EffectsFragment.savefb is set, and sets up the preview; onResume repeats the preview setup
 * each time the screen comes to the foreground. The static flag Constant.isfromimage, which is set
 * outside this class, picks the media kind for both the preview and every share button. Images are
 * sent as the stored string parsed into a Uri, and videos as a FileProvider content URI. Each
 * app-specific button pins its intent to one package and shows a toast when that app cannot
 * receive it.
 */
package renmevio.makemeold.faceup.facechanger.home;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.File;
import java.util.List;
import java.util.Random;

import renmevio.makemeold.faceup.facechanger.R;
import renmevio.makemeold.faceup.facechanger.model.Constant;
import renmevio.makemeold.faceup.facechanger.newphoto.EffectsFragment;

public class ShareActivity extends AppCompatActivity {
    /**
     * Only one of the image preview and the video preview is visible at a time, chosen by
     * Constant.isfromimage.
     */
    ImageView shareimge;
    VideoView sharevideo;
    ImageView whatsappshare,instagramshare,facebookshare,snapshare,moreshare,twittershare,home;
    /**
     * Holds the "shareimagepath" extra. The image branches treat it as a URI string, and the video
     * branches treat it as a file system path for FileProvider. It is null when the extra is
     * absent.
     */
    String imagepath;
    private static final String TAG = "ShareActivity";
    /**
     * Created and shown in onCreate, and dismissed only when imagepath is non-null, either here in
     * onCreate or again in onResume.
     */
    ProgressDialog progressDialog;

    /**
     * Ignores min apart from the subtraction and returns a value from 1 through max - min. For
     * example, min 5 and max 10 gives nextInt(5), which is 0..4, plus 1, which is 1..5.
     * Random.nextInt throws IllegalArgumentException when max - min is zero or negative.
     */
    private int getRandomNumber(int min,int max) {
        return (new Random()).nextInt((max - min)) + 1;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The ad is loaded only while this static flag is true. It is cleared only when the ad is
        // dismissed, so a load error leaves it set and the next creation of this screen tries
        // again.
        if(EffectsFragment.savefb){
            final InterstitialAd interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));


            // Set listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("TAG", "Interstitial ad dismissed.");
                    // Clearing the shared flag keeps later visits from loading another
                    // interstitial until some other code sets it to true again.
                    EffectsFragment.savefb=false;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAdFB.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            };
            interstitialAdFB.setAdListener(interstitialAdListener);

            interstitialAdFB.loadAd();

        }
        // Hides the status bar so the preview fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Log.e(TAG, "onCreateShowrate: " + Constant.showrateflag);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("please wait..");
        // Not cancelable, so the back key cannot close the dialog; only the imagepath checks below
        // dismiss it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        shareimge=findViewById(R.id.shareimge);
        sharevideo=findViewById(R.id.sharevideo);
        whatsappshare=findViewById(R.id.whatsappshare);
        instagramshare=findViewById(R.id.instagramshare);
        facebookshare=findViewById(R.id.facebookshare);
        twittershare=findViewById(R.id.twittershare);
        snapshare=findViewById(R.id.snapshare);
        moreshare=findViewById(R.id.moreshare);
        home=findViewById(R.id.home);

        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        imagepath=getIntent().getStringExtra("shareimagepath");
        Log.e(TAG, "onCreate: "+imagepath);

        // With no path, neither preview gets a source and the dialog stays up.
        if (imagepath != null) {
            progressDialog.dismiss();
            if (Constant.isfromimage) {
                shareimge.setVisibility(View.VISIBLE);
                sharevideo.setVisibility(View.GONE);
                shareimge.setImageURI(Uri.parse(imagepath));
            } else {
                shareimge.setVisibility(View.GONE);
                sharevideo.setVisibility(View.VISIBLE);
                sharevideo.setVideoURI(Uri.parse(imagepath));
                sharevideo.start();
                // Restarting on completion makes the preview loop for as long as the view plays.
                sharevideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        sharevideo.start();
                    }
                });
            }
        }
    whatsappshare.setOnClickListener(new View.OnClickListener() {
        @SuppressLint("WrongConstant")
        @Override
        public void onClick(View v) {
            if (Constant.isfromimage) {
                Intent intentt = new Intent();
                intentt.setAction(Intent.ACTION_SEND);
                // Pinning the package bypasses the chooser, so when WhatsApp is missing
                // startActivity throws ActivityNotFoundException, and the catch turns that into a
                // toast.
                intentt.setPackage("com.whatsapp");
                // The stored string is passed unchanged through Uri.parse, so the receiving app
                // gets whatever scheme the caller put in the extra.
                intentt.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagepath));
                intentt.setType("image/*");
                // Lets the receiving app read a content URI carried in EXTRA_STREAM without
                // holding its own permission on it.
                intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intentt);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Toast.makeText(ShareActivity.this,"Whatsapp doesn't installed",Toast.LENGTH_LONG).show();
                }
            }
            else {
                // The authority must match a provider declared as the package name plus
                // ".fileprovider". getUriForFile throws IllegalArgumentException when the file
                // lies outside that provider's configured paths.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this,
                        getApplicationContext().getPackageName() + ".fileprovider",
                        new File(imagepath));
                Log.e(TAG, "onCreate: "+uri );
                Intent intentt = new Intent();
                intentt.setAction(Intent.ACTION_SEND);
                intentt.setPackage("com.whatsapp");
                intentt.putExtra(Intent.EXTRA_STREAM, uri);
                intentt.setType("video/*");
                intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intentt);
                } catch (ActivityNotFoundException ex) {
                    ex.printStackTrace();
                    Toast.makeText(ShareActivity.this,"Whatsapp doesn't installed",Toast.LENGTH_LONG).show();
                }



            }
        }
    });

        // Same pattern as the WhatsApp button, targeting the Instagram package.
        instagramshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (Constant.isfromimage) {
                    Intent intentt = new Intent();
                    intentt.setAction(Intent.ACTION_SEND);
                    intentt.setPackage("com.instagram.android");
                    intentt.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagepath));
                    intentt.setType("image/*");
                    intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intentt);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this,"Instagram doesn't installed",Toast.LENGTH_LONG).show();
                    }

                }
                else {

                    Uri uri = FileProvider.getUriForFile(ShareActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider",
                            new File(imagepath));
                    Log.e(TAG, "onCreate: "+uri );
                    Intent intentt = new Intent();
                    intentt.setAction(Intent.ACTION_SEND);
                    intentt.setPackage("com.instagram.android");
                    intentt.putExtra(Intent.EXTRA_STREAM, uri);
                    intentt.setType("video/*");
                    intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intentt);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this,"Instagram doesn't installed",Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
        // Same pattern as the WhatsApp button, targeting the Facebook package.
        facebookshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (Constant.isfromimage) {
                    Intent intentt = new Intent();
                    intentt.setAction(Intent.ACTION_SEND);
                    intentt.setPackage("com.facebook.katana");
                    intentt.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagepath));
                    intentt.setType("image/*");
                    intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intentt);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this,"Facebook doesn't installed",Toast.LENGTH_LONG).show();
                    }

                }
                else {

                    Uri uri = FileProvider.getUriForFile(ShareActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider",
                            new File(imagepath));
                    Log.e(TAG, "onCreate: "+uri );

                    Intent intentt = new Intent();
                    intentt.setAction(Intent.ACTION_SEND);
                    intentt.setPackage("com.facebook.katana");
                    intentt.putExtra(Intent.EXTRA_STREAM, uri);
                    intentt.setType("video/*");
                    intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intentt);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                    }

                }

            }
        });
        // Unlike the other buttons, this one checks that the app is installed first and then picks
        // a concrete activity, instead of pinning only the package.
        twittershare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (Constant.isfromimage)
                {

                    try{
                        PackageManager pm = getApplicationContext().getPackageManager();
                        // A null launch intent means the package has no launchable activity, so
                        // the user gets a toast and no share is attempted.
                        Intent launchIntent = pm.getLaunchIntentForPackage("com.twitter.android");
                        if (launchIntent == null) {
                            Toast.makeText(ShareActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                        } else {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagepath));
                            // Lists every activity on the device that accepts this ACTION_SEND
                            // type, in the order PackageManager returns them.
                            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                            // Launch the first Twitter activity that accepts the share
                            for (ResolveInfo info : resInfo) {
                                // Matches on a substring of the activity class name. If no entry
                                // matches, the loop ends without starting anything and without any
                                // message.
                                if (info.activityInfo.name.contains("twitter")) {
                                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                    startActivity(share);
                                    break;
                                }
                            }
                        }
                    }
                    catch(ActivityNotFoundException e)
                    {
                        e.printStackTrace();

                        Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
                    }

                }else
                {

                    // Built outside the try, so an exception from getUriForFile is not handled by
                    // the catch below.
                    Uri uri = FileProvider.getUriForFile(ShareActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider",
                            new File(imagepath));
                    Log.e(TAG, "onCreate: "+uri );
                    try{
                        PackageManager pm = getApplicationContext().getPackageManager();
                        Intent launchIntent = pm.getLaunchIntentForPackage("com.twitter.android");
                        if (launchIntent == null) {
                            Toast.makeText(ShareActivity.this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                        } else {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, PackageManager.MATCH_DEFAULT_ONLY);
                            // Launch the first Twitter activity that accepts the share
                            for (ResolveInfo info : resInfo) {
                                if (info.activityInfo.name.contains("twitter")) {
                                    share.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                                    startActivity(share);
                                    break;
                                }
                            }
                        }
                    }
                    catch(ActivityNotFoundException e)
                    {
                        e.printStackTrace();

                        Toast.makeText(getApplicationContext(), "You don't seem to have twitter installed on this device", Toast.LENGTH_SHORT).show();
                    }



                }
            }
        });

        // Same pattern as the WhatsApp button, targeting the Snapchat package.
        snapshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (Constant.isfromimage) {
                    Intent intentt = new Intent();
                    intentt.setAction(Intent.ACTION_SEND);
                    intentt.setPackage("com.snapchat.android");
                    intentt.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagepath));
                    intentt.setType("image/*");
                    intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intentt);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this,"Snapchat doesn't installed",Toast.LENGTH_LONG).show();

                    }

                }

                else {

                    Uri uri = FileProvider.getUriForFile(ShareActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider",
                            new File(imagepath));
                    Log.e(TAG, "onCreate: "+uri );
                    Intent intentt = new Intent();
                    intentt.setAction(Intent.ACTION_SEND);
                    intentt.setPackage("com.snapchat.android");
                    intentt.putExtra(Intent.EXTRA_STREAM, uri);
                    intentt.setType("video/*");
                    intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intentt);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();
                        Toast.makeText(ShareActivity.this,"Snapchat doesn't installed",Toast.LENGTH_LONG).show();

                    }


                }
            }
        });
        // With no package set, the system resolves the intent among all apps that accept the type.
        // On failure only the stack trace is printed, and the user sees no toast.
        moreshare.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (Constant.isfromimage) {
                    Intent intentt = new Intent();
                    intentt.setAction(Intent.ACTION_SEND);
                    intentt.putExtra(Intent.EXTRA_STREAM, Uri.parse(imagepath));
                    intentt.setType("image/*");
                    intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intentt);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();

                    }

                }
                else {

                    Uri uri = FileProvider.getUriForFile(ShareActivity.this,
                            getApplicationContext().getPackageName() + ".fileprovider",
                            new File(imagepath));
                    Log.e(TAG, "onCreate: "+uri );
                    Intent intentt = new Intent();
                    intentt.setAction(Intent.ACTION_SEND);
                    intentt.putExtra(Intent.EXTRA_STREAM, uri);
                    intentt.setType("video/*");
                    intentt.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    try {
                        startActivity(intentt);
                    } catch (ActivityNotFoundException ex) {
                        ex.printStackTrace();

                    }

                }
            }
        });
        }
    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();

        if (imagepath != null) {
            progressDialog.dismiss();
            if (Constant.isfromimage) {
                shareimge.setVisibility(View.VISIBLE);
                sharevideo.setVisibility(View.GONE);
                shareimge.setImageURI(Uri.parse(imagepath));
            } else {
                shareimge.setVisibility(View.GONE);
                sharevideo.setVisibility(View.VISIBLE);
                sharevideo.setVideoURI(Uri.parse(imagepath));
                sharevideo.start();
                sharevideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        sharevideo.start();
                    }
                });
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The home button also routes here through its listener, so both leave the screen in the
        // same way.
        super.onBackPressed();
    }

    }
