/*
 * Opens MainActivity in native graphics mode, so drawing the decor view fills real pixels, and
 * writes the window as a PNG. It shares tellTheBell() with MainActivityTest, whose open()
 * registers the bell the same way before building its activity.
 */
package com.zenbevex.stephetmarion.comptearebours;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileOutputStream;

/**
 * The start: opens MainActivity in Robolectric, its host here, and saves what the window shows
 * to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Robolectric's MediaPlayer plays only media it is told of: here the 2 s bell. */
    static void tellTheBell() {
        String bell = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName()
                + "/" + R.raw.bell;
        // The bell is given a 2000 ms duration with no preparation delay, so it can play through.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bell),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    @Test
    public void start() throws Exception {
        tellTheBell();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        // The decor view already has its size, because setup() lays the window out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target folder must already exist, or opening the file throws. PNG is lossless, so
        // the quality of 100 is ignored.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
