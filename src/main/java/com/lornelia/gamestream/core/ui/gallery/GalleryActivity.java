/*
 * Both static launchers pack a list of addresses and a start index into one intent; the
 * single-image launcher also adds a local flag and a title. onCreate unpacks them, builds the view
 * tree in code and drives a ViewPager whose pages are created and dropped on demand. Each page
 * loads its image with Glide, from a file when the local flag is set and from a URL otherwise. The
 * title view is the only state shared between onCreate and showTitle, which rewrites it whenever a
 * page is selected.
 */
package com.lornelia.gamestream.core.ui.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen image viewer. It pages through a list of image URLs, starting at the given one, and
 * shows a title (or "n/total" when it has several images). A tap on an image closes it.
 */
public class GalleryActivity extends Activity {
    /**
     * Intent extra keys shared by newIntent, the single-image launcher and onCreate.
     */
    static final String EXTRA_URLS = "gallery_urls";
    static final String EXTRA_POSITION = "gallery_position";
    static final String EXTRA_LOCAL = "gallery_local";
    static final String EXTRA_TITLE = "gallery_title";

    /**
     * Assigned in onCreate before showTitle first runs; showTitle depends on it being non-null.
     */
    private TextView titleView;

    /**
     * Opens one image with a title; isLocal says the address is a file path, not a URL.
     */
    public static void launchForGalleryActivity(Context context, String url, boolean isLocal, String title) {
        ArrayList<String> urls = new ArrayList<>();
        // A one-item list, so the pager has a single page and the given title, when not null,
        // replaces the counter.
        urls.add(url);
        context.startActivity(newIntent(context, urls, 0).putExtra(EXTRA_LOCAL, isLocal).putExtra(EXTRA_TITLE, title));
    }

    /**
     * Opens a list of image URLs on the one at position.
     */
    public static void launchForGalleryActivity(Context context, int position, List<String> urls) {
        // Copied into an ArrayList because the intent stores string lists only in that type; no
        // local flag or title is set, so pages load as URLs and the counter shows.
        context.startActivity(newIntent(context, new ArrayList<>(urls), position));
    }

    private static Intent newIntent(Context context, ArrayList<String> urls, int position) {
        Intent intent = new Intent(context, GalleryActivity.class)
                .putStringArrayListExtra(EXTRA_URLS, urls)
                .putExtra(EXTRA_POSITION, position);
        // A non-Activity context has no task to start the activity in, so the new-task flag is
        // added there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        // A missing or empty list closes the screen at once, before any view is built.
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        // The flag applies to every page, though only the single-image launcher sets it.
        final boolean isLocal = getIntent().getBooleanExtra(EXTRA_LOCAL, false);
        final String title = getIntent().getStringExtra(EXTRA_TITLE);

        // The layout is built in code: a black full-screen pager, with the title drawn over its
        // top center.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(this);
        titleView.setTextColor(Color.WHITE);
        // Padding is given in pixels, not dp.
        titleView.setPadding(24, 24, 24, 24);
        root.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The list is read from the intent once and never changes, so the count stays
                // fixed.
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the ImageView itself, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(GalleryActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Any tap on a page finishes the activity.
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                String url = urls.get(position);
                // The File form makes Glide read a local path; the plain string is loaded as a
                // URL.
                if (isLocal) {
                    Glide.with(GalleryActivity.this).load(new File(url)).into(image);
                } else {
                    Glide.with(GalleryActivity.this).load(url).into(image);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view lets the pager drop pages that are far from the current one.
                container.removeView((View) object);
            }
        });
        // The title is refreshed on every page change, so the counter follows each swipe.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(title, position, urls.size());
            }
        });
        // Clamps the start index into range: with 3 URLs, 7 becomes 2 and -1 becomes 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(EXTRA_POSITION, 0), urls.size() - 1));
        pager.setCurrentItem(position);
        // Called directly because staying on page 0 fires no page-selected event.
        showTitle(title, position, urls.size());
    }

    private void showTitle(String title, int position, int count) {
        // A given title wins; otherwise the 1-based counter shows, e.g. position 1 of 4 gives 2/4,
        // and with a null title even a single image shows 1/1.
        titleView.setText(title != null ? title : (position + 1) + "/" + count);
    }
}
