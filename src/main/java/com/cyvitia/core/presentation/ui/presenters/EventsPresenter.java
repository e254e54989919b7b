/*
 * Contract for an events screen built on ErrorHandlingPresenter, so implementations can pass
 * failures to handleError. The presenter takes paging by range, refresh, event selection, search,
 * author clicks and a set of actions overloaded on four models: CommentaryModel, ReviewModel,
 * ProfileModel and AlbumModel. The view shows events split into today and upcoming, draft items as
 * Stamped, section items, several kinds of message and per-section states.
 */
package com.cyvitia.core.presentation.ui.presenters;

import android.content.Context;

import com.cyvitia.core.domain.model.Event;
import com.cyvitia.core.domain.model.ModelContracts.AlbumModel;
import com.cyvitia.core.domain.model.ModelContracts.CommentaryModel;
import com.cyvitia.core.domain.model.ModelContracts.ProfileModel;
import com.cyvitia.core.domain.model.ModelContracts.ReviewModel;
import com.cyvitia.core.domain.model.ModelContracts.Stamped;

import java.util.Collection;

@SuppressWarnings("unused")
public abstract class EventsPresenter extends ErrorHandlingPresenter<EventsPresenter.EventsView> {
    public EventsPresenter(Context context) {
        super(context);
    }

    public abstract void setRange(int min, int max);

    public abstract void loadMore();

    public abstract void refresh();

    public abstract void selectEvent(Event event);

    /**
     * Java picks among the four onLike overloads by the argument's declared type, not its runtime
     * type.
     */
    public abstract void onLike(CommentaryModel events);
    public abstract void onTopicOpened(ReviewModel events);
    public abstract void onShare(ProfileModel events);
    public abstract void onLike(AlbumModel events);

    public abstract void onOpen(CommentaryModel events);
    public abstract void onLike(ReviewModel events);
    public abstract void onLike(ProfileModel events);
    public abstract void onPostOpen(AlbumModel events);

    public abstract void onCommentaryHide(CommentaryModel events);
    public abstract void onBookmark(ReviewModel events);
    public abstract void onCommentaryHide(ProfileModel events);
    public abstract void onPostRead(AlbumModel events);

    public abstract void search(String queryText);

    public abstract void onAuthorClicked(String userId);

    /**
     * Expanding is offered only for CommentaryModel and ProfileModel, collapsing for the other
     * three, and highlighting only for ReviewModel and AlbumModel.
     */
    public abstract void onCommentaryExpand(CommentaryModel events);
    public abstract void onTopicCollapse(ReviewModel events);
    public abstract void onNewsCollapse(ProfileModel events);
    public abstract void onPostCollapse(AlbumModel events);

    public abstract void onTopicHighlight(ReviewModel events);
    public abstract void onNewsExpand(ProfileModel events);
    public abstract void onPostHighlight(AlbumModel events);


    public abstract void onTopicRead(ReviewModel events);
    public abstract void onPostDetails(AlbumModel events);

    @SuppressWarnings("WeakerAccess")
    public interface EventsView extends ErrorHandlingPresenter.ErrorView {

        void showSectionItems(Collection<Stamped> items);

        /**
         * Today and upcoming events arrive as separate collections; showAllEvents adds drafts as
         * Stamped items.
         */
        void showEvents(Collection<Event> eventsToday, Collection<Event> eventsUpcoming);

        void showAllEvents(Collection<Event> eventsToday, Collection<Event> eventsUpcoming, Collection<Stamped> eventsDraft);

        /**
         * Passes the showAll flag along with the results in the same call.
         */
        void showSectionItemsWithFlag(Collection<Stamped> searchResult, boolean showAll);

        void showEvent(Event event);

        void showMessage(String message);


        /**
         * Message variants differ only in whether they take a title and in their name, and the
         * implementation decides how each is shown.
         */
        void showTitledMessage(String title, String message);

        void showWarning(String info);

        void showConfirmation(String title, String message);

        void showAlert(String message);
        void showAlertWithTitle(String title, String message);

        void showLoadError(Throwable throwable);

        void showFatalError(Throwable throwable);

        void setLoading2(boolean isLoading);

        void showInfo(String message);

        void showNotice(String message);

        void showTip(String message);

        void onNameSelected(String name);

        /**
         * Each section is tied to one model type: past to CommentaryModel, today to ReviewModel,
         * upcoming to ProfileModel and draft to AlbumModel.
         */
        public void showPastSection(String description, boolean isLoading, CommentaryModel events);
        public void showTodaySection(String description, boolean isLoading, ReviewModel events);
        public void showUpcomingSection(String description, boolean isLoading, ProfileModel events);
        public void showDraftSection(String description, boolean isLoading, AlbumModel events);

        /**
         * These per-section calls use the same model types as the section calls above them.
         */
        public void expandPastSection(CommentaryModel events);
        public void expandUpcomingSection(ProfileModel events);

        public void hidePastSection(CommentaryModel events);

        public void collapseTodaySection(ReviewModel events);
        public void collapseUpcomingSection(ProfileModel events);
        public void collapseDraftSection(AlbumModel events);
        public void highlightTodaySection(ReviewModel events);
        public void highlightDraftSection(AlbumModel events);
    }
}
