package renmevio.makemeold.faceup.facechanger.Splash.data;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the app-list server.
 */
public class CallAPI {

    /**
     * Address of the app-list server; by default the stand-in from stubs/ on this machine.
     */
    public static String BASE_URL = "http://localhost:8765/";

    public interface ResultCallBack {
        void onSuccess(int code, String response);

        void onCancelled();

        void onFailure(int code, String response);
    }

    /**
     * GETs BASE_URL + path, with data as its query when not empty. It blocks, so callers run it off
     * the main thread. A 2xx answer goes to onSuccess; any other answer, and a connection error
     * (code 0), go to onFailure.
     */
    public static void callGet(String data, String path, boolean useCaches, ResultCallBack callBack) {
        String url = BASE_URL + path + (TextUtils.isEmpty(data) ? "" : "?" + data);
        int code;
        String response;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setUseCaches(useCaches);
            code = connection.getResponseCode();
            response = read(code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
        } catch (IOException e) {
            callBack.onFailure(0, e.toString());
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (code / 100 == 2) {
            callBack.onSuccess(code, response);
        } else {
            callBack.onFailure(code, response);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
