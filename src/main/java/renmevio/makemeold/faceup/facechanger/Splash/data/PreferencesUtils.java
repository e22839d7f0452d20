package renmevio.makemeold.faceup.facechanger.Splash.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string settings, such as the cached app lists and the time each was fetched.
 */
public class PreferencesUtils {

    private final SharedPreferences preferences;

    private PreferencesUtils(Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context.getApplicationContext());
    }

    /**
     * Returns "" for a key that was never set.
     */
    public String getPrefString(String key) {
        return preferences.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
