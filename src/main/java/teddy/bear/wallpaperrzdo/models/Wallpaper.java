package teddy.bear.wallpaperrzdo.models;

import java.io.Serializable;

/**
 * One wallpaper as the server lists it. type is "upload" (image_upload such as "upload/a.jpg",
 * under the server's base URL) or "url" (image_url is a full URL); tags are comma separated and
 * size is text such as "850 KB".
 */
public class Wallpaper implements Serializable {
    public String image_id;
    public String type;
    public String image_upload;
    public String image_url;
    public String tags;
    public String category_name;
    public String resolution;
    public String size;
    public String mime;
    public int views;
    public int downloads;
}
