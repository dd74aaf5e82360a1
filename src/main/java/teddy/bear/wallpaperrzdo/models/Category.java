/*
 * Fields of one category as MainActivity parses them, all kept as strings.
 */
package teddy.bear.wallpaperrzdo.models;

public class Category {
    public String category_id;
    public String category_name;
    public String category_image;
    public String total_wallpaper;
}
