/*
 * Static helpers for file I/O, sharing and saving pictures, plus an instance check for network
 * state that needs an activity. Byte reading goes through readAll and copy, which read a stream to
 * its end in 8192-byte chunks. Sharing and "set with other apps" first write the bytes to the
 * cache folder and send a FileProvider URI with read permission. downloadImageLegacy and
 * getJSONString make blocking network calls; only the download starts its own thread.
 */
package teddy.bear.wallpaperrzdo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.activities.App;

public class Tools {

    private final Activity activity;

    public Tools(Activity activity) {
        this.activity = activity;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network at all gives false instead of an exception.
        return networkInfo != null && networkInfo.isConnected();
    }

    // the app's theme has no window action bar: the image screen sets its own Toolbar
    public static void getTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    public static void toastMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            // The stream is closed by try-with-resources even when reading fails; the whole file
            // ends up in one array.
            return readAll(input);
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    private static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] data = new byte[8192];
        int count;
        // read may fill only part of the buffer, so exactly count bytes are written each pass; -1
        // marks the end.
        while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
        }
    }

    // the file name at the end of the URL
    public static String createName(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static void shareImage(Activity activity, byte[] content, String displayName, String mimeType) throws IOException {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, cacheForOtherApps(activity, content, displayName));
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.option_share)));
    }

    public static void setWallpaperFromOtherApp(Activity activity, byte[] content, String displayName, String mimeType) throws IOException {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        // ACTION_ATTACH_DATA carries the picture as the intent's data with its type, and the same
        // type is also added as a "mimeType" extra.
        intent.setDataAndType(cacheForOtherApps(activity, content, displayName), mimeType);
        intent.putExtra("mimeType", mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.set_other_apps)));
    }

    // writes the bytes into the cache and returns the file provider's URI for it
    private static Uri cacheForOtherApps(Activity activity, byte[] content, String displayName) throws IOException {
        // The same displayName overwrites the previous cached file.
        File file = new File(activity.getCacheDir(), displayName);
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(content);
        }
        // The authority is the package name plus ".provider", and a FileProvider must be declared
        // under exactly that authority for this call to succeed.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }

    /**
     * Saves the picture at url into the public pictures folder, under the app's name, on a
     * background thread, and lets the media scanner know of it.
     */
    public static void downloadImageLegacy(Activity activity, String fileName, String url, String ext) {
        Context context = activity.getApplicationContext();
        // The folder is worked out on the calling thread; only creating it, the download and the
        // scan run on the new thread.
        File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        new Thread(() -> {
            File file = new File(directory, fileName + ext);
            try {
                // The result of mkdirs is not checked; a folder that cannot be created makes the
                // FileOutputStream fail and lands in the catch.
                directory.mkdirs();
                try (InputStream input = new URL(url).openStream(); OutputStream output = new FileOutputStream(file)) {
                    copy(input, output);
                }
                // Called only after both streams are closed, so the scanner sees the complete
                // file.
                MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
            } catch (IOException e) {
                App.log("download failed: " + e.getMessage());
                // no partial picture is left behind
                file.delete();
            }
        }).start();
    }

    // the body of a GET on url, or null when it fails
    public static String getJSONString(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A response with an error status makes getInputStream throw IOException, which also
            // yields null; the body is decoded as UTF-8.
            try (InputStream input = connection.getInputStream()) {
                return new String(readAll(input), "UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
