/*
 * Shows a splash screen, then fills the static Config and AdsUtils fields before opening
 * MainActivity. With a network, it runs a chain: showGDPRIfNecessary, then the ad-ids request in
 * loadAds, then the settings request in getSettings, then Passe_Data. Without a network,
 * showGDPRIfNecessary goes straight to Passe_Data. Every success and failure branch of both
 * requests calls the next step, so the chain does not stall on a bad answer. Passe_Data copies
 * SharedPref values into Config, and launchMainScreen waits SPLASH_SCREEN ms before starting
 * MainActivity, and optionally a link from the launch intent.
 */
package teddy.bear.wallpaperrzdo.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.benkkstudio.AdsUtils;
import teddy.bear.wallpaperrzdo.utilities.Config;
import teddy.bear.wallpaperrzdo.utilities.Constant;
import teddy.bear.wallpaperrzdo.utilities.SharedPref;
import teddy.bear.wallpaperrzdo.utilities.Tools;

public class ActivitySplash extends AppCompatActivity {

    private final static String TAG = "AppOpenManager";
    /**
     * Delay in milliseconds given to postDelayed: 1000 means MainActivity opens one second after
     * Passe_Data finishes.
     */
    private static int SPLASH_SCREEN = 1000;
    public SharedPref sharedPref;
    Tools tools;
    /**
     * Taken from the long "nid" extra; any nonzero value takes the branch that ignores the link.
     */
    long nid = 0;

    private boolean isAdShown = false;
    private boolean isAdDismissed = false;
    /**
     * Checked inside the delayed runnable; when true, the runnable starts nothing and the splash
     * stays open.
     */
    Boolean isCancelled = false;
    /**
     * Taken from the "external_link" extra; both "" and "no_url" mean there is no link to open.
     */
    String url = "";
    int loop = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        showGDPRIfNecessary();
    }

    /**
     * Sets the full-screen and no-limits window flags and creates SharedPref and Tools, then picks
     * the path. sharedPref must exist before either branch, because loadAds reaches it through
     * getSettings and Passe_Data reads it directly.
     */
    private void showGDPRIfNecessary(){
//    Hides the status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        sharedPref = new SharedPref(getApplicationContext());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        tools = new Tools(this);
        if (tools.isNetworkAvailable()) {
                loadAds();
        } else {
            // Offline, Config gets the values an earlier online run saved in SharedPref, or
            // SharedPref's own defaults on a first run.
            Passe_Data();
        }
    }

    private void onSplashFinished() {
           launchMainScreen();

    }

    private void launchMainScreen() {
        // Without "nid" nid stays 0, and without "external_link" url stays "".
        if(getIntent().hasExtra("nid")){
            nid = getIntent().getLongExtra("nid", 0);
        }
        if(getIntent().hasExtra("external_link")){
            url =getIntent().getStringExtra("external_link");
            Log.i("adslog", "launchMainScreen: nid "+nid+", url "+url);
        }
        // finish() after each startActivity drops the splash from the back stack, so Back from
        // MainActivity does not return here.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isCancelled)
                    if (nid == 0) {
                        // For example, nid 0 with external_link "no_url" opens only MainActivity;
                        // nid 0 with a real address opens MainActivity and then the address.
                        if (url.equals("") || url.equals("no_url")) {
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        } else {
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            // The link is started after MainActivity, so the viewer lands on top
                            // and MainActivity is beneath it when the user comes back.
                            Intent intentRedirect = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                            startActivity(intentRedirect);
                            finish();
                        }
                    } else {
                        // With a nonzero nid, the link is ignored even when present, and
                        // MainActivity starts with no extras.
                        final Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
            }
        }, SPLASH_SCREEN);
    }

    // loads the remote ad ids and live flag, then the app settings
    public void loadAds() {
        // Volley delivers both listeners on the main thread, so the static fields and SharedPref
        // are written there before getSettings runs.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, "https://wallpaper-host.example/bear/iklan/bear.json", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    AdsUtils.ADMOB_BANNER = response.getString("ADMOB_BANNER");
                    AdsUtils.ADMOB_INTER = response.getString("ADMOB_INTER");
                    AdsUtils.ADMOB_OPEN = response.getString("ADMOB_OPEN");
                    AdsUtils.ADMOB_REWARD = response.getString("ADMOB_REWARD");
                    AdsUtils.INTER_RANDOM_START = response.getInt("INTER_RANDOM_START");
                    AdsUtils.INTER_RANDOM_END = response.getInt("INTER_RANDOM_END");
                    AdsUtils.GUNAKAN_INTER_UNTUK_BAGIAN_SET = response.getBoolean("GUNAKAN_INTER_UNTUK_BAGIAN_SET");
                    // Only Config.APP_IS_LIVES takes the remote app_live value; the SharedPref
                    // flag below is written as true whatever it says.
                    Config.APP_IS_LIVES = response.getBoolean("app_live");
                    String link = response.getString("link_redirect");

                    sharedPref.SET_APP_IS_LIVE(true);
                    // Saved so that Passe_Data can copy it into Config.LINK_REDIRECT.
                    sharedPref.SET_LINK_REDIRECT(link);
                    // Settings load after every ad field parsed; a missing or mistyped key throws
                    // before this line, and the catch loads them all the same.
                    getSettings();
                } catch (JSONException e) {
                    Log.i("adslog", "onResponse: " + e.getMessage());
                    e.printStackTrace();
                    getSettings();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request skips every ad field, leaving AdsUtils and Config with their
                // prior values, and still moves on to the settings.
                getSettings();
                Log.i("adslog", "onErrorResponse: " + error.getMessage());
            }
        });

        // The request is only queued here, so loadAds returns at once and the chain continues in
        // the listeners.
        App.getInstance().addToRequestQueue(request);
    }

    public void getSettings() {

        // All values are read before any SharedPref write, so a missing key saves nothing. A
        // non-numeric column count fails after ad_type is already saved.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, Constant.URL_SETTINGS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    final String num_columns_category_detail = response.getString("num_columns_category_detail");

                    final String app_name = response.getString("app_name");
                    final String app_version = response.getString("app_version");
                    final String author = response.getString("author");
                    final String email = response.getString("email");
                    final String developed_by = response.getString("developed_by");
                    final String app_in_startup = response.getString("app_in_startup");
                    final String set_wall_other_apps = response.getString("set_wall_other_apps");

                    final String show_view_count = response.getString("show_view_count");
                    final String show_fav_icon = response.getString("show_fav_icon");

                    final String exit_dialog = response.getString("exit_dialog");

                    final String banner_on_mainpage = response.getString("banner_on_mainpage");
                    final String banner_on_wall_detail = response.getString("banner_on_wall_detail");
                    final String banner_on_search = response.getString("banner_on_search");
                    final String banner_on_img_slider = response.getString("banner_on_img_slider");

                    final String interstitial_on_mainpage = response.getString("interstitial_on_mainpage");
                    final String interstitial_on_wall_detail = response.getString("interstitial_on_wall_detail");
                    final String interstitial_on_img_slider = response.getString("interstitial_on_img_slider");
                    final String interstitial_on_set_wallpaper = response.getString("interstitial_on_set_wallpaper");
                    final String interstitial_on_search = response.getString("interstitial_on_search");

                    final String native_on_wall_detail = response.getString("native_on_wall_detail");
                    final String ad_type = response.getString("ad_type");

                    sharedPref.SET_AD_TYPE(ad_type);

                    // A non-numeric column count throws NumberFormatException, caught below with
                    // the JSONException.
                    sharedPref.SET_NUM_OF_COLUMNS_Category_Detail(Integer.parseInt(num_columns_category_detail));

                    sharedPref.SET_APP_NAME(app_name);
                    sharedPref.SET_APP_VERSION(app_version);
                    sharedPref.SET_AUTHOR(author);
                    sharedPref.SET_EMAIL(email);
                    sharedPref.SET_DEVELOPED_BY(developed_by);
                    // Boolean.parseBoolean is true only for "true" in any letter case, so "1" or
                    // "yes" is stored as false.
                    sharedPref.SET_APP_IN_STARTUP(Boolean.parseBoolean(app_in_startup));
                    sharedPref.SET_ENABLE_SET_WALLPAPER_WITH_OTHER_APPS(Boolean.parseBoolean(set_wall_other_apps));

                    sharedPref.SET_SHOW_VIEW_COUNT(Boolean.parseBoolean(show_view_count));
                    sharedPref.SET_SHOW_FAVORITE(Boolean.parseBoolean(show_fav_icon));

                    // Kept as a string, not parsed as a flag like the others.
                    sharedPref.SET_EXIT_DIALOG(exit_dialog);

                    sharedPref.SET_BANNER_ON_MAIN_PAGE(Boolean.parseBoolean(banner_on_mainpage));
                    sharedPref.SET_BANNER_ON_WALLPAPER_DETAIL(Boolean.parseBoolean(banner_on_wall_detail));
                    sharedPref.SET_BANNER_ON_SEARCH(Boolean.parseBoolean(banner_on_search));
                    sharedPref.SET_BANNER_ON_IMAGE_SLIDER(Boolean.parseBoolean(banner_on_img_slider));

                    sharedPref.SET_INTERSTITIAL_ON_MAIN_PAGE(Boolean.parseBoolean(interstitial_on_mainpage));
                    sharedPref.SET_INTERSTITIAL_ON_WALLPAPER_DETAIL(Boolean.parseBoolean(interstitial_on_wall_detail));
                    sharedPref.SET_INTERSTITIAL_ON_IMAGE_SLIDER(Boolean.parseBoolean(interstitial_on_img_slider));
                    sharedPref.SET_INTERSTITIAL_ON_SET_WALLPAPER(Boolean.parseBoolean(interstitial_on_set_wallpaper));
                    sharedPref.SET_INTERSTITIAL_ON_SEARCH_WALLPAPER(Boolean.parseBoolean(interstitial_on_search));

                    sharedPref.SET_NATIVE_ON_WALLPAPER_DETAIL(Boolean.parseBoolean(native_on_wall_detail));

                    Passe_Data();
                } catch (JSONException | NumberFormatException e) {
                    // A bad answer goes on with what SharedPref holds, as a failed request does.
                    Log.e("adslog", "onResponse: json "+e.getMessage());
                    e.printStackTrace();
                    Passe_Data();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed settings request goes on with what SharedPref holds, as offline.
                Log.e("adslog", "onErrorResponse: vollet "+error.getMessage());
                Passe_Data();
            }
        });
        App.getInstance().addToRequestQueue(jsonRequest);

    }

    /**
     * Copies the saved values into static Config fields, then ends the splash. The banner,
     * interstitial, native and ad-type flags are not copied here and stay only in SharedPref.
     */
    public void Passe_Data() {

            // getting all settings from shared pref
            Config.NUM_OF_COLUMNS_Category_Detail = sharedPref.GET_NUM_OF_COLUMNS_Category_Detail();

            Config.APP_NAME = sharedPref.GET_APP_NAME();
            Config.APP_VERSION = sharedPref.GET_APP_VERSION();
            Config.AUTHOR = sharedPref.GET_AUTHOR();
            Config.EMAIL = sharedPref.GET_EMAIL();
            Config.DEVELOPED_BY = sharedPref.GET_DEVELOPED_BY();
            Config.APP_IN_STARTUP = sharedPref.GET_APP_IN_STARTUP();
            Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS = sharedPref.GET_ENABLE_SET_WALLPAPER_WITH_OTHER_APPS();

            Config.SHOW_VIEW_COUNT = sharedPref.GET_SHOW_VIEW_COUNT();
            Config.SHOW_FAVORITE = sharedPref.GET_SHOW_FAVORITE();

            Config.EXIT_DIALOG = sharedPref.GET_EXIT_DIALOG();

            Config.LINK_REDIRECT = sharedPref.GET_LINK_REDIRECT();

            // These values are only read here; neither request in this class writes them, so they
            // come from whatever SharedPref already holds.
            Config.FIRST_LOAD_CATEGORY = sharedPref.GET__FIREST_Load_Category();
            Config.FIRST_LOAD_FEATURED = sharedPref.GET_FIREST_Load_FEATURED();
            Config.FIRST_LOAD_LIVE = sharedPref.GET_FIREST_Load_LIVE();
            Config.FIRST_LOAD_RANDOM = sharedPref.GET_FIREST_Load_RANDOM();
            Config.FIRST_LOAD_TRENDING = sharedPref.GET_FIREST_Load_TRENDING();

        onSplashFinished();


    }
}
