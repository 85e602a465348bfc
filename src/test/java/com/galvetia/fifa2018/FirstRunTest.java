/*
 * Drives the app's first-run screens under Robolectric through Host, which runs the looper, starts
 * the requested activities and taps views by their text. Each test seeds or clears the shared
 * "key" preferences and the network state, then launches a screen. It waits with until or on for
 * the next screen before checking what was stored: token and user_id, my_language in db_key_value,
 * my_team, my_supporter_id, and pictures cached under ".fwrc".
 */
package com.galvetia.fifa2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;

import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Imagery.ImageSaver;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.ui.MainActivity;
import com.galvetia.fifa2018.ui.SelectLanguage;
import com.galvetia.fifa2018.ui.SelectTeam;
import com.galvetia.fifa2018.ui.Splash;
import com.galvetia.fifa2018.ui.TeamConfirmation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run: Splash, language, team and confirmation, against the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * This is the same "key" file the app uses, and mode 0 is MODE_PRIVATE, so the test reads and
     * seeds exactly what the app writes.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("key", 0);

    private void offline() {
        // With no active network info, ConnectivityManager reports no connection to the app.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    private RecyclerView list() {
        return host.current().findViewById(R.id.recycleView);
    }

    /** From the start to the team list: registers, then picks English. */
    private void toTeams() {
        host.launch();
        assertTrue(host.on(SelectLanguage.class));
        // The list fills after the screen opens, so the test waits up to 8 s for the English row
        // before tapping it.
        host.until(() -> Host.find(host.screen(host.current()), "English") != null, 8000);
        host.tap("English");
        assertTrue(host.on(SelectTeam.class));
        // Waiting for all 32 team rows keeps callers from tapping before the adapter has loaded.
        host.until(() -> list().getAdapter().getItemCount() == 32, 8000);
    }

    @Test
    public void firstStartRegistersAndOpensTheLanguages() {
        Activity splash = host.launch();
        assertEquals(" World Cup Russia 2018", Host.title(splash));
        assertTrue(host.on(SelectLanguage.class));
        // A non-empty token and user_id show that registration ran during Splash, before the
        // language screen opened.
        assertFalse(prefs.getString("token", "").isEmpty());
        assertFalse(prefs.getString("user_id", "").isEmpty());
    }

    @Test
    public void offlineFirstStartOpensTheLanguagesWithoutRegistering() {
        offline();
        host.launch();
        assertTrue(host.on(SelectLanguage.class));
        // Offline, nothing is stored, so token keeps its empty default.
        assertEquals("", prefs.getString("token", ""));
    }

    @Test
    public void aStoredSupporterGoesToTheMainScreen() {
        // A token, a user_id, a supporter id and a team together make an existing supporter, which
        // skips the language and team choices.
        prefs.edit().putString("token", "t").putString("user_id", "1").putInt("my_supporter_id", 4)
                .putString("my_team", "{\"id\":17,\"name\":\"Brazil\",\"lang_abbr\":\"en\"}").commit();
        host.launch();
        assertTrue(host.on(MainActivity.class));
    }

    @Test
    public void languagesListedWithTheDefaultMarkedAndATapStoresOne() {
        host.launch();
        assertTrue(host.on(SelectLanguage.class));
        assertTrue(host.until(() -> list().getAdapter().getItemCount() == 3, 8000));
        for (String language : new String[]{"English", "Spanish", "French"})
            assertNotNull(language, Host.find(host.screen(host.current()), language));
        // The "Default" label sits in the same row as English, so it is found by searching
        // English's parent.
        assertNotNull(Host.find((android.view.View) Host.find(host.screen(host.current()), "English").getParent(), "Default"));
        host.tap("French");
        assertTrue(host.on(SelectTeam.class));
        // The chosen language is stored as JSON in db_key_value, not in the preferences.
        assertTrue(new db_key_value().getKeyValue("my_language").getValue().contains("\"abbreviation\":\"fr\""));
    }

    @Test
    public void withoutATokenTheLanguagesOfferARetry() {
        offline();
        host.launch();
        assertTrue(host.on(SelectLanguage.class));
        Activity languages = host.current();
        // With no token, the language screen shows a dialog, and choosing Config.no must finish
        // that screen.
        host.until(() -> Host.find(host.screen(languages), Config.no) != null, 3000);
        host.tap(Config.no);
        assertTrue(languages.isFinishing());

        host.start(new Intent(app, SelectLanguage.class));
        host.until(() -> Host.find(host.screen(host.current()), Config.yes) != null, 3000);
        host.tap(Config.yes);
        // Two Splash instances are expected: the one from the first launch plus the one the retry
        // starts.
        assertTrue(host.until(() -> host.started.stream().filter(Splash.class::isInstance).count() == 2, 3000));
    }

    @Test
    public void teamsListedWithLogosAndATapOpensTheConfirmation() {
        toTeams();
        Button first = (Button) list().getChildAt(0).findViewById(R.id.teamName);
        // Index 0 of getCompoundDrawables is the left drawable, where the team logo is expected.
        assertNotNull(first.getCompoundDrawables()[0]);
        host.tap("Russia");
        assertTrue(host.on(TeamConfirmation.class));
        // Picking a team stores it as JSON under my_team.
        assertTrue(prefs.getString("my_team", "").contains("\"name\":\"Russia\""));
    }

    @Test
    public void aStoredSupporterSkipsTheTeams() {
        prefs.edit().putString("token", "t").putString("user_id", "1").putInt("my_supporter_id", 4)
                .putString("my_team", "{\"id\":17,\"name\":\"Brazil\",\"lang_abbr\":\"en\"}").commit();
        host.start(new Intent(app, SelectTeam.class));
        assertTrue(host.on(MainActivity.class));
    }

    @Test
    public void confirmationShowsTheTeamAndConfirmCreatesTheSupporter() {
        toTeams();
        host.tap("Brazil");
        assertTrue(host.on(TeamConfirmation.class));
        Activity confirmation = host.current();
        ImageView full = confirmation.findViewById(R.id.imgFullStadium);
        // The full picture appears later than the screen itself, so the test waits for the
        // drawable.
        assertTrue(host.until(() -> full.getDrawable() != null, 8000));
        Button team = confirmation.findViewById(R.id.btnStadium);
        assertEquals("Brazil", team.getText().toString());
        assertNotNull(team.getCompoundDrawables()[0]);
        assertNotNull(((ImageView) confirmation.findViewById(R.id.imgSmallStadium)).getDrawable());

        host.tap("Confirm");
        assertTrue(host.on(MainActivity.class));
        // A positive my_supporter_id, compared with the default 0, shows that the supporter was
        // created.
        assertTrue(prefs.getInt("my_supporter_id", 0) > 0);
        // Confirming also caches the team's full picture as Brazil.jpg under .fwrc, where load
        // finds it.
        assertNotNull(new ImageSaver().setFileName("Brazil.jpg").setDirectoryName(".fwrc").load());
    }

    @Test
    public void theFullPictureComesFromTheCacheTheNextTime() {
        // A 7-by-5 bitmap is planted in the cache, so a width of 7 later proves the screen took
        // the cached file.
        new ImageSaver().setFileName("Peru.jpg").setDirectoryName(".fwrc").save(Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888));
        prefs.edit().putString("my_team", "{\"id\":11,\"name\":\"Peru\"}").commit();
        ImageView full = host.start(new Intent(app, TeamConfirmation.class)).findViewById(R.id.imgFullStadium);
        assertTrue(host.until(() -> full.getDrawable() != null, 8000));
        assertEquals(7, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aRefusedConfirmationShowsTheToastAndStays() {
        // With the token "unknown", confirming is expected to fail: a toast appears, the screen
        // stays open, and my_supporter_id keeps its default 0.
        prefs.edit().putString("token", "unknown").putString("user_id", "1")
                .putString("my_team", "{\"id\":11,\"name\":\"Peru\"}").commit();
        Activity confirmation = host.start(new Intent(app, TeamConfirmation.class));
        host.tap("Confirm");
        assertTrue(host.until(() -> ShadowToast.getTextOfLatestToast() != null, 8000));
        assertEquals(Config.check_your_internet, ShadowToast.getTextOfLatestToast());
        assertFalse(confirmation.isFinishing());
        assertEquals(0, prefs.getInt("my_supporter_id", 0));
    }
}
