/*
 * These Robolectric tests exercise the share screen twice, once with a content URI for an image
 * and once with a real file for a video. open() sets the static Constant.isfromimage flag and
 * passes the matching path extra before building the activity, so the two always agree. Each share
 * button is clicked first with no target app installed, where it should toast, and then after
 * install() registers fake apps, where assertShare checks the outgoing send intent.
 */
package renmevio.makemeold.faceup.facechanger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import renmevio.makemeold.faceup.facechanger.R;
import renmevio.makemeold.faceup.facechanger.TestSupport;
import renmevio.makemeold.faceup.facechanger.model.Constant;
import renmevio.makemeold.faceup.facechanger.newphoto.EffectsFragment;

/**
 * The share screen with an image and with a video in the app's image folder.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Passed unchanged as the image extra, and also the stream URI each image share must carry.
     */
    private static final String IMAGE = "content://renmevio.makemeold.faceup.facechanger.fileprovider/images/a/a.png";
    /**
     * The content URI expected for the file that setUp writes at images/clip/clip.mp4 under the
     * files dir, so the two paths must change together.
     */
    private static final String VIDEO_URI = "content://renmevio.makemeold.faceup.facechanger.fileprovider/images/clip/clip.mp4";

    private Application app;
    private ShadowPackageManager packages;
    private String video;

    @Before
    public void setUp() throws Exception {
        TestSupport.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        packages = shadowOf(app.getPackageManager());
        // With activity checks on, starting an intent that resolves to no installed activity
        // throws. Each button therefore only works after install() has registered a match.
        shadowOf(app).checkActivities(true);
        File file = new File(app.getFilesDir(), "images/clip/clip.mp4");
        file.getParentFile().mkdirs();
        // One byte is enough for the file to exist; its absolute path, not a URI, becomes the
        // video extra.
        Files.write(file.toPath(), new byte[]{0});
        video = file.getPath();
    }

    private ShareActivity open(boolean image) {
        // The static flag outlives each activity, so it is set here before setup() runs onCreate.
        Constant.isfromimage = image;
        Intent intent = new Intent(app, ShareActivity.class).putExtra("shareimagepath", image ? IMAGE : video);
        return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
    }

    private void install(String packageName, String activity, String... actionsAndTypes) throws Exception {
        ComponentName component = new ComponentName(packageName, activity);
        packages.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(actionsAndTypes[0]);
        // An implicit startActivity only resolves to filters that include CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 1; i < actionsAndTypes.length; i++) {
            filter.addDataType(actionsAndTypes[i]);
        }
        packages.addIntentFilterForActivity(component, filter);
    }

    private static void assertShare(Intent sent, String packageName, boolean image) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(packageName, sent.getPackage());
        assertEquals(image ? "image/*" : "video/*", sent.getType());
        assertEquals(Uri.parse(image ? IMAGE : VIDEO_URI), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        // Only the read-grant bit is tested, so other flags may also be set.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void showsImageOrLoopingVideoAndInterstitialClearsItsFlag() {
        // Set beforehand so the test can show the interstitial path clearing it.
        EffectsFragment.savefb = true;
        ShareActivity activity = open(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.shareimge).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.sharevideo).getVisibility());
        // Ad loads are posted to the main looper, so savefb only changes once idle() runs them.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(EffectsFragment.savefb);
        activity.findViewById(R.id.home).performClick();
        assertTrue(activity.isFinishing());

        VideoView player = open(false).findViewById(R.id.sharevideo);
        ShadowVideoView shadow = shadowOf(player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(video, shadow.getVideoURIString());
        // Pausing first shows that the completion listener starts playback again, which means the
        // video loops.
        player.pause();
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
    }

    @Test
    public void pinnedShareButtonsSendToTheirAppOrToast() throws Exception {
        // Each row holds the button id, the package the intent must target, and the name used in
        // the toast text.
        Object[][] buttons = {
                {R.id.whatsappshare, "com.whatsapp", "Whatsapp"},
                {R.id.instagramshare, "com.instagram.android", "Instagram"},
                {R.id.facebookshare, "com.facebook.katana", "Facebook"},
                {R.id.snapshare, "com.snapchat.android", "Snapchat"}};
        // Nothing is installed yet, so every button, for both image and video, should only toast.
        for (boolean image : new boolean[]{true, false}) {
            ShareActivity activity = open(image);
            for (Object[] button : buttons) {
                activity.findViewById((int) button[0]).performClick();
                assertEquals(button[2] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            }
        }
        for (Object[] button : buttons) {
            install((String) button[1], button[1] + ".Share", Intent.ACTION_SEND, "image/*", "video/*");
        }
        for (boolean image : new boolean[]{true, false}) {
            ShareActivity activity = open(image);
            for (Object[] button : buttons) {
                activity.findViewById((int) button[0]).performClick();
                // getNextStartedActivity takes started intents in order, so each click is checked
                // against its own button.
                assertShare(shadowOf(activity).getNextStartedActivity(), (String) button[1], image);
            }
        }
    }

    @Test
    public void twitterSharesToItsComposerOrToasts() throws Exception {
        open(true).findViewById(R.id.twittershare).performClick();
        assertEquals("Twitter doesn't installed", ShadowToast.getTextOfLatestToast());

        // Three activities are installed: a Twitter launcher that cannot take SEND, an unrelated
        // SEND app, and Twitter's composer. Only the composer should be chosen.
        install("com.twitter.android", "com.twitter.android.Start", Intent.ACTION_MAIN);
        install("com.example.other", "com.example.other.Share", Intent.ACTION_SEND, "image/*", "video/*");
        install("com.twitter.android", "com.twitter.composer.Composer", Intent.ACTION_SEND, "image/*", "video/*");
        for (boolean image : new boolean[]{true, false}) {
            ShareActivity activity = open(image);
            activity.findViewById(R.id.twittershare).performClick();
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.twitter.composer.Composer", sent.getComponent().getClassName());
            // The intent names a component rather than a package, so the package is expected to be
            // null.
            assertShare(sent, null, image);
        }
    }

    @Test
    public void moreSharesToAnyApp() throws Exception {
        install("com.example.other", "com.example.other.Share", Intent.ACTION_SEND, "image/*", "video/*");
        for (boolean image : new boolean[]{true, false}) {
            ShareActivity activity = open(image);
            // More is expected to send a plain ACTION_SEND with no package set, so any installed
            // app that accepts the type can take it.
            activity.findViewById(R.id.moreshare).performClick();
            assertShare(shadowOf(activity).getNextStartedActivity(), null, image);
        }
    }
}
