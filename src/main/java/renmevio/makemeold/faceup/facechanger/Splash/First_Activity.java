/*
 * Start screen that shows a grid of other apps from a remote list, asks for storage permissions,
 * and leads to Second_Activity with an interstitial ad. The list logic mirrors the exit screen but
 * uses its own preference keys and endpoint. setAppInList reads the cache while the last fetch is
 * under 12 hours old or the device is offline; otherwise it fetches on a new thread, and a
 * successful fetch stores the JSON and the time and reruns setAppInList. An interstitial is loaded
 * on each onResume and is shown after the start button opens Second_Activity, but only if it has
 * finished loading. Back opens Exit_Activity and closes this screen.
 */
package renmevio.makemeold.faceup.facechanger.Splash;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import renmevio.makemeold.faceup.facechanger.R;
import renmevio.makemeold.faceup.facechanger.Splash.data.AppList_Adapter;
import renmevio.makemeold.faceup.facechanger.Splash.data.CallAPI;
import renmevio.makemeold.faceup.facechanger.Splash.data.PreferencesUtils;

public class First_Activity extends AppCompatActivity implements View.OnClickListener {

    ImageView startsec;
    private GridView gvAppList;
    /**
     * Static, so the lists outlive this activity and are shared by every instance; onCreate clears
     * them before each load. Entry i of each list describes the same app.
     */
    public static ArrayList<String> listIcon = new ArrayList<String>();
    public static ArrayList<String> listName = new ArrayList<String>();
    public static ArrayList<String> listUrl = new ArrayList<String>();
    private PreferencesUtils pref;

    private int totalHours = 0;
    private long diffMills = 0;
    private InterstitialAd interstitialAdFB;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runtime permissions exist from API 23 on; both storage permissions are requested, with
        // request code 10, if either one is missing, and loading goes on without waiting for the
        // answer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(First_Activity.this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            }
        }

        listIcon.clear();
        listName.clear();
        listUrl.clear();

        pref = PreferencesUtils.getInstance(this);

        gvAppList = findViewById(R.id.gvAppList);
        setAppInList();

        bindview();
    }

    private void bindview() {
        startsec = findViewById(R.id.startsec);
        startsec.setOnClickListener(this);
    }

    private void setAppInList() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String strcurrentDate = df.format(c.getTime());
        String formattedDate = pref.getPrefString("time_of_get_app_splash");

        try {
            Date currentDate = df.parse(strcurrentDate);
            Date oldDate = df.parse(formattedDate);
            diffMills = currentDate.getTime() - oldDate.getTime();
            // Integer division truncates, so 11 h 59 min gives 11 and reads the cache, while 12 h
            // gives 12 and fetches when online.
            totalHours = (int) (diffMills / (60 * 60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            // An unreadable saved time counts as fresh; an empty cache then falls through to a
            // fetch in showMoreApps.
            totalHours = 0;
        }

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

    private void showMoreApps() {
        String appData = pref.getPrefString("splash1_json");

        if (!TextUtils.isEmpty(appData)) {
            try {
                JSONObject jObject = new JSONObject(appData);
                JSONArray aJsonArray = jObject.getJSONArray("data");

                // Cleared so that a rerun after a fetch replaces the entries instead of appending
                // to them.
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
                // setAdapter is posted to the UI thread because this method is also reached from
                // the fetch callback.
                runOnUiThread(new Runnable() {
                    public void run() {
                        gvAppList.setAdapter(adapterApp);
                    }
                });

                // Reposts itself on the grid every 4000 ms once it is first called directly; its
                // body only reschedules.
                final Runnable m_StatusChecker = new Runnable() {
                    int updateInterval = 4000;

                    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void run() {
                        gvAppList.postDelayed(this, updateInterval);
                    }
                };
                m_StatusChecker.run();

            } catch (JSONException e) {
                e.printStackTrace();
                // Dropped, so that the next start requests the list again.
                pref.setPrefString("splash1_json", "");
            }

        } else {
            // No cache yet, so a fetch is started; a successful answer comes back here through
            // setAppInList.
            callApiForApplist();
        }
        gvAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The grid position indexes the static listUrl, which stays in step with the
                // adapter's lists.
                Uri launchUri = Uri.parse(listUrl.get(position));
                Intent i = new Intent(Intent.ACTION_VIEW, launchUri);
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(First_Activity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void callApiForApplist() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String data = "";
                // Same flow as the exit screen, but the request goes to "splash/" followed by the
                // app id and the answer is cached under its own key.
                CallAPI.callGet(data, "splash/"+AppInfo.appId, false, new CallAPI.ResultCallBack() {
                    @Override
                    public void onSuccess(int code, String response) {
                        System.out.println("Response-" + response);
                        System.out.println("Code-" + code);
                        pref.setPrefString("splash1_json", response);
                        // Writing the time first makes the following setAppInList read the cache
                        // instead of requesting again; an empty answer is not reloaded, as
                        // showMoreApps would request it again.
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
     * Saves the current time in the pattern that setAppInList parses, which starts a new 12-hour
     * window.
     */
    public void setTimeForApp() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String formattedDate = df.format(c.getTime());
        pref.setPrefString("time_of_get_app_splash", formattedDate);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.startsec) {
            // Second_Activity is started before the interstitial is shown; with no loaded ad, the
            // click only navigates.
            Intent intent1 = new Intent(this, Second_Activity.class);
            startActivity(intent1);
            showFBInterstitial();
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // After the superclass handling, Exit_Activity is started and this screen is finished, so
        // back leads to the exit screen.
        super.onBackPressed();
        Intent intent = new Intent(this, Exit_Activity.class);
        startActivity(intent);
        finish();
    }
    private void loadFBInterstitialAd(){
        // Each call stores a new ad object in the field; the listener methods are empty, so
        // readiness is known only through isAdLoaded.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }
    private void showFBInterstitial() {
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }
    }
     @Override
        protected void onResume() {
        super.onResume();
        // Loading on every resume requests a new ad each time the user comes back to this screen.
        loadFBInterstitialAd();
    }
}
