/*
 * Shows one chat's messages as a scrolling list and sends new ones through the service. The local
 * database loader (id 1) fills the list first, and onLoadFinished then decides whether to start
 * the server loader (id 2). That loader stores new server messages in the database and hands them
 * back. addMessages merges each result into the adapter with date dividers, plus progress rows at
 * the top for older pages or at the bottom for the latest messages. Binding a progress row calls
 * requestRemote, which drives paging until temp-storage flags record that the server has nothing
 * more. Service broadcasts and send results reload the database loader through trackScreenView and
 * can move the fragment to a new chat id.
 */
package com.cyvitia.core.activity.main.messages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.datatype.OutboxMessageParcel;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.fragment.BaseListFragment;
import com.cyvitia.core.fragment.ListScrollCallbacks;
import com.cyvitia.core.rest.actions.ChatMessageApi;
import com.cyvitia.core.storage.dbmodel.DBChat;
import com.cyvitia.core.storage.dbmodel.DBChatStream;
import com.cyvitia.core.storage.dbmodel.DBChatUser;
import com.cyvitia.core.storage.dbmodel.DBMessage;
import com.cyvitia.core.storage.dbmodel.DBMessageStream;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.ViewUtils;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Acts as the callback for both loaders and tells them apart by loader id: 1 for the database
 * loader and 2 for the server loader.
 */
public class FragmentMessagesStream extends BaseListFragment implements LoaderManager.LoaderCallbacks<Object>
{
	/**
	 * Orders server messages oldest first, so they are saved and returned in display order;
	 * posted() must not be null for any message.
	 */
	private static final Comparator<JsonAdapter.JsonMessage> postedComparator = (jsonMessage, jsonMessage2) ->
			Long.compare(jsonMessage.posted().getTime(), jsonMessage2.posted().getTime());
	/**
	 * A single instance is registered in onCreate and unregistered in onDestroy, so the same
	 * object is passed to both calls.
	 */
	private final StreamReceiver streamReceiver = new StreamReceiver();
	private StreamViews views;
	private ListScrollCallbacks.TouchListener scrollHelper;
	/**
	 * Sent with every send-message intent so the service can report the result; it is set in
	 * onCreate and nulled in onDestroy.
	 */
	LocalResultReceiver resultReceiver;

	/**
	 * Writes the id into the arguments and into both nested loader bundles, because the loaders
	 * are restarted with those nested bundles and never read the top-level value. Requires
	 * non-null arguments.
	 */
	private void updateChatId(final String chatId)
	{
		Bundle arguments = this.getArguments();
		arguments.putString("chat_id", chatId);

		Bundle dbLoaderBundle = arguments.getBundle(":db_loader_args");
		if (dbLoaderBundle != null)
			dbLoaderBundle.putString("chat_id", chatId);

		Bundle remoteLoaderBundle = arguments.getBundle(":remote_loader_args");
		if (remoteLoaderBundle != null)
			remoteLoaderBundle.putString("chat_id", chatId);
	}

	/**
	 * Both ids are stored at the top level and copied into separate bundles for the database and
	 * server loaders. Either id may be empty: the database loader falls back to the user id when
	 * the chat id is empty.
	 */
	public static Bundle newArguments(final String chatId, final String chatUserId)
	{
		Bundle arguments = new Bundle();
		arguments.putString("chat_id", chatId);
		arguments.putString("chat_user_id", chatUserId);

		Bundle dbLoaderBundle = new Bundle();
		dbLoaderBundle.putString("chat_id", chatId);
		dbLoaderBundle.putString("chat_user_id", chatUserId);
		arguments.putBundle(":db_loader_args", dbLoaderBundle);

		Bundle remoteLoaderBundle = new Bundle();
		remoteLoaderBundle.putString("chat_id", chatId);
		remoteLoaderBundle.putString("chat_user_id", chatUserId);
		arguments.putBundle(":remote_loader_args", remoteLoaderBundle);

		return arguments;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The Handler binds to the thread that runs onCreate, so onReceiveResult is delivered on
		// that thread.
		this.resultReceiver = new LocalResultReceiver(new Handler(), this);

		IntentFilter filter = new IntentFilter("CyvitiaService.intent.action.message_stream_modified");
		filter.addAction("CyvitiaService.intent.action.chat_merged");
		this.getActivity().registerReceiver(this.streamReceiver, filter);
	}

	@Override
	public void onDestroy()
	{
		this.resultReceiver = null;
		this.getActivity().unregisterReceiver(this.streamReceiver);
		super.onDestroy();
	}

	/**
	 * Prefers the chat id, then the chat user id, then the base suffix when both are empty;
	 * returns null only when there are no arguments.
	 */
	@Override
	protected final String getKeySuffix()
	{
		if (this.getArguments() != null)
		{
			Bundle arguments = this.getArguments();
			String cyvitiaChatId = arguments.getString("chat_id");
			if (!TextUtils.isEmpty(cyvitiaChatId))
				return cyvitiaChatId;
			String cyvitiaUserId = arguments.getString("chat_user_id");
			return TextUtils.isEmpty(cyvitiaUserId) ? super.getKeySuffix() : cyvitiaUserId;
		}
		return null;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		final View mainView = this.createContentView(AppResources.LayoutRes.fragment_message_stream, inflater, container, savedInstanceState);
		this.views = new StreamViews(mainView);
		final StreamViews streamViews = this.views;
		streamViews.messageInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
			{

			}

			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
			{

			}

			@Override
			public void afterTextChanged(final Editable s)
			{
				// Runs after every edit and passes the current text length along with the platform
				// short animation time.
				ViewUtils.slideFromBottom(streamViews.sendButton, getResources().getInteger(android.R.integer.config_shortAnimTime), s.length());
			}
		});
		// Starts hidden; the text watcher above changes it as text is typed.
		streamViews.sendButton.setVisibility(View.GONE);
		streamViews.sendButton.setOnClickListener((view) ->
		{
			String message = streamViews.messageInput.getText().toString().trim();
			// The replacement can leave nothing, so emptiness is checked a second time before
			// anything is sent.
			if (!TextUtils.isEmpty(message))
				message = message.replaceAll(".*(\\\\n)+$", "");

			if (!TextUtils.isEmpty(message))
			{
				// The parcel carries both ids, so the service can send even when the chat id is
				// still empty; the result comes back through resultReceiver.
				Intent intent = new Intent(FragmentMessagesStream.this.getActivity().getApplicationContext(), CyvitiaService.class);
				Bundle arguments = FragmentMessagesStream.this.getArguments();
				OutboxMessageParcel messageParcel = new OutboxMessageParcel(arguments.getString("chat_id"), arguments.getString("chat_user_id"), message);
				intent.setAction("CyvitiaService.intent.action.send_message");
				intent.putExtra("message_param", messageParcel);
				intent.putExtra("action_listener", resultReceiver);
				FragmentMessagesStream.this.getActivity().startService(intent);
			}

			// The input is cleared and the keyboard hidden even when no message was sent.
			streamViews.messageInput.setText(null);
			ViewUtils.hideKeyboardFromToken(FragmentMessagesStream.this.getActivity(), streamViews.messageInput.getWindowToken());
		});

		// Kept in a field so onDestroyView can drop it together with the view.
		this.scrollHelper = ViewUtils.createSwipeDownHandler(this.getActivity(), this.views.messageInput);
		this.addTouchListener(this.scrollHelper);

		return mainView;
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		this.getListView().setFastScrollEnabled(true);
	}

	@Override
	public void onDestroyView()
	{
		this.scrollHelper = null;
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		final ChatMessageAdapter adapter = new ChatMessageAdapter(this.getActivity());
		// Registers the placeholder row (view type 17); addMessages removes it once real messages
		// arrive.
		adapter.setPlaceholder(17, AppResources.StringIds.write_fist_message);
		this.setListAdapter(adapter);

		final LoaderManager manager = this.getLoaderManager();
		// Only the database loader starts here; the server loader starts later through
		// requestRemote.
		manager.initLoader(1, this.getArguments().getBundle(":db_loader_args"), this);

		// Shows the progress state until addMessages calls setListShown.
		this.setListShownNoAnimation(false);
	}

	@Override
	public Loader<Object> onCreateLoader(final int i, final Bundle bundle)
	{
		switch (i)
		{
			case 1:
				return new DBLoaderChatMessages(this.getActivity(), bundle);
			case 2:
				return new RemoteLoaderChatMessages(this.getActivity(), bundle);
		}
		// Any id other than 1 or 2 gets no loader.
		return null;
	}

	/**
	 * For the database result, an empty list asks the server for older messages, and a non-empty
	 * list is shown in full with a top progress row while older pages may exist. Example: the
	 * newest stored message was posted at 10:00 while the chat's lastPosted is 10:05, so the
	 * stream is behind; requestRemote(true) runs and, if it starts, a bottom progress row is
	 * added. A database error still keeps the top progress row.
	 */
	@Override
	public void onLoadFinished(final Loader<Object> objectLoader, final Object o)
	{
		BaseEntityLoader entityLoader;
		Exception exception;
		Bundle extras;
		Collection<StreamMessage> messages;

		boolean loadingLatest = false;
		boolean add_progress_placeholder = false;
		boolean allow_remote = false;

		switch (objectLoader.getId())
		{
			case 1:
				entityLoader = (BaseEntityLoader) objectLoader;
				exception = entityLoader.loadException;
				messages = (List<StreamMessage>) o;
				if (exception == null)
				{
					if (messages.size() == 0)
					{
						// Try to obtain messages from remote on empty DB
						allow_remote = this.requestRemote(false);

						// Remote loading was not started - show the empty stream
						if (!allow_remote)
							this.addMessages(messages, null, false, true, true, false);

						break;
					}
					else
					{
						allow_remote = NetUtils.isNetworkAvailable(this.getActivity()) && !this.getTempStorage().containsKey(":no_remote_older_data");

						// We have some messages. Check if stream is up-to-date
						StreamMessage lastMessage = ((List<StreamMessage>) messages).get(messages.size() - 1);

						// Update chat cyvitiaId in arguments if it is not provisioned
						if (TextUtils.isEmpty(this.getArguments().getString("chat_id")))
							this.updateChatId(lastMessage.message.chat.cyvitiaChatId);

						// Activate progress placeholder to fetch latest messages
						add_progress_placeholder = lastMessage.message.posted.before(lastMessage.message.chat.lastPosted);
						add_progress_placeholder = add_progress_placeholder && this.requestRemote(true);
					}
				}
				else
					allow_remote = true;

				this.addMessages(messages, exception, allow_remote, false, true, add_progress_placeholder);
				break;

			case 2:
				entityLoader = (BaseEntityLoader) objectLoader;
				exception = entityLoader.loadException;
				extras = entityLoader.extras;

				// Read first and then removed from the loader's extras, so the flag does not stay
				// in that bundle.
				loadingLatest = extras.getBoolean("load_latest", false);
				messages = (Collection<StreamMessage>) o;
				Bundle temp_storage = this.getTempStorage();

				if (loadingLatest)
				{
					extras.remove("load_latest");
					allow_remote = NetUtils.isNetworkAvailable(this.getActivity()) && !temp_storage.containsKey(":no_remote_older_data");
					// A successful but empty latest fetch sets the flag that makes
					// requestRemote(true) refuse further latest requests.
					if (exception == null && messages.size() == 0)
						temp_storage.putBoolean(":no_remote_latest_data", true);
				}
				else
				{
					// An older-page fetch that fails, returns nothing or finds no network ends
					// paging: the flag is set, and addMessages removes the top progress row.
					allow_remote = exception == null && messages.size() != 0 && NetUtils.isNetworkAvailable(this.getActivity());
					if (!allow_remote)
						temp_storage.putBoolean(":no_remote_older_data", true);
				}

				// Latest rows are appended at the end; older rows go below the top progress row.
				// The bottom-progress argument is false here, so any bottom progress row is
				// removed.
				this.addMessages(messages, exception, allow_remote, loadingLatest, false, add_progress_placeholder);
				// Destroying loader 2 makes getLoader(2) return null, which lets the next
				// requestRemote start a new fetch. On success loader 1 is also destroyed, so the
				// database result is not delivered again until trackScreenView restarts it.
				this.getLoaderManager().destroyLoader(2);
				if (exception == null)
					this.getLoaderManager().destroyLoader(1);
				break;
		}
	}

	@Override
	public void onLoaderReset(final Loader<Object> objectLoader)
	{
		Logger.logDebug(this.getClass().getName(), "Reset loader with ID: " + objectLoader.getId());
	}

	/**
	 * Returns false when there is no network or the flag for that direction is set. It returns
	 * true both when a fetch starts and when loader 2 is already running, so repeated calls during
	 * a fetch never restart it.
	 */
	final boolean requestRemote(final boolean load_latest)
	{
		if (!NetUtils.isNetworkAvailable(this.getActivity()) || this.getTempStorage().containsKey(load_latest ? ":no_remote_latest_data" : ":no_remote_older_data"))
			return false;

		if (this.getLoaderManager().getLoader(2) == null)
		{
			Bundle arguments = this.getArguments().getBundle(":remote_loader_args");
			if (arguments != null)
				arguments.putBoolean("load_latest", load_latest);
			this.getLoaderManager().restartLoader(2, arguments, this);
		}

		return true;
	}

	/**
	 * Reloads the whole stream from the database while the fragment is visible. Otherwise, if
	 * still attached, it destroys the database loader. Called after broadcasts and send results.
	 */
	final void trackScreenView()
	{
		final Bundle databaseLoaderArgs = this.getArguments().getBundle(":db_loader_args");
		if (this.isVisible())
		{
			this.getUserVisibleHint();
			this.getLoaderManager().restartLoader(1, databaseLoaderArgs, this);
		}
		else if (this.getActivity() != null)
			this.getLoaderManager().destroyLoader(1);
	}

	private void addMessages(final Collection<StreamMessage> rows, final Exception e, final boolean allow_remote_older,
							 final boolean is_remote_latest_data, final boolean replace_all, final boolean load_progress_is_bottom)
	{
		// Once the fragment is detached there is no list to update, so nothing happens.
		if (!this.isAdded())
			return;

		final ChatMessageAdapter adapter = (ChatMessageAdapter) this.getListAdapter();
		// Only a successful, non-empty result changes the rows; otherwise the code further down
		// may remove the top progress row.
		if (e == null && rows.size() > 0)
		{
			int selectedPosition;
			// A position saved in the state bundle takes priority and is used only once.
			if (this.state.containsKey(":list_pos"))
			{
				selectedPosition = this.state.getInt(":list_pos");
				this.state.remove(":list_pos");
			}
			else
			{
				// Falls back to the selected row, then to the first visible row.
				selectedPosition = this.getListView().getSelectedItemPosition();
				if (selectedPosition < 0)
					selectedPosition = this.getListView().getFirstVisiblePosition();
			}

			// Remove the empty stream placeholder
			CellItem firstItem = adapter.getCount() > 0 ? ((CellItem) adapter.getItem(0)) : null;
			if (firstItem != null && firstItem.viewType == 17)
			{
				adapter.remove(firstItem);
				// Rows above the selection shrink by one, so the selection moves up to stay on the
				// same item.
				if (selectedPosition > 0)
					--selectedPosition;
			}

			// A database result is the whole chat, so it replaces everything. Otherwise, when no
			// bottom progress row is wanted, a bottom progress row whose data is true is dropped
			// because the latest fetch has finished.
			if (replace_all)
				adapter.clear();
			else if (!load_progress_is_bottom)
			{
				CellItem lastItem = adapter.getCount() > 0 ? ((CellItem) adapter.getItem(adapter.getCount() - 1)) : null;
				if (lastItem != null && lastItem.viewType == 19)
				{
					if (lastItem.data != null && (Boolean) lastItem.data)
						adapter.remove(lastItem);
				}
			}

			int position = 0;
			// Keeps or inserts a top progress row (data false) at index 0. position moves past it
			// whether it was inserted or already there, so new rows go below it.
			if (allow_remote_older)
			{
				firstItem = adapter.getCount() > 0 ? ((CellItem) adapter.getItem(0)) : null;
				if (firstItem == null || firstItem.viewType != 19)
					adapter.insertItem(new CellItem(19, false), position);
				++position;
			}
			else if (!replace_all)
			{
				// No more older data can be fetched, so any existing top progress row is removed
				// and the selection is shifted to match.
				firstItem = adapter.getCount() > 0 ? ((CellItem) adapter.getItem(0)) : null;
				if (firstItem != null && firstItem.viewType == 19)
				{
					adapter.remove(firstItem);
					if (selectedPosition > 0)
						--selectedPosition;
				}
			}

			// Latest data is appended after all existing rows.
			if (is_remote_latest_data)
				position = adapter.getCount();

			final DateFormat dateFormatter = android.text.format.DateFormat.getMediumDateFormat(this.getActivity());
			final Calendar messageDate = GregorianCalendar.getInstance();
			final Calendar previousDate = GregorianCalendar.getInstance();

			final String loggedUserCyvitiaId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);

			// A divider right at the insertion point is dropped; the loop makes a divider for the
			// first new row, and the join step below adds one back if it is needed.
			CellItem nextItem = position < adapter.getCount() ? (CellItem) adapter.getItem(position) : null;
			if (nextItem != null && nextItem.viewType == 33)
				adapter.remove(nextItem);

			// The message just above the insertion point decides whether the first new row needs a
			// divider. For latest loads this is the last existing message.
			CellItem previousItem = position > 0 ? (CellItem) adapter.getItem(position - 1) : null;
			DBMessage previousMessage = previousItem != null && (previousItem.viewType == 31 || previousItem.viewType == 32) ?
					(DBMessage) previousItem.data : null;

			int added_items = 0;

			// Take all messages
			for (StreamMessage streamRow : rows)
			{
				final DBMessage message = streamRow.message;
				messageDate.setTime(message.posted);

				// Determine if we need to show date divider
				final boolean is_date_different;
				// Example: the previous message is on day 100 and the new ones fall on days 100
				// and 101, so no divider goes before the first and one goes before the second.
				if (previousMessage == null)
					is_date_different = true;
				else
				{
					previousDate.setTime(previousMessage.posted);
					is_date_different = previousDate.get(Calendar.DAY_OF_YEAR) != messageDate.get(Calendar.DAY_OF_YEAR);
				}

				if (is_date_different)
				{
					adapter.insertItem(new CellItem(33, dateFormatter.format(messageDate.getTime())), position);
					++added_items;
					++position;
				}

				// Add new row
				int viewType = loggedUserCyvitiaId.equals(message.user.cyvitiaUserId) ? 31 : 32;
				adapter.insertItem(new CellItem(viewType, message, streamRow.type), position);
				++added_items;
				++position;

				previousMessage = message;
			}

			// Joins the inserted block to whatever follows: an old divider on the same day as the
			// last new row is removed, and a divider is added if the next message falls on a
			// different day. previousDate is set to the last inserted row's date here; an empty
			// rows collection never reaches this step.
			previousDate.setTime(previousMessage.posted);
			nextItem = adapter.getCount() > position ? (CellItem) adapter.getItem(position) : null;
			if (nextItem != null)
			{
				if (nextItem.viewType == 33)
				{
					// The divider is compared with the message after it. When there is no such
					// row, or its data is null, messageDate keeps the last inserted date, so the
					// divider is removed.
					final CellItem followingItem = adapter.getCount() > position + 1 ? (CellItem) adapter.getItem(position + 1) : null;
					if (followingItem != null)
					{
						final DBMessage followingMessage = (DBMessage) followingItem.data;
						if (followingMessage != null)
							messageDate.setTime(followingMessage.posted);
					}
					if (previousDate.get(Calendar.DAY_OF_YEAR) == messageDate.get(Calendar.DAY_OF_YEAR))
					{
						adapter.remove(nextItem);
						--added_items;
					}
				}
				else if (nextItem.viewType == 31 || nextItem.viewType == 32)
				{
					messageDate.setTime(((DBMessage) nextItem.data).posted);
					if (previousDate.get(Calendar.DAY_OF_YEAR) != messageDate.get(Calendar.DAY_OF_YEAR))
					{
						adapter.insertItem(new CellItem(33, dateFormatter.format(messageDate.getTime())), position);
						++added_items;
					}
				}
			}

			// Binding this bottom row (data true) calls requestRemote(true).
			if (load_progress_is_bottom)
				adapter.addItem(new CellItem(19, true));

			// Without a selection the list jumps to the last row. For rows inserted above, the
			// selection is shifted down so the same message stays in view: selected 5, with 25
			// rows and 3 dividers added, becomes 33. Latest loads keep the position.
			if (selectedPosition < 0)
				selectedPosition = adapter.getCount() - 1;
			else if (!is_remote_latest_data)
				selectedPosition = selectedPosition + added_items;

			final int buff = selectedPosition;
			adapter.notifyDataSetChanged();
			// Posted so that setSelection runs after the list has handled the change; it is
			// skipped if the view was destroyed in the meantime.
			this.getListView().post(() ->
			{
				if (FragmentMessagesStream.this.getView() != null)
					FragmentMessagesStream.this.setSelection(buff);
			});
		}
		else if (!allow_remote_older && adapter.getCount() > 0)
		{
			final CellItem item = (CellItem) adapter.getItem(0);
			if (item.viewType == 19)
				adapter.remove(item);
		}

		// Animates the list in only when the fragment is resumed and visible to the user.
		if (this.isResumed() && this.getUserVisibleHint())
			this.setListShown(true);
		else
			this.setListShownNoAnimation(true);
	}

	/**
	 * Joins chat users to users on the user's _id and returns the chat of the single row selected.
	 * Returns null for an empty id or when nothing matches.
	 */
	static DBChat findChatByUserId(String cyvitiaUserId)
	{
		DBChat dbChat = null;

		if (!TextUtils.isEmpty(cyvitiaUserId))
		{
			DBChatUser chatUser = new Select("ChatUser.*")
					.from(DBChatUser.class)
					.innerJoin(DBUser.class)
					.on("ChatUser.user=User._id")
					.where("User.cyvitiaUserId=?", cyvitiaUserId)
					.executeSingle();

			if (chatUser != null)
				dbChat = chatUser.chat;
		}

		return dbChat;
	}

	/**
	 * Runs a raw query because the extra messageType column from the join must be read. Each row
	 * fills a new DBMessage and is paired with its stream type.
	 */
	static List<StreamMessage> loadMessages(DBChat dbChat)
	{
		List<StreamMessage> messages;
		// Ascending order puts the newest message last, and onLoadFinished relies on that when it
		// checks whether the stream is up to date.
		From dbQuery = new Select("Message.*, MessageStream.messageType")
				.from(DBMessage.class)
				.innerJoin(DBMessageStream.class)
				.on("MessageStream.message=Message._id")
				.where("Message.chat=?", dbChat.getId())
				.orderBy("Message.posted asc");

		SQLiteDatabase database = Cache.openDatabase();
		Cursor cursor = database.rawQuery(dbQuery.toSql(), dbQuery.getArguments());
		try
		{
			if (cursor != null && cursor.moveToFirst())
			{
				messages = new ArrayList<>(cursor.getCount());
				int typeIdx = cursor.getColumnIndex("messageType");
				do
				{
					DBMessage dbMessage = new DBMessage();
					dbMessage.loadFromCursor(cursor);

					// valueOf throws for a stored name that is not a TYPE constant, and the loader
					// then reports that exception.
					DBMessageStream.TYPE type = DBMessageStream.TYPE.valueOf(cursor.getString(typeIdx));
					messages.add(new StreamMessage(dbMessage, type));
				}
				while (cursor.moveToNext());
			}
			else
				messages = Collections.emptyList();
		}
		finally
		{
			// Closed in finally, so the cursor is released even when mapping a row throws.
			if (cursor != null)
				cursor.close();
		}

		return messages;
	}

	final class StreamViews
	{
		final ViewGroup root;
		final ImageButton sendButton;
		final EditText messageInput;

		StreamViews(final View container)
		{
			this.root = (ViewGroup) container;
			this.sendButton = (ImageButton) this.root.findViewById(AppResources.IdRes.buttonSendNow);
			this.messageInput = (EditText) this.root.findViewById(AppResources.IdRes.editTextMessage);
		}
	}

	/**
	 * Adds to the shared adapter the paging trigger for progress rows.
	 */
	private final class ChatMessageAdapter extends MainAdapter
	{
		public ChatMessageAdapter(final Context context)
		{
			super(context, viewTypes);
		}

		@Override
		protected final void bindViewHolder(final CellHolder holder, final CellItem item, final int position, final ViewGroup containerView)
		{
			super.bindViewHolder(holder, item, position, containerView);
			switch (item.viewType)
			{
				case 19:
					// The row's Boolean gives the direction: true fetches the latest messages
					// (bottom row) and false or null fetches older ones (top row).
					FragmentMessagesStream.this.requestRemote(item.data != null && (Boolean) item.data);
					break;
			}
		}
	}

	public static class DBLoaderChatMessages extends BaseEntityLoader
	{
		public DBLoaderChatMessages(final Context context, final Bundle arguments)
		{
			super(context, arguments);
		}

		/**
		 * Finds the chat by chat id, or by the chat user id when the chat id is empty. With no
		 * chat it returns an empty list, which makes onLoadFinished try the server.
		 */
		@Override
		protected final Object loadData() throws Exception
		{
			List<StreamMessage> messages;
			final Bundle arguments = this.extras;
			DBChat dbChat;
			String cyvitiaChatId = arguments.getString("chat_id");
			if (TextUtils.isEmpty(cyvitiaChatId))
			{
				String cyvitiaUserId = arguments.getString("chat_user_id");
				dbChat = findChatByUserId(cyvitiaUserId);
			}
			else
				dbChat = DBChat.findByCyvitiaChatId(cyvitiaChatId);

			messages = dbChat != null ? loadMessages(dbChat) : Collections.emptyList();

			return messages;
		}
	}

	public static class RemoteLoaderChatMessages extends BaseEntityLoader
	{
		public RemoteLoaderChatMessages(final Context context, final Bundle arguments)
		{
			super(context, arguments);
			// Sets the page size in the loader's extras before any load, where loadRemoteMessages
			// reads it.
			this.extras.putInt("arg_request_page_size", 25);
		}

		@Override
		protected final Object loadData() throws Exception
		{
			return this.loadRemoteMessages();
		}

		/**
		 * Fetches only for a chat id that passes isObjectId and belongs to a stored chat. The
		 * result holds just the messages not already stored, oldest first; when all fetched
		 * messages are already known, the result is empty.
		 */
		private List<StreamMessage> loadRemoteMessages() throws Exception
		{
			List<StreamMessage> newMessages;
			final Bundle arguments = this.extras;

			String cyvitiaChatId = arguments.getString("chat_id");
			if (!CyvitiaService.isObjectId(cyvitiaChatId))
				newMessages = Collections.emptyList();
			else
			{
				DBChat dbChat = DBChat.findByCyvitiaChatId(cyvitiaChatId);
				if (dbChat != null)
				{
					DBChatStream dbStream = new Select()
							.from(DBChatStream.class)
							.innerJoin(DBChat.class)
							.on("ChatStream.chat=Chat._id")
							.where("Chat.cyvitiaChatId=?", cyvitiaChatId)
							.executeSingle();

					// An outbox stream throws, and onLoadFinished sees that as a load exception.
					if (dbStream.chatType == DBChatStream.TYPE.outbox)
						throw new IllegalArgumentException("Fake chat with id: " + cyvitiaChatId);

					int rowsDownloaded = 0;
					int defaultRequestSize = arguments.getInt("arg_request_page_size");
					boolean load_latest = arguments.getBoolean("load_latest", false);

					final Environment environment = Application.getEnvironment();
					final String accessToken = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
					final List<JsonAdapter.JsonMessage> messages = ChatMessageApi.getChatMessagesSince(environment, accessToken, dbChat, defaultRequestSize, load_latest);

					if (messages.size() > 0)
					{
						final Collection<StreamMessage> rows = new ArrayList<>(messages.size());
						Collections.sort(messages, postedComparator);
						// All inserts share one transaction; if any save throws, endTransaction
						// runs without setTransactionSuccessful and nothing is committed.
						try
						{
							ActiveAndroid.beginTransaction();
							Uri mediaUrl = environment.getServerSettings().urls().media();
							for (JsonAdapter.JsonMessage jsonMessage : messages)
							{
								DBMessage dbMessage = DBMessage.findByCyvitiaMessageId(jsonMessage.cyvitiaId());
								// Messages already stored, matched by server id, are skipped. Each
								// new one is saved with a standard stream row.
								if (dbMessage == null)
								{
									dbMessage = MessageMapper.mapMessage(dbChat, mediaUrl, jsonMessage);
									dbMessage.saveWithDependencies();

									DBMessageStream dbStream2 = new DBMessageStream();
									dbStream2.message = dbMessage;
									dbStream2.messageType = DBMessageStream.TYPE.standard;
									dbStream2.saveWithDependencies();

									rows.add(new StreamMessage(dbMessage, DBMessageStream.TYPE.standard));
									rowsDownloaded = AppUtils.incrementTransactionCount(rowsDownloaded);
								}
							}
							messages.clear();
							ActiveAndroid.setTransactionSuccessful();
						}
						finally
						{
							ActiveAndroid.endTransaction();
						}

						newMessages = new ArrayList<>(rows);
					}
					else
						newMessages = Collections.emptyList();
				}
				else
					newMessages = Collections.emptyList();
			}

			return newMessages;
		}
	}

	/**
	 * Pairs a stored message with its stream type; the type is carried into the list row.
	 */
	static final class StreamMessage
	{
		final DBMessage message;
		final DBMessageStream.TYPE type;

		StreamMessage(final DBMessage message, final DBMessageStream.TYPE type)
		{
			this.message = message;
			this.type = type;
		}
	}

	private final class StreamReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(final Context context, final Intent intent)
		{
			// A change to this fragment's chat reloads the list from the database. A positive
			// notification id is cancelled even when the broadcast is for another chat.
			if ("CyvitiaService.intent.action.message_stream_modified".equals(intent.getAction()))
			{
				Bundle arguments = FragmentMessagesStream.this.getArguments();
				String cyvitiaChatId = arguments.getString("chat_id");

				if (!TextUtils.isEmpty(cyvitiaChatId) && cyvitiaChatId.equals(intent.getStringExtra("result_chat_id")))
					FragmentMessagesStream.this.trackScreenView();

				int notificationId = intent.getIntExtra("notification_id", -1);
				if (notificationId > 0)
				{
					NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
					notificationManager.cancel(notificationId);
				}
			}
			else if ("CyvitiaService.intent.action.chat_merged".equals(intent.getAction()))
			{
				Bundle arguments = FragmentMessagesStream.this.getArguments();
				String cyvitiaChatId = arguments.getString("chat_id");

				// When the current chat was merged into another, the fragment moves to the new id
				// and clears the older-data flag so paging can resume. It then reloads.
				if (!TextUtils.isEmpty(cyvitiaChatId) && cyvitiaChatId.equals(intent.getStringExtra("old_chat_id")))
				{
					cyvitiaChatId = intent.getStringExtra("result_chat_id");
					FragmentMessagesStream.this.updateChatId(cyvitiaChatId);
					FragmentMessagesStream.this.getTempStorage().remove(":no_remote_older_data");
					FragmentMessagesStream.this.trackScreenView();
				}
			}
		}
	}

	@SuppressLint("ParcelCreator")
	private static class LocalResultReceiver extends ResultReceiver
	{
		/**
		 * Held weakly, so a result arriving after the fragment is gone is ignored.
		 */
		private final WeakReference<FragmentMessagesStream> streamRef;

		public LocalResultReceiver(Handler handler, FragmentMessagesStream messagesFragment)
		{
			super(handler);

			this.streamRef = new WeakReference<>(messagesFragment);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData)
		{
			FragmentMessagesStream messagesStreamFragment = this.streamRef.get();
			if (messagesStreamFragment != null && messagesStreamFragment.isAdded())
			{
				int toastMessageId;
				// A successful send reloads the stream so the queued message appears; a toast
				// reports either outcome.
				if (resultCode == Activity.RESULT_OK)
				{
					toastMessageId = AppResources.StringIds.message_queued;
					if (resultData.containsKey("result_chat_id"))
					{
						// The chat_id is changed in the arguments and in both loader bundles.
						messagesStreamFragment.updateChatId(resultData.getString("result_chat_id"));
					}
					messagesStreamFragment.trackScreenView();
				}
				else
				{
					toastMessageId = AppResources.StringIds.error_message_queue_failed;
				}

				// Show result
				Toast.makeText(messagesStreamFragment.getActivity(), toastMessageId, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
