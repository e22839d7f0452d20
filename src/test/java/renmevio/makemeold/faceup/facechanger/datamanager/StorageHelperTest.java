package renmevio.makemeold.faceup.facechanger.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The copy's end states, which the splash's polling waits for.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {

    @Test
    public void copyFinishesOnMissingFolderAndOnFailure() throws Exception {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        File root = File.createTempFile("images", "");

        StorageHelper.copyAssets(assets, "no_such_folder", root);
        assertTrue(StorageHelper.getFinishedCopying());
        assertEquals(100, StorageHelper.getProgress());

        // root is a file, so no folder can be made under it and the copy fails.
        StorageHelper.copyAssets(assets, DataManager.ASSET_FOLDER, root);
        assertTrue(StorageHelper.getFinishedCopying());
        assertEquals(0, StorageHelper.getProgress());
    }
}
