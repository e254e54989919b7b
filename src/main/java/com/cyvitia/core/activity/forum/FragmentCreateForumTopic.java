/*
 * Collects a forum topic's title, body and optional category, and hands them to a parent fragment
 * or host activity that implements TopicSubmitListener. On activity creation it starts a local
 * loader that reads the current user and the stored categories. When that load finishes, it starts
 * a remote category loader if the network is up, then on the handler shows the user's photo and
 * the local categories. Categories from either source go through showCategories, which replaces
 * the list, resets the selection and reveals the picker. The send button appears only once the
 * body has text. Submit checks the body first, then the title, then a chosen category when
 * categories exist.
 */
package com.cyvitia.core.activity.forum;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.LayoutRes;
import com.cyvitia.core.AppResources.StringIds;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.forum.ForumLoaders;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.fragment.BaseFragment;
import com.cyvitia.core.fragment.ChoiceDialogFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.ViewUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentCreateForumTopic  extends BaseFragment
		implements LoaderManager.LoaderCallbacks<Object>, ChoiceDialogFragment.DialogueListener {

    /**
     * Tags for child dialogs; onDialogueResult switches on them to tell which dialog replied.
     */
    private enum DIALOGUE_ID{
        InvalidParameter,
		FragmentCategorySelect,
    }
    private static final int USER_LOADER_ID = 1;
	private static final int CATEGORIES_LOADER_ID = 2;

    private DBUser user;
	/**
	 * Null until a non-empty list reaches showCategories. It is replaced wholesale there and
	 * cleared when the user loader resets.
	 */
	List<DBForumCategory> categories;
	/**
	 * Used to post UI updates out of onLoadFinished instead of running them inside the loader
	 * callback.
	 */
	private final Handler handler = new Handler();

    FormViews views;

	/**
	 * -1 means no category is chosen; otherwise it indexes categories. It is reset whenever the
	 * list is replaced, so an old index never points into a new list.
	 */
	int selectedCategoryIndex = -1;

    public FragmentCreateForumTopic (){}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // The stored user id reaches the loader through its args bundle and is read back in
        // LocalDataLoader.loadData.
        String cyvitiaUserId = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
		Bundle args = new Bundle();
		args.putString(LocalDataLoader.ARG_USER_ID, cyvitiaUserId);
		getLoaderManager().initLoader(USER_LOADER_ID, args, this);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(LayoutRes.fragment_create_forum_topic, container,false);
        views = new FormViews(rootView);

        // Starts hidden. The body's text watcher slides it in once there is text.
        views.sendButton.setVisibility(View.GONE);
        views.sendButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Taps are ignored while the button is not visible.
                if (View.VISIBLE == view.getVisibility()){
                    // The listener is searched for on the parent fragment and the host activity;
                    // if neither implements it, the tap does nothing.
                    TopicSubmitListener parent = AppUtils.findInstance(TopicSubmitListener.class, new Object[] {getParentFragment(), getActivity()});
                    if (null != parent){
                        // Checks stop at the first failure and show a warning dialog: empty body,
                        // then empty title, then missing category.
                        String message = views.postBody.getText().toString().trim();
                        if (TextUtils.isEmpty(message)){
                            FragmentUtils.showChildDialogWithResId(FragmentCreateForumTopic.this, "dialogue_fragment", StringIds.warning,
                                    StringIds.enter_forum_message, DIALOGUE_ID.InvalidParameter);
                        }else{
                            String title = views.postTitle.getText().toString().trim();
                            if (TextUtils.isEmpty(title)) {
                                FragmentUtils.showChildDialogWithResId(FragmentCreateForumTopic.this, "dialogue_fragment", StringIds.warning,
                                        StringIds.enter_forum_title, DIALOGUE_ID.InvalidParameter);
                            } else if ((null != categories) && (categories.size() > 0) && (selectedCategoryIndex < 0)) {
                                FragmentUtils.showChildDialogWithResId(FragmentCreateForumTopic.this, "dialogue_fragment", StringIds.warning,
                                        StringIds.enter_forum_category, DIALOGUE_ID.InvalidParameter);
                            }else{
                                parent.onSubmit(title, message, ((null != categories) && (selectedCategoryIndex >= 0)) ? categories.get(selectedCategoryIndex).cyvitiaCategoryId : null);
                                ViewUtils.hideKeyboardFromToken(getActivity(), views.itemView.getWindowToken());
                            }
                        }
                    }
                }
            }
        });

        views.postBody.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit with the body's current length and the platform's short
                // animation time.
                ViewUtils.slideFromBottom(views.sendButton, getResources().getInteger(android.R.integer.config_shortAnimTime), s.length());
            }
        });

		View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When a field gains focus, the scroll view is asked to bring that field's hit
				// rectangle on screen.
				if (hasFocus){
					Rect r = new Rect();
					v.getHitRect(r);
					views.scrollView.requestChildRectangleOnScreen((View)v, r, false);
				}
			}
		};

		views.postBody.setOnFocusChangeListener(focusChangeListener);
		views.postTitle.setOnFocusChangeListener(focusChangeListener);

		final ViewTreeObserver observer = rootView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){

			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the padding is widened only
				// once; otherwise every layout pass would add the button width again.
				ViewUtils.removeGlobalLayoutListener(rootView, this);
                // The right padding grows by the send button's width so text does not run under
                // the button, e.g. 16 px plus a 48 px button gives 64 px. The width is read after
                // layout because it is 0 before measuring.
                views.postBody.setPadding(views.postBody.getPaddingLeft(), views.postBody.getPaddingTop(), views.postBody.getPaddingRight()+views.sendButton.getWidth(), views.postBody.getPaddingBottom());
			}
		});

        return rootView;
    }

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		// Unknown ids yield null.
		BaseEntityLoader loader = null;
		switch (id){
		case USER_LOADER_ID:
			loader =  new LocalDataLoader(getActivity(), args);
			break;
		case CATEGORIES_LOADER_ID:
			loader =  new ForumLoaders.RemoteForumCategoriesLoader(getActivity(), args);
			break;
		}

		return loader;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {

		switch(loader.getId()){
		case USER_LOADER_ID:
			// LocalDataLoader returns null as its data and keeps its results in fields, so they
			// are read from the loader itself.
			final LocalDataLoader local = (LocalDataLoader) loader;
			final DBUser loadedUser = local.user;
			final List<DBForumCategory> loadedCategories = local.categories;

			// Without a network only the locally stored categories are shown.
			if(NetUtils.isNetworkAvailable(getActivity())) {
				getLoaderManager().initLoader(CATEGORIES_LOADER_ID, null, this);
			}

			// The results are copied to final locals, so the posted runnable assigns them later on
			// the handler's thread.
			handler.post(
					new Runnable(){
						@Override
						public void run() {
                            user = loadedUser;
                            if (null != user){
                                Providers.getSessionManager();
                                // The photo is requested at the view's current width and height,
                                // with a placeholder drawable.
                                ImageLoader.loadImage(FragmentCreateForumTopic.this, views.senderPicture, FeedCellBinder.userPhotoUri(user), DrawableRes.user_profile_holder, views.senderPicture.getWidth(), views.senderPicture.getHeight());
                            }
							// The local categories show first. A remote list arriving later
							// replaces them, while a null or empty list leaves them in place.
							showCategories(loadedCategories);
						}
					});
			break;
		case CATEGORIES_LOADER_ID:
			ForumLoaders.RemoteForumCategoriesLoader loader2 = ((ForumLoaders.RemoteForumCategoriesLoader) (Object) loader);
			Exception ex = loader2.loadException;
			if (null == ex){
				// On success the loader's data is the category list.
				final List<DBForumCategory> finalCat = (List<DBForumCategory>) data;
				handler.post(
						new Runnable(){

							@Override
							public void run() {
								showCategories(finalCat);
							}
						});
			}else{
				// The toast is shown only when handleAuthError returns true; 0 is
				// Toast.LENGTH_SHORT.
				if (AppUtils.handleAuthError(ex, getActivity())){
					String errMsg = NetUtils.getErrorMessage(getResources(), ex, StringIds.server_error_fmt, StringIds.please_connect);
					Toast.makeText(getActivity(), errMsg, 0).show();
				}
			}

			// Destroying the loader after each result means the next initLoader call starts a
			// fresh remote load rather than redelivering the cached one.
			getLoaderManager().destroyLoader(CATEGORIES_LOADER_ID);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

		switch(loader.getId()){
		case USER_LOADER_ID:
			user = null;
			if (null != categories){
				categories.clear();
				categories = null;
			}
			break;
		case CATEGORIES_LOADER_ID:
			break;
		}
	}
    /**
     * Reads the user matching the given id and every stored forum category into fields; loadData
     * itself returns null.
     */
    public static class LocalDataLoader extends BaseEntityLoader<Object>{
		public  final static String ARG_USER_ID = "arg_user_id";

		DBUser user;
		List<DBForumCategory> categories;

		public LocalDataLoader(Context context, Bundle args) {
			super(context, args);
		}

		@Override
		protected Object loadData() throws Exception {
			String cyvitiaUserId = extras.getString(ARG_USER_ID);
			// With a missing or empty id the user stays null and no photo loads, but the
			// categories are still read.
			if (!TextUtils.isEmpty(cyvitiaUserId)){
				user = DBUser.findByCyvitiaUserId(cyvitiaUserId);
			}
			categories = new Select().from(DBForumCategory.class).execute();
			return null;
		}
	}

	public interface TopicSubmitListener{
		void onSubmit(String title, String text, String categoryId);
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	final void showCategories(List<DBForumCategory> newEntities) {
		// A null or empty list is ignored, keeping the current list and selection.
		if ((newEntities != null) && (newEntities.size() != 0)) {
			if (null != categories) {
				categories.clear();
			}

            // The incoming list is copied, so later changes to the caller's list do not reach this
            // fragment.
            categories = new ArrayList<>(newEntities.size());
            categories.addAll(newEntities);
			selectedCategoryIndex = -1;

            // Closes any open picker so it cannot show choices from the replaced list.
            FragmentUtils.dismissDialog(getChildFragmentManager(), "categories_dialogue");
            final ViewGroup categoryContainerView = views.categoryContainer;
            // The reveal animation and the click listener are installed only the first time. Later
            // calls just swap the list, and the listener reads categories at click time.
            if (View.VISIBLE != categoryContainerView.getVisibility()) {
                final int animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
                //animate entrance of the category container.
                categoryContainerView.setVisibility(View.VISIBLE);
                categoryContainerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removed on the first pre-draw, when the measured height is known.
                        // Returning false skips that frame so the container animates from 0
                        // instead of flashing at full height.
                        categoryContainerView.getViewTreeObserver().removeOnPreDrawListener(this);
                        int categoryContHeight = categoryContainerView.getMeasuredHeight();
                        ViewUtils.createHeightAnimator(categoryContainerView, 0, categoryContHeight).setDuration(animDuration).start();
                        return false;
                    }
                });

                views.categoryLabel.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        CharSequence[] choices = new CharSequence[categories.size()];
                        for (int i = 0; i < categories.size(); i++) {
                            DBForumCategory category = categories.get(i);
                            choices[i] = category.name;
                        }

                        ChoiceDialogFragment fragment = ChoiceDialogFragment.newInstance(getResources(), DIALOGUE_ID.FragmentCategorySelect, -1, choices, selectedCategoryIndex);
                        fragment.show(getChildFragmentManager(), "categories_dialogue");
                    }
                });
            }
        }
	}

	/**
	 * Looks up the form's views once. The category label is found inside the category container.
	 */
	private static final class FormViews extends CellHolder{
		public final ScrollView scrollView;
		public final ImageView  senderPicture;
		public final EditText   postBody;
		public final EditText   postTitle;
		public final ViewGroup  categoryContainer;
		public final TextView   categoryLabel;
		public final ImageButton sendButton;

		FormViews(View rootView) {
			super(rootView);
			scrollView = (ScrollView)rootView.findViewById(IdRes.scrollView);
			senderPicture= (ImageView)rootView.findViewById(IdRes.imageViewSenderPicture);
			postBody = (EditText)rootView.findViewById(IdRes.editTextViewPost);
			postTitle = (EditText)rootView.findViewById(IdRes.editTextViewPostTitle);
			categoryContainer = (ViewGroup)rootView.findViewById(IdRes.container_forum_category);
			categoryLabel = (TextView)categoryContainer.findViewById(IdRes.textViewForumCategory);
			sendButton = (ImageButton)rootView.findViewById(IdRes.buttonSendNow);
		}
	}

	@Override
	public final void onDialogueResult(Serializable tag, int selectedIndex) {
		if (tag instanceof DIALOGUE_ID){
			switch ((DIALOGUE_ID)tag){
			case FragmentCategorySelect:
				// The chosen index is kept for submit, where it selects the category id sent.
				selectedCategoryIndex = selectedIndex;
				views.categoryLabel.setText(categories.get(selectedCategoryIndex).name);
				break;
            }
        }

	}

	@Override
	public final void onDialogueItemsSelected(Serializable tag, int[] itemIds, CharSequence[] selectedText) {

	}
}
