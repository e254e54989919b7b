/*
 * Fragment showing the comment stream for one post or news item. The list itself lives in a child
 * CommentsListFragment tagged "messages_list". This fragment owns the message input and the send
 * button. A loader reads the parent entity from the database into post or news, which
 * SendClickListener needs to address the comment. Between onStart and onStop a LocalResultReceiver
 * exists to take the service's reply. That reply dismisses the progress dialog, shows a toast and,
 * on success, reloads the child list.
 */
package com.cyvitia.core.activity.main.comment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.EntityLoader;
import com.cyvitia.core.fragment.BaseCommentFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.storage.dbmodel.DBNews;
import com.cyvitia.core.storage.dbmodel.DBPost;
import com.cyvitia.core.util.ViewUtils;

import java.lang.ref.WeakReference;

public final class FragmentCommentsStream extends BaseCommentFragment implements
	   LoaderManager.LoaderCallbacks<Object>,
	   CommentsListFragment.CommentInputListener
{
   ViewHolder viewHolder;
   /**
    * Non-null only between onStart and onStop. SendClickListener hands it to the service as
    * "action_listener".
    */
   LocalResultReceiver resultReceiver;
   
   // News or post whose comments are being displayed.
   DBPost post = null;
   /**
    * Both are null until the loader delivers. Then at most one is set, depending on the model
    * class in the arguments.
    */
   DBNews news = null;
   
   /**
    * Commonly used arguments
    */
   
   private static final String ARG_EVENTID = "arg_cyvitia_event_id";
   
   private static final String ARG_POSTID = "arg_cyvitia_post_id";
   
   /**
    * Holds the Model class itself, which is Serializable. It decides which table and id column the
    * loader queries.
    */
   private static final String ARG_MODELCLASS = "arg_model_class";

   /**
    * The id of the loader for post entity.
    */
   private static final int POST_LOADER_ID = 1;

   /**
    * Every method here reads these three values. The same event id, post id and class are
    * forwarded to the child list fragment.
    */
   public static Bundle createArguments(String eventId,
	      String postId, Class<? extends Model> modelClass)
   {
      Bundle bundle = new Bundle();
      bundle.putString(ARG_EVENTID, eventId);
      bundle.putString(ARG_POSTID, postId);
      bundle.putSerializable(ARG_MODELCLASS, modelClass);
      return bundle;
   }

   @Override
   protected final String getPostId()
   {
      // Returns null when the fragment was created without arguments.
      return this.getArguments() != null ? this.getArguments().getString(
		ARG_POSTID) : null;
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState)
   {
      // Inflated with attachToRoot false, because the framework attaches the returned view itself.
      this.viewHolder = new ViewHolder(inflater.inflate(
	    AppResources.LayoutRes.fragment_comments_stream, container, false));

        // Things we do with the message input
        viewHolder.messageInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Runs after every edit with the current length. An empty field passes 0, so
                // ViewUtils can drive the button's visibility from the text length alone.
                ViewUtils.slideFromBottom(viewHolder.sendButton, getResources().getInteger(
                        android.R.integer.config_shortAnimTime), s.length());
            }
        });

        // Could be up if there is stuff in it from previous instance.
        viewHolder.sendButton.setVisibility(View.GONE);
        viewHolder.sendButton.setOnClickListener(SendClickListener.create(this, viewHolder));

        return viewHolder.rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        // On restore the child FragmentManager recreates the list fragment itself. The tag lookup
        // also avoids adding a second copy.
        if (savedInstanceState == null)
        {
            FragmentManager fragmentManager = getChildFragmentManager();
            Fragment messageListFragment = fragmentManager.findFragmentByTag("messages_list");
            if (messageListFragment == null)
            {
                messageListFragment = new CommentsListFragment();
                messageListFragment.setArguments(CommentsListFragment.createArguments(
                        getArguments().getString(ARG_EVENTID), getArguments().getString(ARG_POSTID),
                        (Class<? extends Model>) getArguments().getSerializable(ARG_MODELCLASS)));
                // The same tag is used by LocalResultReceiver to find this fragment and reload it.
                fragmentManager.beginTransaction().replace(AppResources.IdRes.container,
                        messageListFragment, "messages_list").commit();
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
       super.onActivityCreated(savedInstanceState);
       // The fragment's arguments become the loader bundle, so onCreateLoader can read the model
       // class and post id from it.
       this.getLoaderManager().initLoader(POST_LOADER_ID, this.getArguments(),
	         this);
    }

    @Override
    public final void onStart()
    {
		// Create the result receiver.
       super.onStart();
       // new Handler() binds to the calling thread's looper. onStart runs on the main thread, so
       // onReceiveResult runs there and can touch views.
       this.resultReceiver = new LocalResultReceiver(new Handler(), this);
    }

    @Override
    public final void onStop()
    {
		// Drop the result receiver.
       this.resultReceiver = null;
       super.onStop();
    }

    @Override
    public final Loader<Object> onCreateLoader(int i, Bundle bundle)
    {
       // The id column follows the model class: DBNews queries cyvitiaNewsId, DBPost queries
       // cyvitiaPostId. Any other class, or an unknown loader id, gives a null loader.
       if (i == POST_LOADER_ID)
       {
	          Class<? extends Model> modelClass = (Class<? extends Model>) bundle
	                .getSerializable(ARG_MODELCLASS);
	          String postId = bundle.getString(ARG_POSTID);
	          From query = null;
	          if (modelClass == DBNews.class)
	          {
		         query = new Select().from(modelClass).where(
			        "cyvitiaNewsId = ?", postId);
					}
			else if (modelClass == DBPost.class)
			{
		         query = new Select().from(modelClass).where(
			        "cyvitiaPostId = ?", postId);
			}
			return query != null ? new EntityLoader<>(getActivity(),
			      query) : null;
	 	}
	    return null;
    }

    @Override
    public final void onLoadFinished(Loader<Object> loader, Object data)
    {
	   if (loader.getId() == POST_LOADER_ID)
	   {
	      // Data of any other type, including null, leaves both fields as they were.
	      if (data instanceof DBPost)
	      {
		     this.post = (DBPost) data;
			}
			else
			if (data instanceof DBNews)
			{
		         this.news = (DBNews) data;
		    }
	    }
    }

    @Override
    public final void onLoaderReset (Loader<Object> loader) 
    {
      //Do nothing.
    }

    /**
     * Called through CommentInputListener. It needs onCreateView to have run, since it reads
     * viewHolder.
     */
    @Override
    public final void focusInput () 
    {
       ViewHolder vh = this.viewHolder;
       vh.messageInput.requestFocus();
       ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(vh.messageInput, 0);
    }

    // Holds all views.
    final class ViewHolder
    {
	   final ViewGroup rootView;
	   final ImageButton sendButton;
	   final EditText messageInput;

	   ViewHolder (View v) 
	   {
	      this.rootView = (ViewGroup)v;
  	      this.sendButton = (ImageButton)v.findViewById(AppResources.IdRes.buttonSendNow);
	      this.messageInput = (EditText)v.findViewById(AppResources.IdRes.editTextMessage);
	   }
    }

    // Used for notifying the fragment when a new comment is queued.
    @SuppressLint("ParcelCreator")
    private static class LocalResultReceiver extends ResultReceiver
    {
		/**
		 * Held weakly so a pending service reply does not keep a destroyed fragment alive; replies
		 * arriving after collection, or after the fragment is detached, are dropped.
		 */
		private final WeakReference<FragmentCommentsStream> streamRef;

		/**
		 * The Handler decides which thread onReceiveResult runs on.
		 */
		public LocalResultReceiver (Handler handler, FragmentCommentsStream stream) 
		{
		   super(handler);
	           this.streamRef = new WeakReference<FragmentCommentsStream>(
	                    stream);
		}

		@Override
		protected void onReceiveResult (int resultCode, Bundle resultData) 
		{
		   FragmentCommentsStream stream = this.streamRef.get();
		   // A detached fragment has no activity, so the reply is ignored and no dialog, toast or
		   // reload happens.
		   if (stream != null && stream.getActivity() != null)
		   {
		      // Closes the progress dialog that SendClickListener opened under the same "progress"
		      // tag.
		      FragmentUtils.showOrDismissDialog(stream
			  .getChildFragmentManager(), "progress",
			  false, null);

			int stringId;
			if (resultCode == Activity.RESULT_OK)
			{
			   stringId = AppResources.StringIds.comment_queued;
			   // Reload the loader.
			   CommentsListFragment fragment = (CommentsListFragment) stream
					 .getChildFragmentManager().findFragmentByTag(
					 "messages_list");
			   // Any result code other than RESULT_OK counts as failure and does not reload.
			   fragment.reload();
			}
			else
			{
			   stringId = AppResources.StringIds.error_comment_queue_failed;
			}

		      Toast.makeText(stream.getActivity(), stringId,
			    Toast.LENGTH_SHORT).show();
		   }
		}
    }
}
