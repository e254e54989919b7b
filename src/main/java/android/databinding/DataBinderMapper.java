/*
 * Maps Android layout resource ids and layout tag strings to view-binding objects, and
 * binding-variable ids to their names. A caller first turns a view's tag into a layout id with
 * getLayoutId, then passes that id with the view to getDataBinder, which calls the matching
 * binding class's static bind method. A lookup that matches nothing gives null or 0 instead of
 * throwing. The only shared state is the static name array in InnerBrLookup, which
 * convertBrIdToString reads by index.
 */
package android.databinding;

import android.view.View;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 17;
  /**
   * Holds no instance state, so any instance gives the same answers and one can be reused for
   * every lookup.
   */
  public DataBinderMapper() {
  }
  /**
   * Picks the binding class by comparing layoutId against the layout resource constants, then
   * hands the view and the component to that class's bind method. The component is passed through
   * untouched, and the view must be inflated from the layout that was matched.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // Case labels are compile-time resource constants, so each layout id can appear only once
    // here. The binding class picked for a layout comes from this table, not from the layout's
    // name.
    switch(layoutId) {
      case com.cyvitia.thfcfanapp.R.layout.action_tab_view:
        return com.cyvitia.core.binding.ActionTabViewBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.activity_inbox:
        return com.cyvitia.core.binding.ActivityInboxBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.activity_main:
        return com.cyvitia.core.binding.ActivityMainBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.activity_news:
        return com.cyvitia.core.binding.ActivityNewsBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.activity_webview:
        return com.cyvitia.core.binding.ActivityWebviewBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_category:
        return com.cyvitia.core.binding.CellCategoryBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_enquire_booking:
        return com.cyvitia.core.binding.CellEnquireBookingBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_enquire_date:
        return com.cyvitia.core.binding.CellEnquireDateBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_enquire_info:
        return com.cyvitia.core.binding.CellEnquireInfoBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_forum_category:
        return com.cyvitia.core.binding.CellForumCategoryBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_iconified_description:
        return com.cyvitia.core.binding.CellIconifiedDescriptionBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_new_latest_fixtures:
        return com.cyvitia.core.binding.CellNewLatestFixturesBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_new_latest_forum_topic:
        return com.cyvitia.core.binding.CellNewLatestForumTopicBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_new_latest_image_post:
        return com.cyvitia.core.binding.CellNewLatestImagePostBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_new_latest_match_upcoming_event:
        return com.cyvitia.core.binding.CellNewLatestMatchUpcomingEventBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_new_latest_news:
        return com.cyvitia.core.binding.CellNewLatestNewsBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_new_latest_text_post:
        return com.cyvitia.core.binding.CellNewLatestTextPostBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_new_latest_timed_commentary:
        return com.cyvitia.core.binding.CellNewLatestTimedCommentaryBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_progress:
        return com.cyvitia.core.binding.BasicPostBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_simple_text:
        return com.cyvitia.core.binding.CaptionItemBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_stream_news:
        return com.cyvitia.core.binding.CellStreamNewsBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_text_and_button:
        return com.cyvitia.core.binding.CellTextAndButtonBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.cell_text_comment:
        return com.cyvitia.core.binding.CellTextCommentBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_age_check:
        return com.cyvitia.core.binding.AgeCheckBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_app_selector:
        return com.cyvitia.core.binding.FragmentAppSelectorBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_login_container:
        return com.cyvitia.core.binding.FragmentLoginContainerBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_messages_chats_listview:
        return com.cyvitia.core.binding.FragmentMessagesChatsListviewBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_news_article:
        return com.cyvitia.core.binding.FragmentNewsArticleBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_splash:
        return com.cyvitia.core.binding.FragmentSplashBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_sponsor:
        return com.cyvitia.core.binding.FragmentSponsorBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_stream:
        return com.cyvitia.core.binding.FragmentStreamBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_topic_stream:
        return com.cyvitia.core.binding.FragmentTopicStreamBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.fragment_webview:
        return com.cyvitia.core.binding.FragmentWebviewBinding.bind(view, bindingComponent);
      case com.cyvitia.thfcfanapp.R.layout.news_summary_header:
        return com.cyvitia.core.binding.CounterPostBinding.bind(view, bindingComponent);
    }
    // Any id not listed, including 0 from a failed getLayoutId call, ends here, so callers must
    // check for null before using the binding.
    return null;
  }
  /**
   * Binding from an array of root views is not supported for any layout here. This overload
   * returns null whatever it is given, so multi-root layouts cannot be bound through this mapper.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    return null;
  }
  /**
   * Converts a view tag of the form "layout/<name>_0" into the matching layout resource id. For
   * example, "layout/activity_main_0" returns R.layout.activity_main, which getDataBinder then
   * maps to ActivityMainBinding.
   */
  int getLayoutId(String tag) {
    // A null tag is checked first because a switch on a null String throws NullPointerException.
    // Returning 0 uses the same "not found" value as an unmatched tag.
    if (tag == null) {
      return 0;
    }
    // The String switch needs an exact, case-sensitive match. A tag with another suffix, such as
    // "layout/activity_main_1", or with different letter case matches no case and falls through to
    // 0. The order of the cases does not affect the result.
    switch(tag) {
      case  "layout/fragment_topic_stream_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_topic_stream;
      case  "layout/fragment_app_selector_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_app_selector;
      case  "layout/cell_iconified_description_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_iconified_description;
      case  "layout/fragment_webview_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_webview;
      case  "layout/cell_new_latest_match_upcoming_event_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_new_latest_match_upcoming_event;
      case  "layout/cell_new_latest_text_post_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_new_latest_text_post;
      case  "layout/fragment_news_article_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_news_article;
      case  "layout/cell_text_and_button_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_text_and_button;
      case  "layout/action_tab_view_0" :
        return com.cyvitia.thfcfanapp.R.layout.action_tab_view;
      case  "layout/fragment_stream_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_stream;
      case  "layout/cell_new_latest_news_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_new_latest_news;
      case  "layout/fragment_splash_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_splash;
      case  "layout/cell_stream_news_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_stream_news;
      case  "layout/cell_new_latest_fixtures_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_new_latest_fixtures;
      case  "layout/cell_progress_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_progress;
      case  "layout/cell_enquire_booking_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_enquire_booking;
      case  "layout/fragment_age_check_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_age_check;
      case  "layout/cell_enquire_date_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_enquire_date;
      case  "layout/cell_enquire_info_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_enquire_info;
      case  "layout/activity_main_0" :
        return com.cyvitia.thfcfanapp.R.layout.activity_main;
      case  "layout/activity_news_0" :
        return com.cyvitia.thfcfanapp.R.layout.activity_news;
      case  "layout/cell_forum_category_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_forum_category;
      case  "layout/news_summary_header_0" :
        return com.cyvitia.thfcfanapp.R.layout.news_summary_header;
      case  "layout/cell_new_latest_forum_topic_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_new_latest_forum_topic;
      case  "layout/fragment_login_container_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_login_container;
      case  "layout/cell_new_latest_image_post_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_new_latest_image_post;
      case  "layout/cell_category_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_category;
      case  "layout/activity_webview_0" :
        return com.cyvitia.thfcfanapp.R.layout.activity_webview;
      case  "layout/cell_text_comment_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_text_comment;
      case  "layout/activity_inbox_0" :
        return com.cyvitia.thfcfanapp.R.layout.activity_inbox;
      case  "layout/cell_simple_text_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_simple_text;
      case  "layout/fragment_sponsor_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_sponsor;
      case  "layout/fragment_messages_chats_listview_0" :
        return com.cyvitia.thfcfanapp.R.layout.fragment_messages_chats_listview;
      case  "layout/cell_new_latest_timed_commentary_0" :
        return com.cyvitia.thfcfanapp.R.layout.cell_new_latest_timed_commentary;
    }
    // 0 means "no layout". Passing it on to getDataBinder produces null, so one failed step yields
    // a null binding rather than an exception.
    return 0;
  }
  /**
   * Treats id as an index into InnerBrLookup.sKeys. Valid ids run from 0 to sKeys.length - 1,
   * which is 0 to 13 for the 14 names listed. For example, 0 gives "_all" and 13 gives "text".
   */
  String convertBrIdToString(int id) {
    // Checking both bounds turns a negative or too-large id, such as -1 or 14, into null instead
    // of an ArrayIndexOutOfBoundsException.
    if (id < 0 || id >= InnerBrLookup.sKeys.length) {
      return null;
    }
    return InnerBrLookup.sKeys[id];
  }
  /**
   * The names sit in a nested holder class, so the array is built only when convertBrIdToString
   * first reads sKeys. Java initialises a class on its first static field access.
   */
  private static class InnerBrLookup {
    /**
     * An entry's position is its id, so the order must not change. Inserting or removing a name
     * shifts every later id and makes convertBrIdToString return the wrong name for them.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"UiHandler"
      ,"additionalInfo"
      ,"arrivalDateString"
      ,"buttonText"
      ,"category"
      ,"dateString"
      ,"departureDateString"
      ,"forumTopic"
      ,"forumTopicCounter"
      ,"handler"
      ,"model"
      ,"numberOfPeopleString"
      ,"text"};
  }
}
