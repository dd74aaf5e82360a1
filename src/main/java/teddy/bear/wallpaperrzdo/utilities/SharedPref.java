/*
 * Wraps the private "setting" preferences file with one setter and getter per key. Each setter
 * opens its own editor and calls apply, which updates the in-memory values at once and writes to
 * disk in the background, so a getter right after sees the new value. Getters fall back to "" for
 * strings, false for booleans and 2 for the column count. Several keys are written here but have
 * no getter in this class, and the FIRST_LOAD keys are read but never written here.
 */
package teddy.bear.wallpaperrzdo.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in SharedPreferences: the server's settings that ActivitySplash stores, the
 * display options and the GIF chosen as live wallpaper. An unset value reads as the default here.
 */
public class SharedPref {

    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        // Every instance opens the same named file, so values written through one instance are
        // seen by any other.
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    private String getString(String key) {
        // A missing key reads as the empty string, never null, since the default is "".
        return sharedPreferences.getString(key, "");
    }

    private boolean getBoolean(String key) {
        // A missing key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public void SET_LINK_REDIRECT(String value) {
        // Like every setter here, this commits only its own key; storing many settings takes one
        // apply per call.
        sharedPreferences.edit().putString("LINK_REDIRECT", value).apply();
    }

    public void SET_AD_TYPE(String value) {
        sharedPreferences.edit().putString("AD_TYPE", value).apply();
    }

    public void SET_APP_NAME(String value) {
        sharedPreferences.edit().putString("APP_NAME", value).apply();
    }

    public void SET_APP_VERSION(String value) {
        sharedPreferences.edit().putString("APP_VERSION", value).apply();
    }

    public void SET_AUTHOR(String value) {
        sharedPreferences.edit().putString("AUTHOR", value).apply();
    }

    public void SET_EMAIL(String value) {
        sharedPreferences.edit().putString("EMAIL", value).apply();
    }

    public void SET_DEVELOPED_BY(String value) {
        sharedPreferences.edit().putString("DEVELOPED_BY", value).apply();
    }

    public void SET_EXIT_DIALOG(String value) {
        sharedPreferences.edit().putString("EXIT_DIALOG", value).apply();
    }

    public void SET_APP_IS_LIVE(boolean value) {
        // The key is "APP_IS_LIVE"; there is no matching getter in this class.
        sharedPreferences.edit().putBoolean("APP_IS_LIVE", value).apply();
    }

    public void SET_APP_IN_STARTUP(boolean value) {
        sharedPreferences.edit().putBoolean("APP_IN_STARTUP", value).apply();
    }

    public void SET_ENABLE_SET_WALLPAPER_WITH_OTHER_APPS(boolean value) {
        sharedPreferences.edit().putBoolean("ENABLE_SET_WALLPAPER_WITH_OTHER_APPS", value).apply();
    }

    public void SET_SHOW_VIEW_COUNT(boolean value) {
        sharedPreferences.edit().putBoolean("SHOW_VIEW_COUNT", value).apply();
    }

    public void SET_SHOW_FAVORITE(boolean value) {
        sharedPreferences.edit().putBoolean("SHOW_FAVORITE", value).apply();
    }

    public void SET_BANNER_ON_MAIN_PAGE(boolean value) {
        sharedPreferences.edit().putBoolean("BANNER_ON_MAIN_PAGE", value).apply();
    }

    public void SET_BANNER_ON_WALLPAPER_DETAIL(boolean value) {
        sharedPreferences.edit().putBoolean("BANNER_ON_WALLPAPER_DETAIL", value).apply();
    }

    public void SET_BANNER_ON_SEARCH(boolean value) {
        sharedPreferences.edit().putBoolean("BANNER_ON_SEARCH", value).apply();
    }

    public void SET_BANNER_ON_IMAGE_SLIDER(boolean value) {
        sharedPreferences.edit().putBoolean("BANNER_ON_IMAGE_SLIDER", value).apply();
    }

    public void SET_INTERSTITIAL_ON_MAIN_PAGE(boolean value) {
        sharedPreferences.edit().putBoolean("INTERSTITIAL_ON_MAIN_PAGE", value).apply();
    }

    public void SET_INTERSTITIAL_ON_WALLPAPER_DETAIL(boolean value) {
        sharedPreferences.edit().putBoolean("INTERSTITIAL_ON_WALLPAPER_DETAIL", value).apply();
    }

    public void SET_INTERSTITIAL_ON_IMAGE_SLIDER(boolean value) {
        sharedPreferences.edit().putBoolean("INTERSTITIAL_ON_IMAGE_SLIDER", value).apply();
    }

    public void SET_INTERSTITIAL_ON_SET_WALLPAPER(boolean value) {
        sharedPreferences.edit().putBoolean("INTERSTITIAL_ON_SET_WALLPAPER", value).apply();
    }

    public void SET_INTERSTITIAL_ON_SEARCH_WALLPAPER(boolean value) {
        sharedPreferences.edit().putBoolean("INTERSTITIAL_ON_SEARCH_WALLPAPER", value).apply();
    }

    public void SET_NATIVE_ON_WALLPAPER_DETAIL(boolean value) {
        sharedPreferences.edit().putBoolean("NATIVE_ON_WALLPAPER_DETAIL", value).apply();
    }

    public void SET_NUM_OF_COLUMNS_Category_Detail(int value) {
        // Stored as an int, so it must be read with getInt, as the getter below does.
        sharedPreferences.edit().putInt("NUM_OF_COLUMNS_Category_Detail", value).apply();
    }

    public int GET_NUM_OF_COLUMNS_Category_Detail() {
        // The default 2 applies only when the key was never stored; a stored 0 is returned as 0.
        return sharedPreferences.getInt("NUM_OF_COLUMNS_Category_Detail", 2);
    }

    public String GET_APP_NAME() {
        return getString("APP_NAME");
    }

    public String GET_APP_VERSION() {
        return getString("APP_VERSION");
    }

    public String GET_AUTHOR() {
        return getString("AUTHOR");
    }

    public String GET_EMAIL() {
        return getString("EMAIL");
    }

    public String GET_DEVELOPED_BY() {
        return getString("DEVELOPED_BY");
    }

    public String GET_EXIT_DIALOG() {
        return getString("EXIT_DIALOG");
    }

    public String GET_LINK_REDIRECT() {
        return getString("LINK_REDIRECT");
    }

    public boolean GET_APP_IN_STARTUP() {
        return getBoolean("APP_IN_STARTUP");
    }

    public boolean GET_ENABLE_SET_WALLPAPER_WITH_OTHER_APPS() {
        return getBoolean("ENABLE_SET_WALLPAPER_WITH_OTHER_APPS");
    }

    public boolean GET_SHOW_VIEW_COUNT() {
        return getBoolean("SHOW_VIEW_COUNT");
    }

    public boolean GET_SHOW_FAVORITE() {
        return getBoolean("SHOW_FAVORITE");
    }

    public boolean GET__FIREST_Load_Category() {
        // Reads "FIRST_LOAD_CATEGORY" although the method spells it FIREST; no setter in this
        // class writes that key.
        return getBoolean("FIRST_LOAD_CATEGORY");
    }

    public boolean GET_FIREST_Load_FEATURED() {
        return getBoolean("FIRST_LOAD_FEATURED");
    }

    public boolean GET_FIREST_Load_LIVE() {
        return getBoolean("FIRST_LOAD_LIVE");
    }

    public boolean GET_FIREST_Load_RANDOM() {
        return getBoolean("FIRST_LOAD_RANDOM");
    }

    public boolean GET_FIREST_Load_TRENDING() {
        return getBoolean("FIRST_LOAD_TRENDING");
    }

    // true crops a wallpaper to the screen before it is set
    public boolean getIsFullScreen() {
        return getBoolean("FULL_SCREEN");
    }

    public void saveGif(String path, String name) {
        // Both values go in one editor, so a reader never sees a new path with an old name.
        sharedPreferences.edit().putString("GIF_PATH", path).putString("GIF_NAME", name).apply();
    }

    public String getGifPath() {
        // Read by the GIF wallpaper engine as the parent folder, together with getGifName as the
        // file name.
        return getString("GIF_PATH");
    }

    public String getGifName() {
        return getString("GIF_NAME");
    }
}
