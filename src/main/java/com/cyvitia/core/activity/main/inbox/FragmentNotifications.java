/*
 * Shows the user's notifications as a list. onActivityCreated installs the adapter and starts
 * load, which takes the current environment once, runs NotificationsLoadTask on the io scheduler
 * and hands the rows or the error to the main thread. loadNotifications swaps the
 * DBNotificationStream rows for the fetched first page in one transaction and reads the joined
 * alerts back, newest first. A tap on an alert row flags it read locally, sends the read mark and
 * opens its target through the user listener or a sticky EventBus event. Both running
 * subscriptions live in fields and are cancelled when the view is destroyed.
 */
package com.cyvitia.core.activity.main.inbox;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.JsonObject;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.R;
import com.cyvitia.core.ads.CellAdapters.CellAdapter;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.EmptyListHolder;
import com.cyvitia.core.cell.NotificationEntryViewHolder;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.EventBusNotifications;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.fragment.BaseListFragment;
import com.cyvitia.core.rest.NotificationRemoteImpl;
import com.cyvitia.core.rest.ServerErrors;
import com.cyvitia.core.storage.dbmodel.DBNotification;
import com.cyvitia.core.storage.dbmodel.DBNotificationStream;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The user's activity alerts: the first page is fetched from the server and stored, then shown
 * newest first. A tap marks the alert read on the server and opens what it points at.
 */
public class FragmentNotifications extends BaseListFragment
{

    /**
     * The id is read back by load under the same "arg_user_id" key.
     */
    public static Bundle createArguments(String userId)
    {
        Bundle args = new Bundle();
        args.putString("arg_user_id", userId);
        return args;
    }

    @Override
    public void onActivityCreated(Bundle state)
    {
        NotificationsAdapter adapter = new NotificationsAdapter(getActivity());
        // View type 2 is the empty placeholder, used when the adapter has no rows.
        adapter.setPlaceholder(2, null);
        setListAdapter(adapter);

        super.onActivityCreated(state);
        // Hides the list and shows the progress indicator until showList runs on success or on
        // error.
        setListShownNoAnimation(false);
        load();
    }

    @Override
    public void onDestroyView()
    {
        // Cancelling both stops late callbacks from touching a destroyed view; nulling the fields
        // makes later unsubscribe calls skip them.
        unsubscribe(loadSubscription);
        unsubscribe(readSubscription);
        loadSubscription = null;
        readSubscription = null;
        super.onDestroyView();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id)
    {
        final CellItem item = (CellItem) list.getItemAtPosition(position);
        // Only view type 1 rows carry a DBNotification, so the placeholder row (type 2) and a null
        // item are ignored.
        if (item == null || item.viewType != 1)
        {
            return;
        }
        final DBNotification notification = (DBNotification) item.data;
        // An alert that is already read sends no second mark, but it is still opened.
        if (!notification.isFlagged())
        {
            markRead(notification);
        }
        open(notification);
    }

    private void load()
    {
        final String userId = getArguments().getString("arg_user_id");
        // An earlier load still running is cancelled, so two result callbacks cannot both fill the
        // adapter.
        unsubscribe(loadSubscription);
        // first() takes only the current environment, so the chain ends after one load instead of
        // reloading on each later emission.
        loadSubscription = EnvironmentRx.getCurrent().first()
                .concatMap(new Func1<EnvironmentRx, Observable<Object>>()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public Observable<Object> call(EnvironmentRx session)
                    {
                        // fromCallable defers the work until subscription, so it runs on the io
                        // scheduler set below; its result is typed Object, hence the unchecked
                        // cast in the success handler.
                        return Observable.fromCallable(NotificationsLoadTask.create(session, userId));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>()
                {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void call(Object items)
                    {
                        showItems((List<CellItem>) items);
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable error)
                    {
                        showError(error);
                    }
                });
    }

    private void showItems(List<CellItem> items)
    {
        // Results arrive asynchronously, so nothing is touched once the fragment is no longer
        // attached.
        if (!isAdded())
        {
            return;
        }
        CellAdapter adapter = (CellAdapter) getListAdapter();
        // Change notification is switched off during clear and the adds, and the single
        // notifyDataSetChanged below redraws once at the end.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        for (CellItem item : items)
        {
            adapter.addItem(item);
        }
        adapter.notifyDataSetChanged();
        // Called on success and on error alike, so the progress indicator never stays up.
        showList();
    }

    private void showError(Throwable error)
    {
        if (!isAdded())
        {
            return;
        }
        // The toast is shown only while the fragment is visible to the user; the list is revealed
        // either way.
        if (getUserVisibleHint())
        {
            Toast.makeText(getActivity(), ServerErrors.messageResIdOf(error, AppResources.StringIds.please_connect),
                    Toast.LENGTH_LONG).show();
        }
        showList();
    }

    private void showList()
    {
        // Animates the reveal only when resumed; otherwise the list appears at once.
        if (isResumed())
        {
            setListShown(true);
        }
        else
        {
            setListShownNoAnimation(true);
        }
    }

    /**
     * Flags the alert read at once, saves it and tells the server (NT3); the list is redrawn when
     * the server has answered.
     */
    private void markRead(final DBNotification notification)
    {
        // The local flag is set and saved first so the row shows as read at once, before any
        // server answer.
        notification.setFlagged(true);
        notification.save();
        ((CellAdapter) getListAdapter()).notifyDataSetChanged();

        // The token is read on the calling thread, before the background work starts.
        final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
        // A mark still in flight is cancelled, so only the latest request's result reaches the
        // refresher.
        unsubscribe(readSubscription);
        readSubscription = EnvironmentRx.getCurrent().first()
                .map(new Func1<EnvironmentRx, Integer>()
                {
                    @Override
                    public Integer call(EnvironmentRx session)
                    {
                        try
                        {
                            return createRemote(session, token).countFor(notification.cyvitiaNotificationId);
                        }
                        catch (Exception e)
                        {
                            // propagate wraps the checked exception in a RuntimeException so it
                            // reaches the error handler instead of escaping map.
                            throw rx.exceptions.Exceptions.propagate(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NotificationsRefresher(this), new Action1<Throwable>()
                {
                    // A failed read mark is dropped without a message; the local flag set above
                    // stays.
                    @Override
                    public void call(Throwable error)
                    {
                    }
                });
    }

    /**
     * Opens what the alert points at: a profile through the user listener, everything else through
     * the sticky event-bus requests the main screen handles.
     */
    private void open(DBNotification notification)
    {
        // Without a type or targets there is nothing to open.
        if (notification.type == null || TextUtils.isEmpty(notification.targets))
        {
            return;
        }
        // targets holds the JSON text that loadNotifications saved from the server's targets,
        // parsed back to read the ids.
        final JsonObject targets = Providers.getGson().fromJson(notification.targets, JsonObject.class);
        switch (notification.type)
        {
            case user:
            {
                final String userId = stringOf(targets, "userId");
                DBUser user = DBUser.findByCyvitiaUserId(userId);
                // An unknown user is passed as a new, unsaved DBUser carrying only its id.
                if (user == null)
                {
                    user = new DBUser();
                    user.cyvitiaUserId = userId;
                }
                // When no UserListener is found the tap opens nothing.
                MainCallbacks.UserListener l = AppUtils.findInstanceInFragments(MainCallbacks.UserListener.class,
                        getParentFragment(), getActivity());
                if (l != null)
                {
                    l.onUserSelected(user);
                }
                break;
            }
            case post:
                // Sticky posts stay on the bus, so a subscriber that registers later still
                // receives the request.
                EventBus.getDefault().postSticky(new EventBusNotifications.ShowPost(stringOf(targets, "postId"),
                        stringOf(targets, "eventId")));
                break;
            case topic:
                EventBus.getDefault().postSticky(new EventBusNotifications.ShowForumTopic(stringOf(targets, "topicId")));
                break;
            case event:
                EventBus.getDefault().postSticky(new EventBusNotifications.ShowEvent(stringOf(targets, "eventId")));
                break;
            case news:
                EventBus.getDefault().postSticky(new EventBusNotifications.ShowNews(stringOf(targets, "newsId")));
                break;
            default:
                break;
        }
    }

    private static String stringOf(JsonObject json, String key)
    {
        // Gives null when the object, the key or its value is missing or JSON null; for
        // {"postId":null}, "postId" gives null.
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private static void unsubscribe(Subscription subscription)
    {
        // Null-safe, and skips subscriptions that have already ended.
        if (subscription != null && !subscription.isUnsubscribed())
        {
            subscription.unsubscribe();
        }
    }

    private static NotificationRemoteImpl createRemote(EnvironmentRx session, String token)
    {
        final JsonAdapter.JsonServerSettings settings = session.getSettings();
        // A client is built per call from the environment's mobile API, the shared Gson, the token
        // and the media base URL.
        return new NotificationRemoteImpl(session.getApi().mobileApi, Providers.getGson(), token, settings.urls().media());
    }

    /**
     * Redraws the rows, e.g. after the server has taken a read mark.
     */
    static void redrawRows(FragmentNotifications fragment)
    {
        // Does nothing if the fragment has left its activity or has no adapter yet.
        if (fragment.isAdded() && fragment.getListAdapter() != null)
        {
            ((CellAdapter) fragment.getListAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Fetches the first page of the user's alerts (NT1), replaces the stored list with it in one
     * transaction and returns the stored alerts as rows, newest first.
     */
    static Object loadNotifications(EnvironmentRx session, String userId) throws Exception
    {
        final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
        final JsonAdapter.JsonServerSettings settings = session.getSettings();
        // First page only: offset 0, up to PAGE_SIZE (25) alerts dated before now.
        final Collection<JsonAdapter.JsonNotification> notifications =
                createRemote(session, token).fetchNotifications(userId, new Date(), 0, PAGE_SIZE);

        try
        {
            ActiveAndroid.beginTransaction();
            // Only the stream rows are deleted; DBNotification rows stay and are updated by server
            // id below, while the stream decides which of them are listed.
            new Delete().from(DBNotificationStream.class).execute();
            for (JsonAdapter.JsonNotification json : notifications)
            {
                // Looked up by server id, so an alert already stored is updated rather than
                // duplicated.
                DBNotification notification = DBNotification.findByCyvitiaNotificationId(json.cyvitiaId());
                if (notification == null)
                {
                    notification = new DBNotification();
                    notification.cyvitiaNotificationId = json.cyvitiaId();
                }
                notification.text = json.text();
                notification.image = DataTypeUtils.createUriOrNull(settings.urls().media(), json.image());
                // The server type maps to the local enum by name; a null type stays null, and open
                // then ignores the alert.
                notification.type = json.type() != null ? DBNotification.TYPE.valueOf(json.type().name()) : null;
                notification.targets = json.targets() != null ? Providers.getGson().toJson(json.targets()) : null;
                // A missing time falls back to now, which sorts the alert to the top.
                notification.updated = json.updated() != null ? json.updated() : new Date();
                // Only an explicit true counts as read; null or false leaves the alert unread.
                notification.setFlagged(Boolean.TRUE.equals(json.isRead()));
                notification.save();

                DBNotificationStream stream = new DBNotificationStream();
                stream.notification = notification;
                stream.save();
            }
            ActiveAndroid.setTransactionSuccessful();
        }
        finally
        {
            // If any step threw before setTransactionSuccessful, ending the transaction rolls
            // back, the old list stays and the exception reaches the error handler.
            ActiveAndroid.endTransaction();
        }

        // The inner join keeps only alerts in the new stream, i.e. this fetch, ordered by updated
        // time descending.
        final List<DBNotification> stored = new Select("Notification.*").from(DBNotification.class)
                .innerJoin(DBNotificationStream.class).on("NotificationStream.notification=Notification._id")
                .orderBy("Notification.updated desc").execute();
        final List<CellItem> items = new ArrayList<>(stored.size());
        for (DBNotification notification : stored)
        {
            // Every stored alert becomes a type 1 row; an empty fetch gives an empty list.
            items.add(new CellItem(1, notification));
        }
        return items;
    }

    // View types: 1 notification, 2 empty placeholder
    private static final SortedMap<Integer, CellHolder.Factory> viewTypes = new TreeMap<Integer, CellHolder.Factory>()
    {{
            // Maps each view type to the factory that creates its holder.
            put(1, NotificationEntryViewHolder.CREATOR);
            put(2, EmptyListHolder.creator);
        }
    };

    final class NotificationsAdapter extends CellAdapter
    {
        private final ImageLoader imageCache;
        /**
         * Fixed when the adapter is made and passed to every bind, so all rows are measured
         * against the same time.
         */
        private final Date openTime = new Date();

        NotificationsAdapter(Context context)
        {
            super(context, viewTypes);
            imageCache = Providers.getSessionManager();
        }

        @Override
        public void initViewHolder(CellHolder holder, CellItem item, int position, ViewGroup parent)
        {
            // The placeholder fills the list: for an 800 px parent with 16 px top padding the
            // minimum height is 784 px.
            if (item.viewType == 2)
            {
                EmptyListHolder placeholderHolder = (EmptyListHolder) holder;
                int viewHeight = parent.getMeasuredHeight();
                if (parent instanceof ListView)
                {
                    viewHeight -= ((ListView) parent).getListPaddingTop();
                }
                placeholderHolder.itemView.setMinimumHeight(viewHeight);
                placeholderHolder.itemView.setMinimumWidth(parent.getMeasuredWidth());
            }
        }

        @Override
        protected void bindViewHolder(CellHolder holder, CellItem item, int position, ViewGroup parent)
        {
            // Only alert rows have data to bind.
            if (item.viewType == 1)
            {
                FeedCellBinder.bindNotification(imageCache, (DBNotification) item.data, openTime,
                        (NotificationEntryViewHolder) holder);
            }
        }
    }

    private static final int PAGE_SIZE = 25;

    /**
     * Held so onDestroyView and a newer load can cancel it.
     */
    private Subscription loadSubscription;
    /**
     * Held so a newer read mark and onDestroyView can cancel it.
     */
    private Subscription readSubscription;
}
