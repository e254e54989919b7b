/*
 * Static helpers that finish binding detail and footer view holders. The footer methods set the
 * counter captions and share-button labels, and the event variants stretch the background to the
 * parent's measured width. The match variants size the score logos or tint the goal icon.
 * sizeToGroup makes an empty-list cell fill its parent.
 */
package com.cyvitia.core.activity.main;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.cell.EmptyListHolder;
import com.cyvitia.core.cell.EventDetailViewHolder;
import com.cyvitia.core.cell.MatchEventDetailsViewHolder;
import com.cyvitia.core.cell.PastEventDetailViewHolder;
import com.cyvitia.core.cell.PastMatchEventDetailsViewHolder;
import com.cyvitia.core.util.ViewUtils;

public final class ShareViewBinder {
    public static void bindFeedFooter(ViewGroup parent, EventDetailViewHolder holder) {
        // The width comes from the parent's last measure pass, so it is 0 if the parent has not
        // been measured yet. The background keeps its own layout height.
        final int w = parent.getMeasuredWidth();
        final int h = holder.backgroundView.getLayoutParams().height;

        ViewUtils.setLayoutSize(holder.backgroundView, w, h);

        holder.countersHolder.counter1.description.setText(AppResources.StringIds.checked_in);
        holder.countersHolder.counter2.description.setText(AppResources.StringIds.bookmarked);
        holder.countersHolder.counter3.description.setText(AppResources.StringIds.shares);
        holder.buttonsBarHolder.button3.button.setText(AppResources.StringIds.share);
    }

    public static void bindPastEventFooter(ViewGroup parent, PastEventDetailViewHolder holder) {
        final int w = parent.getMeasuredWidth();
        final int h = holder.backgroundView.getLayoutParams().height;

        ViewUtils.setLayoutSize(holder.backgroundView, w, h);

        holder.countersHolder.counter1.description.setText(AppResources.StringIds.checked_in);
        holder.countersHolder.counter2.description.setText(AppResources.StringIds.bookmarked);
        holder.countersHolder.counter3.description.setText(AppResources.StringIds.shares);
        holder.button1.setText(AppResources.StringIds.share_fixture);
        holder.button2.setText(AppResources.StringIds.share_experience);
    }

    public static void bindPostFooter(ViewGroup parent, PastEventDetailViewHolder holder) {
        final int w = parent.getMeasuredWidth();
        final int h = holder.backgroundView.getLayoutParams().height;

        ViewUtils.setLayoutSize(holder.backgroundView, w, h);

        // Unlike bindPastEventFooter, the first counter is captioned posts instead of checked in;
        // everything else is the same.
        holder.countersHolder.counter1.description.setText(AppResources.StringIds.posts);
        holder.countersHolder.counter2.description.setText(AppResources.StringIds.bookmarked);
        holder.countersHolder.counter3.description.setText(AppResources.StringIds.shares);
        holder.button1.setText(AppResources.StringIds.share_fixture);
        holder.button2.setText(AppResources.StringIds.share_experience);
    }

    public static void sizeToGroup(ViewGroup parent, EmptyListHolder holder) {
        final int w = parent.getMeasuredWidth();
        int h = parent.getMeasuredHeight();
        if (parent instanceof ListView) {
            // Example: a ListView 1000px tall with 40px top list padding gives a minimum height of
            // 960, so the empty cell fills the space below the padding.
            h -= ((ListView) parent).getListPaddingTop();
        }

        holder.itemView.setMinimumHeight(h);
        holder.itemView.setMinimumWidth(w);
    }

    public static void bindMatchScoreFooter(MatchEventDetailsViewHolder holder) {
        final Resources res = holder.itemView.getResources();

        final int scoreLogoSize = (int) res.getDimension(AppResources.DimenResources.match_score_logo_size);
        // Both team logos are forced to the same square size taken from match_score_logo_size.
        ViewUtils.setLayoutSize(holder.scoreHolder.logo1, scoreLogoSize, scoreLogoSize);
        ViewUtils.setLayoutSize(holder.scoreHolder.logo2, scoreLogoSize, scoreLogoSize);

        holder.countersHolder.counter1.description.setText(AppResources.StringIds.checked_in);
        holder.countersHolder.counter2.description.setText(AppResources.StringIds.bookmarked);
        holder.countersHolder.counter3.description.setText(AppResources.StringIds.shares);

        // mutate gives this wrapped drawable its own state, so the tint does not leak to other
        // users of ic_goal. The same instance is then set on both scorer views.
        final Drawable goal = DrawableCompat.wrap(res.getDrawable(AppResources.DrawableRes.ic_goal)).mutate();
        DrawableCompat.setTint(goal, res.getColor(AppResources.ColorResources.primary_text_inverse));
        holder.homeScorerView.setCompoundDrawablesWithIntrinsicBounds(goal, null, null, null);
        holder.awayScorerView.setCompoundDrawablesWithIntrinsicBounds(goal, null, null, null);

        holder.buttonsBarHolder.button3.button.setText(AppResources.StringIds.share);
    }

    /**
     * Binds the same counters and tinted goal icons as bindMatchScoreFooter, but it does not
     * resize logos and it labels two share buttons instead of one.
     */
    public static void bindExperienceFooter(PastMatchEventDetailsViewHolder holder) {
        final Resources res = holder.itemView.getResources();

        holder.button1.setText(AppResources.StringIds.share_fixture);
        holder.button2.setText(AppResources.StringIds.share_experience);

        holder.countersHolder.counter1.description.setText(AppResources.StringIds.checked_in);
        holder.countersHolder.counter2.description.setText(AppResources.StringIds.bookmarked);
        holder.countersHolder.counter3.description.setText(AppResources.StringIds.shares);

        final Drawable goal = DrawableCompat.wrap(res.getDrawable(AppResources.DrawableRes.ic_goal)).mutate();
        DrawableCompat.setTint(goal, res.getColor(AppResources.ColorResources.primary_text_inverse));
        holder.homeScorerView.setCompoundDrawablesWithIntrinsicBounds(goal, null, null, null);
        holder.awayScorerView.setCompoundDrawablesWithIntrinsicBounds(goal, null, null, null);
    }
}
