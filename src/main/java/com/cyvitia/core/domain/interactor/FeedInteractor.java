package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.Feed;
import com.cyvitia.core.domain.remote.UserRemote;
import com.cyvitia.core.domain.repository.MessageRepository;

import java.util.Collection;
import java.util.Date;

import rx.Observable;

/**
 * News stream and news articles: the local news store backed by the news remote.
 */
public final class FeedInteractor {
    /**
     * Server page size of the news stream; a shorter page means the server has no more news.
     */
    public final int pageSize = 25;
    public final MessageRepository localFeedSource;
    final UserRemote remoteFeedSource;

    public FeedInteractor(MessageRepository localFeedSource, UserRemote remoteFeedSource) {
        this.localFeedSource = localFeedSource;
        this.remoteFeedSource = remoteFeedSource;
    }

    /**
     * Fetches the newest page of news (anchored at now, page 0) and stores it, returning what was
     * stored.
     */
    Collection<Feed> getFeed() throws Exception {
        Collection<Feed> serverResult = remoteFeedSource.fetchUsersSince(new Date(), 0);
        return localFeedSource.saveAll(serverResult);
    }

    /**
     * The stored news article for the key; emits null when it is not stored.
     */
    public Observable<Feed> getFeedItems(String key) {
        return Observable.<Feed>fromCallable(FetchByKeyCallable.create(this, key));
    }

    /**
     * Downloads the full news article for the key and stores it, emitting the stored copy.
     */
    public Observable<Feed> getFeedItemsCached(String key) {
        return Observable.<Feed>fromCallable(FetchAndSaveCallable.create(this, key));
    }
}
