/*
 * Robolectric tests of the signed-in main screen's More tab: which menu rows it shows and what
 * each row opens. Before each test a server is started through startServer(), and after it that
 * server is stopped and sticky EventBus events are cleared, so no test sees the previous test's
 * state. Most tests call openMore(), tap a row with tapMenuRow, then find the opened fragment by
 * tag in the More container's child fragment manager. They check fragment arguments, intents
 * recorded by the shadow activity, ActiveAndroid tables, toasts, or what the server stored, read
 * back with serverState. await() waits for asynchronous loads and requests to complete before the
 * asserts run.
 */
package com.cyvitia.launch;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.activeandroid.query.Select;
import com.cyvitia.core.AppConfig;
import com.cyvitia.core.activity.WebViewActivity;
import com.cyvitia.core.activity.main.SportsMainActivity;
import com.cyvitia.core.activity.main.more.FragmentMoreContainer;
import com.cyvitia.core.activity.main.more.MenuItem2;
import com.cyvitia.core.activity.main.more.MoreMenu;
import com.cyvitia.core.ads.CellAdapters;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.storage.dbmodel.DBTeamPlayer;
import com.cyvitia.core.storage.dbmodel.DBVoucher;
import com.cyvitia.stubserver.StubServer;
import com.cyvitia.thfcfanapp.R;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cyvitia.launch.MainScreenSession.*;
import static com.cyvitia.launch.SignedInSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The More tab's menu and the screens its rows open, on the signed-in main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", application = SessionApplication.class)
public class MoreTabJobsTest {
    /**
     * Reassigned in start() before each test and stopped in stop() after it.
     */
    private static StubServer server;

    @Before
    public void start() throws Exception {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @After
    public void end() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * main and more are set by openMore(); the web view test never calls it, so they stay null
     * there.
     */
    private SportsMainActivity main;
    private FragmentMoreContainer more;

    private void openMore() throws Exception {
        signIn();
        main = openMainScreen(null);
        more = openMoreTab(main);
    }

    /**
     * The lookup covers only the More container's child fragments, so it needs openMore() to have
     * run first, and it returns null for a tag that is not added there.
     */
    private Fragment shown(String tag) {
        return more.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * "arg_uri" is the argument key under which the web page fragments are checked to hold the
     * page to load.
     */
    private static Uri webViewUri(Fragment webView) {
        return webView.getArguments().getParcelable("arg_uri");
    }

    /**
     * The e-mail field is looked up by the same id in the invite screen and in the refer screen,
     * and is filled before the button is clicked.
     */
    private void tapButton(Fragment fragment, int id, String email) {
        ((EditText) fragment.getView().findViewById(R.id.editTextEmail)).setText(email);
        fragment.getView().findViewById(id).performClick();
    }

    /** The menu lists the profile header, then the rows the club's settings allow, ending with Log out. */
    @Test
    public void moreMenuListsTheRowsTheSettingsAllow() throws Exception {
        openMore();
        ListAdapter adapter = moreMenu(main).getListAdapter();
        List<Integer> ids = new ArrayList<>();
        // The loop starts at 1 because row 0 is the profile header, whose data would fail the
        // MenuItem2 cast.
        for (int i = 1; i < adapter.getCount(); i++) {
            ids.add(((MenuItem2) ((CellAdapters.CellItem) adapter.getItem(i)).data).menuId);
        }

        // A viewType of 1 marks the header row.
        assertEquals(1, ((CellAdapters.CellItem) adapter.getItem(0)).viewType);
        // The whole list is compared in order, so adding, removing or moving a menu row changes
        // it; more_menu_video is not in it, which is why the videos test calls the handler
        // directly.
        assertEquals(Arrays.asList(R.id.more_menu_team_profile, R.id.more_menu_team_league, R.id.more_menu_odds_check,
                R.id.more_menu_info, R.id.more_menu_invite_to_app, R.id.more_menu_refer_friend, R.id.more_menu_settings,
                R.id.more_menu_logout), ids);
    }

    /** Team profile loads the club's squad (T1), stores it and lists it grouped by position. */
    @Test
    public void teamProfileListsTheSquad() throws Exception {
        openMore();
        assertTrue(tapMenuRow(main, R.id.more_menu_team_profile));
        // Both the fragment and the stored rows are awaited, since the squad is loaded and stored
        // asynchronously after the tap.
        await(() -> shown("team_profile") != null && new Select().from(DBTeamPlayer.class).count() > 0);

        assertNotNull(shown("team_profile"));
        assertTrue(new Select().from(DBTeamPlayer.class).count() > 0);
        // executeSingle returns null when no row matches, so the assert below fails if this player
        // from the server's squad was not stored.
        DBTeamPlayer keeper = new Select().from(DBTeamPlayer.class).where("name=?", "D. Shaw").executeSingle();
        assertNotNull(keeper);
    }

    /** League table opens the league web page for the team with the session token; the server has the page. */
    @Test
    public void leagueTableOpensTheLeagueWebPage() throws Exception {
        openMore();
        assertTrue(tapMenuRow(main, R.id.more_menu_team_league));

        Uri uri = webViewUri(shown("team_league"));
        assertTrue(uri.toString(), uri.getPath().endsWith("/api/webview/leaguetable/" + main.getString(R.string.team_id)));
        // The query parameter token must equal the session token saved at sign-in.
        assertEquals(AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY), uri.getQueryParameter("token"));
        // The page is fetched directly over HTTP to check that the server serves the URL the app
        // built, including the row marked "own" for the team.
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(uri.toString()).openConnection();
        assertEquals(200, page.getResponseCode());
        String html = new String(page.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(html, html.contains("County League") && html.contains("<tr class=\"own\"><td>Riverside FC</td>"));
    }

    /** The odds checker asks for the age first; confirming over 18 stores it and opens the odds page. */
    @Test
    public void oddsCheckerOpensAfterTheAgeCheck() throws Exception {
        openMore();
        assertTrue(tapMenuRow(main, R.id.more_menu_odds_check));
        Fragment check = shown("fragment_age_check");
        assertNotNull(check);
        // Nothing may have been started yet; the odds page opens only after the age is confirmed.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((android.widget.CheckBox) check.getView().findViewById(R.id.ageCheckBox)).setChecked(true);
        check.getView().findViewById(R.id.confirmButton).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        await(() -> AppPrefs.getBoolean("age_over_18", false) && shadowOf(main).peekNextStartedActivity() != null);

        assertTrue(AppPrefs.getBoolean("age_over_18", false));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/web/odds"));
    }

    /** Someone already known to be over 18 goes straight to the odds page. */
    @Test
    public void knownAdultSkipsTheAgeCheck() throws Exception {
        openMore();
        // The preference is committed before the tap, so the odds check handler already reads it
        // as true.
        com.cyvitia.core.application.Application.getPreferences().putBoolean("age_over_18", true).commit();
        assertTrue(tapMenuRow(main, R.id.more_menu_odds_check));

        assertNull(shown("fragment_age_check"));
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/web/odds"));
    }

    /** E-mail invites reach the server (L5), one to each address; the same address again at once is refused as too soon. */
    @Test
    public void inviteByEmailReachesTheServerOnceInAWhilePerAddress() throws Exception {
        openMore();
        assertTrue(tapMenuRow(main, R.id.more_menu_invite_to_app));
        Fragment invite = shown("invite_to_app");
        // The list is read once; the waits below rely on the server adding each new invite to this
        // same list.
        List<JsonObject> invites = serverState(server, "invites");
        tapButton(invite, R.id.buttonInvite, "friend@example.com");
        await(() -> !invites.isEmpty());
        tapButton(invite, R.id.buttonInvite, "other@example.com");
        await(() -> invites.size() == 2);
        // The extra settle lets the second invite's toast appear before it is checked.
        settle(300);

        assertEquals(2, invites.size());
        assertEquals(main.getString(R.string.email_invitation_sent_fmt, "other@example.com"),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The first address is sent again right away; the refusal is shown as a dialogue, and the
        // count stays at 2.
        tapButton(invite, R.id.buttonInvite, "friend@example.com");
        await(() -> main.getSupportFragmentManager().findFragmentByTag("dialogue_tag") != null);
        assertEquals(2, invites.size());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialogue_tag"));
    }

    /** "Share on Facebook" starts the Facebook SDK's share screen. */
    @Test
    public void inviteSharedOnFacebookStartsTheFacebookShare() throws Exception {
        openMore();
        assertTrue(tapMenuRow(main, R.id.more_menu_invite_to_app));
        shown("invite_to_app").getView().findViewById(R.id.buttonFacebook).performClick();
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("com.facebook.FacebookActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refer a friend sends the e-mail with the promo (L6) and keeps the voucher the reply carries. */
    @Test
    public void referAFriendStoresTheEarnedVoucher() throws Exception {
        openMore();
        assertTrue(tapMenuRow(main, R.id.more_menu_refer_friend));
        Fragment refer = shown("fragment_refer_friend");
        tapButton(refer, R.id.buttonInvite, "pal@example.com");
        // Either outcome ends the wait, so a refused request fails on the toast assert instead of
        // waiting out the whole timeout.
        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null
                || main.getSupportFragmentManager().findFragmentByTag("dialogue_tag") != null);

        assertEquals(main.getString(R.string.referral_sent), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Exactly one voucher must be stored, with the promo id that the reply carries.
        assertEquals(1, new Select().from(DBVoucher.class).where("promoId=?", "promo-1").count());
    }

    /** Referring someone who is already a member is refused (HTTP 400) with a warning and no voucher. */
    @Test
    public void referringAMemberIsRefused() throws Exception {
        openMore();
        assertTrue(tapMenuRow(main, R.id.more_menu_refer_friend));
        // This address is one the server treats as an existing member, so it answers HTTP 400.
        tapButton(shown("fragment_refer_friend"), R.id.buttonInvite, "alex@example.com");
        await(() -> main.getSupportFragmentManager().findFragmentByTag("dialogue_tag") != null);

        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("dialogue_tag"));
        // The table is counted without a filter, so no voucher of any promo may be stored.
        assertEquals(0, new Select().from(DBVoucher.class).count());
    }

    /** Info lists the club's info pages from the server in their order; tapping one shows its page. */
    @Test
    public void infoListsPagesFromTheServerAndShowsOne() throws Exception {
        openMore();
        assertTrue(tapMenuRow(main, R.id.more_menu_info));
        android.support.v4.app.ListFragment list = (android.support.v4.app.ListFragment) shown("fragment_info_list");
        // Exactly two rows are awaited, matching the two pages the server returns.
        await(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getListAdapter().getCount(); i++) {
            titles.add(((com.cyvitia.core.storage.dbmodel.DBInfoPage) ((CellAdapters.CellItem) list.getListAdapter().getItem(i)).data).title);
        }
        assertEquals(Arrays.asList("Getting to the ground", "Matchday tickets"), titles);

        // A null view with position 0 and id 0 taps the first row, "Getting to the ground", whose
        // HTML is checked below.
        list.getListView().performItemClick(null, 0, 0);
        settle(300);

        Fragment details = shown("fragment_info_details");
        assertNotNull(details);
        assertTrue(details.getArguments().getString("arg_html").contains("Bus 12 stops at the north gate."));
    }

    /** Vouchers in the More menu variant MoreMenu lists the fan's vouchers from the server. */
    @Test
    public void vouchersListsTheServersVouchers() throws Exception {
        signIn();
        main = openMainScreen(null);
        // The More container's menu is replaced by a MoreMenu instance, because the voucher row is
        // checked in this menu and not in the default one.
        more = openMoreTab(main, new MoreMenu());
        assertTrue(tapMenuRow(main, R.id.more_menu_voucher));
        android.support.v4.app.ListFragment list = (android.support.v4.app.ListFragment) shown("fragment_vouchers_stream");
        await(() -> ScreenViews.row(list.getListView(), "10% off in the club shop") != null);

        assertEquals(Arrays.asList("10% off in the club shop | Show this voucher at the till."),
                FixturesScreens.rows(list.getListView()));
    }

    /** Videos (the handler's more_menu_video) lists the server's videos; tapping one opens its link. */
    @Test
    public void videosListsTheServersVideosAndOpensOne() throws Exception {
        openMore();
        // The videos row is not in the default menu, so the container's handler is called directly
        // with a MenuItem2 carrying more_menu_video; it returns true when it handles the id.
        assertTrue(more.onMenuItemSelected(new MenuItem2(R.string.videos, 0, R.id.more_menu_video)));
        settle(300);
        android.support.v4.app.ListFragment list = (android.support.v4.app.ListFragment) shown("fragment_videos");
        await(() -> ScreenViews.row(list.getListView(), "Interview: the manager") != null);
        // The expected list begins with the "Videos" header, then each video's title and text in
        // server order.
        assertEquals(Arrays.asList("Videos", "Highlights: Hillside 1 Riverside 2 | Both goals from Hillside away.",
                "Interview: the manager | The manager on the new signing."), FixturesScreens.rows(list.getListView()));

        assertTrue(ScreenViews.tapRow(list.getListView(), "Interview: the manager"));
        // The tapped video opens as an ACTION_VIEW intent on its link, not inside the app.
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=bbbbbbbbbbb", video.getDataString());
    }

    /** Settings opens the club's communication settings page for this session on Android. */
    @Test
    public void settingsOpensTheCommunicationSettingsPage() throws Exception {
        openMore();
        assertTrue(tapMenuRow(main, R.id.more_menu_settings));

        Uri uri = webViewUri(shown("fragment_settings"));
        // The settings page is the same for every club path; platform and token come from query
        // parameters.
        assertEquals("/web/comms", uri.getPath());
        assertEquals("android", uri.getQueryParameter("platform"));
        assertEquals(AppPrefs.getString(AppConfig.PrefKeys.USER_TOKEN_KEY), uri.getQueryParameter("token"));
    }

    /** The web view screen loads the page it is given (the stand-in serves it), or the HTML; its close button closes it. */
    @Test
    public void webViewLoadsTheGivenPageOrHtmlAndCloses() throws Exception {
        // The parcel holds the Uri followed by the HTML string. Rewinding to 0 makes reading start
        // at the Uri, and the two CREATOR calls below read from this one parcel one after another,
        // without rewinding in between.
        Parcel extras = Parcel.obtain();
        extras.writeParcelable(Uri.parse("http://127.0.0.1:8089/web/home"), 0);
        extras.writeString("<p>Gates open at two.</p>");
        extras.setDataPosition(0);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("arg_data", WebViewActivity.UriParameter.CREATOR.createFromParcel(extras))).setup().get();
        WebViewActivity html = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("arg_data", WebViewActivity.HTMLParameter.CREATOR.createFromParcel(extras))).setup().get();

        // The shadow WebView records the last URL passed to loadUrl, so this checks what the
        // screen asked to load, not what was drawn.
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:8089/web/home", url);
        java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(new String(served.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("Riverside FC home page."));
        // getLastLoadData() holds what was passed to loadData, for the HTML variant.
        assertEquals("<p>Gates open at two.</p>", shadowOf((WebView) html.findViewById(R.id.webView)).getLastLoadData().data);

        // For both screens the toolbar's ImageButton is taken as the close button; tapping it must
        // put the activity into finishing.
        for (WebViewActivity web : Arrays.asList(page, html)) {
            ScreenRows.first(web.findViewById(R.id.toolbar), android.widget.ImageButton.class).performClick();
            assertTrue(web.isFinishing());
        }
    }
}
