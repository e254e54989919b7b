/*
 * Row holder for a biography cell: the static CREATOR inflates the biography layout and wraps it,
 * and the constructor looks up the caption and description text views once so callers can fill
 * them directly.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class BiographyViewHolder extends CellHolder {
    public static final Factory CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            // With a null parent, layout params declared on the layout's root are not attached to
            // the returned view.
            return new BiographyViewHolder(inflater.inflate(LayoutRes.cell_biography, null));
        }
    };

    public final TextView captionView;
    public final TextView descriptionView;


    private BiographyViewHolder(View view) {
        super(view);

        captionView = (TextView) view.findViewById(IdRes.textViewCaption);
        descriptionView = (TextView) view.findViewById(IdRes.textViewDescription);
    }


    @Override
    public void bind(int position) {
        // Only the base binding runs, so no view in this holder is tagged with the position.
        super.bind(position);

    }
}
