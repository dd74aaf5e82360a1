package teddy.bear.wallpaperrzdo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start under Robolectric, its host here (no test: `mvn test -Dtest=AppStart`, see the
 * README). Launches the launcher activity and each activity the app then starts; for each screen it
 * prints the activity's name and the texts it shows, and saves a PNG of it under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Activity activity = Host.launch(null).get();
        while (activity != null) {
            Host.runUntil(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 5000);
            show(activity);
            activity = Host.follow(1000);
        }
    }

    private static void show(Activity activity) throws Exception {
        View screen = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName());
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        // a first draw starts the cross-fades of the loaded images, the second shows them
        screen.draw(new Canvas(bitmap));
        Host.runUntil(() -> false, 500);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("   screen saved in " + file);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
