/*
 * Builds a three-column grid of every file in the image folders that DataManager lists, using the
 * app-list adapter with three parallel lists. The lists hold each file's path, file URI and name.
 * All three are filled in the same loop, so one index names the same file in each, and the adapter
 * loads each icon from its file URI. A tap reads the path back by position and records in
 * Constant.isfromimage whether the file is an image. It then starts ShareActivity with either a
 * FileProvider content Uri string or the plain path.
 */
package renmevio.makemeold.faceup.facechanger.home;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import renmevio.makemeold.faceup.facechanger.Splash.data.AppList_Adapter;
import renmevio.makemeold.faceup.facechanger.datamanager.DataManager;
import renmevio.makemeold.faceup.facechanger.model.Constant;

/**
 * Lists the files of every image folder; tapping one opens ShareActivity with it.
 */
public class PhotoListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Final so the click listener can read it; its order is the grid's position order.
        final ArrayList<String> listPath = new ArrayList<String>();
        ArrayList<String> listIcon = new ArrayList<String>();
        ArrayList<String> listName = new ArrayList<String>();
        // Folders come sorted by name and the files in each are sorted here, so order is by
        // folder, then file: clip/clip.mp4 comes before sample/sample.png.
        for (File dir : DataManager.getAllImageDirs()) {
            File[] files = dir.listFiles();
            // listFiles gives null for a folder it cannot read, which is then skipped.
            if (files == null) {
                continue;
            }
            Arrays.sort(files);
            for (File file : files) {
                listPath.add(file.getPath());
                // A file: URI, which the adapter can open with URL.openStream like any web icon.
                listIcon.add(file.toURI().toString());
                listName.add(file.getName());
            }
        }

        GridView grid = new GridView(getActivity());
        grid.setNumColumns(3);
        grid.setAdapter(new AppList_Adapter(getActivity(), listPath, listIcon, listName));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = new File(listPath.get(position));
                // ShareActivity takes an image as a Uri string and a video as a plain path.
                Constant.isfromimage = !file.getName().endsWith(".mp4");
                Intent intent = new Intent(getActivity(), ShareActivity.class);
                intent.putExtra("shareimagepath", Constant.isfromimage
                        ? FileProvider.getUriForFile(getActivity(),
                        getActivity().getPackageName() + ".fileprovider", file).toString()
                        : file.getPath());
                startActivity(intent);
            }
        });
        return grid;
    }
}
