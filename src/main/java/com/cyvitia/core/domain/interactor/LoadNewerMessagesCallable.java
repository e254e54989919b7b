/*
 * Callable that fetches Feeds newer than the first locally unsynced one and stores them. It picks
 * a date and page from local data, removes the already-stored anchor from the fetched list, saves
 * the rest, and returns the saved collection.
 */
package com.cyvitia.core.domain.interactor;

import com.cyvitia.core.domain.model.Feed;

import java.util.Collection;
import java.util.Date;
import java.util.concurrent.Callable;

public final class LoadNewerMessagesCallable implements Callable {
    private final FeedInteractor interactor;

    @Override
    public final Object call() throws Exception {
        FeedInteractor interactor = this.interactor;

        Collection<Feed> unsyncedTopics = interactor.localFeedSource.findUnsynced();

        // Defaults used when nothing is unsynced or the anchor has no date: fetch from now, page
        // 0.
        Date afterDate = new Date();
        int pageNumber = 0;
        Feed afterTopic = null;
        if (!unsyncedTopics.isEmpty()) {
            // The first element of findUnsynced becomes the anchor whose date starts the fetch.
            afterTopic = unsyncedTopics.iterator().next();
            Date topicDate = afterTopic.getDate();
            if (topicDate != null) {
                afterDate = topicDate;
                int topicsCount = interactor.localFeedSource.count();
                // Integer division gives the page; for example, 45 stored items with pageSize 20
                // ask for page 2.
                pageNumber = topicsCount / interactor.pageSize;
            }
        }

        Collection<Feed> result = interactor.remoteFeedSource.fetchUsersSince(afterDate, pageNumber);
        if (!result.isEmpty()) {
            // The anchor is also set when its date was null, so it is still removed from a fetch
            // started at the current time.
            if (afterTopic != null) {
                //Remove the already stored topic from the fetched list.
                for (Feed topic : result) {
                    if (afterTopic.getCyvitiaId().equals(topic.getCyvitiaId())) {
                        result.remove(topic);
                        // The loop stops right after the removal, so the iterator is not advanced
                        // after the collection changed.
                        break;
                    }
                }
            }

            // The saved collection replaces the fetched one. An empty fetch is returned as-is
            // without calling saveAll.
            result = interactor.localFeedSource.saveAll(result);
        }
        return result;
    }

    private LoadNewerMessagesCallable(FeedInteractor interactor) {
        this.interactor = interactor;
    }

    public static Callable create(FeedInteractor interactor) {
        return new LoadNewerMessagesCallable(interactor);
    }
}
