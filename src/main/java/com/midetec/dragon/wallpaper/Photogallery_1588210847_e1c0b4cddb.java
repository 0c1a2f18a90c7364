/*
 * Shows a grid of thumbnails of photos packaged as assets, and lets the user open a photo, share
 * it, or set it as wallpaper from a long-press context menu. onCreate sizes the thumbnails from
 * the display and builds PhotoAdapter, whose view holders send taps back to onPhotoSelected and
 * add menu items whose item id is the adapter position; onContextItemSelected reads that position
 * back. Setting a wallpaper may first ask for storage permission, keeping the position in
 * pendingPosition until onRequestPermissionsResult. applyAsWallpaper then either streams the asset
 * straight to WallpaperManager, or copies it into the public Pictures folder, registers it with
 * MediaStore and offers an attach-data chooser. wallpaperPending is set before a direct write and
 * cleared by the registered receiver, which shows the success toast.
 */
package com.midetec.dragon.wallpaper;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Displays a list of photos to view.
 *
 */
public class Photogallery_1588210847_e1c0b4cddb extends AndromoActivity implements OnPhotoClickListener {

	/**
	 * Static, so the nested static PhotoViewHolder can read it when deciding whether to attach a
	 * context menu and add the wallpaper item; it is computed once, when the class loads.
	 */
	private static boolean wallpaperEnabled = !WallpaperPolicy.isBlocked();
	/**
	 * Read the same way as wallpaperEnabled, for the share menu item and the share action.
	 */
	private static boolean shareEnabled = true;
	
	/**
	 * -1 means not yet chosen; onCreate fills it from GalleryConfig only while it is still -1.
	 */
	int galleryIndex = -1;
	private int lastPosition = -1;
	/**
	 * True only between the start of a direct WallpaperManager write and either its failure or the
	 * next wallpaper-changed broadcast.
	 */
	private boolean wallpaperPending = false;
	/**
	 * Read later by the rationale dialog's listener, so it must be set before that dialog is
	 * shown.
	 */
	int pendingRequestCode;
	/**
	 * Photo position waiting for the permission result; it is overwritten on each wallpaper menu
	 * choice.
	 */
	private int pendingPosition;
	/**
	 * One instance for the activity's lifetime, so the same object is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects a GridLayoutManager with columnCount columns; 0 and any other value select a
	 * single-column LinearLayoutManager.
	 */
	private int layoutMode  = 1;
	Photogallery_1588210847_e1c0b4cddb.PhotoAdapter adapter;

	 private static AndromoActivity.ModeResolver modeResolver = new AndromoActivity.ModeResolver();

	    @Override
	    protected final boolean isNoneMode() {
	        return modeResolver.isMode(this, "none");
	    }

	/**
	 * Inner (not static) class, so it reads and clears the activity's wallpaperPending field.
	 */
	final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes made by other apps arrive here too, but they show no toast because
			// the flag is false.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	};
	
	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {		
		return getString(R.string.Photogallery_1588210847_e1c0b4cddb_activity_title);
	}
	
	@Override
	protected final boolean shouldShowAdBanner() {
		return false;
	}
	
	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}
	
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before any menu action can start a wallpaper write, so the changed broadcast
		// for that write is not missed.
		registerReceiver(wallpaperReceiver, filter);
		
		// Keeps a value that is already set instead of replacing it with the configured start
		// index.
		if (galleryIndex == -1)
		galleryIndex = GalleryConfig.getStartIndex(this);
		
		this.setUpActivity();
		// If the layout has no recycler view, the whole grid setup is skipped and only the ad
		// banner below is loaded.
		recyclerView = findViewById(R.id.recycler);

        if (recyclerView != null) {
            /**
             * Calculate number of columns to use. A column is added when the width is not an
             * exact multiple of the requested size, so thumbnails are never larger than a third
             * of the shorter screen side and still fill the whole width.
             */
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // Worked example: on a 1000x1600 display the size starts at min(333, 533) = 333,
            // giving 1000 / 333 = 3 columns. The exact ratio 3.003 is larger, so the count becomes
            // 4 and the final size is 1000 / 4 = 250. On a 1080x1920 display the ratio is exactly
            // 3.0, so the grid stays at 3 columns of 360.
            columnCount = display.getWidth() / thumbnailSize;
            double exactColumnCount = (double) display.getWidth() / thumbnailSize;
            if (columnCount < exactColumnCount) {
                columnCount++;
            }
            // The size is recomputed from the final column count, so the columns together span the
            // width, leaving at most columnCount - 1 pixels from the integer division.
            thumbnailSize = display.getWidth() / columnCount;

            // Tells RecyclerView that adapter changes do not change its own size, which lets it
            // skip a relayout of itself.
            recyclerView.setHasFixedSize(true);
            switch(layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity is passed as the click listener, so a tap on a thumbnail reaches
            // onPhotoSelected with the tapped position.
            adapter = new Photogallery_1588210847_e1c0b4cddb.PhotoAdapter(this, thumbnailSize, this);

            if (layoutMode == 1) {
                // Spacing is added only in grid mode; the linear layout gets no decoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
		
		// Loaded whether or not the recycler view was found.
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the receiver stays active while the activity is
		// stopped or paused.
		unregisterReceiver(wallpaperReceiver);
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
	
	@Override
	public final void refreshAds() {
		super.refreshAds();
		// Reloads the content banner after the base class refresh, matching the load done in
		// onCreate.
		AdBanner.load(this, findViewById(R.id.contentAdLayout), AdPlacements.CONTENT);
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu; -1 is
        // RecyclerView's no-position value, and those items go to the base class.
        final int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        
        // The group id set in onCreateContextMenu selects the action: wallpaper, share, or the
        // base class for unknown groups.
        switch (item.getGroupId()) {
        case Photogallery_1588210847_e1c0b4cddb_Content.PHOTO_SET_WALLPAPER_MENU_GROUP_ID:
          // set as wallpaper
    	  if (wallpaperEnabled) {
  	            // The permission result only reports the request code, so the position is kept
  	            // here for onRequestPermissionsResult.
  	            pendingRequestCode = Photogallery_1588210847_e1c0b4cddb_Content.PERMISSION_REQUEST_EXTERNAL_STORAGE_SET_WALLPAPER;
  				pendingPosition = position;				
  	        	int checkStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
  	        	// When storage writing is already granted, the wallpaper is applied at once;
  	        	// otherwise control resumes in onRequestPermissionsResult.
  	        	if(checkStoragePermission != PackageManager.PERMISSION_GRANTED) {
  	                // The explanation dialog is shown only when the platform says a rationale is
  	                // due, typically after an earlier refusal; otherwise the request is sent
  	                // directly.
  	                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {    
  	                    String message = getString(R.string.file_save_permission_request);
  	                    // the same listener handles both buttons; only the positive one requests the permission
  	                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
  				               @Override
  				               public void onClick(DialogInterface dialog, int which) {
  				                   if (which == DialogInterface.BUTTON_POSITIVE) {
  				                	  ActivityCompat.requestPermissions(Photogallery_1588210847_e1c0b4cddb.this, 
  				                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
  				                   }
  				               }
  				           };
  	                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
  				        builder
  				           .setMessage(message)
  				           .setPositiveButton(android.R.string.ok, listener)
  				           .setNegativeButton( android.R.string.cancel, listener)
  				           .create()
  				           .show();        	           
  	                } else {
  	                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
  	                            Photogallery_1588210847_e1c0b4cddb_Content.PERMISSION_REQUEST_EXTERNAL_STORAGE_SET_WALLPAPER);
  	                }
  	            } else {
  	            	applyAsWallpaper(position);
  	            }		
  		}
  		break;

        // Group 2 is accepted and does nothing, yet still returns true below, so the selection
        // counts as handled.
        case 2:
        	break;

        case Photogallery_1588210847_e1c0b4cddb_Content.PHOTO_SHARE_MENU_GROUP_ID:
          	// share
         	 if (shareEnabled) {
			// Stays null when the photo has no path, so nothing is started.
			Intent intent = null;
			
			if (shareEnabled) {
				// default: share the image only
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");			

				final String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM, 
							Uri.parse("content://com.midetec.dragon.wallpaper.provider.FileAssetProvider/".concat(photoPath)));
					intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
				}				
			}
			
			if (intent != null) {
				startActivity(intent);
			}
			}
			break;

        default:
        	return super.onContextItemSelected(item);
        }
        // Reached by the wallpaper, group 2 and share branches, each of which consumes the menu
        // event.
        return true;
    }
	
	  @Override
	  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	        switch (requestCode) {
	            case Photogallery_1588210847_e1c0b4cddb_Content.PERMISSION_REQUEST_EXTERNAL_STORAGE_SET_WALLPAPER:
	            	// An empty result array, which occurs when the request is interrupted, and a
	            	// denial are both treated as no; nothing happens and no message is shown.
	            	if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	            		// Uses the position stored when the menu item was chosen, since the
	            		// permission callback carries only the request code.
	            		applyAsWallpaper(pendingPosition);                
	            	}              
	                break;

	            default:
	            	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	                break;
	        }
	    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Reads the photo file array on every call, using the same position the adapter uses for its
	 * thumbnail array, so the two arrays correspond by position. An empty entry yields an empty
	 * path, which every caller treats as nothing to do.
	 */
	private String getPhotoPath(final int position) {
		final Resources res = this.getResources();
		String[] files = res.getStringArray(R.array.Photogallery_1588210847_e1c0b4cddb_photo_files);
		String photoPath = "";
		
		if (!"".equals(files[position])) {
			photoPath = "Photogallery_1588210847_e1c0b4cddb/gallery_0/" + files[position];
		}
		
		return photoPath;
	}	
	
	private void applyAsWallpaper(final int position) {
		if (wallpaperEnabled) {
			// The direct stream write is used only on platforms older than 2.3 whose
			// WallpaperCompat check fails; every other case goes through the chooser flow.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperCompat.supportsManager()) {
				// use simple wallpaper methods on Android older than Android 2.3
				final String fullPhotoPath = getPhotoPath(position);
		        InputStream photoStream = null;

		        if (fullPhotoPath != "") {				
					try {
						// Set before the write so the broadcast that follows a successful
						// setStream finds it true and shows the success toast.
						wallpaperPending = true;
						photoStream = this.getResources().getAssets().open(fullPhotoPath);
						WallpaperManager wm = WallpaperManager.getInstance(this);
						wm.setStream(photoStream);
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					} finally {
						// Closing errors are ignored, because by then the wallpaper write has
						// already either succeeded or been reported.
						try { if (photoStream != null) photoStream.close(); } catch (IOException e2) { }
					}
				}
			} else {
				setAsWallpaperChooser(position);
			}
		}
	}
	
	/**
	 * Makes a public copy of the photo, gives it a MediaStore content URI, and asks another app to
	 * use that URI through an ACTION_ATTACH_DATA chooser.
	 */
	private void setAsWallpaperChooser(int position) {
		if (wallpaperEnabled) {
			final String fullPhotoPath = getPhotoPath(position);
					
			if (fullPhotoPath != "") {
				Uri copyUri = copyPhotoToGallery(position, wallpaperEnabled);
				Uri mediaStoreUri = findOrInsertMediaUri(this, new File(copyUri.getPath()));
				
				// Null when MediaStore has no row for the file and the file does not exist; in
				// that case nothing is shown.
				if (mediaStoreUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setDataAndType(mediaStoreUri, "image/*");
	
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the app chosen in the chooser open the MediaStore URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | 
							Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					final String title = getString(R.string.set_as_chooser_title);
					
					intent = Intent.createChooser(intent, title);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					try {
						// If no activity can handle the chooser, the code falls back to
						// WallpaperCompat's own dialog when it is available, and otherwise to a
						// direct stream write like the one in applyAsWallpaper.
						startActivity(intent);
					} catch (final ActivityNotFoundException exception) {
						// try a simple dialog
						if (WallpaperCompat.supportsChooser()) {
							WallpaperCompat.showFallback(this);
						} else {
							// otherwise set the wallpaper directly
							try {
								if (fullPhotoPath != "") {
						        InputStream photoStream = null;
									try {
										wallpaperPending = true;
										photoStream = this.getResources().getAssets().open(fullPhotoPath);
										WallpaperManager wm = WallpaperManager.getInstance(this);
										wm.setStream(photoStream);
									} catch (IOException e1) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									} finally {
										try { if (photoStream != null) photoStream.close(); } catch (IOException e2) { }
									}
								}
							} catch(final NullPointerException npexception) {
							}
						}
					}
				}
			}
		}
	}	

	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path. A found
	 * id n becomes EXTERNAL_CONTENT_URI/n, for example EXTERNAL_CONTENT_URI/42. If no row is found
	 * and the file exists, a row holding only DATA is inserted and the URI returned by insert is
	 * passed back. Otherwise the result is null.
	 */
	private static Uri findOrInsertMediaUri(final Context context, final File file) {
		final String filePath = file.getAbsolutePath();

		boolean findEntry = true;
		Uri mediaContentUri = null;
		final ContentResolver contentResolver = context.getContentResolver();
		
		// try to find an entry for this path
		int indexId = -1;
		Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				                          new String[] { MediaStore.Images.ImageColumns._ID }, 
				                          MediaStore.Images.ImageColumns.DATA + "=? ",
				                          new String[] { filePath }, 
				                          null);
		
		// Only the first matching row is used if several share the path.
		if ((cursor != null) && cursor.moveToFirst()) {			
			findEntry = false;
			indexId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			mediaContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(indexId));
		}
		// Closed whether or not a row matched.
		if (cursor != null) {
			cursor.close();
		}

		if (findEntry) {
			// no entry is found, create one
			if (file.exists()) {
				final ContentValues values = new ContentValues();
				values.put( MediaStore.Images.Media.DATA, filePath);

				mediaContentUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}

		return mediaContentUri;
	}
	
	/**
	 * Copies a photo to the shared images directory and asks the media scanner to pick it up. 
	 * 
	 * @param index
	 *            The position of the photo
	 * @param wallpaper
	 *            Whether to save the copy under the name "wallpaper" instead of the photo's own file name
	 * @return The URI of the target file, or null if no path could be built
	 */
	private Uri copyPhotoToGallery(final int index, final boolean wallpaper) {
		final String photoPath = getPhotoPath(index);
		final Resources res = this.getResources();	
		Uri path = null;
		
		if (photoPath != "") {
			// extract file name and extension from resource path, if possible
			final Uri resuri = Uri.parse(photoPath);
			String filename = null;
			String fileExtension = null;
			
			if (resuri != null) {
				final String pathSegment = resuri.getLastPathSegment();
				filename = pathSegment;
				// The extension is taken from the last dot onward, for example dragon.jpg gives
				// .jpg.
				fileExtension = pathSegment.substring(pathSegment.lastIndexOf("."));
	          // With wallpaper set, the base name is always "wallpaper" and only the photo's
	          // extension is kept, so repeated saves become wallpaper.jpg, wallpaper1.jpg and so
	          // on through uniqueFilePath.
	          if (wallpaper) {
	            // The only caller passes wallpaperEnabled on a path that runs only when it is
	            // true, so this branch is the one used there.
	            if ("".equals(pathSegment) || (pathSegment == null)) {
	              filename = "wallpaper";
	              fileExtension = ".jpg";
	            } else {	              
	            	fileExtension = pathSegment.substring(pathSegment.lastIndexOf("."));
	            	filename = "wallpaper";
	            }
	          } else {
				if ("".equals(pathSegment) || (pathSegment == null)) {
					filename = "image";
					fileExtension = ".jpg";
				}
	        }		
			
			File imageFile = null;
			
				final File filesDir;		
				
				// Public Pictures directory on API 8 and later; below that, the same folder is
				// built under the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					// Environment.DIRECTORY_PICTURES is only available on API level 8 or higher
					filesDir = new File(Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), File.separator + "Dragon Wallpaper");
				} else {
					filesDir = new File(Environment.getExternalStorageDirectory() 
							+ File.separator + "Pictures" + File.separator + "Dragon Wallpaper");
				}

				// Creates the whole folder chain on first use.
				if (!filesDir.exists()) {
					filesDir.mkdirs();
				}		
				
				final String fullPath = filesDir.getAbsolutePath();
				String newImagePath = fullPath;
				
				if (fullPath != null) {						
					newImagePath = uniqueFilePath(fullPath, filename, fileExtension);
				}
				
				if (newImagePath != null) {
					path = Uri.parse(newImagePath);
					
					if (path != null) {
						imageFile = new File(path.getPath());
					}
				}
				
				if (imageFile != null) {
					try {
						// openFd only works on assets stored uncompressed in the package;
						// otherwise it throws an IOException, which is logged and shown here, a
						// partial copy is deleted, the scan broadcast is skipped and the URI is
						// still returned.
						copyStream(res.getAssets().openFd(photoPath), imageFile);
						// notify the media scanner about the new file so that it is immediately available to the user
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, path));
					} catch (IOException e) {
						e.printStackTrace();
						imageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		return path;
	}
	
	private static String uniqueFilePath(final String directory, final String filename, final String extension) {
		String imageFileName = filename + extension;
		int suffix = 0;
		File imageFile = new File(directory, imageFileName);
		
		while (imageFile.exists()) {
			suffix++;
			imageFileName = filename + suffix + extension;
			imageFile = new File(directory, imageFileName);
		}
		
		String filePath  = "file://" + directory + File.separator + imageFileName;			
		
		return filePath;
	}	
    
    /**
     * Copies the asset into the file through an 8 KB buffer, overwriting any file already there.
     * Each IOException is printed and rethrown, so the caller sees every read, write or close
     * failure.
     */
    private static void copyStream(AssetFileDescriptor asset, File file) throws IOException {
    	InputStream in = null;
    	OutputStream out = null;			

        try {
          byte[] buf = new byte[8192];
          in = new BufferedInputStream(asset.createInputStream());
          out = new BufferedOutputStream(new FileOutputStream(file));

          int len = 0;
          // read returns -1 only at the end of the stream; writing just len bytes keeps a short
          // last chunk from copying stale buffer bytes.
          while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
          }

        } catch (IOException e) {
          e.printStackTrace();
          throw e;
        } finally {
          try {
            if (in != null) in.close();
            if (out != null) out.close();
          } catch (IOException e) {
            e.printStackTrace();
            throw e;
          }
        }
      }
  
  	@Override
	public final void onPhotoSelected(final int position) {		
		try {			
			// try to start the associated activity
			final Class<?> activityClass = Class.forName("com.midetec.dragon.wallpaper.Photogallery_1588210847_e1c0b4cddb_Content");
			final Intent intent = new Intent(this, activityClass);
			// Clear-top means an existing instance of the content activity higher in the stack is
			// reused, and the activities above it are closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Sent under the index_position key.
			intent.putExtra("index_position", position);
			Navigator.navigate(this, intent);

		} catch (ClassNotFoundException e) {
			/* no content activity to open */
		}
	}
  	
    /**
     * Binds one square thumbnail per entry of the photo index array, loading each through the
     * shared ImageCache. The item count is fixed by the array read in the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {        
        private final LayoutInflater layoutInflater;
        private ImageCache imageCache = null;
        int photoFilesArrayRes = R.array.Photogallery_1588210847_e1c0b4cddb_photo_index_files;
        Resources resources;
        String photoFiles[];
        private int thumbSize;
        private OnPhotoClickListener clickListener;

        /**
         * Sizes its thumbnail, forwards taps to the listener, and builds the context menu whose
         * item id carries this row's position.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener clickListener;

            public PhotoViewHolder(View itemView, int thumbnailSize, OnPhotoClickListener onClickListener) {
                super(itemView);
                this.clickListener = onClickListener;
                itemView.setOnClickListener(this);

                // With both features off no context menu is attached, so a long press shows
                // nothing.
                if (wallpaperEnabled || shareEnabled) {
                	itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Each cell is thumbnailSize square, for example 360 by 360 on a display 1080
                    // pixels wide.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize,
                            thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // May be -1 when the item is being removed; it is passed on unchanged.
                    final int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            	// The position becomes each menu item's id; onContextItemSelected reads it back
            	// with getItemId, and the group id tells the two actions apart.
            	final int position = getAdapterPosition();

      	    	menu.setHeaderTitle(R.string.photo_context_menu_title);

      	    	if (wallpaperEnabled) {
      	    		menu.add(Photogallery_1588210847_e1c0b4cddb_Content.PHOTO_SET_WALLPAPER_MENU_GROUP_ID, position, 0,
      	    				R.string.photo_context_menu_wallpaper);
      	    	}

      	    	if (shareEnabled) {
      	    		menu.add(Photogallery_1588210847_e1c0b4cddb_Content.PHOTO_SHARE_MENU_GROUP_ID, position, 0,
      	    				R.string.photo_context_menu_share);
      	    	}      	    	
            }
        }

        public PhotoAdapter(Context context, int thumbnailSize, OnPhotoClickListener onClickListener) {
            layoutInflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
        	resources = context.getResources();
        	// Read once here, so the thumbnail list does not change while this adapter exists.
        	photoFiles = resources.getStringArray(photoFilesArrayRes);
            thumbSize = thumbnailSize;
            clickListener = onClickListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Creates a new view for this item and wraps it inside a PhotoViewHolder.
            final View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(itemView, thumbSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        	PhotoViewHolder h = (PhotoViewHolder) holder;
        	String path = null;
            if (h != null && h.thumbnail != null) {
            	// Uses the same folder prefix as getPhotoPath, but with the file name taken from
            	// the index array.
            	path = "Photogallery_1588210847_e1c0b4cddb/gallery_0/" + photoFiles[position];
            	ThumbnailLoadTask loadTask = new ThumbnailLoadTask(h.thumbnail, path);
            	h.thumbnail.setTag(path);
            	// If the cache already holds the bitmap, it is shown at once and the tag is
            	// cleared. Otherwise the view keeps the path tag, and the load task is handed to
            	// the cache.
            	BitmapDrawable bitmap = imageCache.loadBitmap(path, loadTask);
            	if (bitmap != null) {
            		h.thumbnail.setImageDrawable(bitmap);
            		h.thumbnail.setTag(null);
            	}
            }
        }

        @Override
        public int getItemCount() {
            // Includes empty entries, which still get a cell.
            return photoFiles.length;
        }
    }
}
