/*
 * Shows one wallpaper picked from a list passed in the launching intent, and lets the user
 * favorite it, view its details, share it, download it, or apply it as a home, lock, cropped, GIF
 * live or other-app wallpaper. Loading is a chain of steps: LoadThumb fetches a thumbnail for
 * uploaded items, and its success calls LoadBlur. LoadBlur draws a blurred background and then
 * calls loadWallpaper, which either reuses a cached copy in the app cache directory or starts
 * DownloadFileFromURL. Once the file is shown, readySet turns true, and every action that needs
 * the image reads it back from fileDirectory/fileName, so loadWallpaper must have filled those
 * fields first. Applying a wallpaper first goes through askReward, which shows an ad before
 * running the action, and CountTask reports view and download counts to the server.
 */
package teddy.bear.wallpaperrzdo.activities;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import hk.ids.gws.android.sclick.SClick;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.adapters.AdapterTags;
import teddy.bear.wallpaperrzdo.benkkstudio.AdsUtils;
import teddy.bear.wallpaperrzdo.models.Wallpaper;
import teddy.bear.wallpaperrzdo.utilities.Config;
import teddy.bear.wallpaperrzdo.utilities.Constant;
import teddy.bear.wallpaperrzdo.utilities.DBHelper;
import teddy.bear.wallpaperrzdo.utilities.SetGIFAsWallpaperService;
import teddy.bear.wallpaperrzdo.utilities.SharedPref;
import teddy.bear.wallpaperrzdo.utilities.Tools;

public class ActivityImageSlider extends AppCompatActivity {

    // banner ad
    private AdView adView;

    // admob interstitial ad
    private InterstitialAd adMobInterstitialAd;

    AdapterTags adapterTags;
    ArrayList<String> arrayListTags;

    /**
     * Filled by loadWallpaper with the cache folder and the last URL segment; until then both are
     * empty, so every path built from them is just "/".
     */
    public String fileDirectory = "";
    public String fileName = "";

    /**
     * The cached copy of the full image. Reload, the size check and the download task all test or
     * delete it. It stays null until loadWallpaper reaches its file step.
     */
    File fileWallpaper;
    /**
     * readySet turns true only in setWallpapertoImageview and gates share, set and full screen.
     * setGif is true from setGifWallpapers until goToGifWall resets it, and the home, lock and
     * both handlers check it.
     */
    Boolean readySet = false, setGif = false;
    Tools tools;
    DBHelper dbHelper;
    /**
     * Index into items, read from the POSITION_ID extra.
     */
    int position;

    SwipeRefreshLayout lyt_spinner;
    CoordinatorLayout container;

    private int retryAttempt;
    /**
     * The running download, kept so checkStatusTask can cancel it.
     */
    private AsyncTask mTask;

    /**
     * Set to true in the delayed step of downloadWallpaper.
     */
    Boolean typeInterstitial = false;

    /**
     * Replaced in onCreate by the list taken from the intent bundle.
     */
    List<Wallpaper> items = new ArrayList<>();
    TextView valueSize, valueDownload, valueResolution;
    ImageView wallpaper_image, blur_image, image_slider_thumb;
    ImageButton btn_favorite, set_wallpaper, info, close;
    Wallpaper wallpaper;
    public SharedPref sharedPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views pick it up.
        Tools.getTheme(this);
        setContentView(R.layout.activity_image_slider);


        // The banner is loaded into the banner_container view of the layout that was just set.
        AdsUtils.loadBanner(this, findViewById(R.id.banner_container));
        // When no POSITION_ID is passed, the first item of the list is shown.
        position = getIntent().getIntExtra("POSITION_ID", 0);
        // This object is overwritten two lines below by the entry at position in the passed list.
        wallpaper = (Wallpaper) getIntent().getSerializableExtra("key.EXTRA_OBJC");

        // Callers must put the wallpaper list, as a Serializable, under key.ARRAY_LIST inside a
        // bundle extra named key.BUNDLE. Without that bundle, getBundleExtra returns null and this
        // line throws.
        items = (List<Wallpaper>) getIntent().getBundleExtra("key.BUNDLE").getSerializable("key.ARRAY_LIST");
        // position must lie within the list; an out-of-range value throws
        // IndexOutOfBoundsException here.
        wallpaper = items.get(position);

        blur_image = findViewById(R.id.blur_image);
        image_slider_thumb = findViewById(R.id.imgThumb);
        wallpaper_image = findViewById(R.id.img);
        lyt_spinner = findViewById(R.id.refreshwallpaper);
        // Pull-to-refresh is turned off, so the spinner appears only when the code calls
        // setRefreshing.
        lyt_spinner.setEnabled(false);
        container = findViewById(R.id.container);
        // tools is created before the load chain starts, because a failed load reaches
        // showRetrySnackbar, which calls tools.isNetworkAvailable.
        tools = new Tools(this);
        // Starts the thumbnail, then blur, then full-image chain while the rest of the views are
        // still being looked up. The chain's callbacks touch only the image views, the spinner and
        // the container, which are already assigned above.
        LoadThumb();

        btn_favorite = findViewById(R.id.favorite);
        info = findViewById(R.id.info);
        valueSize = findViewById(R.id.size);
        valueDownload = findViewById(R.id.downloads);
        valueResolution = findViewById(R.id.resolution);
        close = findViewById(R.id.close);
        set_wallpaper = findViewById(R.id.setwall);

        Toolbar mToolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(mToolbar);
        sharedPref = new SharedPref(this);

        dbHelper = new DBHelper(this);
        // Wires the favorite, set, info and image click listeners; it runs after dbHelper is
        // created because the favorite handler uses it.
        loadViewed(position);

        // Must run before the info button is used, since it builds adapterTags, which the info
        // dialog attaches to its tag list.
        FirstFavAndValue();
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button goes through the same onBackPressed path, so a running download
                // is cancelled there as well.
                onBackPressed();
            }
        });
        Log.i("adslog", "Tags " + wallpaper.tags);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.image_details_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.reload) {
            try {
                // If fileWallpaper is still null because loading has not reached the file step,
                // the call throws and the empty catch swallows it. If the file is absent, nothing
                // is reloaded.
                if (fileWallpaper.exists()) {
                    fileWallpaper.delete();
                    // With the file gone, loadWallpaper takes its download branch and fetches a
                    // fresh copy.
                    loadWallpaper();
                }
            } catch (Exception e) {
            }
            return true;
        } else if (id == R.id.share) {
            // Sharing reads the cached file, so it is allowed only after the full image has been
            // shown.
            if (readySet) {
                if (tools.isNetworkAvailable()) {
                    // Uploaded items are addressed by appending image_upload to the fixed server
                    // prefix; url items use their own image_url. Any other type shares nothing.
                    if (wallpaper.type.equals("upload")) {
                        shareWallpaper("https://wallpapers.example/bear//" + wallpaper.image_upload);
                    } else if (wallpaper.type.equals("url")) {
                        shareWallpaper(wallpaper.image_url);
                    }
                } else {
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.alert_share));
                }
            } else {
                Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_set));
                Log.i("adslog", "onOptionsItemSelected: 228");
            }
            return true;
        } else if (id == R.id.downlaod) {
            // Any type other than url is treated as an upload and given the server prefix.
            if (wallpaper.type.equals("url")) {
                downloadWallpaper(wallpaper.image_url);
            } else {
                downloadWallpaper("https://wallpapers.example/bear//" + wallpaper.image_upload);
            }
            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    private void loadViewed(int position) {
        btn_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both this button and the set button pass the same key to SClick.check with 1000;
                // when it returns false, the click is dropped.
                if (!SClick.check("sclick:button-click", 1000)) {
                    return;
                }
                // Favorite state lives in the local database keyed by image_id; this toggles
                // membership, and favToggle then redraws the star from the database.
                if (dbHelper.isFavoritesExist(wallpaper.image_id)) {
                    dbHelper.deleteFavorites(wallpaper);
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.favorite_removed));
                } else {
                    dbHelper.addOneFavorite(wallpaper);
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.favorite_added));
                }
                favToggle(wallpaper);
            }
        });

        set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!SClick.check("sclick:button-click", 1000)) {
                    return;
                }
                // Below API 30 the storage permission is checked first. If it has to be requested,
                // the click ends here, and the permission result restarts loading instead of
                // resuming this action.
                if (Build.VERSION.SDK_INT < 30) {
                    if (!verifyPermissions()) {
                        return;
                    }
                }

                if (readySet) {
                    // For url items, a GIF is detected from either field, and both cases pass
                    // image_url to setGif.
                    if (wallpaper.type.equals("url")) {
                        if (wallpaper.image_upload.endsWith(".gif")) {
                            setGif(wallpaper.image_url);
                        } else if (wallpaper.image_url.endsWith(".gif")) {
                            setGif(wallpaper.image_url);
                        } else {
                            // API 24 (N) and later get the home, lock, both and crop choices,
                            // because the setBitmap overload that takes a target flag exists only
                            // from that level. Older devices use the single-argument setBitmap in
                            // setWallpaper.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                dialogOptionSetWallpaper(wallpaper.image_url);
                            } else {
                                setWallpaper(wallpaper.image_url);
                            }

                        }
                    } else {
                        // Upload items use the server prefix plus image_upload for GIF, option
                        // dialog and plain set alike.
                        if (wallpaper.image_upload.endsWith(".gif")) {
                            setGif("https://wallpapers.example/bear//" + wallpaper.image_upload);
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            dialogOptionSetWallpaper("https://wallpapers.example/bear//" + wallpaper.image_upload);
                        } else {
                            setWallpaper("https://wallpapers.example/bear//" + wallpaper.image_upload);
                        }

                    }
                } else {
                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_set));
                    Log.i("adslog", "onClick: 305");
                }
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ActivityImageSlider.this);
                View v = getLayoutInflater().inflate(R.layout.display_item_info, null);
                alertDialog.setView(v);
                final androidx.appcompat.app.AlertDialog alert = alertDialog.show();
                // The dialog window is made transparent so that only the inflated layout's own
                // background shows.
                alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Item Detail
                TextView itemId = v.findViewById(R.id.itemid);
                TextView catgName = v.findViewById(R.id.txt_category_name);
                TextView resolutions = v.findViewById(R.id.txt_resolution);
                TextView size = v.findViewById(R.id.txt_size);
                TextView mime = v.findViewById(R.id.txt_mime_type);
                TextView txtViews = v.findViewById(R.id.txt_view_count);
                TextView txtDown = v.findViewById(R.id.txt_download_count);
                LinearLayout lyt = v.findViewById(R.id.lyt_tags);
                RecyclerView recyclerView = v.findViewById(R.id.recycler_view_tags);

                // Tags are laid out as wrapping chips in horizontal rows, with chips_space between
                // them both ways.
                ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(getApplicationContext())
                        .setOrientation(ChipsLayoutManager.HORIZONTAL)
                        .build();
                recyclerView.addItemDecoration(new SpacingItemDecoration(
                        getResources().getDimensionPixelOffset(R.dimen.chips_space),
                        getResources().getDimensionPixelOffset(R.dimen.chips_space)));
                recyclerView.setLayoutManager(chipsLayoutManager);

                itemId.setText(wallpaper.image_id);
                catgName.setText(wallpaper.category_name);
                resolutions.setText(wallpaper.resolution);
                size.setText(wallpaper.size);
                mime.setText(wallpaper.mime);
                // The counts are converted with String.valueOf because setText with an int would
                // look it up as a string resource id.
                txtViews.setText(String.valueOf(wallpaper.views));
                txtDown.setText(String.valueOf(wallpaper.downloads));
                recyclerView.setAdapter(adapterTags);

                // An empty tags string still yields one empty chip in adapterTags, because
                // "".split(",") returns one empty element, so the whole tag section is hidden
                // instead.
                if (wallpaper.tags.equals("")) {
                    lyt.setVisibility(View.GONE);
                } else {
                    lyt.setVisibility(View.VISIBLE);
                }

            }
        });

        wallpaper_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-screen viewer receives the path of the cached file, so it only opens
                // once that file has been shown.
                if (readySet) {
                    Intent intent = new Intent(getApplicationContext(), FullScreenImageView.class);
                    String finalPath = fileDirectory + "/" + fileName;
                    intent.putExtra("fullscreen", finalPath);
                    startActivity(intent);
                }

            }
        });


    }

    private void favToggle(Wallpaper wallpaper) {
        // The red star means the item is in the favorites table and the white star means it is
        // not; the database is re-queried every time.
        if (dbHelper.isFavoritesExist(wallpaper.image_id)) {
            btn_favorite.setImageResource(R.drawable.ic_star_red);
        } else {
            btn_favorite.setImageResource(R.drawable.ic_star_white);
        }
    }

    /**
     * Fills the size, downloads and resolution labels straight from the Wallpaper fields and sets
     * the star. When online, it fires a view_count request for this image_id.
     */
    public void FirstFavAndValue() {
        favToggle(wallpaper);
        valueSize.setText(wallpaper.size);
        valueDownload.setText(String.valueOf(wallpaper.downloads));
        valueResolution.setText(wallpaper.resolution);

        if (tools.isNetworkAvailable()) {
            CountTask task = new CountTask();
            task.execute(new String[]{"https://wallpapers.example/bear//api/api.php?action=view_count&id=" + wallpaper.image_id});
        }
        // Tags are stored as one comma-joined string. "nature,sky" becomes the chips "nature" and
        // "sky", and the list is wrapped in an ArrayList so the adapter gets a resizable copy.
        arrayListTags = new ArrayList<String>(Arrays.asList(wallpaper.tags.split(",")));
        adapterTags = new AdapterTags(this, arrayListTags);

    }


    private void LoadThumb() {
        // The spinner stays on until the full image is shown, or until a size mismatch or a failed
        // download ends the chain.
        lyt_spinner.setRefreshing(true);

        if (wallpaper.type.equals("upload")) {
            // image_upload is expected to hold at least one "/". For "upload/abc.jpg" the second
            // segment "abc.jpg" is taken and looked up under upload/thumbs; with no "/", index 1
            // throws.
            String filenameArray[] = wallpaper.image_upload.split("/");
            String thumbName = filenameArray[1];
            String url = "https://wallpapers.example/bear//" + "upload/thumbs/" + thumbName;
            // Spaces are encoded as %20 so the file name is valid inside the URL.
            String thumb = url.replace(" ", "%20");
            Glide.with(this)
                    .load(thumb)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .addListener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            showRetrySnackbar();
                            // Returning false lets Glide still deliver the result or error to
                            // image_slider_thumb.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The blurred background is requested only after the thumbnail
                            // arrives, which keeps the three loads in order.
                            LoadBlur();
                            return false;
                        }
                    })
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_transparent)
                    .into(image_slider_thumb);
        } else {
            // url items have no separate thumbnail, so the chain starts at the blur step.
            LoadBlur();
        }

    }

    private void LoadBlur() {
        String url;
        // url items blur the full image itself, while uploads blur the small thumbnail, using the
        // same second-segment rule as LoadThumb.
        if (wallpaper.type.equals("url")) {
            url = wallpaper.image_url;
        } else {
            String filenameArray[] = wallpaper.image_upload.split("/");

            String thumbName = filenameArray[1];
            url = "https://wallpapers.example/bear//" + "upload/thumbs/" + thumbName;
        }
        String thumb = url.replace(" ", "%20");

        Glide.with(this)
                .load(thumb)
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 3)))
                .addListener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        showRetrySnackbar();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The full image is fetched only after the blur has loaded; a blur failure
                        // stops the chain at the retry snackbar.
                        loadWallpaper();
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.ic_transparent)
                .into(blur_image);
    }

    public void loadWallpaper() {
        // Below API 30, a missing permission stops loading here; onRequestPermissionsResult
        // restarts the chain from LoadThumb once it is granted.
        if (Build.VERSION.SDK_INT < 30) {
            if (!verifyPermissions()) {
                return;
            }
        }

        ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());

        File fp = contextWrapper.getCacheDir();
        // The cache lives at <cacheDir>/<app_name>/cache. mkdirs creates the intermediate folder
        // too on the first run.
        File directory = new File(fp, getApplicationContext().getString(R.string.app_name) + File.separator + "cache");
        fileDirectory = directory.toString();

        if (!directory.exists()) {
            directory.mkdirs();
        }

        String imageURL;

        if (wallpaper.type.equals("url")) {
            imageURL = wallpaper.image_url;
        } else {
            imageURL = "https://wallpapers.example/bear//" + wallpaper.image_upload;
        }

        // The file is named by the last URL segment, so ".../upload/abc.jpg" is cached as
        // "abc.jpg". Two wallpapers with the same file name share one cache entry.
        fileName = imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length());
        fileWallpaper = new File(fileDirectory + "/" + fileName);
        if (fileWallpaper.exists()) {
            Double sizes = 0.0;
            double margin = 10;
            // wallpaper.size must be a number, a space and a unit, such as "850 KB" or "1.2 MB".
            // Without a second part, size[1] throws.
            String[] size = wallpaper.size.split(" ");
            if (size[1].equals("KB")) {
                // "850 KB" gives sizes 850 and margin 10, so a cached file of 840 to 860 KB is
                // accepted.
                sizes = Double.parseDouble(size[0]);
            } else {
                // "1.2 MB" gives sizes 1228.8 and margin 52.2, so the accepted range is 1176.6 to
                // 1281.0 KB.
                sizes = Double.parseDouble(size[0]) * 1024;
                // "1.2 MB" is anything from 1.15 to 1.25 MB: half of 0.1 MB either way, and the
                // KB that the truncation below drops
                margin = 0.05 * 1024 + 1;
            }
            // length() is a long, so the division truncates before the value becomes a double;
            // 1,250,000 bytes gives 1220, which passes the 1.2 MB example.
            double realSize = fileWallpaper.length() / 1024;
            // the cached file is reused only if its size is within the margin of the listed size
            if ((realSize >= sizes - margin) && (realSize <= sizes + margin)) {
                lyt_spinner.setRefreshing(false);
                setWallpapertoImageview();
            } else {
                try {
                    if (fileWallpaper.exists()) {
                        // The mismatched file is removed, so pressing retry restarts the chain,
                        // finds no file and downloads a fresh copy.
                        fileWallpaper.delete();
                        showRetrySnackbar();
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // The task is kept in mTask so that checkStatusTask can cancel it when the activity
            // is left with back or destroyed.
            mTask = new DownloadFileFromURL().execute(imageURL);
        }
    }

    public void setWallpapertoImageview() {
        String path = fileDirectory + "/" + fileName;
        // Uri.parse(path).getPath() turns the plain path back into a path string, and Glide reads
        // the file from disk.
        Glide.with(this).load(new File(Uri.parse(path).getPath())).into(wallpaper_image);
        // readySet becomes true as soon as the load is requested, which unlocks share, set and
        // full screen.
        readySet = true;
    }

    private void showRetrySnackbar() {
        String action;
        if (!tools.isNetworkAvailable()) {
            // The message tells offline apart from other errors, using the same network check as
            // the share action.
            action = getResources().getString(R.string.msg_offline);
        } else {
            action = getResources().getString(R.string.msg_error);
        }

        // LENGTH_INDEFINITE keeps the bar on screen until the user acts on it.
        Snackbar snackbar = Snackbar.make(container, action, Snackbar.LENGTH_INDEFINITE);
        snackbar.setBackgroundTint(getResources().getColor(R.color.extraGrey));
        snackbar.setActionTextColor(getResources().getColor(R.color.light));
        snackbar.setAction(getResources().getString(R.string.option_retry), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry always restarts from the thumbnail, so the whole chain runs again, even
                // when only the full image failed.
                LoadThumb();
            }
        });
        snackbar.show();
    }

    public Boolean verifyPermissions() {
        // Check permission
        int permissionExternalMemory = ActivityCompat.checkSelfPermission(ActivityImageSlider.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permissionExternalMemory != PackageManager.PERMISSION_GRANTED) {
            String[] STORAGE_PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // Request code 1 is the code onRequestPermissionsResult handles. Returning false makes
            // every caller abort its current action.
            ActivityCompat.requestPermissions(ActivityImageSlider.this, STORAGE_PERMISSIONS, 1);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Granting restarts the load chain, because the earlier loadWallpaper call
                    // returned before downloading anything.
                    LoadThumb();
                } else {
                    onBackPressed();
                }
                return;
            }
        }
    }

    public void shareWallpaper(String imageURL) {
        if (Build.VERSION.SDK_INT < 30) {
            if (!verifyPermissions()) {
                return;
            }
        }

        String path = fileDirectory + "/" + fileName;
        // The bytes come from the cached file, not from imageURL. imageURL only supplies the
        // shared file name through Tools.createName.
        Glide.with(this).download(new File(Uri.parse(path).getPath())).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                try {
                    // The MIME type is chosen from the extension of either stored field, checking
                    // GIF first, then PNG, with JPEG for everything else.
                    if (wallpaper.image_upload.endsWith(".gif") || wallpaper.image_url.endsWith(".gif")) {
                        Tools.shareImage(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/gif");
                    } else if (wallpaper.image_upload.endsWith(".png") || wallpaper.image_url.endsWith(".png")) {
                        Tools.shareImage(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/png");
                    } else {
                        Tools.shareImage(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/jpeg");
                    }
                } catch (IOException e) {
                    App.log(e.getMessage());
                    e.printStackTrace();
                }
                // Returning true marks the result as handled; submit() has no view target anyway.
                // A failed load does nothing.
                return true;
            }
        }).submit();
    }

    public void downloadWallpaper(String imageURL) {
        if (Build.VERSION.SDK_INT < 30) {
            if (!verifyPermissions()) {
                return;
            }
        }

        lyt_spinner.setRefreshing(true);
        // For ".../abc.jpg", imageName is "abc.jpg", fileName becomes "abc" and ext becomes
        // ".jpg". A name without a dot makes lastIndexOf return -1, and substring then throws.
        // This local fileName hides the field, so the cache path stays unchanged.
        String imageName = imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length());
        String fileName = imageName.substring(0, imageName.lastIndexOf(".")) ;
        String ext = imageURL.substring(imageURL.lastIndexOf("."));
        // The image is downloaded again from imageURL by Tools, not copied from the cache.
        Tools.downloadImageLegacy(this, fileName, imageURL, ext);

        // The spinner is cleared after a fixed 5000 ms, whatever the real progress of the
        // download. Only then are the interstitial shown and the download_count request sent.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            lyt_spinner.setRefreshing(false);
            typeInterstitial = true;
            // The interstitial is given an empty callback, so nothing follows it.
            AdsUtils.showInter(this, new Runnable() {
                @Override
                public void run() {

                }
            });


            CountTask task = new CountTask();
            task.execute(new String[]{"https://wallpapers.example/bear//api/api.php?action=download_count&id=" + wallpaper.image_id});
        }, 5000);

    }

    public void setGif(String imageURL) {
        if (Build.VERSION.SDK_INT < 30) {
            if (!verifyPermissions()) {
                return;
            }
        }

        lyt_spinner.setRefreshing(true);
        String path = fileDirectory + "/" + fileName;
        // The cached file is read again as a File. imageURL only names the copy that
        // setGifWallpapers writes.
        Glide.with(this).download(new File(Uri.parse(path).getPath())).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                // The work is posted to the main looper because it builds dialogs and touches
                // views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If neither field ends in .gif, nothing happens and the spinner stays on.
                        if (wallpaper.image_upload.endsWith(".gif") || wallpaper.image_url.endsWith(".gif")) {
                            askReward(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setGifWallpapers(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/gif");
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
                });

                return true;
            }
        }).submit();
    }

    /**
     * Writes the GIF bytes to the root of the app cache directory under displayName and records
     * the path and name in the static fields of Constant. It then clears the current wallpaper and
     * opens the live wallpaper picker. If the cache directory does not exist, nothing is written
     * or opened, and any exception is only logged.
     */
    public void setGifWallpapers(Context context, byte[] mContent, String displayName, String mimeType) {
        try {
            File cacheDir = context.getCacheDir();
            if (cacheDir.exists()) {
                File gifFile = new File(cacheDir, displayName);
                // This overwrites any earlier file with the same name.
                FileOutputStream fos = new FileOutputStream(gifFile);
                fos.write(mContent);
                fos.flush();
                fos.close();
                Constant.gifPath = cacheDir.getPath();
                Constant.gifName = gifFile.getName();
                setGif = true;
                try {
                    WallpaperManager mWallpaperManager = WallpaperManager.getInstance(context);
                    // clear() resets the current static wallpaper before the live one is chosen;
                    // failure is only logged.
                    mWallpaperManager.clear();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                lyt_spinner.setRefreshing(true);
                lyt_spinner.setRefreshing(false);
                goToGifWall();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("ABENK :", e.getMessage());
        }
    }

    public void goToGifWall() {
        lyt_spinner.setRefreshing(false);
        // Opens the system live wallpaper preview with SetGIFAsWallpaperService already selected,
        // so the user only has to confirm.
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, SetGIFAsWallpaperService.class));
        ActivityImageSlider.this.startActivity(intent);
        // startActivity returns at once, so the path and name are saved through sharedPref right
        // after the preview is launched.
        sharedPref.saveGif(Constant.gifPath, Constant.gifName);
        // Resetting the flag means a later home, lock or both set does not reopen the picker.
        setGif = false;
    }

    public void setWallpaper(String imageURL) {
        String path = fileDirectory + "/" + fileName;
        // Used below API 24, where only the single-argument setBitmap exists. GIFs never reach
        // here, because the set button routes them to setGif first.
        Glide.with(this).load(new File(Uri.parse(path).getPath())).into(new CustomTarget<Drawable>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(final Drawable drawable, Transition<? super Drawable> transition) {
                // Static images decode to a BitmapDrawable, so the cast yields the bitmap that is
                // handed to WallpaperManager.
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                // The bitmap is applied only if the ad callback runs; dismissing the reward dialog
                // drops it.
                askReward(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(bitmap);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    public void askReward(Runnable callback) {
        // With this flag on, an interstitial runs first and callback follows. Otherwise a dialog
        // offers a rewarded ad, and callback runs only from the reward callback.
        if (AdsUtils.GUNAKAN_INTER_UNTUK_BAGIAN_SET) {
            AdsUtils.showInter(ActivityImageSlider.this, callback);
        } else {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            View dialogView;
            dialogView = LayoutInflater.from(this).inflate(R.layout.reward_layout, null);
            builder.setCancelable(true);

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling only clears the spinner; callback is never called in that case.
                    lyt_spinner.setRefreshing(false);
                }
            });

            builder.setPositiveButton("Show Ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    lyt_spinner.setRefreshing(false);
                    dialog.dismiss();
                    // The dialog is dismissed before the rewarded ad is shown, and callback is
                    // wrapped so that it runs only after the ad.
                    AdsUtils.showReward(ActivityImageSlider.this, new Runnable() {
                        @Override
                        public void run() {
                            callback.run();
                        }
                    });

                }
            });

            AlertDialog dialog = builder.setView(dialogView).create();
            // getButton returns the button only after show(), so the layout params must be set
            // after this call.
            dialog.show();
            LinearLayout.LayoutParams neutralButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            neutralButtonLL.weight = 1;
            neutralButtonLL.gravity = Gravity.CENTER;
            // The positive button is stretched to the full width and centered, since it is the
            // dialog's only button.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(neutralButtonLL);
        }
    }

    /**
     * Same reward dialog as askReward, but the rewarded ad is always used and leads to
     * goToGifWall. This dialog has no cancel listener.
     */
    public void askRewardGif() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View dialogView;
        dialogView = LayoutInflater.from(this).inflate(R.layout.reward_layout, null);
        builder.setCancelable(true);
        builder.setPositiveButton("Show Ads", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lyt_spinner.setRefreshing(false);
                dialog.dismiss();
                AdsUtils.showReward(ActivityImageSlider.this, new Runnable() {
                    @Override
                    public void run() {
                        goToGifWall();
                    }
                });
            }
        });

        AlertDialog dialog = builder.setView(dialogView).create();
        dialog.show();
        LinearLayout.LayoutParams neutralButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        neutralButtonLL.weight = 1;
        neutralButtonLL.gravity = Gravity.CENTER;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setLayoutParams(neutralButtonLL);

    }

    public void dialogOptionSetWallpaper(String imageURL) {
        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(ActivityImageSlider.this);
        // Offers home, lock, both, crop and, when Config allows it, other apps. The first three
        // decode the cached file and set it directly; crop and other apps hand the image on.
        View v = getLayoutInflater().inflate(R.layout.setwallpaper, null);

        alertDialog.setView(v);

        final androidx.appcompat.app.AlertDialog alert = alertDialog.show();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout layout_home = v.findViewById(R.id.Home);
        RelativeLayout layout_lock = v.findViewById(R.id.Lock);
        RelativeLayout layout_both = v.findViewById(R.id.Both);
        RelativeLayout layout_crop = v.findViewById(R.id.crop);
        RelativeLayout layout_other_apps = v.findViewById(R.id.Otherapp);

        // Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS decides whether the other-apps option is
        // visible at all.
        if (Config.ENABLE_SET_WALLPAPER_WITH_OTHER_APPS) {
            layout_other_apps.setVisibility(View.VISIBLE);
        } else {
            layout_other_apps.setVisibility(View.GONE);
        }

        layout_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set home from here
                alert.dismiss();
                lyt_spinner.setRefreshing(true);
                // Every option rebuilds the same cached path, so these dialogs require
                // loadWallpaper to have run first.
                String path = fileDirectory + "/" + fileName;
                Glide.with(ActivityImageSlider.this)
                        .load(new File(Uri.parse(path).getPath()))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // runOnUiThread runs the block at once when already on the main
                                // thread and posts it otherwise.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyt_spinner.setRefreshing(false);
                                        Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                        Log.i("adslog", "run: 1043");
                                    }
                                });
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(final Drawable drawable, Transition<? super Drawable> transition) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                                        askReward(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    // When the full-screen preference is on, the bitmap
                                                    // is scaled and center-cropped to the real screen
                                                    // size before it is set.
                                                    if (sharedPref.getIsFullScreen()) {
                                                        // The null crop hint keeps the whole bitmap, true
                                                        // allows it to be backed up, and FLAG_SYSTEM limits
                                                        // the change to the home screen.
                                                        WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(cropBitmapFromCenterAndScreenSize(bitmap), null, true, WallpaperManager.FLAG_SYSTEM);
                                                    } else {
                                                        WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                                                    }
                                                    lyt_spinner.setRefreshing(false);
                                                    // If a GIF save is still pending, applying a static
                                                    // image also opens the live wallpaper picker.
                                                    if (setGif) {
                                                        goToGifWall();
                                                    }
                                                } catch (IOException e) {
                                                    lyt_spinner.setRefreshing(false);
                                                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }
        });

        layout_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set lock screen from here
                alert.dismiss();
                lyt_spinner.setRefreshing(true);
                String path = fileDirectory + "/" + fileName;
                Glide.with(ActivityImageSlider.this)
                        .load(new File(Uri.parse(path).getPath()))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyt_spinner.setRefreshing(false);
                                        Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                        Log.i("adslog", "run: 1108");
                                    }
                                });
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(final Drawable drawable, Transition<? super Drawable> transition) {


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                                        askReward(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (sharedPref.getIsFullScreen()) {
                                                        // Same as the home option, but FLAG_LOCK applies the
                                                        // image to the lock screen only.
                                                        WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(cropBitmapFromCenterAndScreenSize(bitmap), null, true, WallpaperManager.FLAG_LOCK);
                                                    } else {
                                                        WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
                                                    }
                                                    lyt_spinner.setRefreshing(false);
                                                    if (setGif) {
                                                        goToGifWall();
                                                    }

                                                } catch (IOException e) {
                                                    lyt_spinner.setRefreshing(false);
                                                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                        });
            }
        });

        layout_both.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // set both screen here
                alert.dismiss();
                lyt_spinner.setRefreshing(true);

                String path = fileDirectory + "/" + fileName;
                Glide.with(ActivityImageSlider.this)
                        .load(new File(Uri.parse(path).getPath()))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        lyt_spinner.setRefreshing(false);
                                        Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                        Log.i("adslog", "run: 1173");
                                    }
                                });
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(final Drawable drawable, Transition<? super Drawable> transition) {


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                                        askReward(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (sharedPref.getIsFullScreen()) {
                                                        // The single-argument setBitmap sets the system
                                                        // wallpaper without a target flag, which covers the
                                                        // both-screens choice here.
                                                        WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(cropBitmapFromCenterAndScreenSize(bitmap));
                                                    } else {
                                                        WallpaperManager.getInstance(ActivityImageSlider.this).setBitmap(bitmap);
                                                    }
                                                    lyt_spinner.setRefreshing(false);
                                                    if (setGif) {
                                                        goToGifWall();
                                                    }
                                                } catch (IOException e) {
                                                    lyt_spinner.setRefreshing(false);
                                                    Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                                                }
                                            }
                                        });
                                    }
                                });
                            }

                        });


            }
        });

        layout_crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // crop from here
                alert.dismiss();
                lyt_spinner.setRefreshing(true);

                String path = fileDirectory + "/" + fileName;
                // The file is decoded only as a check before the crop screen opens; the crop
                // screen receives the path, not this bitmap.
                Glide.with(ActivityImageSlider.this)
                        .load(new File(Uri.parse(path).getPath()))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onResourceReady(final Drawable drawable, Transition<? super Drawable> transition) {


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        askReward(new Runnable() {
                                            @Override
                                            public void run() {
                                                // ActivitySetAsWallpaper gets the cached file path
                                                // under WALLPAPER_IMAGE_URL and does its own
                                                // cropping.
                                                Intent i = new Intent(getApplicationContext(), ActivitySetAsWallpaper.class);
                                                i.putExtra("WALLPAPER_IMAGE_URL", fileDirectory + "/" + fileName);
                                                startActivity(i);
                                                lyt_spinner.setRefreshing(false);
                                            }
                                        });


                                    }
                                });
                            }

                        });
            }
        });

        layout_other_apps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Applying Reward Ads
                askReward(new Runnable() {
                    @Override
                    public void run() {
                        alert.dismiss();
                        lyt_spinner.setRefreshing(true);
                        setWallpaperFromOtherApp(imageURL);
                    }
                });
            }
        });

    }

    /**
     * Reads the cached file and passes its bytes, a file name built from imageURL and a MIME type
     * to Tools.setWallpaperFromOtherApp.
     */
    public void setWallpaperFromOtherApp(String imageURL) {
        if (Build.VERSION.SDK_INT < 30) {
            if (!verifyPermissions()) {
                return;
            }
        }

        String path = fileDirectory + "/" + fileName;
        Glide.with(this).download(new File(Uri.parse(path).getPath())).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                // A failed read clears the spinner and shows the failure toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyt_spinner.setRefreshing(false);
                        Tools.toastMessage(ActivityImageSlider.this, getResources().getString(R.string.msg_failed));
                        Log.i("adslog", "run: 1243");
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        lyt_spinner.setRefreshing(false);
                        try {
                            // Unlike shareWallpaper, the MIME type here comes from imageURL's own
                            // extension, falling back to JPEG.
                            if (imageURL.endsWith(".gif")) {
                                Tools.setWallpaperFromOtherApp(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/gif");
                            } else if (imageURL.endsWith(".png")) {
                                Tools.setWallpaperFromOtherApp(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/png");
                            } else {
                                Tools.setWallpaperFromOtherApp(ActivityImageSlider.this, Tools.getBytesFromFile(resource), Tools.createName(imageURL), "image/jpeg");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });


                return true;
            }
        }).submit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any running download when the activity is destroyed.
        checkStatusTask();
    }

    public void checkStatusTask() {
        try {
            // mTask is null if no download was ever started; the NullPointerException is caught
            // and ignored.
            if (mTask.getStatus() == AsyncTask.Status.RUNNING) {
                // A cancelled AsyncTask does not run onPostExecute (onCancelled runs instead), so
                // the finished-download handler never touches this activity's views. true also
                // interrupts the worker thread.
                mTask.cancel(true);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The download is cancelled before finish so that it does not keep writing into the cache
        // after the user leaves.
        checkStatusTask();
        finish();
    }

    /**
     * Streams the image into fileDirectory/fileName on a background thread. An error deletes the
     * file, and onPostExecute decides success by whether the file exists.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // Asking for identity encoding keeps the reported content length equal to the
                // bytes actually read, since a compressed response would report its compressed
                // size.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.connect();

                // The length comes from this first connection, while the data is read through
                // url.openStream, which opens a connection of its own.
                int lengthOfFile = connection.getContentLength();

                input = new BufferedInputStream(url.openStream(), 8192);
                // This writes to the same path fileWallpaper points at, so the checks in
                // onPostExecute see the result.
                output = new FileOutputStream(fileDirectory + "/" + fileName);

                byte data[] = new byte[4096];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // When the server sends no length, lengthOfFile is -1 and the percentage goes
                    // negative. Progress is not shown anyway.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));

                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A download cut short leaves no partial file, so onPostExecute offers a retry.
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                fileWallpaper.delete();
            }

            // The result value is unused; onPostExecute decides success by whether the file
            // exists.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Clears the spinner in both cases: a present file is shown, and a missing one offers
            // a retry.
            lyt_spinner.setRefreshing(false);
            if (fileWallpaper.exists()) {
                setWallpapertoImageview();
            } else {
                showRetrySnackbar();
            }
        }

    }


    /**
     * Static, so the task keeps no reference to the activity. It sends a count request (view_count
     * or download_count) and parses the reply.
     */
    private static class CountTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Tools.getJSONString performs the GET on the worker thread; its result may be null or
            // empty.
            return Tools.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            if (jsonResponse != null && jsonResponse.length() != 0) {
                try {
                    JSONObject jsonRootObject = new JSONObject(jsonResponse);
                    // The objects in "result" are read but none are kept, so only the request and
                    // the parse take place. A reply without "result" throws JSONException, which
                    // is only logged.
                    JSONArray jsonArray = jsonRootObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonArray.getJSONObject(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("TAG", "no data found!");
            }
        }
    }

    /**
     * Scales the bitmap so that it covers the whole real screen, keeping its aspect ratio, then
     * cuts a screen-sized window from its center.
     */
    private Bitmap cropBitmapFromCenterAndScreenSize(Bitmap bmp) {

        float bmp_width = bmp.getWidth();
        float bmp_height = bmp.getHeight();

        Point size = new Point();
        // getRealSize gives the full display size, including the system bars.
        getWindowManager().getDefaultDisplay().getRealSize(size);
        float screenHeight = size.y;
        float screenWidth = size.x;

        Log.i("TAG", "bitmap_width " + bmp_width);
        Log.i("TAG", "bitmap_height " + bmp_height);
        float bmp_ratio = bmp_width / bmp_height;
        float screen_ratio = screenWidth / screenHeight;
        Log.i("TAG", "bitmap_ratio " + bmp_ratio);
        Log.i("TAG", "screen_ratio " + screen_ratio);

        int bitmapNewWidth;
        int bitmapNewHeight;

        // A wider screen fits the width and overflows the height. A 1000x4000 bitmap (ratio 0.25)
        // on a 1080x2400 screen (0.45) scales to 1080x4320.
        if (screen_ratio > bmp_ratio) {
            bitmapNewWidth = (int) screenWidth;
            bitmapNewHeight = (int) (bitmapNewWidth / bmp_ratio);
        } else {
            // A narrower screen fits the height. A 2000x4000 bitmap (ratio 0.5) on a 1080x2400
            // screen scales to 1200x2400.
            bitmapNewHeight = (int) screenHeight;
            bitmapNewWidth = (int) (bitmapNewHeight * bmp_ratio);
        }

        Bitmap bitmapNew = Bitmap.createScaledBitmap(bmp, bitmapNewWidth, bitmapNewHeight, true);

        Log.i("TAG", "screenWidth " + screenWidth);
        Log.i("TAG", "screenHeight " + screenHeight);
        Log.i("TAG", "bitmapNewWidth " + bitmapNewWidth);
        Log.i("TAG", "bitmapNewHeight " + bitmapNewHeight);

        // The gaps are half of the overflow: 4320 high gives gapY 960, and 1200 wide gives gapX
        // 60, with 0 on the fitting axis.
        int bitmapGapX = (int) ((bitmapNewWidth - screenWidth) / 2);
        int bitmapGapY = (int) ((bitmapNewHeight - screenHeight) / 2);

        Log.i("TAG", "bitmapGapX " + bitmapGapX);
        Log.i("TAG", "bitmapGapY " + bitmapGapY);

        // The crop starts at the gaps and is exactly screen-sized, so for 1080x4320 it takes rows
        // 960 to 3360.
        return Bitmap.createBitmap(bitmapNew, bitmapGapX, bitmapGapY, Math.round(screenWidth), Math.round(screenHeight));
    }

}
