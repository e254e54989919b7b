/*
 * List row for a past match: the constructor looks up two logos, the location, and the home and
 * away score, name and scorer texts. There is no bind override, so no view here gets a position
 * tag.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;

public final class PastMatchEventViewHolder extends CellHolder {
    public static final Factory<PastMatchEventViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            // Uses the past-match list layout; the public constructor also lets a caller wrap a
            // view inflated elsewhere.
            return new PastMatchEventViewHolder(inflater.inflate(LayoutRes.cell_list_match_event_past, null));
        }
    };

    public final ImageView logo1View;
    public final ImageView logo2View;
    public final TextView locationView;

    public final TextView homeScoreView;
    public final TextView awayScoreView;

    public final TextView homeNameView;
    public final TextView awayNameView;

    public final TextView awayScorerView;
    public final TextView homeScorerView;


    /**
     * Unlike MatchResultViewHolder, scores are split into home and away views and the scorer ids
     * are textViewHomeScorer and textViewAwayScorer, so the two layouts are not interchangeable.
     */
    public PastMatchEventViewHolder(View view) {
        super(view);

        logo1View = (ImageView) itemView.findViewById(IdRes.imageViewLogo1);
        logo2View = (ImageView) itemView.findViewById(IdRes.imageViewLogo2);
        locationView = (TextView) itemView.findViewById(IdRes.textViewLocation);

        homeScoreView = (TextView) itemView.findViewById(IdRes.textViewScoreHome);
        awayScoreView = (TextView) itemView.findViewById(IdRes.textViewScoreAway);

        homeNameView = (TextView) itemView.findViewById(IdRes.textViewHomeName);
        awayNameView = (TextView) itemView.findViewById(IdRes.textViewAwayName);

        awayScorerView = (TextView) itemView.findViewById(IdRes.textViewAwayScorer);
        homeScorerView = (TextView) itemView.findViewById(IdRes.textViewHomeScorer);
    }
}
