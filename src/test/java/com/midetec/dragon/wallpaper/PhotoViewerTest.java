/*
 * Robolectric tests of the photo viewer. Each opens the viewer through the real index by tapping a
 * thumbnail, then checks paging, caption toggling across recreation and saved state, and set as
 * wallpaper and share from both the options menu and the photo's context menu. Pages are reached
 * through the viewer's pagerAdapter, so a page is read only after idle has let it be built.
 */
package com.midetec.dragon.wallpaper;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.midetec.dragon.wallpaper.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    /** Launches the app and taps the thumbnail at the position, as a person would. */
    private static Intent viewerIntent(int position) {
        Activity index = launch();
        thumbnail(index, position).performClick();
        return shadowOf(index).getNextStartedActivity();
    }

    private static Photogallery_1588210847_e1c0b4cddb_Content openViewerAt(int position) {
        return start(viewerIntent(position));
    }

    private static View page(Photogallery_1588210847_e1c0b4cddb_Content viewer, int position) {
        // pageFragments holds a reference per position, and get returns the fragment whose view is
        // read. The page must have been created first.
        return viewer.pagerAdapter.pageFragments.get(position).get().getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void chooseOption(Activity viewer, int id) {
        // Runs the options item as if it were tapped, then idles so that dialogs and started
        // activities are recorded.
        shadowOf(viewer).getOptionsMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static View photo(Photogallery_1588210847_e1c0b4cddb_Content viewer) {
        // The photo on the page currently on screen; the tests long-press it for the context menu.
        return page(viewer, viewer.viewPager.getCurrentItem()).findViewById(R.id.photo);
    }

    @Test
    public void showsEachPhotoWithItsTitleAndCaptionAndSwipesBetweenThem() {
        Photogallery_1588210847_e1c0b4cddb_Content viewer = openViewerAt(1);
        assertEquals(1, viewer.viewPager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green", text(page, R.id.title));
        assertEquals("A green placeholder photo.", text(page, R.id.caption));
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

        viewer.viewPager.beginFakeDrag();
        // Dragging left by 60% of the pager's width goes past the point where ViewPager settles on
        // the next page, 2.
        viewer.viewPager.fakeDragBy(-viewer.viewPager.getWidth() * 0.6f);
        viewer.viewPager.endFakeDrag();
        idle();
        assertEquals(2, viewer.viewPager.getCurrentItem());
        assertEquals("Blue", text(page(viewer, 2), R.id.title));
        assertEquals("A blue placeholder photo.", text(page(viewer, 2), R.id.caption));
    }

    @Test
    public void theCaptionsItemHidesAndShowsTheCaptionsOfEveryPageAndRecreationKeepsThem() {
        ActivityController<Photogallery_1588210847_e1c0b4cddb_Content> controller =
                Robolectric.buildActivity(Photogallery_1588210847_e1c0b4cddb_Content.class, viewerIntent(1)).setup();
        idle();
        // The captions item is chosen once before recreation, so afterwards every page starts
        // hidden. The loop then expects GONE and then VISIBLE on all three pages, toggling after
        // each check.
        chooseOption(controller.get(), R.id.captions);
        controller.recreate();
        idle();
        for (int visibility : new int[] {View.GONE, View.VISIBLE}) {
            for (int i = 0; i < 3; i++) {
                assertEquals(visibility, page(controller.get(), i).findViewById(R.id.caption_layout).getVisibility());
            }
            chooseOption(controller.get(), R.id.captions);
        }
    }

    @Test
    public void theCaptionsStateComesFromTheSavedStateAndIsShownWhenItHasNone() {
        Bundle off = new Bundle();
        // CaptionState is the saved-state key the viewer reads. false hides the captions, while an
        // empty bundle leaves the default, shown.
        off.putBoolean("CaptionState", false);
        for (Bundle saved : new Bundle[] {off, new Bundle()}) {
            Photogallery_1588210847_e1c0b4cddb_Content viewer =
                    Robolectric.buildActivity(Photogallery_1588210847_e1c0b4cddb_Content.class, viewerIntent(0))
                            .setup(saved).get();
            idle();
            assertEquals(saved == off ? View.GONE : View.VISIBLE,
                    page(viewer, 0).findViewById(R.id.caption_layout).getVisibility());
        }
    }

    @Test
    public void setAsWallpaperFromTheOptionsMenuAndFromThePhotosContextMenu() throws Exception {
        shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Photogallery_1588210847_e1c0b4cddb_Content viewer = openViewerAt(2);
        // Each set-as copies the photo again: the options menu produces wallpaper.jpg and the
        // context menu wallpaper1.jpg, both holding blue.jpg, the photo at position 2.
        chooseOption(viewer, R.id.set_as_wallpaper);
        assertSetAsChooser(shadowOf(viewer).getNextStartedActivity(), "wallpaper.jpg", "blue.jpg");
        pick(contextMenu(photo(viewer)), "Set as wallpaper");
        assertSetAsChooser(shadowOf(viewer).getNextStartedActivity(), "wallpaper1.jpg", "blue.jpg");
    }

    @Test
    public void theRationaleDialogAsksForThePermissionOnOkOnlyAndADenialSetsNothing() {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        Photogallery_1588210847_e1c0b4cddb_Content viewer = openViewerAt(0);
        // As on the index, cancelling must request nothing and OK must request the permission.
        for (int button : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertNull(shadowOf(viewer).getLastRequestedPermission());
            chooseOption(viewer, R.id.set_as_wallpaper);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle();
        }
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        shadowOf(viewer).getNextStartedActivity(); // Android's permission screen
        String[] storage = {WRITE_EXTERNAL_STORAGE};
        // After OK requested code 2, both a denial and an empty (cancelled) result start nothing.
        viewer.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_DENIED});
        viewer.onRequestPermissionsResult(2, storage, new int[0]);
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void shareFromTheOptionsMenuAndFromThePhotosContextMenuOffersACopyThroughTheFileProvider() throws Exception {
        Photogallery_1588210847_e1c0b4cddb_Content viewer = openViewerAt(1);
        chooseOption(viewer, R.id.share);
        pick(contextMenu(photo(viewer)), "Share");
        // Both actions started a chooser, and they are read back in the order started. Each must
        // share through the com.midetec.dragon.wallpaper.provider authority, with bytes equal to
        // green.jpg, the photo at position 1.
        for (int i = 0; i < 2; i++) {
            Intent send = chosen(shadowOf(viewer).getNextStartedActivity());
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.midetec.dragon.wallpaper.provider", stream.getAuthority());
            assertArrayEquals(asset("green.jpg"), read(app().getContentResolver().openInputStream(stream)));
        }
    }
}
