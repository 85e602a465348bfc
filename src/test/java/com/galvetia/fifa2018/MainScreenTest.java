/*
 * Drives the app's main screen under Robolectric with a chosen team already stored, and checks the
 * drawer, each section's lists, the detail screens, sharing, rating and the back-button dialog.
 * Tests start through open or the harness, then read the screen through section, which looks up
 * the fragment now in the frame, so the other helpers follow each menu choice. choose switches
 * sections and waits until the new fragment and any pager adapter are ready. list, types and texts
 * then read rows from whichever page is shown. Network, cache and chosen team are shaped through
 * the connectivity shadow, the key-value store and the preferences file named key.
 */
package com.galvetia.fifa2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvetia.fifa2018.Adapter.RecyclerView.FixtureAdapter;
import com.galvetia.fifa2018.Adapter.RecyclerView.GroupsAdapter;
import com.galvetia.fifa2018.Adapter.RecyclerView.KnockoutAdapter;
import com.galvetia.fifa2018.Adapter.RecyclerView.QualifiedTeamsAdapter;
import com.galvetia.fifa2018.Adapter.RecyclerView.StadiumsAdapter;
import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.Game;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Domain.StadiumDomain;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.Fragment.FragAbout;
import com.galvetia.fifa2018.Fragment.FragFixture;
import com.galvetia.fifa2018.Fragment.FragGroups;
import com.galvetia.fifa2018.Fragment.FragKnockout;
import com.galvetia.fifa2018.Fragment.FragMyTeam;
import com.galvetia.fifa2018.Fragment.FragQualifiedTeams;
import com.galvetia.fifa2018.Fragment.FragStadiums;
import com.galvetia.fifa2018.Service.AppVersionService;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.ui.MainActivity;
import com.galvetia.fifa2018.ViewHolder.KnockoutViewHolder;
import com.galvetia.fifa2018.ui.QualifiedTeam;
import com.galvetia.fifa2018.ui.Settings;
import com.galvetia.fifa2018.ui.Stadium;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen and its sections, a supporter of Brazil already chosen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The harness is kept for the whole test, because later checks read what it recorded: started
     * services, intents sent to other apps and activities.
     */
    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The preferences file in which the app keeps the chosen team under my_team; tests seed it,
     * read it back and remove entries from it to change what the screens show.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("key", 0);
    /**
     * Set by open, and replaced wherever a test builds or restarts the main activity itself.
     */
    private AppCompatActivity main;

    /**
     * The team is given as the JSON stored for the supporter; the activity the harness returns
     * becomes the screen that every helper reads.
     */
    private void open(String team) {
        main = (AppCompatActivity) host.supporter(team);
    }

    /**
     * Brazil, group E, ranking 2, in English: the team most tests expect, for example Group E when
     * the groups section is narrowed to my team.
     */
    private void open() {
        open("{\"id\":17,\"name\":\"Brazil\",\"group\":\"E\",\"ranking\":\"2\",\"lang_abbr\":\"en\"}");
    }

    /**
     * Looked up afresh on each call, so after a menu choice it gives the new fragment rather than
     * the old one.
     */
    private Fragment section() {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Picks a drawer item and blocks until that section can be read, failing with the item's title
     * if it never appears.
     */
    private void choose(String item, Class<? extends Fragment> type) {
        host.menu(item);
        // The view is awaited as well as the type, since the lines below read views inside it.
        assertTrue(item, host.until(() -> type.isInstance(section()) && section().getView() != null, 5000));
        ViewPager pager = section().getView().findViewById(R.id.pager);
        // Only sections with a pager wait here; until the adapter is set there are no pages, so
        // list and types would find nothing.
        if (pager != null) assertTrue(host.until(() -> pager.getAdapter() != null, 3000));
        // The toolbar title must switch to the drawer item's title.
        assertEquals(item, main.getSupportActionBar().getTitle().toString());
        // A pager's pages belong to its section, not to the activity.
        assertEquals(Arrays.asList(section()), main.getSupportFragmentManager().getFragments());
    }

    /** The fragments of the section that load its lists: its pages, or itself. */
    private List<Fragment> loaders() {
        // Without a pager the section loads its own list, so it is then the only loader.
        List<Fragment> pages = section().getChildFragmentManager().getFragments();
        return section().getView().findViewById(R.id.pager) != null ? pages : Arrays.asList(section());
    }

    /** A quick stand-in row list, laid out as a screen would. */
    private static void show(Activity screen, RecyclerView.Adapter<?> adapter) {
        // The list has no window but gets an exact 480 by 800 size, so measure and layout alone
        // make the adapter create and bind the rows that fit; the row-list test relies on this to
        // run each adapter's binding code.
        RecyclerView list = new RecyclerView(screen);
        list.setLayoutManager(new LinearLayoutManager(screen));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** The list on screen: in a pager, the one of the page shown. */
    private RecyclerView list() {
        View root = section().getView();
        ViewPager pager = root.findViewById(R.id.pager);
        // A pager keeps neighbouring pages laid out beside the current one, and the shown page is
        // the child whose left edge equals the pager's scroll offset, for example the page at 0
        // while scrollX is 0. If no child matches, root stays the section view and the search
        // below covers all pages.
        if (pager != null)
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) root = pager.getChildAt(i);
        // In a pager each page holds its own list with this id, which is why the search starts
        // from the chosen page.
        return root.findViewById(R.id.recycleView);
    }

    private List<Integer> types() {
        // More than one row is required, so a list with a single row counts as not yet loaded;
        // list() is called again on each poll so it follows page changes.
        assertTrue(host.until(() -> list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() > 1, 8000));
        List<Integer> types = new ArrayList<>();
        // Types come from the adapter for every position, not only the rows laid out on screen, so
        // long lists are checked in full.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) types.add(list().getAdapter().getItemViewType(i));
        return types;
    }

    /**
     * Collects the text of each TextView in depth-first order, one per line; buttons count too,
     * since Button extends TextView. A TextView ends the descent, and a view that is neither gives
     * the empty string.
     */
    private String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        return all.toString();
    }

    @Test
    public void mainScreenHasTheDrawerTheLogoAndMyTeamAndEachItemOpensItsSection() {
        open();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        // The ten drawer items in the order the menu must hold them.
        String[] titles = {Config.myteam, Config.fixtures, Config.knockout, Config.groups, Config.qualified_teams,
                Config.stadiums, Config.change_language, Config.share_app, Config.rate_app, Config.about};
        for (int i = 0; i < titles.length; i++) assertEquals(titles[i], drawer.getMenu().getItem(i).getTitle().toString());
        // The drawer header shows the app name.
        assertEquals(Config.app_name, ((TextView) drawer.getHeaderView(0).findViewById(R.id.txtTitle)).getText().toString());
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's first action shows the chosen team's flag, checked by the resource its
        // drawable was made from.
        assertEquals(R.mipmap.brazil, shadowOf(toolbar.getMenu().getItem(0).getIcon()).getCreatedFromResId());
        // My team is the section shown at start.
        assertTrue(host.until(() -> section() instanceof FragMyTeam, 3000));
        // The first service start the harness recorded is the version check.
        assertEquals(AppVersionService.class.getName(), host.services.get(0).getComponent().getClassName());

        choose(Config.fixtures, FragFixture.class);
        choose(Config.knockout, FragKnockout.class);
        choose(Config.groups, FragGroups.class);
        choose(Config.qualified_teams, FragQualifiedTeams.class);
        choose(Config.stadiums, FragStadiums.class);
        choose(Config.about, FragAbout.class);
        // About is the only section whose text is checked here.
        assertEquals(Config.about_text, ((TextView) section().getView().findViewById(R.id.txtText)).getText().toString());
        choose(Config.myteam, FragMyTeam.class);
    }

    @Test
    public void myTeamShowsItsStatsHistoryStarsAndPicturesRefetchedInTheLanguage() {
        // This team has no ranking and the language is French, so the figures and story checked
        // below can only come from loading the team again.
        open("{\"id\":17,\"name\":\"Brazil\",\"group\":\"E\",\"lang_abbr\":\"fr\"}");
        assertTrue(host.until(() -> section() instanceof FragMyTeam && section().getView() != null, 3000));
        View view = section().getView();
        ImageView full = view.findViewById(R.id.imgFullStadium);
        // The large picture is awaited first; the small one is then expected to be there too.
        assertTrue(host.until(() -> full.getDrawable() != null, 8000));
        assertNotNull(((ImageView) view.findViewById(R.id.imgSmallStadium)).getDrawable());
        String shown = texts(view);
        // The three figures must appear as consecutive text views in this order, each label
        // followed by its value.
        assertTrue(shown, shown.contains(Config.ranking_position + " - 2\n" + Config.titles + " - 5\n" + Config.appearances + " - 21"));
        assertTrue(shown, shown.contains("Brazil comes to Russia"));
        assertTrue(shown, shown.contains("Pele, Ronaldo"));
        // The loaded team is written back to preferences, history included, though the opened team
        // had none.
        assertTrue(prefs.getString("my_team", "").contains("\"history\""));

        ((FragMyTeam) section()).onRefresh();
        // A pull to refresh must end with the spinner stopped.
        assertTrue(host.until(() -> !((android.support.v4.widget.SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout)).isRefreshing(), 8000));
    }

    @Test
    public void fixturesListAGroupsGamesUnderCyclingDateRows() {
        open();
        choose(Config.fixtures, FragFixture.class);
        // The fixtures pager has eight pages.
        assertEquals(8, ((ViewPager) section().getView().findViewById(R.id.pager)).getAdapter().getCount());
        // Group A: games on 14, 15, 19 and 20 June, then two on 25 June.
        assertEquals(Arrays.asList(3, 1, 4, 1, 5, 1, 6, 1, 3, 1, 1), types());
        // The result is not asserted; if the rows never lay out, the next line fails instead.
        host.until(() -> list().getChildCount() > 2, 3000);
        // Child 0 is the first date row, so child 1 is the opening game.
        String first = texts(list().getChildAt(1));
        assertTrue(first, first.contains("Russia") && first.contains("Saudi Arabia") && first.contains("Luzhniki Stadium, Moscow"));
    }

    @Test
    public void fixturesShowTheCacheWhenOfflineAndTheServerWhenOnline() {
        // A cached group A with a single game, so the offline list is recognisable as the cache:
        // one date row and one game.
        String cached = "[{\"games\":[{\"game_id\":1,\"group\":\"A\",\"stage\":\"GRP\",\"status\":\"\",\"stadium\":\"Kazan Arena\","
                + "\"city\":\"Kazan\",\"local_time\":\"2018-06-14 18:00:00\",\"teams\":[{\"name\":\"Russia\",\"goals\":0},{\"name\":\"Egypt\",\"goals\":0}]}]}]";
        open();
        try {
            // Written under the same key the last check of this test reads back.
            new db_key_value().Entry(new KeyValue("key_fixtures_grp_A", cached));
        } catch (Exception e) {
            // Entry declares a checked exception, which is turned into a test failure.
            throw new AssertionError(e);
        }
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Kept so the network can be restored later in the test.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the section must fall back to the cache.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        choose(Config.fixtures, FragFixture.class);
        // Exactly the cached group, rather than the eleven rows the server gives.
        assertEquals(Arrays.asList(3, 1), types());
        // Group B has nothing cached, so offline it must show the message asking to check the
        // connection.
        host.tap("B");
        assertTrue(host.until(() -> Host.find(list().getRootView(), Config.check_your_internet) != null, 5000));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Leaving for About and coming back rebuilds the fixtures section, so it loads again, now
        // online.
        choose(Config.about, FragAbout.class);
        choose(Config.fixtures, FragFixture.class);
        assertTrue(host.until(() -> types().size() == 11, 8000));
        // The server's answer replaced the cached one, which held no Luzhniki game.
        assertTrue(new db_key_value().getKeyValue("key_fixtures_grp_A").getValue().contains("Luzhniki"));
    }

    @Test
    public void knockoutListsEachRoundWithItsHeadingDatesAndGames() {
        open();
        choose(Config.knockout, FragKnockout.class);
        // The knockout pager has four pages, the first listing the round of 16.
        assertEquals(4, ((ViewPager) section().getView().findViewById(R.id.pager)).getAdapter().getCount());
        // Round of 16: a heading, then two games on each of four days.
        assertEquals(Arrays.asList(7, 3, 1, 1, 4, 1, 1, 5, 1, 1, 6, 1, 1), types());
        // Row 0 is the round heading, which shows its text on the date button.
        assertEquals("Round of 16", ((Button) list().getChildAt(0).findViewById(R.id.btnDate)).getText().toString());
        // Row 1 is the first date, so row 2 is the first game.
        String game = texts(list().getChildAt(2));
        assertTrue(game, game.contains("France") && game.contains("Argentina") && game.contains("Kazan Arena, Kazan"));
    }

    @Test
    public void groupsShowEightTablesAndMyTeamsGroupWithTheResults() {
        open();
        choose(Config.groups, FragGroups.class);
        // Eight groups of a heading and four teams give 40 rows; the headings take their own
        // types, 2, 3 and 4 for the first three groups, while team rows are type 1.
        List<Integer> all = types();
        assertEquals(Arrays.asList(2, 1, 1, 1, 1, 3, 1, 1, 1, 1, 4), all.subList(0, 11));
        assertEquals(40, all.size());
        host.until(() -> list().getChildCount() > 1, 3000);
        // Row 1 is the top of the first table: the team name, then its figures, one text view
        // each.
        assertEquals("Uruguay\n3\n3\n0\n0\n5\n9\n", texts(list().getChildAt(1)));

        // The my-team tab narrows the list to one table of five rows, a heading and four teams.
        host.tap(Config.myTeam);
        assertTrue(host.until(() -> types().size() == 5, 5000));
        // The heading names the group of the stored team.
        assertEquals("Group E", ((Button) list().getChildAt(0).findViewById(R.id.btnGroup)).getText().toString());

        // commit writes at once, so the rebuilt section below already sees no team.
        prefs.edit().remove("my_team").commit();
        choose(Config.about, FragAbout.class);
        choose(Config.groups, FragGroups.class);
        // Without a chosen team the groups pager has a single page.
        assertEquals(1, ((ViewPager) section().getView().findViewById(R.id.pager)).getAdapter().getCount());
    }

    @Test
    public void closingTheAppWhileASectionLoadsLeavesNoLateResult() throws Exception {
        open();
        // Each section that loads a list, paired with its fragment class.
        Object[][] sections = {{Config.fixtures, FragFixture.class}, {Config.knockout, FragKnockout.class}, {Config.groups, FragGroups.class},
                {Config.qualified_teams, FragQualifiedTeams.class}, {Config.stadiums, FragStadiums.class}};
        for (Object[] section : sections) {
            // A fresh main activity for each section, so each one can be destroyed in mid-load; it
            // starts with the team that open stored.
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            main = screen.get();
            // Handed to the harness, which did not start this activity itself.
            host.started.add(main);
            assertTrue(host.until(() -> section() instanceof FragMyTeam, 3000));
            // The casts follow the pairs listed above.
            choose((String) section[0], (Class<? extends Fragment>) section[1]);
            // Pulls need a loader whose view exists.
            assertTrue(host.until(() -> !loaders().isEmpty() && loaders().get(0).getView() != null, 3000));
            for (Fragment loader : loaders()) // two pulls before the first load's timer
                for (int pull = 0; pull < 2; pull++) ((SwipeRefreshLayout.OnRefreshListener) loader).onRefresh();
            Thread.sleep(1500); // the loads end off the main thread; their results wait for it
            // Destroyed while results may still be waiting for the main thread.
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the timers would fire
            Thread.sleep(500);
            // Anything posted after destruction runs here; nothing is asserted afterwards, so the
            // test fails only if such late work throws.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void rowListsWithoutAListOrWithAnUntypedRowShowAndAKnockoutRowWithoutTeamsShowsNone() {
        // Settings serves only as the activity the bare lists are laid out in.
        Activity screen = Robolectric.buildActivity(Settings.class).setup().get();
        // Each row adapter is given null instead of a list.
        RecyclerView.Adapter<?>[] empty = {new FixtureAdapter(null), new KnockoutAdapter(null), new GroupsAdapter(null),
                new QualifiedTeamsAdapter(null), new StadiumsAdapter(null)};
        for (RecyclerView.Adapter<?> adapter : empty) {
            show(screen, adapter);
            // A null list counts as empty, and laying it out must not fail.
            assertEquals(0, adapter.getItemCount());
        }
        // One row each, built from the shortest constructors with empty or zero values.
        show(screen, new FixtureAdapter(new ArrayList<>(Arrays.asList(new Game(0, "")))));
        show(screen, new KnockoutAdapter(new ArrayList<>(Arrays.asList(new Game(0, "")))));
        show(screen, new GroupsAdapter(new ArrayList<>(Arrays.asList(new Team(0, "A")))));
        show(screen, new QualifiedTeamsAdapter(new ArrayList<>(Arrays.asList(new Team(0, "A")))));
        show(screen, new StadiumsAdapter(new ArrayList<>(Arrays.asList(new StadiumDomain(0, "", "", "", "", "")))));

        // Two teams for the first game; the second game gets an empty team list.
        ArrayList<Team> teams = new ArrayList<>(Arrays.asList(new Team("France", 4), new Team("Croatia", 2)));
        KnockoutAdapter knockout = new KnockoutAdapter(new ArrayList<>(Arrays.asList(
                new Game(1, 64, "Final", "KO", "", "Luzhniki Stadium", "Moscow", "", "", "18:00", teams),
                new Game(1, 65, "Final", "KO", "", "Luzhniki Stadium", "Moscow", "", "", "18:00", new ArrayList<>()))));
        // Type 1 is the game row, as in the knockout lists; the FrameLayout only serves as the
        // parent for creating it.
        KnockoutViewHolder row = knockout.onCreateViewHolder(new android.widget.FrameLayout(screen), 1);
        knockout.onBindViewHolder(row, 0);
        assertEquals("France", ((TextView) row.itemView.findViewById(R.id.txtCountry1)).getText().toString());
        // The same holder is bound again, so the country text and logo must be cleared rather than
        // kept from France's row.
        knockout.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.txtCountry1)).getText().toString());
        assertNull(((ImageView) row.itemView.findViewById(R.id.imgLogo2)).getDrawable());
    }

    @Test
    public void qualifiedTeamsListThirtyTwoInFourColoursAndATapOpensOne() {
        open();
        choose(Config.qualified_teams, FragQualifiedTeams.class);
        List<Integer> types = types();
        assertEquals(32, types.size());
        // Thirty-two teams whose row types repeat 1 to 4, so the fifth row starts the cycle again.
        assertEquals(Arrays.asList(1, 2, 3, 4, 1), types.subList(0, 5));
        // Tapping a team name opens that team's screen.
        host.tap("Russia");
        assertTrue(host.on(QualifiedTeam.class));
        Activity team = host.current();
        ImageView full = team.findViewById(R.id.imgFullStadium);
        assertTrue(host.until(() -> full.getDrawable() != null, 8000));
        assertNotNull(((ImageView) team.findViewById(R.id.imgSmallStadium)).getDrawable());
        // Text is read from the whole window, as the team screen has no section fragment.
        String shown = texts(team.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Russia comes to Russia") && shown.contains("Lev Yashin"));
    }

    @Test
    public void stadiumsListTwelveAndATapOpensOne() {
        open();
        choose(Config.stadiums, FragStadiums.class);
        // Twelve stadium rows.
        assertEquals(12, types().size());
        host.tap("Luzhniki Stadium");
        assertTrue(host.on(Stadium.class));
        Activity stadium = host.current();
        ImageView city = stadium.findViewById(R.id.imgFullCity);
        // The city picture is awaited; the stadium's large and small pictures must then be there
        // as well.
        assertTrue(host.until(() -> city.getDrawable() != null, 8000));
        assertNotNull(((ImageView) stadium.findViewById(R.id.imgFullStadium)).getDrawable());
        assertNotNull(((ImageView) stadium.findViewById(R.id.imgSmallStadium)).getDrawable());
        String shown = texts(stadium.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Capacity 78011 seats") && shown.contains("7 games") && shown.contains("Moscow hosts"));
    }

    @Test
    public void aStadiumShowsItsOwnPictureWhenTheCityPictureComesFirst() throws Exception {
        // The stadium screen reads its stadium from this preference, so it is set before the
        // screen starts.
        prefs.edit().putString("stadium", "{\"stadium\":\"Kazan Arena\",\"city\":\"Kazan\"}").commit();
        Activity stadium = host.start(new Intent(app, Stadium.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250)); // both downloads are started
        Thread.sleep(1500); // and done before the main thread shows either
        ImageView picture = stadium.findViewById(R.id.imgFullStadium), city = stadium.findViewById(R.id.imgFullCity);
        assertTrue(host.until(() -> picture.getDrawable() != null && city.getDrawable() != null, 3000));
        // Both downloads finish before either is shown, and the two views must still end up with
        // different bitmaps.
        assertNotSame(((BitmapDrawable) city.getDrawable()).getBitmap(), ((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void shareAndRateHandTheirIntentsToOtherApps() {
        open();
        host.menu(Config.share_app);
        assertTrue(host.until(() -> host.outside.size() == 1, 3000));
        // Sharing goes through a chooser, with the share intent carried inside it.
        Intent share = host.outside.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Config.share_subject, share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Config.share_body, share.getStringExtra(Intent.EXTRA_TEXT));

        // From here an intent with no matching activity makes startActivity throw, so the store
        // page is given a resolver first.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        android.content.pm.ResolveInfo web = new android.content.pm.ResolveInfo();
        web.activityInfo = new android.content.pm.ActivityInfo();
        web.activityInfo.packageName = "browser";
        web.activityInfo.name = "Web";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("http://play.google.com/store/apps/details?id=com.galvetia.fifa2018")), web);
        host.menu(Config.rate_app);
        assertTrue(host.until(() -> host.outside.size() == 2, 3000));
        // The rating intent opens the store page for the app's own package.
        assertEquals("http://play.google.com/store/apps/details?id=com.galvetia.fifa2018", host.outside.get(1).getDataString());
    }

    @Test
    public void backOnceToastsAndTwiceOffersTheRatingWhoseButtonsStoreAFlagAndClose() {
        open();
        // Each rating button, with the preference flag it must set.
        String[][] buttons = {{Config.rta_dialog_ok, "rated"}, {Config.rta_dialog_cancel, "remindmelater"}, {Config.rta_dialog_no, "dontshowagain"}};
        for (String[] button : buttons) {
            // After a round the activity has finished, so a new one is started.
            if (main.isFinishing()) main = (AppCompatActivity) host.start(new Intent(app, MainActivity.class));
            // Clearing drops the previous round's flag, so each round checks only its own; the
            // team is put back afterwards.
            prefs.edit().clear().putString("my_team", "{\"id\":17,\"name\":\"Brazil\",\"lang_abbr\":\"en\"}").commit();
            host.tap("back");
            // The first back press only warns with a toast.
            assertEquals(Config.double_click_exit, ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());
            host.tap("back");
            // The second back press shows the rating dialog instead of leaving.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            host.tap(button[0]);
            assertTrue(button[1], prefs.getBoolean(button[1], false));
            // Each of the three buttons closes the app.
            assertTrue(main.isFinishing());
        }
    }
}
