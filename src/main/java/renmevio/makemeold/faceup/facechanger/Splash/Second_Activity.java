package renmevio.makemeold.faceup.facechanger.Splash;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import renmevio.makemeold.faceup.facechanger.home.SplashScreenFragment;

/**
 * Starts the main flow: the copy-progress splash, which then replaces itself with the photo list.
 */
public class Second_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SplashScreenFragment(), SplashScreenFragment.TAG)
                    .commit();
        }
    }
}
