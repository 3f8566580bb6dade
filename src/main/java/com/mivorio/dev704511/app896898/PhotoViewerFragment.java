/*
 * Builds one viewer page from its arguments, loads the photo through a BitmapLoader and lets the
 * owner toggle the caption. newInstance puts everything into the arguments except the loader,
 * which is a plain field and is lost when the system recreates the fragment, so onCreateView then
 * makes its own. The photo load is tied to the view by tagging it with the path, and
 * ImageLoadTarget only sets the image while the tag still matches. captionView is held only
 * between onCreateView and onDestroyView.
 */
package com.mivorio.dev704511.app896898;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. The caption state is kept
 * in the arguments, so a page restored after recreation shows it as last set.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_SHOWN = "captionShown";

    private BitmapLoader loader;
    private View captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionShown, BitmapLoader loader) {
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_SHOWN, captionShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        fragment.loader = loader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(TITLE));
        ((TextView) page.findViewById(R.id.caption)).setText(args.getString(CAPTION));
        captionView = page.findViewById(R.id.caption);
        captionView.setVisibility(args.getBoolean(CAPTION_SHOWN) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // Registering the photo makes a long press open the host activity's context menu.
        registerForContextMenu(photo);
        // A page restored after recreation was handed no loader.
        if (loader == null) {
            loader = BitmapLoader.create(getActivity());
        }
        String path = args.getString(ASSET_PATH);
        // The tag goes on before the load starts, so ImageLoadTarget can match any result against
        // it.
        photo.setTag(path);
        BitmapDrawable cached = loader.load(path, new ImageLoadTarget(photo, path));
        // When the loader already has the drawable it returns it directly, and the page shows it
        // at once.
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionView = null;
    }

    public void setCaptionVisible(boolean shown, boolean animate) {
        // The state is saved first, even when there is no view, so a page built or restored later
        // shows the caption as last set.
        getArguments().putBoolean(CAPTION_SHOWN, shown);
        // With no view, or with the caption already in the requested state, there is nothing to
        // change or animate.
        if (captionView == null || (captionView.getVisibility() == View.VISIBLE) == shown) {
            return;
        }
        if (animate) {
            AlphaAnimation fade = shown ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionView.startAnimation(fade);
        }
        captionView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
