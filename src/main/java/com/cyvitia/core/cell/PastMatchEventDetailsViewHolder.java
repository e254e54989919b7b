/*
 * Match detail cell for the past-match layout. The constructor pulls two buttons from the button
 * bar, wraps the header, scoreboard and counters in nested holders, restyles the header texts with
 * match text appearances and looks up the scorer texts inside their container. bind(int) tags both
 * buttons with the position and forwards it to the counters holder; the header, scoreboard and
 * scorer views get nothing.
 */
package com.cyvitia.core.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;
import com.cyvitia.core.AppResources.StyleIds;

public final class PastMatchEventDetailsViewHolder extends CellHolder {
    public static final Factory<PastMatchEventDetailsViewHolder> CREATOR = new Factory() {

        @Override
        public CellHolder create(LayoutInflater inflater) {
            return new PastMatchEventDetailsViewHolder(inflater.inflate(LayoutRes.cell_match_event_past, null));
        }
    };

    public final Button button1;
    public final Button button2;
    public final EventHolder headerHolder;
    public final ScoreboardHolder scoreHolder;

    public final CounterTrioHolder countersHolder;

    public final View scorerContainer;
    public final TextView homeScorerView;
    public final TextView awayScorerView;


    private PastMatchEventDetailsViewHolder(View view) {
        super(view);

        // A missing button bar or scorer container makes the lookups that follow it throw
        // NullPointerException during construction.
        View buttongBarView = itemView.findViewById(IdRes.container_buttons_bar);

        button1 = (Button) buttongBarView.findViewById(IdRes.button1);
        button2 = (Button) buttongBarView.findViewById(IdRes.button2);

        headerHolder = new EventHolder(itemView.findViewById(IdRes.container_event_header));

        scoreHolder = new ScoreboardHolder(itemView.findViewById(IdRes.container_score));

        // These are the same five appearance overrides as in MatchEventDetailsViewHolder. They
        // must run after headerHolder is assigned, and because bind never reapplies them they
        // persist across reuse.
        headerHolder.date.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_Date);
        headerHolder.month.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_MonthYear);
        headerHolder.year.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_MonthYear);
        headerHolder.name.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_EventName);
        headerHolder.location.setTextAppearance(itemView.getContext(), StyleIds.AppTextAppearance_Match_HeaderEvent_EventLocation);

        countersHolder = new CounterTrioHolder(itemView.findViewById(IdRes.container_counters));

        scorerContainer = itemView.findViewById(IdRes.container_scorer);
        homeScorerView = (TextView) scorerContainer.findViewById(IdRes.textViewScorerHome);
        awayScorerView = (TextView) scorerContainer.findViewById(IdRes.textViewScorerAway);
    }


    @Override
    public void bind(int position) {
        super.bind(position);

        button1.setTag(IdRes.tag_id_position, position);
        button2.setTag(IdRes.tag_id_position, position);

        // Unlike MatchEventDetailsViewHolder, there is no booking holder, progress holder or
        // more-info button to bind here.
        countersHolder.bind(position);
    }
}
