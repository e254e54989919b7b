/*
 * Result row: CREATOR inflates the result list layout, and the constructor looks up the two logos,
 * result name, score, a divider and the home and away scorer texts.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class MatchResultViewHolder extends CellHolder {
    public static final Factory<MatchResultViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new MatchResultViewHolder(inflater.inflate(LayoutRes.cell_list_result, null));
        }
    };

    public final ImageView logo1View;
    public final ImageView logo2View;
    public final TextView resultNameView;
    public final TextView scoreView;
    /**
     * Kept as a plain View with no cast, so any view type under the divider id is accepted.
     */
    public final View dividerView;


    public final TextView homeScorerView;
    public final TextView awayScorerView;

    /**
     * There is no bind override, so binding stops at CellHolder.bind and none of these views get a
     * position tag.
     */
    public MatchResultViewHolder(View view) {
        super(view);

        logo1View = (ImageView) itemView.findViewById(IdRes.imageViewLogo1);
        logo2View = (ImageView) itemView.findViewById(IdRes.imageViewLogo2);
        resultNameView = (TextView) itemView.findViewById(IdRes.textViewResultName);
        scoreView = (TextView) itemView.findViewById(IdRes.textViewScore);
        dividerView = itemView.findViewById(IdRes.divider);

        homeScorerView = (TextView) itemView.findViewById(IdRes.textViewScorerHome);
        awayScorerView = (TextView) itemView.findViewById(IdRes.textViewScorerAway);
    }
}
