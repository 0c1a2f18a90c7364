/*
 * Shared helpers for the Robolectric tests, driving the app from its launcher intent through taps,
 * long-presses and menus. launch resets the ImageCache singleton and runs AsyncTasks inline. start
 * builds an activity and idles the main looper. The other helpers find thumbnails, pick
 * context-menu items by title, unwrap choosers and compare files or streams with the bundled
 * assets.
 */
package com.midetec.dragon.wallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app as a person would: from the launcher, by taps, long-presses and menus. */
final class Screens {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity of the manifest's MAIN/LAUNCHER entry, with the photos loaded. */
    static Activity launch() {
        // Clears the singleton so that no cached photo or context carries over from an earlier
        // test.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        // AsyncTasks run on the calling thread, so thumbnail decodes finish synchronously and the
        // photos are drawn by the time idle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the activity that an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must be explicit. An
            // unknown class fails the test.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            // Idling runs posted work, such as layout and task results, before the activity is
            // returned.
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View thumbnail(Activity index, int position) {
        RecyclerView recycler = index.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // only visible thumbnails can be fetched.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses the view and shows its context menu. */
    static AlertDialog contextMenu(View view) {
        // The long-press opens the context menu, which Robolectric shows as the latest
        // AlertDialog.
        view.performLongClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void pick(AlertDialog menu, String title) {
        ListAdapter items = menu.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Each row is built to read its title, because the adapter holds menu items. The first
            // row whose title matches is clicked, and a missing title fails the test.
            View row = items.getView(i, null, menu.getListView());
            if (title.equals(((TextView) row.findViewById(android.R.id.title)).getText().toString())) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + title);
    }

    /** The intent that a chooser offers, after checking that it is a chooser. */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Checks a "set as" chooser: its media store URI, and the copy under Pictures holding the photo. */
    static void assertSetAsChooser(Intent chooser, String copy, String photo) throws IOException {
        Intent attach = chosen(chooser);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data URI is a child of the external images collection, so the copy was entered in
        // the media store.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        // Copies are expected in a Dragon Wallpaper folder under the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dragon Wallpaper");
        assertArrayEquals(asset(photo), read(new FileInputStream(new File(folder, copy))));
    }

    static byte[] asset(String name) throws IOException {
        return read(app().getAssets().open("Photogallery_1588210847_e1c0b4cddb/gallery_0/" + name));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the stream in 8 KB chunks until read returns -1, then closes it.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
