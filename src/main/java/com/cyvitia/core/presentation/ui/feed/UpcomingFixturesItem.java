/*
 * A feed item that shows two event collections as pages in a ViewPager. The constructor sorts each
 * collection into a TreeSet by end date. Binding reuses the pager's adapter if one exists, refills
 * its shared list only when the contents differ, and then moves to the first primary page. The
 * holder turns taps on the pager into onEventClick for the current page, through its gesture
 * detector and run().
 */
package com.cyvitia.core.presentation.ui.feed;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.binding.CellNewLatestFixturesBinding;
import com.cyvitia.core.binding.CellNewLatestMatchUpcomingEventBinding;
import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.EventDetails;
import com.cyvitia.core.domain.model.MatchScorerInfo;
import com.cyvitia.core.presentation.ui.listeners.SimpleAction;
import com.cyvitia.core.view.ViewPagerAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public final class UpcomingFixturesItem implements AdapterUtils.Item {
    
    @Override
    public int getViewType() {
        return AppResources.IdRes.view_type_latest_upcoming_fixtures;
    }
    
    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, AdapterUtils.Listener listener) {
        // Only a FixturesListener is kept; otherwise the holder's run() does nothing.
        this.listener = FixturesListener.class.isInstance(listener) ? (FixturesListener)listener : null;
        final FixturesHolder h = AdapterUtils.castViewHolder(holder, this);
        // Holders are recycled, so the owner must be reset on every bind for run() to see this
        // item's listener.
        h.owner = this;
        // The adapter stays attached to the holder's pager across binds. It is null only the first
        // time a holder is bound.
        FixturesPagerAdapter pa = (FixturesPagerAdapter)h.binding.pager.getAdapter();
        boolean reset = false;
        if(pa == null) {
            // Secondary events come first, so indices 0 to s-1 are secondary and the primary
            // events follow.
            final List<Event> events = new ArrayList<>(primaryEvents.size() + secondaryEvents.size());
            events.addAll(secondaryEvents);
            events.addAll(primaryEvents);
            pa = new FixturesPagerAdapter(events);
            h.binding.pager.setAdapter(pa);
            reset = true;
        } else {
            // A size change forces a reset. If the sizes match, the containment check catches
            // swapped events. For example, the adapter holds [A,B], the primary set is {A} and the
            // secondary set is {C}: 2 equals 2, but C is missing, so the list is reset.
            reset = primaryEvents.size() + secondaryEvents.size() != pa.events.size();
            if(!reset) {
                reset = !pa.events.containsAll(secondaryEvents) || !pa.events.containsAll(primaryEvents);
            }
            if(reset) {
                // The list is refilled in place because the adapter keeps this same list
                // reference; notifyDataSetChanged then rebuilds the pages.
                pa.events.clear();
                pa.events.addAll(secondaryEvents);
                pa.events.addAll(primaryEvents);
                pa.notifyDataSetChanged();
            }
        }
        if(reset) {
            // With 3 secondary and 2 primary events, i is 3, the first primary page. With 3
            // secondary and no primary, i is 2, the last secondary page.
            int i = secondaryEvents.size();
            if(primaryEvents.isEmpty()) i--;
            if(i < pa.events.size()) h.binding.pager.setCurrentItem(i);
        }
    }
    
    public UpcomingFixturesItem(Collection<Event> pe, Collection<Event> se) {
        // A TreeSet drops any event that compares as 0 to one already added. This includes events
        // that share an end time and comparisons where either side has no end date.
        primaryEvents = new TreeSet<>(EventTimeComparator.getInstance());
        primaryEvents.addAll(pe);
        secondaryEvents = new TreeSet<>(EventTimeOrderComparator.getInstance());
        secondaryEvents.addAll(se);
    }
    
    /**
     * Public and final. Sorted by end date, and read at each bind to build or refill the pager
     * list.
     */
    public final Collection<Event> primaryEvents;
    public final Collection<Event> secondaryEvents;
    FixturesListener listener;
    
    public interface FixturesListener extends AdapterUtils.Listener {
        void onEventClick(Event event);
    }
    
    /**
     * Serves as both the gesture listener for pager touches and the presenter's action. Return
     * values here don't matter, because FixturesTouchListener ignores what the detector returns.
     */
    public static final class FixturesHolder extends RecyclerView.ViewHolder implements GestureDetector.OnGestureListener, SimpleAction {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
        
        @Override
        public void onShowPress(MotionEvent e) {
            // Highlights the image while a finger rests on the pager without moving.
            binding.image.setPressed(true);
        }
        
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap clears the highlight and fires the image's own click handler.
            binding.image.setPressed(false);
            binding.image.callOnClick();
            return false;
        }
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Any scroll clears the highlight, so swiping between pages doesn't leave the image
            // pressed.
            binding.image.setPressed(false);
            return false;
        }
        
        @Override
        public void onLongPress(MotionEvent e) {
        }
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    
        @Override
        public void run() {
            // Requires a bind first, because owner is only set in bindViewHolder.
            final UpcomingFixturesItem owner = this.owner;
            if (owner.listener != null) {
                final FixturesPagerAdapter adapter = (FixturesPagerAdapter) binding.pager.getAdapter();
                final int pos = binding.pager.getCurrentItem();
                // Skips the click if the current page index lies beyond the list, for example
                // after it was refilled with fewer events.
                if (pos < adapter.events.size()) {
                    final Event event = adapter.events.get(pos);
                    owner.listener.onEventClick(event);
                }
            }
        }
    
        UpcomingFixturesItem owner;
        final GestureDetectorCompat gestureDetector;
        private final CellNewLatestFixturesBinding binding;
        
        public FixturesHolder(CellNewLatestFixturesBinding b) {
            super(b.getRoot());
            binding = b;
            // The detector reports to this holder, and the pager's touch listener feeds it every
            // touch.
            gestureDetector = new GestureDetectorCompat(binding.getRoot().getContext(), this);
            binding.pager.setOnTouchListener(FixturesTouchListener.create(this));
            binding.setPresenter(this);
        }
    }
    
    /**
     * An inner class whose events list is the same instance that bindViewHolder clears and
     * refills.
     */
    private final class FixturesPagerAdapter extends ViewPagerAdapter {
        
        @Override
        public View createView(int position, ViewPager container) {
            // Inflates a new binding for every page created; no page view is reused here.
            final Event event = events.get(position);
            final Context context = container.getContext();
            final CellNewLatestMatchUpcomingEventBinding binding = CellNewLatestMatchUpcomingEventBinding.inflate(LayoutInflater.from(context));
            final boolean live = EventOperations.isOngoing(event);
            Providers.getSessionManager();
            // A missing team leaves that side's views as inflated. A missing score shows "0", and
            // the logo loads at the size set by its layout params.
            if(event.getAwayTeam() != null) {
                final EventDetails ed = event.getAwayTeam();
                ViewGroup.LayoutParams lp = binding.awayImage.getLayoutParams();
                ImageLoader.loadImage(binding.awayImage, ed.getImage(), -1, lp.width, lp.height);
                binding.awayName.setText(ed.getTeamName());
                binding.awayScore.setText(ed.getScore() != null? String.valueOf(ed.getScore()): "0");
            }
            if(event.getHomeTeam() != null) {
                final EventDetails ed = event.getHomeTeam();
                ViewGroup.LayoutParams lp = binding.homeImage.getLayoutParams();
                ImageLoader.loadImage(binding.homeImage, ed.getImage(), -1, lp.width, lp.height);
                binding.homeName.setText(ed.getTeamName());
                binding.homeScore.setText(ed.getScore() != null? String.valueOf(ed.getScore()): "0");
            }
            // Upcoming events show the kick-off time in the device's time format. Any other event
            // shows the scorer list instead.
            if(EventOperations.isUpcoming(event)) {
                if(event.getEndDate() != null) {
                    final DateFormat df = android.text.format.DateFormat.getTimeFormat(context);
                    binding.statusText.setText(context.getString(AppResources.StringIds.kick_off_fmt, df.format(event.getEndDate())));
                } else {
                    binding.statusText.setText(null);
                }
            } else {
                final StringBuilder sb = new StringBuilder(128);
                // Away scorers are listed before home scorers, all in one comma-separated line.
                appendParticipants(sb, event.getAwayTeam());
                appendParticipants(sb, event.getHomeTeam());
                binding.statusText.setSelected(true);
                binding.statusText.setText(sb.toString());
            }
            // The details line is the medium-format date, then " | " and the venue name when both
            // exist, or just whichever one exists.
            final StringBuilder sb = new StringBuilder(64);
            if(event.getEndDate() != null) {
                final DateFormat df = android.text.format.DateFormat.getMediumDateFormat(context);
                df.format(event.getEndDate());
                final DateFormat mdf = android.text.format.DateFormat.getMediumDateFormat(context);
                sb.append(mdf.format(event.getEndDate()));
            }
            if(event.getVenue() != null && !TextUtils.isEmpty(event.getVenue().getName())) {
                if(sb.length() > 0) sb.append(" | ");
                sb.append(event.getVenue().getName());
            }
            binding.detailsText.setText(sb.toString());
            final String elapsedTimeLabel;
            // Shown only when the event is ongoing and has both dates. Minutes are counted from
            // the end date and truncated; for example 5,400,000 ms gives "90`".
            if(event.getEndDate() != null && event.getStartDate() != null && live) {
                final long elapsed = (new Date().getTime() - event.getEndDate().getTime()) / 60000L;
                elapsedTimeLabel = String.valueOf(elapsed) + "`";
            } else {
                elapsedTimeLabel = null;
            }
            binding.elapsedText.setText(elapsedTimeLabel);
            return binding.getRoot();
        }
        
        @Override
        public int getCount() {
            return events.size();
        }
    
        /**
         * Skips scorers with no name and separates entries with ", ". Each entry reads name,
         * space, time, apostrophe, for example "Smith 23'".
         */
        private void appendParticipants(final StringBuilder sb, EventDetails participant) {
            if (participant != null && participant.getScorers() != null && !participant.getScorers().isEmpty()) {
                final Iterable<MatchScorerInfo> highlights = participant.getScorers();
                for (final MatchScorerInfo h : highlights) {
                    if (h.getPlayerName() != null) {
                        if (sb.length() > 0) sb.append(", ");
                        sb.append(h.getPlayerName()).append(" ").append(h.getTime()).append("'");
                    }
                }
            }
        }
    
        /**
         * This list is shared with bindViewHolder and FixturesHolder.run, which read it by page
         * index.
         */
        private final List<Event> events;
        
        public FixturesPagerAdapter(List<Event> e) {
            events = e;
        }
        
    }
}
