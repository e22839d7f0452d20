/*
 * Runs the start and exit screens under Robolectric against an HTTP server the test starts for
 * itself. It checks fetching, caching, display, taps and failures. startServer binds a free local
 * port, points CallAPI.BASE_URL at it and counts requests per path in hits. Tests change status
 * and body to shape the list answers, while any .png path gets the icon with 200. Each screen
 * keeps its cached list and fetch time in PreferencesUtils under its own pair of keys. A fetch
 * shows up both in hits and in the grid adapter's count.
 */
package renmevio.makemeold.faceup.facechanger.Splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import renmevio.makemeold.faceup.facechanger.TestSupport;
import renmevio.makemeold.faceup.facechanger.R;
import renmevio.makemeold.faceup.facechanger.Splash.data.CallAPI;
import renmevio.makemeold.faceup.facechanger.Splash.data.PreferencesUtils;

/**
 * The start and exit screens' app grids against a small app-list server of the test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppListScreensTest {

    /**
     * Two entries whose ICON placeholder startServer swaps for the server's own icon address, so
     * both icons load from this server.
     */
    private static final String APPS = "{\"data\":["
            + "{\"name\":\"Alpha\",\"link\":\"https://apps.example/alpha\",\"icon\":\"ICON\"},"
            + "{\"name\":\"Beta\",\"link\":\"https://apps.example/beta\",\"icon\":\"ICON\"}]}";
    /**
     * One entry, so a grid of one item shows that the cache was used rather than a fresh two-item
     * fetch.
     */
    private static final String OTHER_APPS = "{\"data\":["
            + "{\"name\":\"Gamma\",\"link\":\"https://apps.example/gamma\",\"icon\":\"\"}]}";

    private HttpServer server;
    /**
     * Requests per path; concurrent because the server's threads write it while the test thread
     * reads.
     */
    private final Map<String, Integer> hits = new ConcurrentHashMap<>();
    /**
     * Applies to list answers only; volatile because the handler thread reads what a test sets.
     */
    private volatile int status = 200;
    private volatile String body;
    private Application app;
    private PreferencesUtils pref;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the next line reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        body = APPS.replace("ICON", base + "icon.png");
        byte[] icon = Files.readAllBytes(Paths.get("stubs/server/icons/notes.png"));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Each request adds one to its path's count, so a path never requested stays null in
            // the map.
            hits.merge(path, 1, Integer::sum);
            byte[] answer = path.endsWith(".png") ? icon : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.endsWith(".png") ? 200 : status, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        // From here every CallAPI request goes to this server, until a test points it elsewhere.
        CallAPI.BASE_URL = base;
        app = RuntimeEnvironment.getApplication();
        pref = PreferencesUtils.getInstance(app);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Formats a time that many hours before now in the pattern the tests store as a fetch time; a
     * negative count gives a future time, so -2 is two hours ahead of the clock.
     */
    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - hours * 3600_000L));
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gvAppList);
    }

    private static int shown(Activity activity) {
        // A grid with no adapter counts as zero items shown.
        return grid(activity).getAdapter() == null ? 0 : grid(activity).getAdapter().getCount();
    }

    /**
     * Makes the device report no active network; the change stays for the rest of the calling
     * test.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    @Test
    public void startScreenFetchesCachesAndShowsAppsWithIcons() throws Exception {
        First_Activity activity = Robolectric.buildActivity(First_Activity.class).setup().get();
        // The fetch runs on a worker thread, so the main looper is idled until both entries are
        // bound.
        TestSupport.idleUntil(() -> shown(activity) == 2);

        // With nothing cached, the screen fetches exactly once from splash/3, the path built from
        // appId.
        assertEquals(1, (int) hits.get("/splash/3"));
        assertEquals(body, pref.getPrefString("splash1_json"));
        assertFalse(pref.getPrefString("time_of_get_app_splash").isEmpty());
        // Setup also leaves a permission request with request code 10.
        assertEquals(10, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Binding position 1 with no recycled view inflates a fresh item. The wait below rebinds
        // that same view until the adapter's loaded icon appears on it.
        View item = grid(activity).getAdapter().getView(1, null, grid(activity));
        assertEquals("Beta", ((TextView) item.findViewById(R.id.name)).getText().toString());
        TestSupport.idleUntil(() -> ((ImageView) grid(activity).getAdapter().getView(1, item, grid(activity))
                .findViewById(R.id.icon)).getDrawable() != null);
    }

    @Test
    public void exitScreenFetchesCachesAndShowsItsList() throws Exception {
        Exit_Activity activity = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        TestSupport.idleUntil(() -> shown(activity) == 2);

        assertEquals(1, (int) hits.get("/exit/3"));
        assertEquals(body, pref.getPrefString("exit_json"));
        assertFalse(pref.getPrefString("time_of_get_app_EXIT").isEmpty());
    }

    /**
     * Under 12 hours the cache is shown; from 12 hours, or with a time ahead of the clock, the list
     * is fetched again, unless offline.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void cacheAgeDecidesBetweenCacheAndFetch() throws Exception {
        // Each row holds a screen class, its cached-list key, its fetch-time key and the path it
        // fetches.
        Object[][] screens = {
                {First_Activity.class, "splash1_json", "time_of_get_app_splash", "/splash/3"},
                {Exit_Activity.class, "exit_json", "time_of_get_app_EXIT", "/exit/3"}};
        // Online runs first because goOffline is not undone.
        for (boolean online : new boolean[]{true, false}) {
            if (!online) {
                goOffline();
            }
            for (Object[] screen : screens) {
                // At 11 hours the cached one-item list shows with no request. At 12 and at -2
                // hours the screen fetches: two items, one request. Offline at 13 hours the stale
                // cache shows, again with no request.
                for (int hours : online ? new int[]{11, 12, -2} : new int[]{13}) {
                    // Cleared so each case counts only its own requests.
                    hits.clear();
                    pref.setPrefString((String) screen[1], OTHER_APPS);
                    pref.setPrefString((String) screen[2], hoursAgo(hours));
                    Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0])
                            .setup().get();
                    if (online && hours != 11) {
                        TestSupport.idleUntil(() -> shown(activity) == 2);
                        assertEquals(1, (int) hits.get((String) screen[3]));
                    } else {
                        assertEquals(1, shown(activity));
                        assertNull(hits.get((String) screen[3]));
                    }
                }
            }
        }
    }

    @Test
    public void tappingAnAppOpensItsLinkOrToasts() throws Exception {
        // A fetch time of now means no fetch, so the grid is filled during setup and taps can
        // follow at once.
        pref.setPrefString("exit_json", body);
        pref.setPrefString("time_of_get_app_EXIT", hoursAgo(0));
        Exit_Activity activity = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        // Position 1 is Beta, so the tap starts a view intent on Beta's link.
        grid(activity).performItemClick(null, 1, 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://apps.example/beta", view.getDataString());

        // From here, starting an intent that no installed activity resolves throws instead of
        // being recorded, so the tap on Alpha takes the screen's toast path.
        shadowOf(app).checkActivities(true);
        grid(activity).performItemClick(null, 0, 0);
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startOpensMainFlowAndBackOpensExitScreen() {
        pref.setPrefString("splash1_json", body);
        pref.setPrefString("time_of_get_app_splash", hoursAgo(0));
        First_Activity activity = Robolectric.buildActivity(First_Activity.class).setup().get();
        // Runs work the start screen posted to the main looper before its button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.startsec).performClick();
        assertEquals(Second_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Back on the start screen opens the exit screen and finishes the start screen.
        activity.onBackPressed();
        assertEquals(Exit_Activity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitDialogShowsAdOnlineAndItsButtonsWork() {
        pref.setPrefString("exit_json", body);
        pref.setPrefString("time_of_get_app_EXIT", hoursAgo(0));
        Exit_Activity activity = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        // Back on the exit screen shows a dialog instead of leaving.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Online, the exit view is visible and the ad container holds a title equal to the
        // native_fb string.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.exit).getVisibility());
        TextView title = ((LinearLayout) dialog.findViewById(R.id.native_ad_container))
                .findViewById(R.id.native_ad_title);
        assertEquals(app.getString(R.string.native_fb), title.getText().toString());
        // Home closes the dialog and keeps the screen.
        dialog.findViewById(R.id.home).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // Offline, the same dialog hides the exit view, and btn_exit finishes the screen.
        goOffline();
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.exit).getVisibility());
        dialog.findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
    }

    /**
     * An error answer or no server leaves the grid empty and nothing cached; an answer that is not
     * the list shows nothing and is dropped.
     */
    @Test
    public void failedFetchLeavesGridEmpty() throws Exception {
        // From here list requests get 500 with a plain-text body.
        status = 500;
        body = "server error";
        int[] failure = new int[1];
        // callGet blocks, so this runs on the test thread and shows the non-2xx code and error
        // body reaching onFailure.
        CallAPI.callGet("", "splash/3", false, new CallAPI.ResultCallBack() {
            public void onSuccess(int code, String response) {
            }

            public void onCancelled() {
            }

            public void onFailure(int code, String response) {
                failure[0] = code;
                assertEquals("server error", response);
            }
        });
        assertEquals(500, failure[0]);
        First_Activity activity = Robolectric.buildActivity(First_Activity.class).setup().get();
        // The direct call already counted one hit, so 2 means the screen's own fetch arrived; the
        // count is never null here, as the unboxing comparison needs.
        TestSupport.idleUntil(() -> hits.get("/splash/3") == 2);
        // Gives the worker time to post its failure before the looper is idled.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(grid(activity).getAdapter());
        assertEquals("", pref.getPrefString("splash1_json"));

        // Nothing listens on port 1, so the connection fails and CallAPI reports code 0.
        CallAPI.BASE_URL = "http://127.0.0.1:1/";
        Exit_Activity unreachable = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(grid(unreachable).getAdapter());
        assertEquals("", pref.getPrefString("exit_json"));

        // A cached value that is not a list, under a fresh time, so the screen's handling of the
        // cached value is what is checked.
        pref.setPrefString("exit_json", "not a list");
        pref.setPrefString("time_of_get_app_EXIT", hoursAgo(0));
        Exit_Activity wrongJson = Robolectric.buildActivity(Exit_Activity.class).setup().get();
        assertNull(grid(wrongJson).getAdapter());
    }
}
