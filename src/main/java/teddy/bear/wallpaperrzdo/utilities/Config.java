/*
 * Mutable static fields shared across the whole process. They hold these defaults again after each
 * process restart until something assigns them, so readers must run after that assignment.
 * NUM_OF_COLUMNS_Category_Detail starts at 2, the same default SharedPref returns for that key.
 */
package teddy.bear.wallpaperrzdo.utilities;

/**
 * App settings, filled from SharedPref by ActivitySplash.Passe_Data.
 */
public class Config {
    public static boolean APP_IS_LIVES = false;
    public static int NUM_OF_COLUMNS_Category_Detail = 2;
    public static String APP_NAME = "";
    public static String APP_VERSION = "";
    public static String AUTHOR = "";
    public static String EMAIL = "";
    public static String DEVELOPED_BY = "";
    public static boolean APP_IN_STARTUP = false;
    public static boolean ENABLE_SET_WALLPAPER_WITH_OTHER_APPS = false;
    public static boolean SHOW_VIEW_COUNT = false;
    public static boolean SHOW_FAVORITE = false;
    public static String EXIT_DIALOG = "";
    public static String LINK_REDIRECT = "";
    public static boolean FIRST_LOAD_CATEGORY = false;
    public static boolean FIRST_LOAD_FEATURED = false;
    public static boolean FIRST_LOAD_LIVE = false;
    public static boolean FIRST_LOAD_RANDOM = false;
    public static boolean FIRST_LOAD_TRENDING = false;
}
