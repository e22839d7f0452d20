package renmevio.makemeold.faceup.facechanger.datamanager;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * The app's image folder: one folder a photo, under the app's files.
 */
public class DataManager {

    /**
     * The asset folder that holds the photos the app ships.
     */
    static final String ASSET_FOLDER = "photos";

    private static File imageRoot;

    /**
     * Makes the image folder and copies the shipped photos into it. It blocks, so callers run it off
     * the main thread.
     */
    public static void initialize(Context context) {
        imageRoot = new File(context.getFilesDir(), "images");
        imageRoot.mkdirs();
        StorageHelper.copyAssets(context.getAssets(), ASSET_FOLDER, imageRoot);
    }

    /**
     * The photo folders, sorted by name; empty before initialize or when there are none.
     */
    public static File[] getAllImageDirs() {
        File[] dirs = imageRoot == null ? null : imageRoot.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (dirs == null) {
            return new File[0];
        }
        Arrays.sort(dirs);
        return dirs;
    }
}
