package teddy.bear.wallpaperrzdo.utilities;

public class Constant {
    private static final String URL_API = "https://wallpapers.example/bear//api/api.php?action=";
    public static final String URL_SETTINGS = URL_API + "get_settings";
    public static final String URL_CATEGORY = URL_API + "get_category";
    // followed by the category id
    public static final String URL_CATEGORY_DETAIL = URL_API + "get_category_detail&id=";

    // where ActivityImageSlider.setGifWallpapers wrote the GIF for the live wallpaper
    public static String gifPath = "";
    public static String gifName = "";
}
