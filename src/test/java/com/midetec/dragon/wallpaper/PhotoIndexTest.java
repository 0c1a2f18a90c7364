/*
 * Robolectric tests of the photo index screen, driven through Screens. Each test launches the app
 * afresh, taps or long-presses thumbnails and checks the intents, permission requests, dialogs,
 * copied files and toasts that follow. The bundled photos are red, green and blue, at positions 0,
 * 1 and 2. The set-as-wallpaper tests cover a granted permission, a denied one, the rationale
 * dialog, the fallback picker and the direct stream path on an old device. The share test reads
 * the photo back through the asset provider.
 */
package com.midetec.dragon.wallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.midetec.dragon.wallpaper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * The one permission the wallpaper flow requests, as an array, the form that
     * onRequestPermissionsResult and PermissionsRequest use.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

    @Test
    public void showsAThumbnailForEveryPhoto() {
        RecyclerView recycler = launch().findViewById(R.id.recycler);
        // launch runs AsyncTasks inline, so every thumbnail is decoded before these checks. A null
        // tag shows that the image reached its view.
        assertEquals(3, recycler.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void columnsAreAThirdOfTheShorterSideRoundedUpToFillTheWidth() {
        // The shorter side is 360dp, so a column is a third of it, 120dp. Portrait's 360dp width
        // gives 3 columns. In landscape 640/120 is 5.33, rounded up to 6, and at xxhdpi (3x) the
        // 1920px width divided by 6 gives 320px per thumbnail.
        assertEquals(3, columns(launch()));
        // +land adds the orientation to the current qualifiers, so the next launch gets a
        // 640dp-wide screen.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = launch();
        assertEquals(6, columns(landscape));
        assertEquals(320, thumbnail(landscape, 0).findViewById(R.id.thumbnail).getLayoutParams().width);
    }

    private static int columns(Activity index) {
        return ((GridLayoutManager) ((RecyclerView) index.findViewById(R.id.recycler)).getLayoutManager()).getSpanCount();
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtThatPhoto() {
        Activity index = launch();
        thumbnail(index, 1).performClick();
        Intent started = shadowOf(index).getNextStartedActivity();
        // The viewer is the activity named after the gallery's asset folder, and the tapped
        // position travels in the index_position extra.
        assertEquals(Photogallery_1588210847_e1c0b4cddb_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperCopiesThePhotoUnderPicturesAndStartsTheSetAsChooser() throws Exception {
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity index = launch();
        // A second set-as does not overwrite the first copy; it gets a number appended, first
        // wallpaper.jpg and then wallpaper1.jpg.
        for (String copy : new String[] {"wallpaper.jpg", "wallpaper1.jpg"}) {
            pick(contextMenu(thumbnail(index, 1)), "Set as wallpaper");
            assertSetAsChooser(shadowOf(index).getNextStartedActivity(), copy, "green.jpg");
        }
    }

    @Test
    public void withoutTheStoragePermissionItIsAskedForAndADenialSetsNothing() {
        Activity index = launch();
        pick(contextMenu(thumbnail(index, 0)), "Set as wallpaper");
        PermissionsRequest request = shadowOf(index).getLastRequestedPermission();
        // The storage request uses code 2, and the same code is passed back in the results below.
        assertEquals(2, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        shadowOf(index).getNextStartedActivity(); // Android's permission screen
        // A denial and an empty result (a cancelled request) both start nothing; only a grant goes
        // on to the set-as chooser.
        index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_DENIED});
        index.onRequestPermissionsResult(2, STORAGE, new int[0]);
        assertNull(shadowOf(index).getNextStartedActivity());
        index.onRequestPermissionsResult(2, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(shadowOf(index).getNextStartedActivity()).getAction());
    }

    @Test
    public void theRationaleDialogAsksForThePermissionOnOkOnly() {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Activity index = launch();
        // Negative comes first: cancelling must request nothing, which the assertNull of the next
        // pass proves, and then OK must make the request.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertNull(shadowOf(index).getLastRequestedPermission());
            pick(contextMenu(thumbnail(index, 0)), "Set as wallpaper");
            // The rationale is the support library's AlertDialog, not the platform class imported
            // here, hence the full name.
            android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(index.getString(R.string.file_save_permission_request),
                    ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
            ((Button) rationale.getButton(button)).performClick();
            idle();
        }
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
    }

    @Test
    public void whenNoAppTakesThePhotoTheSystemWallpaperPickerOpens() {
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity index = launch();
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // The picker is registered as the only activity for ACTION_SET_WALLPAPER, so with nothing
        // else to take the photo, Set as wallpaper must open the picker.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        // With activity checking on, starting an intent that nothing resolves fails, so only
        // resolvable intents get through.
        shadowOf(app()).checkActivities(true);
        pick(contextMenu(thumbnail(index, 0)), "Set as wallpaper");
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(index).getNextStartedActivity().getAction());
    }

    /**
     * The device's wallpaper service. Robolectric's own shadow of WallpaperManager names a class
     * that SDK 35 lacks, so WallpaperManager cannot load without this one.
     */
    @Implements(WallpaperManager.class)
    public static class WallpaperService {
        /**
         * Holds the bytes last set as wallpaper. It is static because Robolectric creates the
         * shadow instances, so the test reads the value from the class.
         */
        static byte[] wallpaper;

        @Implementation
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) throws IOException {
            // The whole stream is read, so the test can compare exact bytes with the asset. The
            // returned 1 is a nonzero id.
            wallpaper = read(data);
            return 1;
        }
    }

    @Test
    @Config(shadows = WallpaperService.class)
    public void theSuccessToastFollowsOnlyAWallpaperChangeMadeHere() throws Exception {
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Activity index = launch();

        // An old device without WallpaperManager's compat support sets the stream directly.
        AlertDialog menu = contextMenu(thumbnail(index, 0));
        // SDK 4 is below ECLAIR, so WallpaperCompat reports no chooser. The menu is opened at the
        // real level first, and finally restores the level so later code and tests see it.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 4);
        try {
            pick(menu, "Set as wallpaper");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // No chooser is started, and the bytes set are exactly red.jpg, the photo at position 0.
        assertNull(shadowOf(index).getNextStartedActivity());
        assertArrayEquals(asset("red.jpg"), WallpaperService.wallpaper);
        // The first change broadcast after setting the wallpaper shows the success toast.
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app().sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED)); // a change made elsewhere
        idle();
        // The second broadcast shows nothing, so exactly one toast has been shown.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareOffersTheAssetThroughTheAppsAssetProvider() throws Exception {
        Activity index = launch();
        pick(contextMenu(thumbnail(index, 2)), "Share");
        Intent send = chosen(shadowOf(index).getNextStartedActivity());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The asset path comes straight after the provider's authority, and the provider maps it
        // back to the asset.
        assertEquals("content://com.midetec.dragon.wallpaper.provider.FileAssetProvider/"
                + "Photogallery_1588210847_e1c0b4cddb/gallery_0/blue.jpg", stream.toString());
        // The provider must be exported so that the receiving app can open the stream.
        assertTrue(app().getPackageManager().resolveContentProvider(stream.getAuthority(), 0).exported);
        assertEquals("image/jpeg", app().getContentResolver().getType(stream));
        assertArrayEquals(asset("blue.jpg"), read(app().getContentResolver().openInputStream(stream)));
    }

    @Test
    public void aMenuItemForNoPhotoStartsNothing() {
        Activity index = launch();
        // A hand-made item, id -1 in group 3, that names no photo. Selecting it must start
        // nothing.
        RoboMenuItem share = new RoboMenuItem(-1);
        share.setGroupId(3);
        index.onContextItemSelected(share);
        assertNull(shadowOf(index).getNextStartedActivity());
    }
}
