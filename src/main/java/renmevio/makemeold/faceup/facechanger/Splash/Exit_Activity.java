/*
 * Shows a grid of other apps listed by a remote service and, on back press, an exit dialog with a
 * native ad. onCreate calls setAppInList, which counts whole hours since the last fetch time saved
 * in preferences. Under 12 hours, or when offline, showMoreApps builds the grid from the cached
 * JSON; otherwise callApiForApplist fetches the list on a new thread. A successful fetch saves the
 * JSON and the time, then reruns setAppInList, which now takes the cache path. showMoreApps itself
 * requests the list when the cache is empty, so a first start with no cache ends in one fetch.
 */
package renmevio.makemeold.faceup.facechanger.Splash;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renmevio.makemeold.faceup.facechanger.R;
import renmevio.makemeold.faceup.facechanger.Splash.data.AppList_Adapter;
import renmevio.makemeold.faceup.facechanger.Splash.data.CallAPI;
import renmevio.makemeold.faceup.facechanger.Splash.data.PreferencesUtils;

public class Exit_Activity extends AppCompatActivity {

    GridView list;
    /**
     * Parallel lists: entry i of each list describes the same app, in the order of the JSON data
     * array, and both the adapter and the click handler index them by grid position.
     */
    public ArrayList<String> listIcon = new ArrayList<String>();
    public ArrayList<String> listName = new ArrayList<String>();
    public ArrayList<String> listUrl = new ArrayList<String>();

    private PreferencesUtils pref;
    private Dialog dialog;

    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    /**
     * Whole hours since the last fetch, truncated, or 0 when the saved time can't be read.
     */
    private int totalHours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pref = PreferencesUtils.getInstance(this);

        listIcon.clear();
        listName.clear();
        listUrl.clear();


        list = findViewById(R.id.gvAppList);

        setAppInList();
    }

    private void setAppInList() {

        Calendar c = Calendar.getInstance();
        // The current time is formatted and parsed back with the same pattern, so both dates carry
        // whole seconds and are read the same way.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String strcurrentDate = df.format(c.getTime());
        String formattedDate = pref.getPrefString("time_of_get_app_EXIT");

        try {
            Date currentDate = df.parse(strcurrentDate);
            Date oldDate = df.parse(formattedDate);
            long diff = currentDate.getTime() - oldDate.getTime();
            // Integer division truncates: a gap of 11 h 59 min gives 11 and still uses the cache,
            // while a gap of exactly 12 h gives 12 and fetches.
            totalHours = (int) (diff / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            totalHours = 0;
        }

        // A negative count, from a saved time ahead of the clock, fails the first test and is
        // treated as stale.
        if (totalHours >= 0 && totalHours < 12) {
            showMoreApps();
        } else {
            if (isOnline()) {
                callApiForApplist();
            } else {
                showMoreApps();
            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A connection that is still being set up already counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }


    private void callApiForApplist() {
        // The request runs off the main thread; showMoreApps can be reached from its success
        // callback, which is why it posts setAdapter through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = "";
                // The request path is "exit/" followed by the app id, and the payload is empty.
                CallAPI.callGet(data, "exit/"+AppInfo.appId, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int code, String response) {
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        pref.setPrefString("exit_json", response);
                        // The timestamp must be stored before setAppInList so the next check sees
                        // 0 hours and reads the cache instead of requesting again in a loop. An
                        // empty answer is not reloaded, as showMoreApps would request it again.
                        setTimeForApp();
                        if (!TextUtils.isEmpty(response)) {
                            setAppInList();
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure(int code, String response) {

                    }
                });
            }
        }).start();

    }


    /**
     * Saves the current time in the same pattern that setAppInList parses, which starts a new
     * 12-hour window.
     */
    void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        pref.setPrefString("time_of_get_app_EXIT", formattedDate);
    }

    private void showMoreApps() {
        String appData = pref.getPrefString("exit_json");

        if (!TextUtils.isEmpty(appData)) {
            try {
                JSONObject jObject = new JSONObject(appData);
                // getJSONArray and each getString throw JSONException on a missing key, so one
                // malformed entry aborts the whole parse and leaves the lists partly filled.
                JSONArray aJsonArray = jObject.getJSONArray("data");

                // Cleared here because a rerun after a fetch would otherwise append the same apps
                // a second time.
                listIcon.clear();
                listName.clear();
                listUrl.clear();

                for (int i = 0; i < aJsonArray.length(); i++) {
                    JSONObject json = aJsonArray.getJSONObject(i);
                    String appName = json.getString("name");
                    String appLink = json.getString("link");
                    String appIcon = json.getString("icon");

                    System.out.println("photo_url -" + appName);
                    System.out.println("photo_url -" + appLink);
                    System.out.println("photo_url -" + appIcon);

                    listIcon.add(appIcon);
                    listName.add(appName);
                    listUrl.add(appLink);
                }

                final AppList_Adapter adapterApp = new AppList_Adapter(this, listUrl, listIcon, listName);
                runOnUiThread(new Runnable() {
                    public void run() {
                        list.setAdapter(adapterApp);
                    }
                });

                // Runs once right away and then reposts itself on the grid every 4000 ms; its body
                // does nothing but reschedule.
                final Runnable m_StatusChecker = new Runnable() {
                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        int updateInterval = 4000;
                        list.postDelayed(this, updateInterval);
                    }
                };

                m_StatusChecker.run();

            } catch (JSONException e) {
                e.printStackTrace();
                // Dropped, so that the next start requests the list again.
                pref.setPrefString("exit_json", "");
            }

        } else {
            // No cache yet, so a fetch is started; on success it returns here through setAppInList
            // once the answer is stored.
            callApiForApplist();
        }
        // The click listener is installed on every path, even when the grid stays empty, and is
        // set again each time this method runs.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // position indexes listUrl, which matches grid order because the three lists are
                // filled in step; ACTION_VIEW opens the link in whatever app handles it.
                Uri launchUri = Uri.parse(listUrl.get(position));
                Intent i = new Intent(Intent.ACTION_VIEW, launchUri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Exit_Activity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Each back press builds a new dialog and, when online, requests a new native ad in place of
     * the previous one, which is destroyed.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBackPressed() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FrameLayout exit = dialog.findViewById(R.id.exit);

        // The ad frame is shown only when online; offline, the dialog holds just the two buttons.
        if (isOnline()) {
            exit.setVisibility(View.VISIBLE);
            loadFbNativeAd();
        } else {
            exit.setVisibility(View.GONE);
        }

        Button btnExit = dialog.findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // finish closes this screen, and on API 16 and up finishAffinity also closes the
                // activities below it in the same affinity, so the app leaves.
                finish();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity();
                }
                dialog.dismiss();

            }
        });

        Button btnHome = dialog.findViewById(R.id.home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Home only dismisses the dialog; super.onBackPressed is never called, so back on
                // its own never closes this screen.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void loadFbNativeAd() {
        // Looked up in the dialog that onBackPressed has just built, so dialog must be set before
        // this method runs.
        nativeAdContainer = dialog.findViewById(R.id.native_ad_container);
        if (isOnline()) {
            nativeAdContainer.setVisibility(View.VISIBLE);
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = new NativeAd(Exit_Activity.this, getResources().getString(R.string.native_fb));
            nativeAd.setAdListener(new NativeAdListener() {

                @Override
                public void onMediaDownloaded(Ad ad) {
                    // Native ad finished downloading all assets
                    Log.e("TAG", "Native ad finished downloading all assets.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Native ad failed to load
                    Log.e("TAG", "Native ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Native ad is loaded and ready to be displayed
                    Log.d("TAG", "Native ad is loaded and ready to be displayed!");

                    // Looked up again through the dialog field, which holds the most recent dialog
                    // by the time loading ends.
                    nativeAdContainer = dialog.findViewById(R.id.native_ad_container);
                    LayoutInflater inflater = LayoutInflater.from(Exit_Activity.this);
                    // The container is passed for layout params only, with attachToRoot false; the
                    // next addView attaches the view.
                    LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);

                    nativeAdContainer.addView(adView);
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(Exit_Activity.this, nativeAd, true);
                    // AdChoicesView is inserted at index 0, ahead of any views its container
                    // already holds.
                    adChoicesContainer.addView(adChoicesView, 0);


                    // Find the view that shows the ad icon.
                    AdIconView adIconView = adView.findViewById(R.id.native_ad_icon);

                    // Create native UI using the ad metadata.
                    TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                    TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                    Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                    // Set the Text.
                    nativeAdTitle.setText(nativeAd.getAdvertiserName());
                    nativeAdBody.setText(nativeAd.getAdBodyText());
                    nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    // With no call to action, the button becomes INVISIBLE and keeps its space in
                    // the layout.
                    nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                    // Create a list of clickable views
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdCallToAction);

                    // Register the Title and CTA button to listen for clicks.
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, adIconView, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Native ad clicked
                    Log.d("TAG", "Native ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Native ad impression
                    Log.d("TAG", "Native ad impression logged!");
                }
            });
            nativeAd.loadAd();
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the last ad created for the back dialog, if one exists.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
