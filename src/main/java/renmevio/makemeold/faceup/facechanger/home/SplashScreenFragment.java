/*
 * Shows a progress bar while app data is prepared, then replaces itself with PhotoListFragment.
 * onCreateView starts a thread that polls StorageHelper every 100 ms and copies its progress into
 * the bar until copying is reported finished. Independently, onActivityCreated runs
 * DataManager.initialize and getAllImageDirs off the main thread and swaps in the photo list when
 * they return. The swap therefore does not wait for the polling loop to end.
 */
package renmevio.makemeold.faceup.facechanger.home;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.File;
import java.util.Random;

import renmevio.makemeold.faceup.facechanger.R;
import renmevio.makemeold.faceup.facechanger.datamanager.DataManager;
import renmevio.makemeold.faceup.facechanger.datamanager.StorageHelper;

public class SplashScreenFragment extends Fragment
{
    public static final String TAG = "SplashScreenFragment";
    public final static int REQUEST_CODE_NO_PHOTOS = 5;
    public static Random randomGenerator;
    public static int SPLASH_TIME_OUT = 100;
    String URL;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view= inflater.inflate(R.layout.fragment_splash_screen, container, false);
        randomGenerator = new Random();
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        // Poll the copy progress in a background thread
        new Thread(new Runnable() {
            public void run() {
                // The loop exits only after getFinishedCopying returns true. An interrupted sleep
                // is swallowed, so the loop simply moves on to the next poll.
                while (StorageHelper.getFinishedCopying()==false) {
                    try {
                        Thread.sleep(100); }
                    catch (Exception e) { }
                    progressBar.setProgress(StorageHelper.getProgress()); }
            }

        }).start();

        return view;



    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        new AsyncTask<Void, Void, File[]>()
        {
            @Override
            protected void onPreExecute() {}

            @Override
            protected File[] doInBackground(Void... params)
            {
                // isAdded guards getActivity, which returns null once the fragment has been
                // detached.
                if(isAdded())
                    DataManager.initialize(getActivity());
                return DataManager.getAllImageDirs();
            }

            @Override
            protected void onPostExecute(File[] v)
            {
                if(isAdded())
                {

                    FragmentManager manager  = getFragmentManager();
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.replace(android.R.id.content, new PhotoListFragment(), "PhotoListFragment");
                    // commitAllowingStateLoss does not throw when the activity has already saved
                    // its state, for example if the task finishes after the user has left the
                    // screen.
                    transaction.commitAllowingStateLoss();

                }

            }
        }.execute();


    }
}
