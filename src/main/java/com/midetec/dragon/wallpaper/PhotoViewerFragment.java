/*
 * Builds one viewer page from its arguments bundle. onCreateView inflates the layout, fills in the
 * title and caption, applies the stored caption visibility and asks the shared ImageCache for the
 * photo. On a hit the photo is drawn at once. On a miss the ImageView is tagged with its path, and
 * a ThumbnailLoadTask draws the photo later if the tag still matches. Caption visibility is stored
 * in the arguments, which the FragmentManager restores, so a toggle lasts through recreation.
 */
package com.midetec.dragon.wallpaper;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo with its title and caption. The photo opens the activity's
 * context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private View captionLayout;

    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionVisible, ImageCache imageCache) {
        Bundle args = new Bundle();
        args.putString(PATH, path);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The cache is kept in a field, not in the bundle, so it is lost when the fragment is
        // re-created; onCreateView fetches it again.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionLayout = view.findViewById(R.id.caption_layout);
        // captionLayout has just been assigned, so this call both applies the stored visibility
        // and writes it back unchanged.
        setCaptionVisible(args.getBoolean(CAPTION_VISIBLE), false);

        // A fragment that the FragmentManager made again after recreation was handed no cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        String path = args.getString(PATH);
        // The tag marks the view as waiting for this path. On a hit no task draws, so the tag is
        // cleared straight away to mark the view as filled.
        photo.setTag(path);
        BitmapDrawable bitmap = imageCache.loadBitmap(path, new ThumbnailLoadTask(photo, path));
        if (bitmap != null) {
            photo.setImageDrawable(bitmap);
            photo.setTag(null);
        }
        getActivity().registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption, and keeps the choice in the arguments so that the
     * page restored after recreation shows the same. The photo is always drawn the same way, so
     * highQualityRender changes nothing here.
     */
    public void setCaptionVisible(boolean visible, boolean highQualityRender) {
        // The arguments are written first, so the choice is kept even when this is called before
        // onCreateView, while captionLayout is still null and there is nothing to show.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionLayout != null) {
            captionLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
