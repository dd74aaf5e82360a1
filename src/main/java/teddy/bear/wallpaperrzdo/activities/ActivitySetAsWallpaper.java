package teddy.bear.wallpaperrzdo.activities;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.utilities.Tools;

/**
 * Crop screen: shows the picture at WALLPAPER_IMAGE_URL (a file path) filling the screen's height
 * in a horizontal scroll, and sets the part in view as the wallpaper.
 */
public class ActivitySetAsWallpaper extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_as_wallpaper);

        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("WALLPAPER_IMAGE_URL"));
        HorizontalScrollView scrollView = findViewById(R.id.scroll);
        ImageView imageView = findViewById(R.id.crop_image);
        imageView.setImageBitmap(bitmap);

        findViewById(R.id.set_wallpaper).setOnClickListener(view -> {
            // the view shows the picture scaled by imageView's height over the picture's
            float scale = (float) bitmap.getHeight() / imageView.getHeight();
            int x = Math.round(scrollView.getScrollX() * scale);
            int width = Math.min(Math.round(scrollView.getWidth() * scale), bitmap.getWidth() - x);
            try {
                WallpaperManager.getInstance(this).setBitmap(Bitmap.createBitmap(bitmap, x, 0, width, bitmap.getHeight()));
                Tools.toastMessage(this, getString(R.string.msg_wallpaper_set));
                finish();
            } catch (IOException e) {
                Tools.toastMessage(this, getString(R.string.msg_failed));
            }
        });
    }
}
