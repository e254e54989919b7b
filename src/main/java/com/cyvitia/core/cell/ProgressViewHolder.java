/*
 * Loading row: CREATOR inflates the progress layout, and the constructor finds its bar by the
 * framework id android.R.id.progress rather than an app id, so the layout must declare
 * @android:id/progress.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.cyvitia.core.AppResources.LayoutRes;

public final class ProgressViewHolder extends CellHolder {
    public static final Factory<ProgressViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new ProgressViewHolder(inflater.inflate(LayoutRes.cell_progress, null));
        }
    };


    public final ProgressBar progressBar;


    protected ProgressViewHolder(View view) {
        super(view);

        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
    }
}
