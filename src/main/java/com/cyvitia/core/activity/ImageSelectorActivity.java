/*
 * Lets the user pick one image from the device's media store and returns its content URI to the
 * caller as the activity result. onCreate sets a cancelled result and a three-column grid, then
 * defers the media query to runDeferred. runDeferred reads image ids newest first, turns each into
 * a content URI and hands the list to ImageAdapter. Tapping a cell calls onImageSelected, which
 * replaces the result with RESULT_OK and the URI and finishes. Cells that are not yet measured
 * wait for layout before loading, so each image is decoded at its cell's real size.
 */
package com.cyvitia.core.activity;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvitia.core.R;
import com.cyvitia.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery grid of the images on the device; the tapped image is returned as the result data.
 */
public class ImageSelectorActivity extends AppCompatActivity {

    /**
     * Callers start the returned intent for a result; the chosen image arrives as the result
     * intent's data.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, ImageSelectorActivity.class);
    }

    private RecyclerView recyclerView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // Set first so that leaving with Back, or finishing without a tap, reports RESULT_CANCELED
        // to the caller.
        setResult(Activity.RESULT_CANCELED);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = findViewById(android.R.id.empty);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // The images are listed once the grid is in place.
        recyclerView.post(ImageSelectorRunnable.create(this));
    }

    /**
     * Lists the device images, newest first, into the grid.
     */
    final void runDeferred() {
        // The deferred task can run after the activity has started finishing; returning here skips
        // the query and adapter for a screen that is going away.
        if (isFinishing()) {
            return;
        }
        final List<Uri> images = new ArrayList<>();
        final String[] projection = {MediaStore.Images.Media._ID};
        // Only the _ID column is read, and each row becomes a content URI by appending the id; for
        // example, id 42 gives EXTERNAL_CONTENT_URI followed by "/42". try-with-resources closes
        // the cursor even if iteration throws.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // With a null cursor the list stays empty and the empty view is shown.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                }
            }
        } catch (SecurityException ex) {
            // Without storage permission the query throws SecurityException; it is logged and the
            // grid is shown empty.
            Logger.logException("ImageSelectorActivity", "No access to the images", ex);
        }
        // The empty view shows only when no URI was read, whether no images exist or access was
        // refused.
        emptyView.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new ImageAdapter(this, images));
    }

    final void onImageSelected(Uri uri) {
        // The URI is returned as the intent's data and overrides the cancelled result set in
        // onCreate.
        setResult(Activity.RESULT_OK, new Intent().setData(uri));
        finish();
    }

    /**
     * Grid cells; each image is loaded at the size of its cell.
     */
    static final class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

        private final ImageSelectorActivity activity;
        private final List<Uri> images;

        ImageAdapter(ImageSelectorActivity activity, List<Uri> images) {
            this.activity = activity;
            this.images = images;
        }

        @Override
        public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_image_selector, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ImageViewHolder holder, int position) {
            final Uri uri = images.get(position);
            // Each bind installs a new listener that captures this position's URI, so a recycled
            // holder never keeps an earlier image's URI.
            holder.itemView.setOnClickListener(v -> activity.onImageSelected(uri));
            // A width of 0 means the cell has not been measured yet, so there would be no size to
            // request.
            if (holder.imageView.getWidth() > 0) {
                loadImage(holder.imageView, uri);
            } else {
                // Not laid out yet: load once the size is known.
                holder.imageView.setImageDrawable(null);
                // A layout listener is registered on the cell so this URI is loaded once the cell
                // has a size.
                holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ImageLayoutListener(this, holder, uri));
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        final void loadImage(ImageView imageView, Uri uri) {
            // Math.max keeps both override dimensions at least 1 pixel; for example, a cell
            // measured as 300 by 0 requests 300 by 1. centerCrop fills the cell without
            // distortion.
            Glide.with(activity)
                    .load(uri)
                    .centerCrop()
                    .override(Math.max(imageView.getWidth(), 1), Math.max(imageView.getHeight(), 1))
                    .into(imageView);
        }

        static final class ImageViewHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;

            ImageViewHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.imageView);
            }
        }
    }
}
