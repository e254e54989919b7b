/*
 * Detail cell for a match event. CREATOR inflates the match layout, and the constructor wraps its
 * sub-containers in nested holders (button bar, header, scoreboard, progress, counters, booking),
 * looks up the scorer texts and restyles the header's text views with match-specific text
 * appearances. bind(int) passes the position to the button bar, counters and booking holders and
 * tags the more-info button. The header, scoreboard, progress and scorer views get nothing at bind
 * time.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;
import com.cyvitia.core.AppResources.StyleIds;

public final class MatchEventDetailsViewHolder extends CellHolder {
    public static final Factory<MatchEventDetailsViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new MatchEventDetailsViewHolder(inflater.inflate(LayoutRes.cell_match_event, null));
        }
    };

    public final ButtonTrioHolder buttonsBarHolder;
    public final EventHolder headerHolder;
    public final ScoreboardHolder scoreHolder;
    public final ProgressHolder progressHolder;
    public final CounterTrioHolder countersHolder;
    public final ButtonContainerHolder bookingHolder;
    public final Button moreInfoButton;

    public final View scorerContainer;
    public final TextView homeScorerView;
    public final TextView awayScorerView;


    private MatchEventDetailsViewHolder(View view) {
        super(view);

        buttonsBarHolder = new ButtonTrioHolder(itemView.findViewById(IdRes.container_buttons_bar));
        headerHolder = new EventHolder(itemView.findViewById(IdRes.container_event_header));
        scoreHolder = new ScoreboardHolder(itemView.findViewById(IdRes.container_score));
        progressHolder = new ProgressHolder(itemView.findViewById(IdRes.container_match_progress));
        countersHolder = new CounterTrioHolder(itemView.findViewById(IdRes.container_counters));
        bookingHolder = new ButtonContainerHolder(itemView.findViewById(IdRes.containerButtonBooking));
        moreInfoButton = (Button) itemView.findViewById(IdRes.buttonMoreInfo);

        // The match text appearances are applied once here and never in bind, so they stay on the
        // reused view and replace, for this cell only, whatever appearance the header layout gave
        // these texts.
        headerHolder.date.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_Date);
        headerHolder.month.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_MonthYear);
        headerHolder.year.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_MonthYear);
        headerHolder.name.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_EventName);
        headerHolder.location.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_EventLocation);

        scorerContainer = itemView.findViewById(IdRes.container_scorer);
        // Scorer views are searched inside scorerContainer rather than the whole item; if that
        // container is missing, these two lookups throw NullPointerException during construction.
        homeScorerView = (TextView) scorerContainer.findViewById(IdRes.textViewScorerHome);
        awayScorerView = (TextView) scorerContainer.findViewById(IdRes.textViewScorerAway);
    }


    @Override
    public void bind(int position) {
        super.bind(position);

        buttonsBarHolder.bind(position);
        countersHolder.bind(position);
        bookingHolder.bind(position);

        moreInfoButton.setTag(IdRes.tag_id_position, position);
    }
}
