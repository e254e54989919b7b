/*
 * Abstract contract between an article screen and its Context-holding presenter. The view calls
 * the presenter for paging by range, loading more, retry, refresh, search and actions on a Feed,
 * and the presenter pushes results back through ArticleView. Subclasses supply all the logic.
 */
package com.cyvitia.core.presentation.ui.presenters;

import android.content.Context;
import android.net.Uri;

import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.domain.model.Post;
import com.cyvitia.core.presentation.ui.activities.ContextAwarePresenter;

import java.util.Collection;

@SuppressWarnings("WeakerAccess")
public abstract class ArticlePresenter extends ContextAwarePresenter<ArticlePresenter.ArticleView> {
    public ArticlePresenter(Context context) {
        super(context);
    }

    public abstract void setRange(int min, int max);

    public abstract void loadMore();

    public abstract void retry();

    public abstract void refresh();

    /**
     * Every article action takes a Feed, while selectMedia takes a Post; ArticleView mirrors this
     * split, with Post collections for attachments and Feed for single articles.
     */
    public abstract void openArticle(Feed listContainerContentAwareImageArticle);
    public abstract void shareArticle(Feed listContainerContentAwareImageArticle);

    public abstract void pinArticle(Feed listContainerContentAwareImageArticle);

    public abstract void hideArticle(Feed listContainerContentAwareImageArticle);

    public abstract void search(String queryText);

    public abstract void selectMedia(Post bMedia);

    @SuppressWarnings("unused")
    public interface ArticleView extends MvpView {
        void showAttachments(Collection<Post> listFilteredAttachments);
        void showFiltered(Collection<Post> listFilteredAttachments);
        void showAttachment(Post listAttachment);
        void showArticle(Feed pulledArticle);
        /**
         * Sends the message, the loading flag and the article in a single call.
         */
        void showArticleDetail(String message, boolean isLoading, Feed pulledArticle);
        void showHidden(Feed pulledArticle);
        void showPinned(Feed pulledArticle);
        void trackScreenView();
        void showContent();
        void showLoading();
        void setRefreshing(boolean on);
        void showOffline();
        void showImage(Uri uri);
        void showMessage(String message);
        void showTitle(String title);

        void showError(Throwable error);


        void showLoadError(Throwable child);

        void showFatalError(Throwable throwable);

        void setLoading(boolean isLoading);
    }
}
