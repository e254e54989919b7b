/*
 * Groups callback interfaces for reporting taps and opens on events, forum topics, users, posts,
 * commentary and feed items, along with refresh and small value callbacks. The outer class has no
 * members of its own. Each interface takes either a storage row such as DBEvent or a domain base
 * type such as EventBase, so an implementer picks the interfaces that match the model it handles.
 */
package com.cyvitia.core.activity.main;

import android.net.Uri;

import com.cyvitia.core.domain.model.CommentaryBase;
import com.cyvitia.core.domain.model.EventBase;
import com.cyvitia.core.domain.model.FeedBase;
import com.cyvitia.core.domain.model.PostBase;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.storage.dbmodel.DBUser;

public final class MainCallbacks {

    public static interface EventClickListener {

        void onEventClick(DBEvent event);
    }

    public static interface EventBookmarkListener {

        void onEventBookmark(DBEvent event);
    }

    public static interface EventShareListener {

        void onEventShare(DBEvent event);
    }

    public static interface EventOpenListener {

        void onEventOpen(DBEvent event);
    }


    public static interface EventActionListener {

        void onEventAction(DBEvent event);
    }

    /**
     * Declares methods with the same names and signatures as EventShareListener and
     * EventBookmarkListener, so a class implementing all three serves each call with a single
     * method.
     */
    public static interface EventMenuListener {

        /**
         * Shares the event on Facebook.
         */
        void onEventShare(DBEvent event);

        /**
         * Shares the event on Twitter.
         */
        void onEventBookmark(DBEvent event);
    }

    /**
     * Each kind of target has a separate action and open method, one pair for models and one for
     * topics.
     */
    public static interface ForumListener {

        void onModelAction(EventBase model);

        void onTopicAction(DBForumTopic topic);

        void onModelOpen(EventBase model);

        void onTopicOpen(DBForumTopic topic);
    }

    public static interface UserListener {

        void onUserSelected(DBUser user);

        void onNameSelected(String name);
    }

    /**
     * The DBPost methods and the PostBase methods are separate pairs, so storage rows and domain
     * posts arrive through different calls.
     */
    public static interface PostListener {

        void onPostAction(DBPost item);

        void onPostOpen(DBPost item);

        void onStreamAction(PostBase item);

        void onStreamOpen(PostBase item);
    }

    public static interface CommentaryListener {

        void onCommentaryAction(CommentaryBase post);

        void onCommentaryOpen(CommentaryBase post);
    }

    public static interface ItemActionListener {

        void onItemSelected(FeedBase item);

        void onItemOpen(FeedBase item);
    }


    public static interface RefreshListener {

        void onRefresh();
    }

    public static interface TwoStringCallback {

        void accept(String text1, String text2);
    }

    public static interface UriCallback {

        void accept(Uri uri);
    }

    /**
     * Has no methods, so implementing it only marks a type.
     */
    public static interface Placeholder {}

    /**
     * Also has no methods; like Placeholder, it only tags the types that implement it.
     */
    public static interface Marker {}
}
