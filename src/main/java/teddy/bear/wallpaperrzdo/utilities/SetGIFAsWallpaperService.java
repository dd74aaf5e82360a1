/*
 * Supplies a live wallpaper engine that decodes one GIF file when its surface is created, then
 * draws its frames on the main thread. drawFrame draws the next frame stretched over the whole
 * canvas and posts itself again after that frame's delay. Visibility changes, surface loss and
 * destruction cancel that pending post; becoming visible restarts the chain. A file that cannot be
 * read leaves the decoder null, and nothing is drawn.
 */
package teddy.bear.wallpaperrzdo.utilities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.File;
import java.io.IOException;

import teddy.bear.wallpaperrzdo.activities.App;

/**
 * Live wallpaper that plays the GIF saved by SharedPref.saveGif, its frames in turn, scaled to the
 * wallpaper's surface while it is visible.
 */
public class SetGIFAsWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // A new engine for each call, each with its own decoder, handler and state.
        return new GIFWallpaperEngine();
    }

    class GIFWallpaperEngine extends Engine {
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Kept as one field because removeCallbacks matches by the same Runnable object; a fresh
         * method reference each time would not cancel the pending post.
         */
        private final Runnable drawGif = this::drawFrame;
        private SurfaceHolder holder;
        private GifDecoder decoder;
        private boolean visible;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            this.holder = holder;
            SharedPref sharedPref = new SharedPref(SetGIFAsWallpaperService.this);
            try {
                // The path and name come from whatever SharedPref.saveGif last stored; the whole
                // file is read into memory.
                byte[] gif = Tools.getBytesFromFile(new File(sharedPref.getGifPath(), sharedPref.getGifName()));
                Glide glide = Glide.get(SetGIFAsWallpaperService.this);
                // The decoder takes its bitmaps and arrays from Glide's shared pools instead of
                // allocating its own.
                decoder = new StandardGifDecoder(new GifBitmapProvider(glide.getBitmapPool(), glide.getArrayPool()));
                decoder.read(gif);
            } catch (IOException e) {
                App.log("GIF wallpaper: " + e.getMessage());
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Any pending post is removed first, so becoming visible twice never runs two frame
            // chains at once.
            handler.removeCallbacks(drawGif);
            if (visible) {
                drawFrame();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawGif);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            visible = false;
            handler.removeCallbacks(drawGif);
        }

        private void drawFrame() {
            if (!visible || decoder == null || decoder.getFrameCount() == 0) {
                return;
            }
            // advance moves to the next frame index before getNextFrame renders it, so the first
            // draw shows frame 0 after the decoder's initial position.
            decoder.advance();
            Bitmap frame = decoder.getNextFrame();
            Canvas canvas = holder.lockCanvas();
            if (canvas != null) {
                // A null source rect with the canvas-sized destination scales the whole frame to
                // fill the surface, ignoring aspect ratio.
                canvas.drawBitmap(frame, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
                holder.unlockCanvasAndPost(canvas);
            }
            // The delay is the frame's own delay in milliseconds. The post still happens when
            // lockCanvas returned null, so the animation keeps going.
            handler.postDelayed(drawGif, decoder.getNextDelay());
        }
    }
}
