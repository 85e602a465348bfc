/*
 * Tests the parts under the screens one at a time: the check on a server answer, the network call,
 * the age and time-zone helpers, the message and rating dialogs, the choice of language and the
 * key-value store. Config keeps the language state in static fields, so restore puts back the
 * default locale and matching_abbr after each test. One language test also deletes the database
 * part-way so that an earlier stored choice does not decide the next one.
 */
package com.galvetia.fifa2018;

import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.System.AppRater;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.SSL;
import com.galvetia.fifa2018.System.TimeFormat;
import com.galvetia.fifa2018.ui.Settings;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that the screens rest on: the server's answer, the language choice, the key-value store,
 * and the helpers that the app offers.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Saved at construction, before any test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        // Left set, this would carry one test's matched language into the next.
        Config.matching_abbr = "";
    }

    /**
     * Builds an answer shaped like the server's: data is a JSON object turned into a string and
     * nested as text.
     */
    private static JSONObject answer(String status, int transaction, String content, String denied) throws Exception {
        JSONObject data = new JSONObject().put("transaction_id", transaction).put("content", content).put("denied", denied);
        return new JSONObject().put("status", status).put("data", data.toString());
    }

    @Test
    public void validateResponseGivesContentOrDeniedOrNull() throws Exception {
        Parse parse = new Parse();
        // A non-zero transaction gives the content.
        assertEquals("[1]", parse.validate_response(answer("200", 5, "[1]", "")));
        // Transaction 0 gives the denial text instead.
        assertEquals("denied", parse.validate_response(answer("200", 0, "", "denied")));
        // A 500 status gives null even when content is present.
        assertNull(parse.validate_response(answer("500", 5, "[1]", "")));
    }

    @Test
    public void aFailedRequestGivesNoAnswerNotTheLastOne() {
        SSL ssl = new SSL();
        String root = RuntimeEnvironment.getApplication().getString(R.string.landing_page_resource_url);
        // Needs the network: fetches a real image from the app's resource address.
        assertTrue(ssl.OkHttp(root + "brazil-min.jpg", null, false).isSuccessful());
        // Nothing listens on port 1, so the call fails and must return null rather than an earlier
        // response.
        assertNull(ssl.OkHttp("http://127.0.0.1:1/", null, false));
    }

    @Test
    public void agesCountTheBirthdayAndServerTimesTakeDaylightSaving() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -30);
        date.add(Calendar.DAY_OF_MONTH, -1);
        // Born 30 years and a day ago: the birthday has passed, so 30.
        assertEquals("30", TimeFormat.getInstance().getAge(day.format(date.getTime())));
        date.add(Calendar.DAY_OF_MONTH, 2);
        // Two days later, 30 years ago tomorrow: the birthday has not come yet, so 29.
        assertEquals("29", TimeFormat.getInstance().getAge(day.format(date.getTime())));

        TimeZone zone = TimeZone.getDefault();
        // Paris in mid-June is on summer time; the converted clock time must equal the input.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            assertEquals("2018-06-14 18:00:00", TimeFormat.getInstance().getCustomTimeZone("2018-06-14 18:00:00"));
        } finally {
            // Restored so that other tests see the original zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void theOfferedHelpersShowTheirScreenAndDialogsAndRememberARating() {
        Activity settings = Robolectric.buildActivity(Settings.class).setup().get();
        // The settings screen sets up a single content view.
        assertEquals(1, ((ViewGroup) settings.findViewById(android.R.id.content)).getChildCount());

        new Parse(settings).message("Title", "Text");
        // The dialog is posted to the main thread, so the looper is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        new AppRater(settings).showRateDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRateNow).performClick();
        // Rate now stores the rated flag in its own preferences file.
        assertTrue(settings.getSharedPreferences("apprater", 0).getBoolean("rated", false));
    }

    @Test
    public void translationsTakeTheStoredLanguage() throws Exception {
        // A stored French choice wins over the device locale.
        new db_key_value().Entry(new KeyValue("my_language", "{\"name\":\"French\",\"abbreviation\":\"fr\"}"));
        Config.Translations();
        assertEquals("fr", Config.current_lang_abbr);
    }

    @Test
    public void translationsStoreTheDeviceLanguageWhenListedElseEnglish() {
        // Spanish is listed, so the device language is taken along with its name.
        Locale.setDefault(new Locale("es"));
        Config.Translations();
        assertEquals("es", Config.current_lang_abbr);
        assertEquals("Spanish", Config.current_lang);

        Config.matching_abbr = "";
        // The Spanish choice was stored, so the database is deleted; otherwise it would win over
        // the next locale.
        RuntimeEnvironment.getApplication().deleteDatabase(db_key_value.DATABASE_NAME);
        // Swahili is not listed, so English is chosen.
        Locale.setDefault(new Locale("sw"));
        Config.Translations();
        assertEquals("en", Config.current_lang_abbr);
    }

    @Test
    public void entryInsertsThenUpdatesTheSameKey() throws Exception {
        db_key_value store = new db_key_value();
        // Entry returns 1 both for a new key and for an update of it.
        assertEquals(1, store.Entry(new KeyValue("k", "one")));
        assertEquals(1, store.Entry(new KeyValue("k", "two", "en")));
        KeyValue kv = store.getKeyValue("k");
        assertEquals("two", kv.getValue());
        // The update replaces the metadata as well.
        assertEquals("en", kv.getMetadata());
    }
}
