package com.galvetia.fifa2018;

import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.System.Config;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules that the first run rests on: the server's answer, the language choice, the key-value store. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(locale);
        Config.matching_abbr = "";
    }

    private static JSONObject answer(String status, int transaction, String content, String denied) throws Exception {
        JSONObject data = new JSONObject().put("transaction_id", transaction).put("content", content).put("denied", denied);
        return new JSONObject().put("status", status).put("data", data.toString());
    }

    @Test
    public void validateResponseGivesContentOrDeniedOrNull() throws Exception {
        Parse parse = new Parse();
        assertEquals("[1]", parse.validate_response(answer("200", 5, "[1]", "")));
        assertEquals("denied", parse.validate_response(answer("200", 0, "", "denied")));
        assertNull(parse.validate_response(answer("500", 5, "[1]", "")));
    }

    @Test
    public void translationsTakeTheStoredLanguage() throws Exception {
        new db_key_value().Entry(new KeyValue("my_language", "{\"name\":\"French\",\"abbreviation\":\"fr\"}"));
        Config.Translations();
        assertEquals("fr", Config.current_lang_abbr);
    }

    @Test
    public void translationsStoreTheDeviceLanguageWhenListedElseEnglish() {
        Locale.setDefault(new Locale("es"));
        Config.Translations();
        assertEquals("es", Config.current_lang_abbr);
        assertEquals("Spanish", Config.current_lang);

        Config.matching_abbr = "";
        RuntimeEnvironment.getApplication().deleteDatabase(db_key_value.DATABASE_NAME);
        Locale.setDefault(new Locale("sw"));
        Config.Translations();
        assertEquals("en", Config.current_lang_abbr);
    }

    @Test
    public void entryInsertsThenUpdatesTheSameKey() throws Exception {
        db_key_value store = new db_key_value();
        assertEquals(1, store.Entry(new KeyValue("k", "one")));
        assertEquals(1, store.Entry(new KeyValue("k", "two", "en")));
        KeyValue kv = store.getKeyValue("k");
        assertEquals("two", kv.getValue());
        assertEquals("en", kv.getMetadata());
    }
}
