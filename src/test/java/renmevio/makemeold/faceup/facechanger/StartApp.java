package renmevio.makemeold.faceup.facechanger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import renmevio.makemeold.faceup.facechanger.Splash.First_Activity;

/**
 * The app's start, not a test (its name keeps it out of the test run): plays the launcher. It
 * starts First_Activity under Robolectric, lets it fetch and show its app grid from the app-list
 * stand-in that the README's start command runs, and saves the screen to target/first_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void launch() throws Exception {
        First_Activity activity = Robolectric.buildActivity(First_Activity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        GridView grid = activity.findViewById(R.id.gvAppList);
        TestSupport.idleUntil(() -> iconsShown(grid));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/first_screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static boolean iconsShown(GridView grid) {
        if (grid.getAdapter() == null || grid.getChildCount() < grid.getAdapter().getCount()) {
            return false;
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.icon)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }
}
