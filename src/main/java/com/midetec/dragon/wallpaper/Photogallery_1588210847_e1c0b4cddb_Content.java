package com.midetec.dragon.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A photo gallery where each photo has a title and a caption. Users can toggle the caption
 * display with a menu button.
 */
public class Photogallery_1588210847_e1c0b4cddb_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int lastIndex = -1;
    private boolean captionsVisible = true;
    /**
     * One resolver is shared by every instance of this activity.
     */
    private static AndromoActivity.ModeResolver modeResolver = new AndromoActivity.ModeResolver();

    /**
     * A flag to determine whether the index passed to this activity via an intent extra should be
     * applied to the PhotoViewPager.
     */
    private boolean applyIntentIndex = true;
    private int storageRequestCode;

    @Override
    protected final boolean isNoneMode() {
        return modeResolver.isMode(this, "none");
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Photogallery_1588210847_e1c0b4cddb_activity_title);
    }

    // Use the pinned variant of the detail style
    @Override
    protected final int getThemeStyle() {
        int ret = super.getThemeStyle();
        // Each unpinned detail style maps to its pinned counterpart, and any other style is
        // returned unchanged.
        if (ret == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            ret = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (ret == R.style.DetailOverrides_UnpinnedNoImage) {
            ret = R.style.DetailOverrides_PinnedNoImage;
        }

        return ret;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * A flag to determine whether setting a photo as wallpaper is available.
     */
    private boolean canSetWallpaper = !WallpaperPolicy.isBlocked();

    /**
     * A flag to determine whether the share menu item and context menu item are available.
     */
    private boolean shareEnabled = true;

    /**
     * Whether captions are shown by default and can be toggled.
     */
    private boolean captionsDefault = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setUpActivity();

        if (savedInstanceState != null) {
            // The value falls back to true when the key is missing from the saved bundle.
            captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE_KEY, true);
        } else {
            captionsVisible = captionsDefault;
        }


        // This must be assigned before setAdapter below, because getItem hands this cache to every
        // fragment it creates.
        imageCache = ImageCache.getInstance(this);

        // Register a receiver for ACTION_WALLPAPER_CHANGED so we can display a helpful toast
        // if setting a wallpaper succeeded.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy, not onStop. The
        // receiver therefore stays live while another app handles the wallpaper and the activity
        // is stopped.
        registerReceiver(wallpaperReceiver, intentFilter);

        // Create an adapter that will return a PhotoViewerFragment for each photo we want to show.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);
        // 16dp is converted to pixels for the current screen, e.g. 32px at a density of 2.0.
        viewPager.setPageMargin((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // An "index_position" extra of -1, or no extras at all, leaves the pager on its default
        // page.
        if (applyIntentIndex) {
            int resumePhoto = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                resumePhoto = extras.getInt("index_position", -1);
            }
            if (resumePhoto != -1) {
                viewPager.setCurrentItem(resumePhoto, false);
            }
        }

        AdBanner.load(this,
                findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    protected final boolean isDetailActivity() {
        return true;
    }

    @Override
    protected final String getActivityType() {
        return "Photo";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdBanner.load(this,
                findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
    }

    @Override
    public final void onPageScrollStateChanged(int position) {}

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This refreshes the page at position and the one after it, both without high-quality
        // rendering.
        updateFragment(position, captionsVisible, false);
        updateFragment(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {

        // We are moving to a new page.
        viewPager.pendingState = null;

        updateFragment(position, captionsVisible, false);
    }

    /**
     * captionsVisible state
     */
    private static final String CAPTION_STATE_KEY = "CaptionState";

    private final BroadcastReceiver wallpaperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the toast appears only
            // when this activity started the change. The flag is cleared after the first toast, so
            // one change produces one toast.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                        .show();
                wallpaperPending = false;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Hide the captions or set wallpaper menu items when they are disabled.
            if (!captionsDefault) {
                // When captions are not on by default, the toggle item is removed and captions
                // cannot be switched.
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Add share button if enabled
        if (shareEnabled) {
            // The share item is added in code with id R.id.share, which onOptionsItemSelected
            // handles.
            MenuItem item = menu.add(Menu.NONE, R.id.share, 0,
                    R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        switch (menuItemId) {
            case R.id.share:
                // perform share
                Intent shareChooser = createShareChooser(viewPager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.captions:
                // Toggle captions
                captionsVisible = !captionsVisible;
                int currentItem = viewPager.getCurrentItem();
                // Only the current page is refreshed with highQualityRender set. The other pages
                // below are refreshed with it cleared.
                updateFragment(currentItem, captionsVisible, true);

                // find all fragments other than the current one and turn captions off/on for them.
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment pageFragment = null;
                    WeakReference<Fragment> reference = pagerAdapter.pageFragments.get(index);
                    if (reference != null) {
                        pageFragment = reference.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
                    if (index != currentItem && fragment != null) {
                        fragment.setCaptionVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAsWallpaper() {
        // The code is stored before the rationale dialog opens, because the dialog's listener
        // reads the field later when the user answers.
        storageRequestCode = PERMISSION_REQUEST_EXTERNAL_STORAGE_SET_WALLPAPER;
        if (ContextCompat.checkSelfPermission(Photogallery_1588210847_e1c0b4cddb_Content.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(Photogallery_1588210847_e1c0b4cddb_Content.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                showPermissionRationale(
                        getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // OK and Cancel share this listener, so only the positive button
                                // requests the permission.
                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Photogallery_1588210847_e1c0b4cddb_Content.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storageRequestCode);
                                }
                            }
                        });

            }
            else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(Photogallery_1588210847_e1c0b4cddb_Content.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSION_REQUEST_EXTERNAL_STORAGE_SET_WALLPAPER);
            }
        }else {
            setWallpaperFromAsset(viewPager.getCurrentItem());
        }

    }
    private void showPermissionRationale(String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(Photogallery_1588210847_e1c0b4cddb_Content.this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the wallpaper request is handled here. A denial or an empty result does nothing
            // and shows no message.
            case PERMISSION_REQUEST_EXTERNAL_STORAGE_SET_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The current item is read when the result arrives, so the photo on screen at
                    // that moment is used.
                    setWallpaperFromAsset(viewPager.getCurrentItem());

                }
                return;
            }

            default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Add the wallpaper and share items when they are enabled
        if (canSetWallpaper) {
            menu.add(PHOTO_SET_WALLPAPER_MENU_GROUP_ID, PHOTO_CONTEXT_MENU_ITEM_ID, Menu.NONE,
                    R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(PHOTO_SHARE_MENU_GROUP_ID, PHOTO_CONTEXT_MENU_ITEM_ID, Menu.NONE,
                    R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int currentItem = viewPager.getCurrentItem();
        // A current item of -1 falls through to the superclass without handling the menu item.
        if (currentItem != -1) {
            switch (item.getGroupId()) {
                case PHOTO_SHARE_MENU_GROUP_ID:
                    if (shareEnabled) {
                        // perform share
                        Intent shareChooser = createShareChooser(currentItem);
                        if (shareChooser != null) {
                            startActivity(shareChooser);
                        }
                    }
                    return true;
                case PHOTO_SET_WALLPAPER_MENU_GROUP_ID:
                    if (canSetWallpaper) {
                        setAsWallpaper();
                    }
                    return true;
                case 2:
                    // Group 2 is handled without any action.
                    return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Dispatch in onContextItemSelected is by group only, and every item uses item id 0. Groups 1
     * and 3 must stay distinct from each other and from group 2, which is consumed with no action.
     */
    static final int PHOTO_SHARE_MENU_GROUP_ID = 3;
    static final int PHOTO_SET_WALLPAPER_MENU_GROUP_ID = 1;
    static final int PHOTO_CONTEXT_MENU_ITEM_ID = 0;

    static final int PERMISSION_REQUEST_EXTERNAL_STORAGE_SET_WALLPAPER = 2;

    /**
     * Sets the wallpaper via the system's setStream method on older devices, otherwise via a
     * "set as" intent.
     */
    private void setWallpaperFromAsset(int currentItem) {
        if (!canSetWallpaper) {
            return;
        }


        // The stream is written directly through WallpaperManager only below Gingerbread and only
        // when WallpaperCompat.supportsManager() is false. Every other case goes through the "set
        // as" intent.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperCompat.supportsManager()) {
            String assetPath = getPhotoPath(currentItem);

            if (assetPath != "") {
                InputStream stream = null;
                try {
                    // The flag is raised before setStream so the ACTION_WALLPAPER_CHANGED
                    // broadcast that follows finds it set. It is lowered again on IOException so a
                    // later, unrelated wallpaper change shows no success toast.
                    wallpaperPending = true;
                    stream = getResources().getAssets().open(assetPath);
                    WallpaperManager.getInstance(this).setStream(stream);
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                } finally {
                    try { if (stream != null) stream.close(); } catch (IOException e) { }
                }
            }
        } else {
            // The intent path copies the photo to external storage first.
            setAsWallpaperViaIntent(currentItem);
        }
    }

    private void setAsWallpaperViaIntent(int currentItem) {
        if (!canSetWallpaper) {
            return;
        }

        // An empty path means there is no photo at this index.
        String assetPath = getPhotoPath(currentItem);
        if (assetPath != "") {
            // copy the photo to external storage
            Uri uri = copyPhotoToGallery(currentItem, canSetWallpaper);
            uri = findOrInsertMediaUri(this, new File(uri.getPath()));
            if (uri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("mimeType", "image/*");
                // These grants pass read and write access on the content Uri to whichever app
                // handles ACTION_ATTACH_DATA.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException someonePulledTheRug) {
                    /** Fall back to WallpaperCompat if it is available, else set the stream directly. */
                    if (WallpaperCompat.supportsChooser()) {
                        WallpaperCompat.showFallback(this);
                        } else {
                        try {
                            if (assetPath != "") {
                                InputStream stream = null;
                                try {
                                    wallpaperPending = true;
                                    stream = getResources().getAssets().open(assetPath);
                                    WallpaperManager.getInstance(this).setStream(stream);
                                    } catch (IOException e) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                            Toast.LENGTH_LONG).show();
                                } finally {
                                    try { if (stream != null) stream.close(); } catch (IOException e) { }
                                }
                            }
                        } catch (NullPointerException somethingHappenedToThePhoto) {
                            // Give up silently.
                        }
                    }
                }
            }
        }
    }

    /**
     * Answer the media store Uri for the file that is provided, inserting an entry for it if the
     * file exists but is not yet in the media store.
     *
     * @return the uri of the provided file in the media store, creating a new entry if required.
     */
    private static Uri findOrInsertMediaUri(Context context, File photoFile) {
        final String photoPath = photoFile.getAbsolutePath();
        // The lookup matches on the DATA column holding the absolute path, and only the first
        // matching row is used.
        final Cursor photoCursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA
                        + "=? ",
                new String[]{photoPath}, null);
        try {
            if (photoCursor != null && photoCursor.moveToFirst()) {
                int id = photoCursor.getInt(photoCursor
                        .getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (photoFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, photoPath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            } else {
                return null;
            }
        } finally {
            if (photoCursor != null) {
                photoCursor.close();
            }
        }
    }

    /**
     * Create a share chooser for the specified share data set for this activity.
     *
     * @param currentItem id
     * @return the share chooser for the given id, or null.
     */
    private Intent createShareChooser(int currentItem) {
        if (shareEnabled) {
            Intent shareIntent = createShareIntent(currentItem);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Create a base share intent for the specified share data set for this activity.
     *
     * @param currentItem id
     * @return the share intent for the given id, or null.
     */
    private Intent createShareIntent(int currentItem) {
        if (shareEnabled) {
            Intent shareIntent = null;
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // copy asset to internal storage first
            String assetPath = getPhotoPath(currentItem);
            if (assetPath != "") {
                // The extension keeps its dot, e.g. "a/b.png" gives ".png". A path with no dot
                // makes substring throw, and the catch below turns that into a null result.
                String ext = assetPath.substring(assetPath.lastIndexOf("."));
                // Naming by the current time in milliseconds makes each share write a separate
                // file in getFilesDir().
                String name = String.valueOf(System.currentTimeMillis());
                File dest = new File(getFilesDir(), name + ext);
                InputStream in = null;
                FileOutputStream fos = null;
                try {
                    in = getAssets().open(assetPath);
                    byte[] buffer = new byte[1024];

                    fos = new FileOutputStream(dest);

                    int length;
                    while ((length = in.read(buffer, 0, 1024)) > 0) {
                        fos.write(buffer, 0, length);
                    }
                    fos.close();
                    in.close();
                    // once we have the file copied, construct file URL
                    Uri fileUrl = FileProvider.getUriForFile(getApplicationContext(),
                            getPackageName()+".provider",
                            dest);

                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileUrl);
                    return shareIntent;
                } catch (Exception e) {
                    /** do nothing */
                } finally {
                    try { if (in != null) in.close(); } catch (IOException e) { }
                    try { if (fos != null) fos.close(); } catch (IOException e) { }
                }
            }
        }
        return null;
    }

    /**
     * Returns the asset path of the specified image.
     *
     * @param currentItem the image's index
     * @return the asset path, or an empty string if there is no image at that index
     */
    private String getPhotoPath(int currentItem) {
        // The index is checked against this array, the same one the adapter counts.
        String[] filenames = getResources().getStringArray(R.array.Photogallery_1588210847_e1c0b4cddb_photo_files);

        // if the index isn't within the bounds of the files array, don't try to create a path
        // for it, otherwise we will sometimes cause IndexOutOfBoundsExceptions
        if (currentItem >= 0 && currentItem < filenames.length) {
            // The array entry is used as the file name within the gallery_0 folder. An empty entry
            // means there is no photo at this index.
            String filesuffix = filenames[currentItem];

            if ("".equals(filesuffix)) {
                return "";
            }

            // For index 0 with filename "x.jpg", this gives
            // "Photogallery_1588210847_e1c0b4cddb/gallery_0/x.jpg".
            return "Photogallery_1588210847_e1c0b4cddb/gallery_0/" + filesuffix;
        }

        return "";
    }

    private void updateFragment(int position, boolean captionRender, boolean highQualityRender) {
        // Out-of-range positions, such as position + 1 on the last page, are ignored.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the fragment already held for this position or creates one,
            // and the override below records it in pageFragments.
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
            if (f != null) {
                f.setCaptionVisible(captionRender, highQualityRender);
            }
        }
    }

    /**
     * A flag to track whether a wallpaper change was started here. If true, the wallpaper
     * changed receiver shows a success toast.
     */
    private boolean wallpaperPending = false;

    private void onSaveInstanceStateCaptionImpl(Bundle outState) {
        outState.putBoolean(CAPTION_STATE_KEY, captionsVisible);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The caption state is saved only when a bundle is supplied.
        if (outState != null) {
            onSaveInstanceStateCaptionImpl(outState);
        }
    }

    private void onRestoreInstanceStateCaptionImpl(Bundle b) {
        // The same fallback to true as in onCreate applies here, so both restore paths agree.
        captionsVisible = b.getBoolean(CAPTION_STATE_KEY, true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            onRestoreInstanceStateCaptionImpl(savedInstanceState);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pager adapter that creates a PhotoViewerFragment for each photo and keeps weak references
     * to the fragments it has instantiated.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keys are page positions. Weak references let fragments be dropped without this map
         * keeping them alive.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Return the length of a String array that lists all the photos
            return getResources().getStringArray(R.array.Photogallery_1588210847_e1c0b4cddb_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Retrieve String arrays that contain the filename and info for each photo

            Resources photoGalleryResources = getResources();
            if (photoGalleryResources == null) {
                return null;
            }

            String[] filenames = photoGalleryResources.
                    getStringArray(R.array.Photogallery_1588210847_e1c0b4cddb_photo_files);
            String[] titles = photoGalleryResources.
                    getStringArray(R.array.Photogallery_1588210847_e1c0b4cddb_photo_titles);
            String[] captions = photoGalleryResources.
                    getStringArray(R.array.Photogallery_1588210847_e1c0b4cddb_photo_captions);

            // The three arrays are indexed by position with no bounds check, so they must be
            // parallel and of the same length as the filenames array used by getCount.
            if (filenames == null || titles == null || captions == null) {
                return null;
            } else {
                String localFilename = "Photogallery_1588210847_e1c0b4cddb/gallery_0/" +
                    filenames[position];

                PhotoViewerFragment photoFrag = PhotoViewerFragment.newInstance(localFilename, titles[position],
                    captions[position], captionsVisible, imageCache);

                return photoFrag;
            }
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);

            // Clearing leaves the map entry in place with a null referent, and readers treat that
            // the same as no entry.
            WeakReference<Fragment> reference = pageFragments.get(position);
            if (reference != null) {
                reference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment viewer = (PhotoViewerFragment) obj;

                // The reference held for this position is cleared before a fresh one replaces it.
                WeakReference<Fragment> reference = pageFragments.get(position);
                if (reference != null) {
                    reference.clear();
                }
                pageFragments.put(position, new WeakReference<Fragment>(viewer));
            }
            return obj;
        }
    }

    /**
     * Image cache handed to each PhotoViewerFragment.
     */
    private ImageCache imageCache = null;

    /**
     * Copy a photo to the "Dragon Wallpaper" folder in the external pictures directory.
     *
     * @param index   Index to photo
     * @param wallpaper Whether the copy should be named "wallpaper"
     * @return Destination URI, or null if the photo has no path
     */
    private Uri copyPhotoToGallery(int index, boolean wallpaper) {
        Uri assetUri = null;
        String assetPath = getPhotoPath(index);
        Uri destUri = null;

        if (assetPath != "") {
            assetUri = Uri.parse(assetPath);
        }
        if (assetUri != null) {
            String lastPathSegment = assetUri.getLastPathSegment();
            String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            if (wallpaper) {
                if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "wallpaper"; //$NON-NLS-1$
                    extension = ".jpg"; //$NON-NLS-1$
                } else {
                    // In wallpaper mode the source name is dropped but its extension is kept, e.g.
                    // "dragon.png" becomes "wallpaper" with ".png".
                    extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                    lastPathSegment = "wallpaper";
                }
            } else {
                if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    lastPathSegment = "image"; //$NON-NLS-1$
                    extension = ".jpg"; //$NON-NLS-1$
                }
            }

            File baseDir = null;
            // Below Froyo, the Pictures folder is built by hand under the external storage root.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                baseDir = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                String dirName = File.separator + "Dragon Wallpaper";
                baseDir = new File(baseDir, dirName);
            } else {
                String path2 = Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                        + File.separator + "Dragon Wallpaper";
                baseDir = new File(path2);

            }

            if (!baseDir.exists()) {
                baseDir.mkdirs();
            }

            String photoFile = null;
            String dest = baseDir.getAbsolutePath();

            if (dest != null) {
                dest = uniqueFileName(dest, lastPathSegment, extension);
            }
            if (dest != null) {
                destUri = Uri.parse(dest);
                if (destUri != null) {
                    photoFile = destUri.getPath();
                }
            }

            File dstFile = null;
            if (photoFile != null) {
                dstFile = new File(photoFile);
            }
            if (dstFile != null) {
                try {
                    AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                    copyStream(afd, dstFile);

                    // The media scanner is notified only after the copy completes without an
                    // IOException.
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri);
                    sendBroadcast(scanIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    dstFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
        // destUri is returned even if the copy failed, whose partial file is deleted. It is null
        // only when the index has no photo path.
        return destUri;
    }

    /**
     * From the name components passed, create a unique name that does not already exist
     *
     * @param baseDir   Base directory for filename combination
     * @param name      Base filename without extension
     * @param extension File extension
     * @return A full path+file which does not yet exist and can be written too.
     */
    private static String uniqueFileName(String baseDir, String name, String extension) {
        File file = null;
        int suffix = 0;
        String filename = name + extension;
        file = new File(baseDir, filename);
        // Suffixes count up from 1 until a free name is found, e.g. wallpaper.jpg, wallpaper1.jpg,
        // wallpaper2.jpg.
        while (file.exists()) {
            ++suffix;
            filename = name + suffix + extension;
            file = new File(baseDir, filename);
        }
        String destFile = "file://" + baseDir + File.separator + filename;
        return destFile;

    }

    /**
     * Low level function for copying an asset to the local filesystem
     *
     * @param src  Descriptor of the source asset
     * @param dest Destination file
     * @throws IOException
     */
    private static void copyStream(AssetFileDescriptor src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            int len;
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            // read returns -1 only at end of stream, so a zero-length read does not end the loop.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // The exception is rethrown after logging, so callers still see the failure.
            throw ioe;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw ioe;
            }
        }
    }
}
