/*
 * Walks the home screen as a user would. It checks the Animals row, taps it, and reads the intent
 * that opens ActivityImageSlider: its position extra, the wallpaper list nested in a bundle, and
 * the single wallpaper extra.
 */
package teddy.bear.wallpaperrzdo.activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import teddy.bear.wallpaperrzdo.Host;
import teddy.bear.wallpaperrzdo.R;
import teddy.bear.wallpaperrzdo.models.Wallpaper;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void listsTheCategoriesAndATapOpensItsWallpapers() throws Exception {
        MainActivity main = Screens.home();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // Child 1 is Animals because Screens gives the rows in list order as NATURE 0, ANIMALS 1,
        // ANIMATED 2.
        assertEquals("Animals", ((TextView) list.getChildAt(1).findViewById(R.id.category_name)).getText().toString());
        // The expected count text has a trailing space, so the comparison must keep it.
        assertEquals("1 ", ((TextView) list.getChildAt(1).findViewById(R.id.total_wallpaper)).getText().toString());

        Screens.tapCategory(main, Screens.ANIMALS);
        Intent slider = Host.nextStarted(10000);
        assertEquals(ActivityImageSlider.class.getName(), slider.getComponent().getClassName());
        // The default of -1 makes a missing extra fail rather than match 0, the first and only
        // wallpaper of the category.
        assertEquals(0, slider.getIntExtra("POSITION_ID", -1));
        // The list comes as a bundle extra under key.BUNDLE, holding a serializable under
        // key.ARRAY_LIST. Both keys must match what the slider reads.
        ArrayList<?> wallpapers = (ArrayList<?>) slider.getBundleExtra("key.BUNDLE").getSerializable("key.ARRAY_LIST");
        Wallpaper wallpaper = (Wallpaper) wallpapers.get(0);
        assertEquals("3", wallpaper.image_id);
        assertEquals("https://wallpaper-host.example/bear/images/b.png", wallpaper.image_url);
        assertEquals("400 x 600", wallpaper.resolution);
        assertEquals("image/png", wallpaper.mime);
        assertEquals("3", ((Wallpaper) slider.getSerializableExtra("key.EXTRA_OBJC")).image_id);
    }
}
