/*
 * Shows one locally stored image full screen, loaded with Glide from the path in the "fullscreen"
 * string extra, and closes when the image is tapped.
 */
package teddy.bear.wallpaperrzdo.activities;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import teddy.bear.wallpaperrzdo.R;

public class FullScreenImageView extends AppCompatActivity {

    ImageView imageFull;
    String str_image;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_view);

        imageFull = findViewById(R.id.imgfull);
        str_image = getIntent().getStringExtra("fullscreen");
        Uri imgUri=Uri.parse(str_image);
        Glide.with(FullScreenImageView.this).load(new File(imgUri.getPath())).into(imageFull);
        imageFull.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
