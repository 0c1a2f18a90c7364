/*
 * Launches the app through Screens.launch under Robolectric. Native graphics mode makes drawing
 * produce real pixels, so the activity's whole decor view can be rendered into a bitmap and saved
 * as a PNG.
 */
package com.midetec.dragon.wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app in Robolectric from the manifest's MAIN/LAUNCHER entry and saves a
 * picture of the screen it opens as target/screen.png (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Activity activity = Screens.launch();
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the decor view must already be laid
        // out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; its screen is in target/screen.png");
    }
}
