// Host placeholder, not app code: Robolectric 4.18.1's WallpaperManager shadow names this Android 16
// class, which the SDK 35 android-all jar lacks, and WallpaperManager can't load under it without it.
package android.app.wallpaper;

public final class WallpaperDescription {
}
