/*
 * Full-screen pager of news articles with a comment box beneath it. The starting intent, built by
 * createIntentForList or createIntentForArticle, carries article ids, an initial position and an
 * edit flag, which createPresenter hands to a NewsStreamUpdateTask. As a ListSelectionView it
 * receives showOptions to build one NewsArticleFragment page per id, showSelected to move to a
 * page and showClosed to open the comment box. Unsent comment text is kept per page in stateBundle
 * while the user swipes, and sharing actions read the current environment before posting through
 * SocialUtils.
 */
package com.cyvitia.core.presentation.ui.activities.news;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.activity.ActivityFactory;
import com.cyvitia.core.activity.base.MvpSocialNetActivityBase;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.EnvironmentRx;
import com.cyvitia.core.binding.ActivityNewsBinding;
import com.cyvitia.core.domain.model.FeedBase;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.fragment.TabFragmentAdapter;
import com.cyvitia.core.presentation.ui.presenters.ListSelectionPresenter;
import com.cyvitia.core.social.SocialUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;
import com.cyvitia.core.util.SubscriptionHolder;
import com.cyvitia.core.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NewsActivity extends MvpSocialNetActivityBase
        implements
            MainCallbacks.ItemActionListener,
            MainCallbacks.RefreshListener,
            ListSelectionPresenter.ListSelectionView,
            NewsArticleFragment.ArticleRefreshListener {
	/**
	 * Assigned as the last step of onCreate, so it is null until then; the view callbacks and
	 * sendComment depend on it.
	 */
	ActivityNewsBinding binding;

	private enum DIALOGUE_ID {
		CannotConnectFB,
		NoInternet
	}

	@Override
	public MvpPresenter createPresenter() {
		final Intent intent = getIntent();
		final ArrayList<String> newsIds = intent.getStringArrayListExtra("arg_ids_list");
		// Falls back to -1 when the extra is absent.
		final int selectedId = intent.getIntExtra("arg_initial_pos", -1);
		final boolean isEditMode = intent.getBooleanExtra("arg_edit_mode", false);
		return new NewsStreamUpdateTask(this, newsIds, selectedId, isEditMode);
	}

	/**
	 * Builds a starting intent for browsing the given ids from position selected, with edit mode
	 * always off.
	 */
	public static Intent createIntentForList(final Context context, final Collection<String> newsIds, final int selected) {
		Intent intent = new Intent(context, NewsActivity.class);
		putIntentExtras(intent, newsIds, selected, false);
		return intent;
	}

	/**
	 * Wraps a single id at position 0, so the size check in putIntentExtras always passes.
	 */
	public static Intent createIntentForArticle(final Context context, final String newsId, boolean isEditOn) {
		final ArrayList<String> list = new ArrayList<>(1);
		list.add(newsId);
		Intent intent = new Intent(context, NewsActivity.class);
		putIntentExtras(intent, list, 0, isEditOn);
		return intent;
	}

	private static void putIntentExtras(final Intent intent, final Collection<String> newsIds, final int selectedId, boolean isEditMode) {
		// Only the upper bound is checked: for three ids, a position of 3 or more throws.
		if (selectedId >= newsIds.size()) {
			throw new IllegalArgumentException("Initial position cannot be greater than the list of news articles");
		}
		// The ids are copied into a new ArrayList because the extra needs that type while callers
		// may pass any Collection.
		intent.putStringArrayListExtra("arg_ids_list", new ArrayList<>(newsIds));
		intent.putExtra("arg_initial_pos", selectedId);
		intent.putExtra("arg_edit_mode", isEditMode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		// Without the ids extra the activity throws rather than starting with no pages.
		if (intent == null || !intent.hasExtra("arg_ids_list"))
			throw new IllegalStateException("Start activity using intent created with createIntent function.");
		final ActivityNewsBinding binding = DataBindingUtil.setContentView(this, AppResources.LayoutRes.activity_news);
		binding.toolbar.setTitle(AppResources.StringIds.news);
		ViewUtils.setToolbarNavigationIcon(binding.toolbar, AppResources.DrawableRes.ic_clear_material);
		binding.toolbar.setNavigationOnClickListener(NewsActivityClickHandler.create(this, binding));
		binding.viewPager.setPageTransformer(true, new FragmentUtils.ZoomPageTransformer());
        // Dragging saves the current page's text under "message_<index>" in stateBundle, and
        // reaching idle loads the draft for the page now shown, so each page keeps its own unsent
        // comment; for example, leaving page 2 stores "message_2". Settling needs no action.
        final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: {
                        restoreDraft(binding.viewPager.getCurrentItem());
                        break;
                    }
                    case ViewPager.SCROLL_STATE_DRAGGING: {
                        final String key = "message_" + String.valueOf(binding.viewPager.getCurrentItem());
                        String value = binding.messageInput.getText().toString();
                        stateBundle.putString(key, value);
                        break;
                    }
                    case ViewPager.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        };
		binding.viewPager.addOnPageChangeListener(pageChangeListener);
		binding.messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable input) {
				// After every edit the new text length and the platform's short animation time are
				// passed to ViewUtils.slideFromBottom for the send button.
				ViewUtils.slideFromBottom(binding.sendButton,
						getResources().getInteger(android.R.integer.config_shortAnimTime), input.length());
			}
		});
		// The send button starts hidden; within this class, only the text watcher's
		// slideFromBottom call acts on it afterwards.
		binding.sendButton.setVisibility(View.GONE);
		binding.sendButton.setOnClickListener(NewsActivityAltClickHandler.create(this, binding));
		this.binding = binding;
	}

	/**
	 * A missing key yields an empty string, so a page with no saved draft clears the input.
	 */
	private void restoreDraft(final int position) {
		final String key = "message_" + String.valueOf(position);
		final String value = stateBundle.getString(key, "");
		binding.messageInput.setText(value);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Same LeakCanary check as in the fragments: the object from Application.getBus watches
		// this activity after destruction.
		com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(this);
		refWatcher.watch(this);
	}

	@Override
	public void onStart() {
		// confirm is called on every start, including each return to this activity, not only the
		// first launch.
		super.onStart();
		((ListSelectionPresenter) getPresenter()).confirm();
	}

	/**
	 * A comment request from an article page is routed to the presenter's cancel.
	 */
	@Override
	public void onCommentRequested() {
		((ListSelectionPresenter) getPresenter()).cancel();
	}

	@Override
	public void showClosed() {
		// The box is shown and its translation reset only when it is hidden; the input then gets
		// focus and the soft keyboard is requested implicitly.
		final View commentBox = binding.messagingContainer;
		if (commentBox.getVisibility() != View.VISIBLE) {
			commentBox.setVisibility(View.VISIBLE);
			commentBox.setTranslationY(0);
		}
		binding.messageInput.requestFocus();
		final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.showSoftInput(binding.messageInput, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override
	public void showOptions(List<String> newsIds) {
		final ViewPager viewPager = binding.viewPager;
		// A fresh adapter is built on each call, replacing any pages from a previous one;
		// showSelected depends on it existing.
		final TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
		for (final String newsId : newsIds) {
			final Bundle extras = NewsArticleFragment.createExtras(newsId);
			adapter.addFragment(NewsArticleFragment.class, extras, null);
		}
		viewPager.setAdapter(adapter);
	}

	@Override
	public void showSelected(int position) {
		// Only positions from 1 to the page count minus 1 move the pager and reload that page's
		// draft; for three pages, 1 and 2 qualify, while 0 and 3 are ignored.
		if (binding.viewPager.getAdapter().getCount() > position && position > 0) {
			binding.viewPager.setCurrentItem(position);
			restoreDraft(position);
		}
	}

	@Override
	public void onRefresh() {
		// Restarts the flow at the start activity and closes this screen.
		startActivity(new Intent(this, ActivityFactory.getActivityClass(ActivityFactory.CLASS_TAG.ActivityStart)));
		finish();
	}

	@Override
	public void onItemSelected(final FeedBase feed) {
		// The share bundle is built with the customer id of the current environment and then
		// passed to share.
		EnvironmentRx.getCurrent().subscribe(environment -> share(SocialUtils.buildShareBundle(getResources(), feed, environment.getCustomerId())));
	}

	/**
	 * Returns true only when the network is available and the tweet share was started; otherwise
	 * it shows the no-internet dialog and returns false.
	 */
	private boolean shareViaSocial(final String message, final Uri linkUrl, final Uri imageUrl) {
		if (NetUtils.isNetworkAvailable(this)) {
			SocialUtils.shareTweet(this, message, linkUrl, imageUrl);
			return true;
		} else {
			FragmentUtils.showActivityDialog(this, "news_activity__dialogue_tag", AppResources.StringIds.warning, getString(AppResources.StringIds.warning_internet_needed), DIALOGUE_ID.NoInternet);
		}
		return false;
	}

	@Override
	public void onItemOpen(final FeedBase feed) {
		final SubscriptionHolder loader = new SubscriptionHolder();
		loader.subscription = EnvironmentRx.getCurrent()
				.subscribe(environment -> {
                    // The image is looked up by customer id in the feed's type map, and a null map
                    // gives no image.
                    final Uri imageId = feed.getTypeUriMap() != null ? feed.getTypeUriMap().get(environment.getCustomerId()) : null;
					// The share notification is submitted only when shareViaSocial reported
					// success.
					if (shareViaSocial(getString(AppResources.StringIds.twitter_post_share_message_fmt, feed.getTitle()), feed.getLinkUri(), imageId)) {
						SocialUtils.submitShareNotification("twitter", SocialUtils.SHARE_TYPE.News, feed.getCyvitiaId(), null);
					}
				}, error -> {
                    loader.removeFrom(subscriptions);
                    Logger.logDebugException("NewsActivity", "Failed to get the environment", error);
                });
        loader.addTo(subscriptions);
	}

	// Toolbar navigation: hides the keyboard and closes the screen.
	static void closeScreen(NewsActivity activity, ActivityNewsBinding binding) {
		ViewUtils.hideKeyboardFromToken(activity, binding.messageInput.getWindowToken());
		activity.finish();
	}

	// Send button: passes the typed comment to the current article, then clears the input.
	static void sendComment(NewsActivity activity, ActivityNewsBinding binding) {
		// The casts assume the pager adapter is the TabFragmentAdapter built in showOptions and
		// that its current page is a NewsArticleFragment; the current fragment may be null.
		final NewsArticleFragment fragment = (NewsArticleFragment) ((TabFragmentAdapter) activity.binding.viewPager.getAdapter()).getCurrentFragment();
		if (fragment != null) {
			final String message = binding.messageInput.getText().toString().trim();
			fragment.getPresenter().search(message);
		}
		// The input is cleared, the keyboard hidden and focus dropped even when no fragment
		// received the text.
		binding.messageInput.setText(null);
		ViewUtils.hideKeyboardFromToken(activity, binding.messageInput.getWindowToken());
		binding.messageInput.clearFocus();
	}
}
