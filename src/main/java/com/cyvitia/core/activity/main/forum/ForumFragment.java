/*
 * Shows a forum list for one category, fed by a local database loader and a remote loader. Their
 * argument bundles live on the fragment arguments and are rebuilt from the search query and the
 * hide-note preference whenever a search starts or ends. A search box above the list slides in and
 * out as the list scrolls. The real list adapter is wrapped by an ad manager that is created
 * lazily, given an ad unit on resume, released when a loader reports categories shown, and cleared
 * with the view. A broadcast receiver, registered from onStart to onStop, reloads the list when
 * topics of this category change, and the nested adapter sends cell clicks to listeners found on
 * the parent fragment or the activity.
 */
package com.cyvitia.core.activity.main.forum;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.DataBindingIds;
import com.cyvitia.core.activity.forum.CreateForumTopicActivity;
import com.cyvitia.core.activity.main.MainAdapter;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.ads.ListAdManager;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.binding.FragmentTopicStreamBinding;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.cell.ForumCategoryHolder;
import com.cyvitia.core.cell.ForumNoteHolder;
import com.cyvitia.core.cell.ForumTopicHolder;
import com.cyvitia.core.cell.TextAndButtonHolder;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.fragment.BaseLoaderListFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.fragment.ListScrollCallbacks;
import com.cyvitia.core.storage.dbmodel.DBForumCategory;
import com.cyvitia.core.storage.dbmodel.DBForumTopic;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.ViewUtils;
import com.cyvitia.core.viewhandler.ActionHandler;
import com.cyvitia.core.viewhandler.DualTextModel;
import com.cyvitia.core.viewhandler.ForumTabHandler;
import com.cyvitia.core.viewhandler.TextPairModel;

import java.lang.ref.WeakReference;

public class ForumFragment extends BaseLoaderListFragment
        implements FragmentUtils.BackPressHandler {
    // Constants
    private static final class ForumLoadIds {
        /**
         * Loader ids checked against loader.getId() in onLoadFinished; each id is paired there
         * with an instanceof check for the database loader or the remote loader.
         */
        static final int load_topics = 1;
        static final int load_remote_topics = 2;
    }

    // Data
    FragmentTopicStreamBinding binding;
    /**
     * Ad manager holding the real list adapter. It is created lazily by ensureAdapter, so every
     * adapter accessor works before onActivityCreated, and it is set to null again in
     * onDestroyView.
     */
    private ListAdManager topicAdapter;
    /**
     * Copied from the loaders' categoriesShown flag. When it is true, onResume requests no ad unit
     * and getFooterViewType returns -1, so no load-more footer is added.
     */
    private boolean noTopics = false;
    /**
     * First visible position from the previous scroll callback. A value of -1 means no callback
     * has run yet, so the first callback only records the position.
     */
    int lastFirstVisible = -1;
    private ListScrollCallbacks.TouchListener scrollHelper;
    private final ListScrollCallbacks.ScrollListener scrollListener = new ListScrollCallbacks.ScrollListener() {
        @Override
        public void onScroll(Fragment fragment, AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Callbacks for an empty list report zero visible items and are ignored, which keeps
            // lastFirstVisible at -1 until real rows appear.
            if (visibleItemCount != 0) {
                if (lastFirstVisible < 0) {

                    // First call, store first visible and return
                    lastFirstVisible = firstVisibleItem;
                    return;
                }

                // list was scrolled up
                if (lastFirstVisible > firstVisibleItem) {
                    ViewUtils.toggleSlideAnimation(binding.containerSearch, ForumFragment.this, true);
                    lastFirstVisible = firstVisibleItem;
                    return;
                }

                // list was scrolled down
                if (lastFirstVisible < firstVisibleItem) {
                    ViewUtils.toggleSlideAnimation(binding.containerSearch, ForumFragment.this, false);
                    lastFirstVisible = firstVisibleItem;
                    return;
                }
            }
        }
    };
    private final ForumChangeReceiver forumReceiver = new ForumChangeReceiver();

    /**
     * Builds the starting arguments for a category. Both loader bundles begin with no previous
     * bundle, no query and the stored hide-note flag. The category id is also stored on its own
     * for getKeySuffix, refreshLoaderArgs and the broadcast check.
     */
    public static Bundle createArguments(String categoryId) {
        boolean hideNote = AppPrefs.getBoolean("hide_forum_note", false);

        Bundle loader1Args = ForumLoaders.DBLoaderSearchableForumTopics.buildArguments(
                null, null, categoryId, hideNote);

        Bundle loader2Args = ForumLoaders.RemoteLoaderSearchableForumTopics.buildArguments(
                null, null, categoryId, hideNote);

        Bundle args = buildArguments(
                ForumLoaders.DBLoaderSearchableForumTopics.class, loader1Args,
                ForumLoaders.RemoteLoaderSearchableForumTopics.class, loader2Args);

        args.putString("arg_forum_category_id", categoryId);
        return args;
    }

    /**
     * Looked up on the parent fragment or the activity with AppUtils.findInstance. Clicks on topic
     * and category cells are forwarded to it, and the new-topic menu item opens the editor only
     * when one is found.
     */
    public interface ForumItemListener {
        void onTopicClicked(DBForumTopic post);
        void onCategoryClicked(DBForumCategory category);
    }

    /**
     * Adapter for the cell types this screen handles: 23 topic, 22 dismissible note, 41 category,
     * 42 rules prompt and 19 footer. Any other type falls back to MainAdapter.
     */
    static final class ForumListAdapter extends MainAdapter {
        /**
         * Held weakly because listeners kept by views outlive the fragment. Every handler returns
         * early once the fragment has been collected.
         */
        final WeakReference<ForumFragment> fragmentRef;
        final ImageLoader settings;

        public ForumListAdapter(ForumFragment fragment) {
            super(fragment.getContext(), viewTypes);
            fragmentRef = new WeakReference<>(fragment);
            // The session manager is passed as the ImageLoader to each ForumTabHandler, which uses
            // it in refreshImage.
            settings = Providers.getSessionManager();
        }

        final View.OnClickListener hideNoteClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ForumFragment fragment = fragmentRef.get();
                if (fragment == null) return;

                // The item is read from the position tag now and captured, because the list can
                // change before the collapse animation ends.
                final CellAdapters.CellItem item = (CellAdapters.CellItem) getItem((int) v.getTag(AppResources.IdRes.tag_id_position));
                final View itemView = ((ForumNoteHolder) v.getTag(AppResources.IdRes.tag_id_parent_view_container)).itemView;

                // Save the preference
                AppPrefs prefs = Application.getPreferences();
                // Persisting the flag makes createArguments and loadHideNotePreference keep the
                // note hidden on later screens.
                prefs.putBoolean("hide_forum_note", true);
                prefs.commit();

                // Refresh our loaders
                fragment.refreshLoaderArgs(true);

                // Remove the item
                AnimatorSet set = ViewUtils.collapseAndFadeOut(itemView);
                // The item leaves the adapter only after the collapse animation ends, and only
                // while the fragment is still added, because getActivity would return null after
                // it is detached.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (fragment.isAdded()) {
                            fragment.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // getListAdapter returns the unwrapped adapter from the ad
                                    // manager, which is why the cast to ForumListAdapter is made
                                    // on it.
                                    if (fragment.getListAdapter() != null) {
                                        ((ForumListAdapter) fragment.getListAdapter()).remove(item);
                                    }
                                }
                            });
                        }
                    }
                });

                set.start();
            }
        };

        final View.OnClickListener userClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ForumFragment fragment = fragmentRef.get();
                if (fragment == null) return;

                final CellAdapters.CellItem item = (CellAdapters.CellItem) getItem((int) v.getTag(AppResources.IdRes.tag_id_position));
                // Only topic cells (type 23) get this listener on their picture, so item.data is a
                // DBForumTopic and its user is the one passed on.
                DBUser user = ((DBForumTopic) item.data).user;

                MainCallbacks.UserListener userListener;
                userListener = AppUtils.findInstance(MainCallbacks.UserListener.class,
                        fragment.getParentFragment(), fragment.getActivity());

                if (userListener != null) {
                    userListener.onUserSelected(user);
                }
            }
        };

        /**
         * Opens the forum rules link from the server settings through a UriCallback on the parent
         * fragment or the activity. Nothing happens when the link or the callback is missing.
         */
        final ActionHandler.ActionCallback rulesClick = new ActionHandler.ActionCallback() {
            @Override
            public void onAction() {
                final ForumFragment fragment = fragmentRef.get();
                if (fragment == null) return;

                // Retrieve the forum rules URL from the app configuration
                Uri rulesUri = Application.getEnvironment().getServerSettings().urls().forumRules();

                if (rulesUri != null) {
                    MainCallbacks.UriCallback picStrategy = AppUtils.findInstance(MainCallbacks.UriCallback.class,
                            fragment.getParentFragment(), fragment.getActivity());

                    if (picStrategy != null) {
                        picStrategy.accept(rulesUri);
                    }
                }
            }
        };

        @Override
        protected void initViewHolder(CellHolder holder, CellAdapters.CellItem item, int viewType, ViewGroup parent) {
            // Runs once for each new holder. It attaches listeners and stores a presenter in the
            // view tag, which bindViewHolder reads back each time the row is recycled.
            switch (item.viewType) {
                case 23:
                    ((ForumTopicHolder) holder).picture.setOnClickListener(userClick);
                    break;

                case 22:
                    ForumNoteHolder noteHolder = (ForumNoteHolder) holder;
                    noteHolder.closeButton.setOnClickListener(hideNoteClick);
                    // The close button keeps a reference to its holder so hideNoteClick can
                    // collapse the whole row, not just the button.
                    noteHolder.closeButton.setTag(AppResources.IdRes.tag_id_parent_view_container, noteHolder);
                    break;

                case 41:
                    ForumCategoryHolder catHolder = (ForumCategoryHolder) holder;
                    ForumTabHandler handler = new ForumTabHandler(catHolder, settings);
                    catHolder.itemView.setTag(AppResources.IdRes.tag_id_view_presenter, handler);
                    break;

                case 42:
                    TextAndButtonHolder textAndButtonHolder = (TextAndButtonHolder) holder;
                    ActionHandler rulesHandler = new ActionHandler(textAndButtonHolder, rulesClick);
                    holder.itemView.setTag(AppResources.IdRes.tag_id_view_presenter, rulesHandler);
                    break;

                default:
                    super.initViewHolder(holder, item, viewType, parent);
                    break;
            }
        }

        @Override
        protected void bindViewHolder(CellHolder holder, CellAdapters.CellItem item, int viewType, ViewGroup parent) {
            switch (item.viewType) {
                case 19:
                    // The footer's item.data is a Boolean. A null value means the end has not been
                    // reached, so binding the footer calls loadMore and the list pages in as the
                    // user scrolls down.
                    animateIn(this, holder, item, (Boolean) item.data);

                    // Load more if this item is not the end
                    if (item.data == null) {
                        ForumFragment fragment = fragmentRef.get();
                        if (fragment != null) fragment.loadMore();
                    }
                    break;

                case 41:
                    DBForumCategory category = (DBForumCategory) item.data;

                    final ForumTabHandler handler = (ForumTabHandler) holder.itemView.getTag(AppResources.IdRes.tag_id_view_presenter);
                    // The same category instance is already bound, so all rebinding work is
                    // skipped.
                    if (handler.category == category) return;

                    // A new instance with the same id, compared case-insensitively, keeps the old
                    // text and image. Only a different id rebinds, which avoids redrawing when a
                    // reload returns equal categories.
                    if (handler.category == null || !handler.category.cyvitiaCategoryId.equalsIgnoreCase(category.cyvitiaCategoryId)) {
                        // Store category and refresh image
                        handler.category = category;

                        // Set the title
                        DualTextModel titleModel = handler.model;
                        String name = handler.category.name;
                        if (!TextUtils.equals(titleModel.first, name)) {
                            titleModel.first = name;
                            titleModel.notifyPropertyChanged(DataBindingIds.title);
                        }

                        // Set the subtitle
                        String word = handler.binding.getRoot().getResources().
                                getString(AppResources.StringIds.topics);
                        // Example: if the word were "Topics" and numTopics were 12, the subtitle
                        // reads "Topics 12". Only the word is bold, because the span covers 0 to
                        // the word length and is set before the count is appended.
                        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(word);

                        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD),
                                0, word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spanBuilder.append(" " + String.valueOf(category.numTopics));

                        // Set the number of topics for this category
                        DualTextModel subtitleModel = handler.model;
                        // TextUtils.equals compares the characters of the two sequences, so the
                        // binding is notified only when the visible text changes.
                        if (!TextUtils.equals(subtitleModel.second, spanBuilder)) {
                            subtitleModel.second = spanBuilder;
                            subtitleModel.notifyPropertyChanged(DataBindingIds.subtitle);
                        }

                        // Now we can load the image
                        if (handler.binding.picture.getMeasuredHeight() <= 0) {
                            // Height of view has not been measured yet
                            handler.binding.picture.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    handler.refreshImage();
                                    ViewUtils.removeGlobalLayoutListener(handler.binding.getRoot(), this);
                                }
                            });
                        } else {
                            handler.refreshImage();
                        }
                    }

                    break;

                case 42:
                    // The rules strings are read from resources on every bind, but each model
                    // field is notified only when its text differs, so rebinding the same row
                    // triggers no binding update.
                    ActionHandler rulesHandler = (ActionHandler) holder.itemView.getTag(AppResources.IdRes.tag_id_view_presenter);

                    final Resources resources = holder.itemView.getResources();

                    String description = resources.getString(AppResources.StringIds.forum_rules_note);
                    String buttonText = resources.getString(AppResources.StringIds.forum_rules);

                    TextPairModel buttonModel = rulesHandler.model;
                    if (!TextUtils.equals(buttonModel.second, buttonText)) {
                        buttonModel.second = buttonText;
                        buttonModel.notifyPropertyChanged(DataBindingIds.buttonText);
                    }
                    TextPairModel descriptionModel = rulesHandler.model;
                    if (!TextUtils.equals(descriptionModel.first, description)) {
                        descriptionModel.first = description;
                        descriptionModel.notifyPropertyChanged(DataBindingIds.description);
                    }
                    break;

                default:
                    super.bindViewHolder(holder, item, viewType, parent);
                    break;
            }
        }
    }

    @Override
    protected final String getKeySuffix() {
        // Gives the base class a per-category suffix, so fragments for different categories get
        // distinct keys. It is null when the fragment has no arguments.
        return getArguments() != null ? getArguments().getString("arg_forum_category_id") : null;
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        // attachAdapter returns the adapter the list really shows. The ad manager keeps the
        // original, which getListAdapter returns for casts and item lookups.
        ensureAdapter();

        // Store the list adapter which will be wrapped in an ad adapter
        adapter = topicAdapter.attachAdapter(this, adapter);
        super.setListAdapter(adapter);
    }

    @Override
    public ListAdapter getListAdapter() {
        ensureAdapter();
        return topicAdapter.getAdapter();
    }

    @Override
    public final void setTopPaddingAndSelect(int padding, final int firstToSelect) {
        super.setTopPaddingAndSelect(padding, firstToSelect);

        // Refresh the adapter if it shows a placeholder
        ensureAdapter();

        ListAdapter adapter = topicAdapter.getAdapter();
        if (CellAdapters.BaseCellAdapter.class.isInstance(adapter)) {
            CellAdapters.BaseCellAdapter cellAdapter = (CellAdapters.BaseCellAdapter) adapter;

            // After the top padding changes, only a placeholder row is rebound; a list with real
            // content is left alone.
            if (cellAdapter.hasPlaceholder()) {
                cellAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ensureAdapter();

        // Load ads if they are available
        JsonAdapter.JsonAds ads = Application.getEnvironment() != null &&
                Application.getEnvironment().getServerSettings() != null ?
                Application.getEnvironment().getServerSettings().adsSettings() : null;

        // No ad unit is requested when categories are shown or when the environment, server
        // settings or ad settings are missing. In those cases loadAds receives null.
        String adUnitId = ads != null && !noTopics ? ads.mopub_forum_list_native_ad() :
                null;

        topicAdapter.loadAds(adUnitId);
    }

    @Override
    public void setSelection(int position) {
        ensureAdapter();
        // Selection goes through the ad manager instead of straight to the list view.
        topicAdapter.selectPosition(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // The loader bundles are rebuilt from the stored preference on each creation, so a note
        // dismissed earlier stays hidden.
        loadHideNotePreference();
    }

    private void loadHideNotePreference() {
        boolean hideNote = AppPrefs.getBoolean("hide_forum_note", false);
        refreshLoaderArgs(hideNote);
    }

    /**
     * Rebuilds both loader bundles in place on the fragment arguments, passing the previous bundle
     * so buildArguments can merge into it. Before the view exists there is no search box, so the query
     * stays null.
     */
    final void refreshLoaderArgs(boolean hideNote) {
        // Before the view exists there is no search box, so the query stays null. After that it is
        // trimmed: a query of " chat " becomes "chat", and a query of only spaces becomes an empty
        // string, not null.
        String query = null;

        if (binding != null) {
            query = binding.search.getQuery().toString().trim();
        }

        // Requires arguments carrying a category id, as built by createArguments. A fragment
        // without arguments throws here.
        Bundle args = getArguments();
        String categoryId = args.getString("arg_forum_category_id");

        args.putBundle(":db_loader_args",
                ForumLoaders.DBLoaderSearchableForumTopics.buildArguments(
                        args.getBundle(":db_loader_args"), query,
                        categoryId, hideNote));

        args.putBundle(":remote_loader_args",
                ForumLoaders.RemoteLoaderSearchableForumTopics.buildArguments(
                        args.getBundle(":remote_loader_args"), query,
                        categoryId, hideNote));
    }

    /**
     * Restarts a search: it rebuilds the loader bundles with the current query and preference,
     * clears the no-remote-data state, reloads local data and shows the loading state. It is
     * ignored while the fragment is not resumed.
     */
    final void canLoadRemote() {
        if (!isResumed()) return;

        loadHideNotePreference();
        setNoRemoteData(false);
        reloadLocalData();
        setListShown(false);
    }

    @Override
    public final boolean onBackPressed() {
        // Clear the search query if one is entered
        SearchView searchView = binding != null && binding.search != null ? binding.search : null;

        // The back press is consumed only while a query is entered. The first press clears the
        // query and reloads the unfiltered list, and the next press falls through to default
        // handling.
        if (searchView != null && !TextUtils.isEmpty(searchView.getQuery())) {

            // Clear search query
            searchView.setQuery(null, false);

            searchView.clearFocus();
            canLoadRemote();
            return true;
        }

        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.createContentView(AppResources.LayoutRes.fragment_topic_stream,
                inflater, container, savedInstanceState);

        binding = DataBindingUtil.bind(root);
        // The divider is removed from the list view created by createContentView, not from the
        // data-bound layout.
        viewHolder.listView.setDivider(null);

        binding.search.setIconifiedByDefault(false);
        binding.search.setQueryHint(getString(AppResources.StringIds.hint_search));
        // Waits for the first layout so the search container has a measured height before
        // hasNoRemoteData uses it. The listener is removed only once the fragment's view exists,
        // so it can run more than once before that.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                View view = getView();

                if (view != null) {
                    ViewUtils.removeGlobalLayoutListener(view, this);
                    hasNoRemoteData();
                }
            }
        });

        binding.search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Clearing the text reloads the full list at once. A non-empty change is not
                // searched until submit, and returning false leaves it to SearchView's default
                // handling.
                if (TextUtils.isEmpty(query)) {
                    canLoadRemote();
                    return true;
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                canLoadRemote();
                // Focus is cleared after submitting, which ends editing in the search box.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        binding.search.clearFocus();
                    }
                });

                return true;
            }
        });

        // The swipe handler is tied to the search box and registered with the base class; the
        // field is set to null in onDestroyView.
        scrollHelper = ViewUtils.createSwipeDownHandler(getActivity(), binding.search);
        addTouchListener(scrollHelper);
        return root;
    }

    private void ensureAdapter() {
        if (topicAdapter == null) {
            topicAdapter = new ListAdManager();
        }
    }

    @Override
    public void onDestroyView() {
        scrollHelper = null;

        // Ads are cleared along with the view. ensureAdapter builds a new manager if the view is
        // created again.
        if (topicAdapter != null) {
            topicAdapter.clearAds();
            topicAdapter = null;
        }

        removeScrollListener(scrollListener);
        super.onDestroyView();
    }

    /**
     * Runs after the first layout. It starts scroll tracking and pads the list by the search
     * container's height so the first rows are not hidden behind it.
     */
    final void hasNoRemoteData() {
        addScrollListener(scrollListener);
        setTopPaddingAndSelect(binding.containerSearch.getMeasuredHeight(), Integer.MIN_VALUE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(AppResources.LayoutIds.add_post, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The editor is started with request code 1, which onActivityResult matches. The item
        // counts as handled even when no ForumItemListener is found.
        if (item.getItemId() == AppResources.IdRes.action_write_new_message) {
            ForumItemListener itemListener;
            itemListener = AppUtils.findInstance(ForumItemListener.class, getParentFragment(), getActivity());

            if (itemListener != null) {
                // Start the create topic activity
                Intent intent = new Intent(getActivity(), CreateForumTopicActivity.class);
                startActivityForResult(intent, 1);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The placeholder type and the no-posts text are set on the adapter before setListAdapter
        // wraps it in the ad manager.
        ForumListAdapter listAdapter = new ForumListAdapter(this);
        listAdapter.setPlaceholder(17,
                AppResources.StringIds.no_forum_posts);
        setListAdapter(listAdapter);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final int getFooterViewType() {
        // Returns -1 while categories are shown, so no footer appears. Otherwise it returns type
        // 19, which ForumListAdapter binds to call loadMore.
        return noTopics ? -1 : 19;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        saveListPosition(position);
        ForumItemListener itemListener;
        itemListener = AppUtils.findInstance(ForumItemListener.class, getParentFragment(), getActivity());

        if (itemListener != null && getListAdapter() != null) {
            // The item is read from the unwrapped adapter. Only topic (23) and category (41) cells
            // are dispatched; note, rules and footer rows do nothing here.
            CellAdapters.CellItem item = (CellAdapters.CellItem) ((ForumListAdapter) getListAdapter()).getItem(position);

            switch (item.viewType) {
                case 23:
                    itemListener.onTopicClicked((DBForumTopic) item.data);
                    break;

                case 41:
                    itemListener.onCategoryClicked((DBForumCategory) item.data);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only after a successful post from the editor started with request code 1.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            reloadLocalData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver is registered only from onStart to onStop, so changes broadcast while the
        // fragment is stopped do not reload it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("CyvitiaService.intent.action.forum_topic_modified");
        filter.addAction("CyvitiaService.intent.action.forum_topic_posts_removed");
        getActivity().registerReceiver(forumReceiver, filter);
    }

    @Override
    public void onStop() {
        // Hides the keyboard from the search box before the fragment stops; this reads binding, so
        // it relies on the view having been created.
        ViewUtils.hideKeyboardFromToken(getActivity(), binding.search.getWindowToken());
        getActivity().unregisterReceiver(forumReceiver);
        super.onStop();
    }

    final class ForumChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload only for the matching category. Removed posts also show a toast,
            // but only when the fragment is visible and its user-visible hint is set, so a hidden
            // tab reloads silently.
            if ("CyvitiaService.intent.action.forum_topic_modified".equals(intent.getAction())) {

                if (isForCurrentCategory(intent)) {
                    reloadLocalData();
                }
            } else if ("CyvitiaService.intent.action.forum_topic_posts_removed".equals(intent.getAction())) {

                if (isForCurrentCategory(intent)) {
                    reloadLocalData();

                    if (ForumFragment.this.isVisible() && getUserVisibleHint()) {
                        Toast.makeText(getActivity(), AppResources.StringIds.forum_post_rejected,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        /**
         * TextUtils.equals treats two nulls as equal, so a fragment with no category id matches a
         * broadcast that has no category_id extra.
         */
        private boolean isForCurrentCategory(Intent intent) {
            // We reload if our category is the same as the broadcast category
            return TextUtils.equals(getArguments().getString("arg_forum_category_id"),
                    intent.getStringExtra("category_id"));
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        // Both loaders set noTopics from categoriesShown, so the loader that finishes last decides
        // it. When it is true the ad manager is released, and later resumes request no ad unit.
        switch (loader.getId()) {
            case ForumLoadIds.load_remote_topics:
                if (loader instanceof ForumLoaders.RemoteLoaderSearchableForumTopics) {
                    noTopics = ((ForumLoaders.RemoteLoaderSearchableForumTopics) loader).categoriesShown;

                    // All topics are loaded, release the ad adapter
                    if (noTopics) {
                        topicAdapter.release();
                    }
                }

                break;

            case ForumLoadIds.load_topics:
                if (loader instanceof ForumLoaders.DBLoaderSearchableForumTopics) {
                    noTopics = ((ForumLoaders.DBLoaderSearchableForumTopics) loader).categoriesShown;

                    // All topics are loaded, release the ad adapter
                    if (noTopics) {
                        topicAdapter.release();
                    }
                }

                break;
        }

        // The base class receives the data only after noTopics and the ad manager state have been
        // updated.
        super.onLoadFinished(loader, data);
    }
}
