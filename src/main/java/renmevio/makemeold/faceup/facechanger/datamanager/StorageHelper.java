package renmevio.makemeold.faceup.facechanger.datamanager;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the photos that the app ships into its image folder and reports how far the copy is, for
 * the splash screen to poll from another thread.
 */
public class StorageHelper {

    private static volatile int progress = 0;
    private static volatile boolean finishedCopying = false;

    /**
     * Percent of the files handled so far, 0 to 100.
     */
    public static int getProgress() {
        return progress;
    }

    /**
     * Becomes true when the copy ends, whether it copied anything or failed.
     */
    public static boolean getFinishedCopying() {
        return finishedCopying;
    }

    /**
     * Copies each file of the asset folder into a folder of its own under root, named after the
     * file without its extension; files already there are not copied again.
     */
    static void copyAssets(AssetManager assets, String assetFolder, File root) {
        progress = 0;
        finishedCopying = false;
        try {
            String[] names = assets.list(assetFolder);
            for (int i = 0; i < names.length; i++) {
                String name = names[i];
                int dot = name.lastIndexOf('.');
                File dir = new File(root, dot > 0 ? name.substring(0, dot) : name);
                File target = new File(dir, name);
                if (!target.exists()) {
                    dir.mkdirs();
                    copy(assets.open(assetFolder + "/" + name), target);
                }
                progress = (i + 1) * 100 / names.length;
            }
            progress = 100;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            finishedCopying = true;
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
