/*
 * Opens wallpaper.db at schema version 1 and creates tbl_favorite on first open. It checks,
 * inserts and deletes a favourite by its image_id. Each call gets its database from
 * SQLiteOpenHelper, which keeps one open connection and reuses it.
 */
package teddy.bear.wallpaperrzdo.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import teddy.bear.wallpaperrzdo.models.Wallpaper;

/**
 * Favourite wallpapers in SQLite, one row a wallpaper keyed by its image_id.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "wallpaper.db";
    private static final String TABLE_FAVORITE = "tbl_favorite";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. image_id as PRIMARY KEY is what
        // allows at most one row per wallpaper.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (image_id TEXT PRIMARY KEY, type TEXT, image_upload TEXT, "
                + "image_url TEXT, tags TEXT, category_name TEXT, resolution TEXT, size TEXT, mime TEXT, "
                + "views INTEGER, downloads INTEGER)");
    }

    /**
     * With the version fixed at 1, this is never called.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavoritesExist(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE_FAVORITE, new String[]{"image_id"}, "image_id = ?",
                new String[]{id}, null, null, null);
        // The cursor is closed before returning so no cursor stays open after the check.
        boolean exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    public void addOneFavorite(Wallpaper wallpaper) {
        ContentValues values = new ContentValues();
        values.put("image_id", wallpaper.image_id);
        values.put("type", wallpaper.type);
        values.put("image_upload", wallpaper.image_upload);
        values.put("image_url", wallpaper.image_url);
        values.put("tags", wallpaper.tags);
        values.put("category_name", wallpaper.category_name);
        values.put("resolution", wallpaper.resolution);
        values.put("size", wallpaper.size);
        values.put("mime", wallpaper.mime);
        values.put("views", wallpaper.views);
        values.put("downloads", wallpaper.downloads);
        // CONFLICT_REPLACE turns adding an id that is already stored into an overwrite of that
        // row, not an error.
        getWritableDatabase().insertWithOnConflict(TABLE_FAVORITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteFavorites(Wallpaper wallpaper) {
        // Deleting an id that is not stored removes zero rows and raises no error.
        getWritableDatabase().delete(TABLE_FAVORITE, "image_id = ?", new String[]{wallpaper.image_id});
    }
}
