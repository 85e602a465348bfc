/*
 * Exercises three flows for an existing supporter: changing the language from the drawer, the
 * version check, and recovery when the stored token is refused. Host.supporter registers through
 * the launcher, stores the BRAZIL team and opens MainActivity. Tests then drive the menu or run
 * AppVersionService, and check the preferences, db_key_value and the screens that follow.
 */
package com.galvetia.fifa2018;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Fragment.FragMyTeam;
import com.galvetia.fifa2018.Service.AppVersionService;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.ui.AppVersion;
import com.galvetia.fifa2018.ui.ChangeLanguage;
import com.galvetia.fifa2018.ui.MainActivity;
import com.galvetia.fifa2018.ui.Splash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Change of language, new version, refused token. */
@RunWith(RobolectricTestRunner.class)
public class LanguageVersionTokenTest {
    private static final String BRAZIL = "{\"id\":17,\"name\":\"Brazil\",\"group\":\"E\",\"lang_abbr\":\"en\"}";
    private final Host host = new Host();
    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("key", 0);

    @After
    public void english() {
        // Config.matching_abbr is static, so without this reset a language picked in one test
        // would carry into the next.
        Config.matching_abbr = "";
    }

    private ChangeLanguage changeLanguage() {
        host.supporter(BRAZIL);
        host.menu(Config.change_language);
        assertTrue(host.on(ChangeLanguage.class));
        ChangeLanguage screen = (ChangeLanguage) host.current();
        // Waiting for Spanish means the language list has loaded before the caller taps.
        host.until(() -> Host.find(host.screen(screen), "Spanish") != null, 8000);
        return screen;
    }

    @Test
    public void spanishReopensTheMainScreenInSpanish() {
        changeLanguage();
        // The current language, English, carries Config.default_word in its own row.
        assertNotNull(Host.find((android.view.View) Host.find(host.screen(host.current()), "English").getParent(), Config.default_word));
        host.tap("Spanish");
        assertTrue(host.on(MainActivity.class));
        AppCompatActivity main = (AppCompatActivity) host.current();
        assertTrue(new db_key_value().getKeyValue("my_language").getValue().contains("\"abbreviation\":\"es\""));
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        // After the switch, the drawer's menu and header both show Spanish, checked by their exact
        // texts.
        assertEquals("Mi equipo", drawer.getMenu().getItem(0).getTitle().toString());
        assertEquals("Copa del Mundo Rusia 2018", ((TextView) drawer.getHeaderView(0).findViewById(R.id.txtTitle)).getText().toString());
        assertTrue(host.until(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame) instanceof FragMyTeam, 3000));
        assertEquals("Mi equipo", main.getSupportActionBar().getTitle().toString());
        // my_team is rewritten with the Spanish team text, and the history button shows that text
        // only afterwards, so both are awaited.
        assertTrue(host.until(() -> prefs.getString("my_team", "").contains("Brazil llega a Rusia"), 8000));
        Button history = main.findViewById(R.id.btnHistory);
        assertTrue(host.until(() -> history.getText().toString().startsWith("Brazil llega a Rusia"), 3000));
        assertEquals("Historia", ((Button) main.findViewById(R.id.btnHistoryTitle)).getText().toString());
    }

    @Test
    public void backAndTheAppNameReturnUnchanged() {
        changeLanguage();
        // Back must return to the main screen with the language left unchanged.
        host.tap("back");
        assertTrue(host.on(MainActivity.class));
        Activity main = host.current();
        changeLanguage();
        host.tap(Config.app_name);
        assertTrue(host.on(MainActivity.class));
        // Tapping the app name opens a new MainActivity instance rather than returning to the
        // earlier one.
        assertNotEquals(main, host.current());
        assertTrue(new db_key_value().getKeyValue("my_language").getValue().contains("\"abbreviation\":\"en\""));
    }

    @Test
    public void aNewerReleaseOpensTheUpdateScreenAndAnEqualOneResetsTheCount() throws Exception {
        // Starting from 2, the count reads 0 once AppVersionService has run against an installed
        // version that is not older.
        prefs.edit().putLong("launch_count", 2).commit();
        host.supporter(BRAZIL);
        assertTrue(host.until(() -> !host.services.isEmpty(), 3000));
        assertEquals(AppVersionService.class.getName(), host.services.get(0).getComponent().getClassName());
        assertEquals(0, prefs.getLong("launch_count", -1));

        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Lowering the installed versionCode to 0 makes the released version newer, so the next
        // run of the service opens AppVersion.
        installed.versionCode = 0;
        shadowOf(app.getPackageManager()).installPackage(installed);
        Robolectric.buildIntentService(AppVersionService.class, new Intent(app, AppVersionService.class)).create().handleIntent();
        assertTrue(host.on(AppVersion.class));
        Activity update = host.current();
        assertEquals(Config.appversion_text, ((TextView) update.findViewById(R.id.txtText)).getText().toString());
        host.tap(Config.update);
        assertTrue(host.until(() -> !host.outside.isEmpty(), 3000));
        assertEquals("market://details?id=com.galvetia.fifa2018", host.outside.get(0).getDataString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void offlineAThirdLaunchOpensTheUpdateScreen() {
        // With launch_count at 3 and no network, the main screen goes straight to AppVersion
        // without starting the service.
        prefs.edit().putString("token", "t").putString("user_id", "1").putInt("my_supporter_id", 4)
                .putString("my_team", BRAZIL).putLong("launch_count", 3).commit();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity main = host.start(new Intent(app, MainActivity.class));
        assertTrue(host.on(AppVersion.class));
        assertTrue(main.isFinishing());
        assertTrue(host.services.isEmpty());
    }

    @Test
    public void aRefusedTokenRegistersAgainAndKeepsTheSupporter() {
        host.supporter(BRAZIL);
        String token = prefs.getString("token", "");
        // The altered token is expected to be refused on the next server call, which opening
        // fixtures makes.
        prefs.edit().putString("token", "forgotten").commit();
        host.menu(Config.fixtures);
        // A second Splash shows that the refusal sent the app back through registration, as
        // InvalidToken.reinst does.
        assertTrue(host.until(() -> host.started.stream().filter(Splash.class::isInstance).count() >= 2, 8000));
        assertTrue(host.until(() -> host.current() instanceof MainActivity && !prefs.getString("token", "").isEmpty(), 8000));
        // The new token differs from both the original and the altered one, yet the
        // my_supporter_id of 1 set by supporter is kept.
        assertFalse(prefs.getString("token", "").equals(token) || prefs.getString("token", "").equals("forgotten"));
        assertEquals(1, prefs.getInt("my_supporter_id", 0));
    }
}
