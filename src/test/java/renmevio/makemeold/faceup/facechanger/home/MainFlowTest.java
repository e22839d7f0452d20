/*
 * Drives the real chain from the start screen's button, through the splash that copies the shipped
 * photos, to the grid of copied files. It then checks what the copy left behind and the share
 * intents. openPhotoList holds the splash's background work in a paused executor, so the progress
 * bar can be checked before the copy runs. It then releases the work and idles until the list
 * fragment takes over. Files a test writes into the images folder before calling openPhotoList
 * appear in its list.
 */
package renmevio.makemeold.faceup.facechanger.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import renmevio.makemeold.faceup.facechanger.TestSupport;
import renmevio.makemeold.faceup.facechanger.R;
import renmevio.makemeold.faceup.facechanger.Splash.First_Activity;
import renmevio.makemeold.faceup.facechanger.datamanager.StorageHelper;
import renmevio.makemeold.faceup.facechanger.model.Constant;

/**
 * Start button, copy-progress splash and photo list, as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFlowTest {

    /**
     * The folder DataManager fills, under the app's files folder.
     */
    private final File images = new File(RuntimeEnvironment.getApplication().getFilesDir(), "images");

    /** Taps Start, starts the screen it asks for and waits for the splash to give way to the list. */
    private GridView openPhotoList() throws Exception {
        // FileProvider's cached roots from an earlier test would point at another files folder, so
        // they are dropped before any Uri is made.
        TestSupport.forgetFileProviderRoots();
        First_Activity first = Robolectric.buildActivity(First_Activity.class).setup().get();
        first.findViewById(R.id.startsec).performClick();
        // Robolectric records startActivity without following it, so the recorded intent is
        // launched by hand from its class name.
        Intent next = shadowOf(first).getNextStartedActivity();
        PausedExecutorService copy = new PausedExecutorService();
        // AsyncTask work now waits in this executor until runAll.
        ShadowPausedAsyncTask.overrideExecutor(copy);
        Activity second = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Before the copy runs, the splash fragment is in place and shows its progress bar.
        assertNotNull(second.getFragmentManager().findFragmentByTag(SplashScreenFragment.TAG)
                .getView().findViewById(R.id.progressBar));
        copy.runAll();
        // The splash swaps itself for the list from the main looper after the copy, so the looper
        // is idled until that tag appears.
        TestSupport.idleUntil(() -> second.getFragmentManager().findFragmentByTag("PhotoListFragment") != null);
        return (GridView) second.getFragmentManager().findFragmentByTag("PhotoListFragment").getView();
    }

    @Test
    public void startCopiesSamplesThenListsThem() throws Exception {
        GridView list = openPhotoList();

        // The shipped sample.png lands in a folder named after it without its extension.
        File sample = new File(images, "sample/sample.png");
        assertTrue(sample.isFile());
        assertTrue(StorageHelper.getFinishedCopying());
        assertEquals(100, StorageHelper.getProgress());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(sample.getPath(), list.getAdapter().getItem(0));

        // The copy is overwritten with one byte. Reopening keeps it, because an existing target is
        // not copied again, so its length stays 1.
        Files.write(sample.toPath(), new byte[]{1});
        assertEquals(1, openPhotoList().getAdapter().getCount());
        assertEquals(1, sample.length());
    }

    @Test
    public void tappingAnItemOpensShareScreenWithItsPath() throws Exception {
        // A one-byte .mp4 in its own folder; "clip" sorts before "sample", so the video is item 0
        // and the image is item 1.
        File video = new File(images, "clip/clip.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{0});
        GridView list = openPhotoList();
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent share = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The video goes as its plain path and clears isfromimage.
        assertEquals(video.getPath(), share.getStringExtra("shareimagepath"));
        assertFalse(Constant.isfromimage);

        list.performItemClick(null, 1, 1);
        // The image goes as a content Uri string under the package's fileprovider authority,
        // mapped to the images folder.
        assertEquals("content://renmevio.makemeold.faceup.facechanger.fileprovider/images/sample/sample.png",
                shadowOf((Activity) list.getContext()).getNextStartedActivity().getStringExtra("shareimagepath"));
        assertTrue(Constant.isfromimage);
    }
}
