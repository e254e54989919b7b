/*
 * Lists the user's chats through two loaders handed to the base loader fragment by
 * createArguments: DBLoaderChats reads the database, RemoteLoaderChats syncs the first server page
 * and then reads it too. Both end in loadStoredChats, so their rows are built the same way. While
 * started, broadcasts about the chat stream, chat merges and the outbox reload the local data. A
 * tap sends the read mark in the background and hands the chat to the OnChatListListener found
 * from the parent fragment or activity; the floating button asks that listener for a new chat.
 */
package com.cyvitia.core.activity.main.messages;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.R;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.rest.ChatRemoteImpl;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBChatStream;
import com.cyvitia.core.storage.dbmodel.DBChatUser;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.http.HttpStatus;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The user's conversations, newest first: stored chats are shown at once, then the list is
 * refreshed from the server (M1). A tap opens the chat, the button starts a new one.
 */
public class FragmentMessagesChatsList extends BaseLoaderListFragment
{
    public interface OnChatListListener
    {
        void onChatSelected(DBChat chat);

        void onNewChatRequested();
    }

    public static Bundle createArguments()
    {
        final Bundle args = new Bundle();
        // The clone gives each loader its own Bundle rather than one shared instance.
        return buildArguments(DBLoaderChats.class, args, RemoteLoaderChats.class, (Bundle) args.clone());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = createContentView(R.layout.fragment_messages_chats_listview, inflater, container, savedInstanceState);
        view.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener is looked up on each click; if none is found the click does
                // nothing.
                final OnChatListListener listener = findListener();
                if (listener != null)
                {
                    listener.onNewChatRequested();
                }
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        final MainAdapter adapter = new MainAdapter(getActivity(), MainAdapter.viewTypes);
        setListAdapter(adapter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Registered in onStart and removed in onStop, so these three broadcasts reload the list
        // only while the fragment is started.
        final IntentFilter filter = new IntentFilter("CyvitiaService.intent.action.chat_stream_modified");
        filter.addAction("CyvitiaService.intent.action.chat_merged");
        filter.addAction("CyvitiaService.intent.action.outbox_queue_changed");
        getActivity().registerReceiver(chatsChangedReceiver, filter);
    }

    @Override
    public void onStop()
    {
        getActivity().unregisterReceiver(chatsChangedReceiver);
        super.onStop();
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id)
    {
        final CellAdapters.CellItem item = (CellAdapters.CellItem) list.getItemAtPosition(position);
        // Only rows whose data is a DBChat react to a tap.
        if (item != null && item.data instanceof DBChat)
        {
            // The read mark runs in the background; the chat is opened without waiting for it.
            markRead((DBChat) item.data);
            final OnChatListListener listener = findListener();
            if (listener != null)
            {
                listener.onChatSelected((DBChat) item.data);
            }
        }
    }

    /**
     * Tells the server the chat is read (M3), so its unread count and the main screen's badge drop.
     */
    private static void markRead(final DBChat chat)
    {
        final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
        // No subscription is kept, so the request can outlive the fragment; its result and any
        // error are ignored, and being static it holds no fragment reference.
        EnvironmentRx.getCurrent().first()
                .concatMap(session -> Observable.fromCallable(() -> new ChatRemoteImpl(session.getApi().mobileApi,
                        Providers.getGson(), token, session.getSettings().urls().media()).countFor(chat.cyvitiaChatId)))
                .subscribeOn(Schedulers.io())
                .subscribe(unread -> { }, error -> { });
    }

    private OnChatListListener findListener()
    {
        return AppUtils.findInstanceInFragments(OnChatListListener.class, getParentFragment(), getActivity());
    }

    private final BroadcastReceiver chatsChangedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            reloadLocalData();
        }
    };

    /**
     * Stored chats of both streams (sent and still queued), newest first, each with its members in
     * args[0] as cell type 30 wants them.
     */
    static List<CellAdapters.CellItem> loadStoredChats()
    {
        // The join keeps only chats that have a stream row, ordered by lastPosted descending.
        final List<DBChat> chats = new Select("Chat.*").from(DBChat.class)
                .innerJoin(DBChatStream.class).on("ChatStream.chat=Chat._id")
                .orderBy("Chat.lastPosted desc").execute();
        final List<CellAdapters.CellItem> items = new ArrayList<>(chats.size());
        for (DBChat chat : chats)
        {
            // One query per chat fetches its members through DBChatUser.
            final List<DBUser> users = new Select("User.*").from(DBUser.class)
                    .innerJoin(DBChatUser.class).on("ChatUser.user=User._id")
                    .where("ChatUser.chat=?", chat.getId()).execute();
            items.add(new CellAdapters.CellItem(30, chat, users));
        }
        return items;
    }

    public static class DBLoaderChats extends BaseEntityLoader<Collection<?>>
    {
        public DBLoaderChats(Context context, Bundle args)
        {
            super(context, args);
        }

        @Override
        protected final Collection<?> loadData() throws Exception
        {
            // Reads the database only; no network call.
            return loadStoredChats();
        }
    }

    /**
     * Fetches the first page of chats, stores new ones and updates known ones (summary, time, last
     * poster and unread counts), then returns the stored list.
     */
    public static class RemoteLoaderChats extends BaseEntityLoader<Collection<?>>
    {
        public RemoteLoaderChats(Context context, Bundle args)
        {
            super(context, args);
        }

        @Override
        protected final Collection<?> loadData() throws Exception
        {
            final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
            // Without a token the load fails with an unauthorized error before any network call.
            if (TextUtils.isEmpty(token))
            {
                throw NetUtils.createClientError(HttpStatus.UNAUTHORIZED, NetUtils.SERVER_ERROR.INVALID_ACCESS_TOKEN);
            }
            // Blocks this loader thread until the current environment is available.
            final EnvironmentRx session = EnvironmentRx.getCurrent().toBlocking().first();
            final Uri media = session.getSettings().urls().media();
            final Collection<JsonAdapter.JsonChat> chats = new ChatRemoteImpl(session.getApi().mobileApi, Providers.getGson(), token, media)
                    .fetchChats(new Date(), 0, null);

            try
            {
                ActiveAndroid.beginTransaction();
                for (JsonAdapter.JsonChat jsonChat : chats)
                {
                    DBChat chat = DBChat.findByCyvitiaChatId(jsonChat.chatId());
                    // A chat not yet stored is mapped whole and saved with a new standard stream
                    // row; the update steps below are skipped for it.
                    if (chat == null)
                    {
                        chat = MessageMapper.mapChat(jsonChat, media);
                        final DBChatStream stream = new DBChatStream();
                        stream.chat = chat;
                        stream.chatType = DBChatStream.TYPE.standard;
                        stream.saveWithChat();
                        continue;
                    }
                    // Known chats have their summary and time overwritten with the server's
                    // values.
                    chat.lastSummary = jsonChat.lastSummary();
                    chat.lastPosted = jsonChat.lastPosted();
                    for (JsonAdapter.JsonChatUser chatUser : jsonChat.users())
                    {
                        DBUser user = DBUser.findByCyvitiaUserId(chatUser.userId());
                        if (user == null)
                        {
                            user = new DBUser();
                            user.cyvitiaUserId = chatUser.userId();
                        }
                        DataTypeUtils.populateFromJsonChatUser(user, chatUser, media);
                        user.saveWithRelations();
                        // lastUser changes only when a member matches the server's lastUserId;
                        // otherwise the stored one stays.
                        if (TextUtils.equals(chatUser.userId(), jsonChat.lastUserId()))
                        {
                            chat.lastUser = user;
                        }
                        // The existing membership is reused so refreshing never adds duplicate
                        // DBChatUser rows.
                        DBChatUser rel = new Select().from(DBChatUser.class)
                                .where("chat=?", chat.getId()).and("user=?", user.getId()).executeSingle();
                        if (rel == null)
                        {
                            rel = new DBChatUser();
                            rel.chat = chat;
                            rel.user = user;
                        }
                        // The member's unread count is replaced by the server's on every refresh.
                        rel.unreadCount = chatUser.unread();
                        rel.saveWithRelations();
                    }
                    // Saved after the member loop so lastUser refers to a user already saved.
                    chat.saveWithUser();
                }
                ActiveAndroid.setTransactionSuccessful();
            }
            finally
            {
                // If anything threw before setTransactionSuccessful, ending the transaction rolls
                // back every change from this refresh.
                ActiveAndroid.endTransaction();
            }
            // The list is rebuilt from the database, so stored chats missing from this page stay
            // listed.
            return loadStoredChats();
        }
    }
}
