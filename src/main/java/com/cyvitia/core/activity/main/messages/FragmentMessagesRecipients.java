/*
 * Shows the users a message can be sent to, first from the local database and then from a paged
 * server endpoint. DBLoaderRecipients reads stored users that have a recipient row.
 * RemoteLoaderRecipients fetches one page from the server, stores users and recipient rows in one
 * transaction, and returns only the rows it newly linked. The adapter draws recipient rows, a
 * progress footer and an empty placeholder, keyed by the integer view types 1, 2 and 3. A click on
 * a recipient row passes its DBUser to a listener found in the parent fragment or the activity.
 */
package com.cyvitia.core.activity.main.messages;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.CellAdapters.CellAdapter;
import com.cyvitia.core.ads.CellAdapters.CellItem;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Environment;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.EmptyListHolder;
import com.cyvitia.core.cell.FollowRowHolder;
import com.cyvitia.core.cell.ProgressViewHolder;
import com.cyvitia.core.datatype.DataTypeUtils;
import com.cyvitia.core.datatype.jsonmodel.Recipient;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.storage.dbmodel.DBRecipient;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.springframework.http.HttpStatus;

/**
 * A fragment listing the users that can receive a message.<br>
 * The parent fragment or the activity may implement the
 * {@link com.cyvitia.core.activity.main.messages.FragmentMessagesRecipients.OnRecipientSelectedListener}
 * interface to be notified of selections.
 */
public class FragmentMessagesRecipients extends BaseLoaderListFragment
{
	/**
	 * Maps view-type ids to holder factories: 1 is a recipient row, 2 the progress footer and 3
	 * the empty placeholder. The same integers appear in toListItem, getFooterViewType and both
	 * adapter switches, so they must change together.
	 */
	private static final SortedMap<Integer, CellHolder.Factory> viewTypes;
	
	static {
		final SortedMap<Integer, CellHolder.Factory> map = viewTypes = new TreeMap<>();
		
		map.put(1, FollowRowHolder.creator);
		map.put(3, EmptyListHolder.creator);
		map.put(2, ProgressViewHolder.CREATOR);
	}
	
	@Override
	public final int getFooterViewType()
	{
		// Type 2 is the progress footer, whose binding calls loadMore when its data is null.
		return 2;
	}
	
	/**
	 * Pairs the database loader with the remote loader, each given its own empty extras Bundle.
	 */
	public static Bundle canLoadRemote()
	{
		return buildArguments(DBLoaderRecipients.class, new Bundle(),
				RemoteLoaderRecipients.class, new Bundle());
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState)
	{
		final RecipientsAdapter adapter = new RecipientsAdapter(
				getActivity(), viewTypes);
		
		// The placeholder's data is a string resource id, which bindViewHolder reads back for type
		// 3.
		adapter.setPlaceholder(3,
				Integer.valueOf(AppResources.StringIds.no_message_recipients));
		
		setListAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id)
	{
		// The position is saved even when no listener is found; the click then has no other
		// effect.
		saveListPosition(position);
		final OnRecipientSelectedListener listener = AppUtils
				.findInstanceInFragments(OnRecipientSelectedListener.class,
						getParentFragment(), getActivity());
		
		if (listener != null)
		{
			final CellItem item = (CellItem) ((RecipientsAdapter) getListAdapter())
					.getItem(position);
			
			// Only type 1 items carry a DBUser, so clicks on the footer or the placeholder are
			// dropped.
			if (item.viewType == 1)
				listener.onRecipientSelected((DBUser) item.data);
		}
	}
	
	/**
	 * Type 1 is the only type that the click handler and the row binding treat as a user.
	 */
	static CellItem toListItem(final DBUser recipient)
	{
		return new CellItem(1, recipient);
	}
	
	static List<CellItem> hasNoRemoteData()
	{
		// The inner join keeps only users that a DBRecipient row links to, through Recipient.user
		// = User._id.
		final List<DBUser> recipients = new Select().from(DBUser.class)
				.innerJoin(DBRecipient.class)
				.on("Recipient.user=User._id").execute();
		final List<CellItem> data;
		
		if (recipients.size() > 0)
		{
			data = new ArrayList<>(recipients.size());
			
			for (final DBUser recipient : recipients)
				data.add(toListItem(recipient));
		}
		else
			data = Collections.emptyList();
		
		// The query's list is cleared only after its users have been copied into items.
		recipients.clear();
		return data;
	}
	
	/**
	 * A callback interface looked up in the parent fragment or the activity,
	 * used to notify them of item selections.
	 */
	public interface OnRecipientSelectedListener
	{
		/**
		 * Callback for when a message recipient has been selected.
		 */
		void onRecipientSelected(DBUser recipient);
	}
	
	/**
	 * Adapter for the recipients list.
	 */
	protected final class RecipientsAdapter extends
			CellAdapter
	{
		private final ImageLoader imageLoader = Providers.getSessionManager();
		
		public RecipientsAdapter(final Context context,
				final SortedMap<Integer, CellHolder.Factory> instances)
		{
			super(context, instances);
		}
		
		@Override
		protected final void initViewHolder(final CellHolder holder,
				final CellItem listItem, final int position, final ViewGroup parent)
		{
			switch (listItem.viewType)
			{
				case 1:
					((FollowRowHolder) holder).action.setVisibility(View.GONE);
					break;
				case 3:
				{
					final EmptyListHolder emptyView = (EmptyListHolder) holder;
					// Stretches the placeholder to fill the parent. Inside a ListView the top list
					// padding is removed first: a height of 800 with 16 padding gives a minimum
					// height of 784.
					final int pw = parent.getMeasuredWidth();
					final int ph = parent.getMeasuredHeight();
					final int height = parent instanceof ListView ?
							(ph - ((ListView) parent).getListPaddingTop()) : ph;
					
					emptyView.itemView.setMinimumHeight(height);
					emptyView.itemView.setMinimumWidth(pw);
					break;
				}
				default:
					break;
			}
		}
		
		@Override
		protected final void bindViewHolder(final CellHolder holder,
				final CellItem listItem, final int position, final ViewGroup parent)
		{
			switch (listItem.viewType)
			{
				case 1:
				{
					final FollowRowHolder view = (FollowRowHolder) holder;
					final DBUser recipient = (DBUser) listItem.data;
					
					view.name.setText(recipient.userName);
					
					final ViewGroup.LayoutParams lp = view.picture.getLayoutParams();
					// The image is requested at the picture view's layout width and height, with
					// the profile placeholder drawable.
					ImageLoader.loadImage(view.picture, FeedCellBinder.userPhotoUri(recipient),
							AppResources.DrawableRes.user_profile_holder, lp.width, lp.height);
					break;
				}
				case 2:
					// null => more data can be loaded; otherwise no more data
					MainAdapter.animateIn(this, holder, listItem,
							(Boolean) listItem.data);
					
					// Binding the footer with null data asks for the next page, so reaching the
					// list's end loads more rows.
					if (listItem.data == null)
						FragmentMessagesRecipients.this.loadMore();
					break;
				case 3:
					// Null data leaves the placeholder text as it is.
					if (listItem.data != null)
					{
						final EmptyListHolder emptyView = (EmptyListHolder) holder;
						final int stringId = (Integer) listItem.data;
						
						emptyView.emptyView.setText(stringId);
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Loads one page of recipients from the server into the database and returns the newly linked
	 * rows as list items.
	 */
	public static class RemoteLoaderRecipients extends BaseEntityLoader
	{
		public RemoteLoaderRecipients(final Context context,
				final Bundle extras)
		{
			super(context, extras);
		}
		
		@Override
		protected final Object loadData()
				throws Exception
		{
			return fetchRemoteRecipients();
		}
		
		private Collection<CellItem> fetchRemoteRecipients()
				throws Exception
		{
			final boolean refresh;
			final int nextPage;
			
			// Directions 1 and 2 refresh from page 0 and wipe the stored recipients. Any other
			// value, including a missing key, appends instead. The page is then the stored count
			// divided by 25; for example, 60 stored rows give page 2.
			switch (extras.getInt("arg_request_direction"))
			{
				case 1:
				case 2:
					refresh = true;
					nextPage = 0;
					break;
				default:
					refresh = false;
					nextPage = new Select().from(DBRecipient.class).count() / 25;
					break;
			}
			
			final Environment env = Application.getEnvironment();
			final String token = AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY);
			
			// Fails before any request when there is no environment or token.
			if (env == null || TextUtils.isEmpty(token))
				throw new IllegalArgumentException(
						"Environment or token values are invalid");
			
			// The URI placeholders are filled in order: first the token, then the page, with a
			// negative page clamped to 0.
			final JsonObject response = env.restTemplate.getForObject(
					env.buildUri("chats/recipients?token={TOKEN}&page={PAGE}").toString(),
					JsonObject.class,
					token,
					Integer.valueOf(nextPage < 0 ? 0 : nextPage));
			
			// A reply without a users array is reported as an invalid server reply.
			if (!response.has("users"))
				throw NetUtils.createClientError(HttpStatus.INTERNAL_SERVER_ERROR,
						NetUtils.SERVER_ERROR.INVALID_SERVER_REPLY);
			
			final Gson gson = Providers.getGson();
			final Type type = new com.google.gson.reflect.TypeToken<List<Recipient>>()
			{}.getType();
			final List<Recipient> recipients = gson.fromJson(
					response.getAsJsonArray("users"), type);
			final List<CellItem> items;
			
			// items.add is only reached inside the loop, so the immutable empty list is never
			// written to.
			if (recipients.size() > 0)
				items = new LinkedList<>();
			else
				items = Collections.emptyList();
			
			int tranxCount = 0;
			
			try
			{
				// The refresh delete and every insert commit together, or not at all.
				ActiveAndroid.beginTransaction();
				DBRecipient recipient;
				DBUser user;
				
				if (refresh)
					new Delete().from(DBRecipient.class).execute();
				
				final Uri mediaServerUri = env.getServerSettings().urls().media();
				
				for (final Recipient r : recipients)
				{
					user = DBUser.findByCyvitiaUserId(r.followerId);
					recipient = null;
					
					// An unknown follower id creates a new user, filled from the JSON with the
					// media server URI, with flag bit 1 set.
					if (user == null)
					{
						user = new DBUser();
						user.cyvitiaUserId = r.followerId;
						DataTypeUtils.populateFromJsonRecipient(user, r, mediaServerUri);
						user.setFlagBit1(true);
						user.saveWithRelations();
					}
					else if (!refresh)
					{
						recipient = new Select().from(DBRecipient.class)
								.where("user=?", user.getId())
								.executeSingle();
					}
					
					if (recipient == null)
					{
						recipient = new DBRecipient();
						recipient.user = user;
						
						// Saves the user first if it has no id yet, so the recipient row can
						// reference it.
						if (recipient.user != null && recipient.user.getId() == null)
							recipient.user.saveWithRelations();
						
						recipient.save();
						items.add(toListItem(user));
					}
					
					tranxCount = AppUtils.incrementTransactionCount(tranxCount);
				}
				
				// Success is marked only after the whole loop. An exception skips this line, and
				// endTransaction in the finally block then rolls back every write.
				ActiveAndroid.setTransactionSuccessful();
			}
			finally
			{
				// The parsed list is cleared whether or not the transaction succeeded.
				recipients.clear();
				ActiveAndroid.endTransaction();
			}
			
			// Holds only users newly linked as recipients by this page, not every user in the
			// reply.
			return items;
		}
	}
	
	/**
	 * Reads the recipients already stored in the database as list items, without any network call.
	 */
	public static class DBLoaderRecipients extends BaseEntityLoader
	{
		public DBLoaderRecipients(final Context context,
				final Bundle extras)
		{
			super(context, extras);
		}
		
		@Override
		protected final Object loadData()
				throws Exception
		{
			return hasNoRemoteData();
		}
	}
}
