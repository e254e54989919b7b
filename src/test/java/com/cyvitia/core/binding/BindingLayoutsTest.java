/*
 * Inflates data-bound layouts under Robolectric with the plain android.app.Application, using an
 * inflater and a FrameLayout parent that are rebuilt before each test. One test walks a table of
 * layout ids and expected binding class names. It checks that each layout inflates to a binding of
 * that simple name and that the root's layout tag is cleared. The other two tests bind listeners,
 * and for one cell a TextPairModel, then click the bound view and count the callbacks.
 */
package com.cyvitia.core.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvitia.core.viewhandler.TextPairModel;
import com.cyvitia.thfcfanapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each data-bound layout inflates through DataBindingUtil into its binding, and bound views call back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BindingLayoutsTest {

    private LayoutInflater inflater;
    private FrameLayout parent;

    @Before
    public void setUp() {
        // An AppCompat theme wraps the bare Application so that theme attributes used while
        // inflating resolve against it.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                R.style.Theme_AppCompat_Light_NoActionBar);
        inflater = LayoutInflater.from(context);
        // The parent only supplies layout params: every inflate in the loop passes false for
        // attaching, so the parent gains no children across iterations.
        parent = new FrameLayout(context);
    }

    @Test
    public void everyMappedLayoutBindsToItsClass() {
        // Several expected names, such as BasicPostBinding for cell_progress or CounterPostBinding
        // for news_summary_header, do not follow the layout's file name, so each name is listed
        // rather than derived.
        Object[][] pairs = {
            {R.layout.action_tab_view, "ActionTabViewBinding"},
            {R.layout.activity_inbox, "ActivityInboxBinding"},
            {R.layout.activity_main, "ActivityMainBinding"},
            {R.layout.activity_news, "ActivityNewsBinding"},
            {R.layout.activity_webview, "ActivityWebviewBinding"},
            {R.layout.cell_category, "CellCategoryBinding"},
            {R.layout.cell_enquire_booking, "CellEnquireBookingBinding"},
            {R.layout.cell_enquire_date, "CellEnquireDateBinding"},
            {R.layout.cell_enquire_info, "CellEnquireInfoBinding"},
            {R.layout.cell_forum_category, "CellForumCategoryBinding"},
            {R.layout.cell_iconified_description, "CellIconifiedDescriptionBinding"},
            {R.layout.cell_new_latest_fixtures, "CellNewLatestFixturesBinding"},
            {R.layout.cell_new_latest_forum_topic, "CellNewLatestForumTopicBinding"},
            {R.layout.cell_new_latest_image_post, "CellNewLatestImagePostBinding"},
            {R.layout.cell_new_latest_match_upcoming_event, "CellNewLatestMatchUpcomingEventBinding"},
            {R.layout.cell_new_latest_news, "CellNewLatestNewsBinding"},
            {R.layout.cell_new_latest_text_post, "CellNewLatestTextPostBinding"},
            {R.layout.cell_new_latest_timed_commentary, "CellNewLatestTimedCommentaryBinding"},
            {R.layout.cell_progress, "BasicPostBinding"},
            {R.layout.cell_simple_text, "CaptionItemBinding"},
            {R.layout.cell_stream_news, "CellStreamNewsBinding"},
            {R.layout.cell_text_and_button, "CellTextAndButtonBinding"},
            {R.layout.cell_text_comment, "CellTextCommentBinding"},
            {R.layout.fragment_age_check, "AgeCheckBinding"},
            {R.layout.fragment_app_selector, "FragmentAppSelectorBinding"},
            {R.layout.fragment_login_container, "FragmentLoginContainerBinding"},
            {R.layout.fragment_messages_chats_listview, "FragmentMessagesChatsListviewBinding"},
            {R.layout.fragment_news_article, "FragmentNewsArticleBinding"},
            {R.layout.fragment_splash, "FragmentSplashBinding"},
            {R.layout.fragment_sponsor, "FragmentSponsorBinding"},
            {R.layout.fragment_stream, "FragmentStreamBinding"},
            {R.layout.fragment_topic_stream, "FragmentTopicStreamBinding"},
            {R.layout.fragment_webview, "FragmentWebviewBinding"},
            {R.layout.news_summary_header, "CounterPostBinding"},
        };
        for (Object[] pair : pairs) {
            // DataBindingUtil.inflate returns null for a layout it has no binding for, which the
            // next assertion reports under the expected class name.
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, (Integer) pair[0], parent, false);
            assertNotNull((String) pair[1], binding);
            // Only the simple name is compared, so a binding class of that name in any package
            // passes.
            assertEquals(pair[1], binding.getClass().getSimpleName());
            // bind() clears the root's layout tag once it has matched it.
            assertNull((String) pair[1], binding.getRoot().getTag());
        }
    }

    @Test
    public void streamNewsCellClickAsksItsListenerForRefresh() {
        CellStreamNewsBinding binding = CellStreamNewsBinding.inflate(inflater, parent);
        // A one-element array serves as a counter the lambda can change, since lambdas capture
        // only effectively final locals.
        final int[] calls = {0};
        binding.setRefreshListener(() -> calls[0]++);
        // Bindings apply their variables lazily. Executing them now puts the listener on the
        // container before the click, which would otherwise reach no handler.
        binding.executePendingBindings();
        binding.container.performClick();
        assertEquals(1, calls[0]);
    }

    @Test
    public void textAndButtonCellShowsModelTextsAndForwardsClick() {
        // Inflated without binding first, as TextAndButtonHolder does, then bound from the view's tag.
        View view = inflater.inflate(R.layout.cell_text_and_button, null);
        // bind() finds the binding class from the layout tag that inflation left on the root view.
        CellTextAndButtonBinding binding = DataBindingUtil.bind(view);
        TextPairModel model = new TextPairModel();
        model.first = "Bookings";
        model.second = "Open";
        final int[] calls = {0};
        binding.setModel(model);
        binding.setHandler(() -> calls[0]++);
        binding.executePendingBindings();
        // The child order here, text first and button second, follows the layout; reordering the
        // layout breaks these casts.
        LinearLayout root = (LinearLayout) binding.getRoot();
        assertEquals("Bookings", ((TextView) root.getChildAt(0)).getText().toString());
        Button button = (Button) root.getChildAt(1);
        assertEquals("Open", button.getText().toString());
        button.performClick();
        assertEquals(1, calls[0]);
    }
}
