/*
 * Holds the one Application object as a static instance and creates one Volley queue for the whole
 * app on first use; getInstance returns null until onCreate has run.
 */
package teddy.bear.wallpaperrzdo.activities;

import android.app.Application;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class App extends Application {

    private static App mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized App getInstance() {
        return mInstance;
    }

    // one Volley queue for the whole app
    public <T> void addToRequestQueue(Request<T> request) {
        // Created lazily on the application context, so the queue does not keep any activity
        // alive.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }

    public static void log(String message) {
        Log.d("App", message);
    }
}
