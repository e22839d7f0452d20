package renmevio.makemeold.faceup.facechanger.Splash.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import renmevio.makemeold.faceup.facechanger.R;

/**
 * Grid of items, each an icon loaded from its URL off the main thread and a name; the three lists
 * share one index per item.
 */
public class AppList_Adapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> listUrl;
    private final ArrayList<String> listIcon;
    private final ArrayList<String> listName;
    /**
     * Loaded icons by URL, touched on the main thread only; null while loading or after a failure,
     * so each icon is requested once.
     */
    private final HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AppList_Adapter(Context context, ArrayList<String> listUrl, ArrayList<String> listIcon,
                           ArrayList<String> listName) {
        this.context = context;
        this.listUrl = listUrl;
        this.listIcon = listIcon;
        this.listName = listName;
    }

    @Override
    public int getCount() {
        return listName.size();
    }

    @Override
    public Object getItem(int position) {
        return listUrl.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        }
        ((TextView) view.findViewById(R.id.name)).setText(listName.get(position));
        String iconUrl = listIcon.get(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageBitmap(icons.get(iconUrl));
        if (!icons.containsKey(iconUrl)) {
            icons.put(iconUrl, null);
            loadIcon(iconUrl);
        }
        return view;
    }

    /**
     * Once loaded, the icon is cached and the grid rebinds its views, whichever of them show it.
     */
    private void loadIcon(final String iconUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(iconUrl).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        icons.put(iconUrl, loaded);
                        notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }
}
