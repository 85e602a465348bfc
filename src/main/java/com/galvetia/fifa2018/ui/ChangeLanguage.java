/*
 * Lists the languages returned by the server and lets the user store one as their language.
 * onCreate sets up an empty list and calls send, whose timer checks after 100 ms for a stored
 * token. It then either runs ViewTeamsTask or shows the no-connection prompt, and a
 * pull-to-refresh runs the same task. The task posts the token, user id and device locale as a
 * "fetch-languages" request and parses the JSON rows into Language objects. onPostExecute puts
 * those rows behind a fresh SelectLanguageAdapter. Tapping a row saves that Language as JSON under
 * "my_language" in db_key_value and returns to MainActivity, as the back arrow, the app-name
 * button and the back key also do.
 */
package com.galvetia.fifa2018.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Domain.Language;
import com.galvetia.fifa2018.Domain.User;
import com.galvetia.fifa2018.Domain.WrapObjToNetwork;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.InvalidToken;
import com.galvetia.fifa2018.System.SSL;

import java.util.ArrayList;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeLanguage extends AppCompatActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Token and user id read inside doInBackground; the lowercase token field is the copy read on
     * the main thread by send and no_connection.
     */
    private String TOKEN = "";
    private String USER_ID = "";
    private String abbreviation = "";
    private SelectLanguageAdapter adapter = null;
    private int adapterCount = 0;
    private AlertDialog.Builder alert = null;
    private AlertDialog alertDialog = null;
    private AlphaInAnimationAdapter alphaAdapter = null;
    /**
     * The rows the adapter reads at bind time; onPostExecute replaces it on the main thread.
     */
    private ArrayList <Language> arrayList = null;
    private Button btnAppName = null;
    private Button btnTitle = null;
    private String command = "";
    private boolean connected = false;
    private String content = "";
    private Context context = ChangeLanguage.this;
    private CountDownTimer countDownTimer = null;
    private db_key_value db_key_value = null;
    /**
     * Colour int used to tint the back arrow; set from R.color.red in onCreate.
     */
    private int gold = 0;
    private ImageView imgBack = null;
    private Intent intent = null;
    private Language item = null;
    private JSONArray jArreglo = null;
    private JSONObject jsonObject = null;
    private JSONObject json_data = null;
    private KeyValue keyValue = null;
    private String lang = "";
    private String lang_abbr = "";
    private LinearLayoutManager layoutManager = null;
    private String live = "";
    private String name = "";
    private Parse parse = null;
    private RecyclerView recyclerView = null;
    /**
     * Counts successful loads; onPostExecute uses zero to choose between showing the error prompt
     * and quietly keeping the rows already shown.
     */
    private int recycler_content_counter = 0;
    private Response response = null;
    private String responseData = "";
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private TextView textView = null;
    private String tlt = "";
    private String token = "";
    private TextView txtPleaseWait = null;
    private Typeface typeface = null;
    private Typeface typeface2 = null;
    private Drawable upArrow = null;
    private User user = null;
    private ChangeLanguage.ViewTeamsTask viewTeamsTask = null;
    private WrapObjToNetwork wrapObjToNetwork = null;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.change_language);

        // views
        imgBack = (ImageView) findViewById (R.id.imgBack);
        btnAppName = (Button) findViewById (R.id.btnAppName);
        recyclerView = (RecyclerView) findViewById (R.id.recycleView);
        txtPleaseWait = (TextView) findViewById (R.id.txtPleaseWait);
        btnTitle = (Button) findViewById (R.id.btnTitle);

        // swipe configurations
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById (R.id.swipe_refresh_layout);
        // This activity is the refresh listener, so a pull calls onRefresh below.
        swipeRefreshLayout.setOnRefreshListener (this);

        // back arrow
        gold = ContextCompat.getColor (context, R.color.red);
        upArrow = getResources ().getDrawable (R.mipmap.ic_keyboard_arrow_left_white_36dp);
        // SRC_ATOP paints the colour only where the arrow is opaque, so the icon keeps its shape
        // and takes the tint.
        upArrow.setColorFilter (gold, PorterDuff.Mode.SRC_ATOP);
        imgBack.setImageDrawable (upArrow);

        // recycler view
        recyclerView.setHasFixedSize (true);
        layoutManager = new LinearLayoutManager (context);
        layoutManager.setOrientation (LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout (false);
        recyclerView.setLayoutManager (layoutManager);

        // An empty list and adapter are attached first, so the RecyclerView has an adapter from
        // the start and getItemCount returns 0 until data arrives.
        try {
            arrayList = new ArrayList <Language> ();
            adapter = new SelectLanguageAdapter ();
            // The wrapper fades rows in as they are bound and delegates the row data to the inner
            // adapter.
            alphaAdapter = new AlphaInAnimationAdapter (adapter);
            recyclerView.setAdapter (alphaAdapter);
        } catch (Exception ignored) {
        }

        // listeners
        imgBack.setOnClickListener (this);
        btnAppName.setOnClickListener (this);

        // set custom font to the views
        btnAppName.setTypeface (typeface2);

        // set custom texts to the views
        btnAppName.setText (Config.app_name);
        btnTitle.setText (Config.select_language);
        txtPleaseWait.setText (Config.plseWait);

        // set custom font to the views
        btnTitle.setTypeface (typeface);

        // auto refresh
        send (100);
    } // onCreate

    @Override
    public void onRefresh () {
        // Shows the spinner at once; onPostExecute turns it off whatever the outcome.
        swipeRefreshLayout.setRefreshing (true);
        // A new task is built on every refresh because an AsyncTask instance can be executed only
        // once.
        viewTeamsTask = new ViewTeamsTask ();
        viewTeamsTask.execute ();

        return;
    } // onRefresh

    public void send (int delay) {
        // With a 1000 ms tick and a shorter total, such as the 100 ms passed from onCreate, onTick
        // has nothing to do and onFinish fires once after the delay on the thread that started the
        // timer.
        countDownTimer = new CountDownTimer (delay, 1000) {
            @Override
            public void onTick (long l) {}

            @Override
            public void onFinish () {
                try {
                    // retrieve from prefs the token value
                    token = getSharedPreferences ("key", Context.MODE_PRIVATE).getString ("token", "");

                    // An empty token goes to no_connection, which re-reads the same empty token
                    // and so shows the dialog rather than the inline message.
                    if (token.equals ("")) {
                        no_connection (Config.network_error, Config.try_again);
                    } else {
                        viewTeamsTask = new ViewTeamsTask ();
                        viewTeamsTask.execute ();
                    } // if

                    return;
                } catch (Exception e) {}
            }
        }.start ();

        return;
    } // send

    /**
     * a and b become the dialog's title and message. The token is read again here, so callers do
     * not need to pass it in.
     */
    public void no_connection (String a, String b) {
        try {
            // retrieve from prefs the token value
            token = getSharedPreferences ("key", Context.MODE_PRIVATE).getString ("token", "");

            // Without a token the user gets a non-cancelable dialog: yes restarts at Splash and no
            // closes this screen. With a token only the wait text changes to the check-internet
            // message, and any rows already shown stay.
            if (token.equals ("")) {
                alert = new AlertDialog.Builder (context).setTitle (a).setMessage (b)
                        .setCancelable (false).setPositiveButton (Config.yes, new GoToSplashListener ())
                        .setNegativeButton (Config.no, new DismissListener ());

                alertDialog = alert.create ();
                alertDialog.show ();
            } else {
                txtPleaseWait.setVisibility (View.VISIBLE);
                txtPleaseWait.setText (Config.check_your_internet);
            } // if

            return;
        } catch (Exception e) {}
    } // no_connection

    /**
     * Returns true only when there is an active network and its type is Wi-Fi or mobile; no active
     * network, or any other type, gives false.
     */
    public static boolean checkConnection (Context context) {
        NetworkInfo activeNetwork = ((ConnectivityManager) context.getSystemService
                (Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo ();

        if (activeNetwork != null) { // connected to the internet
            if (activeNetwork.getType () == ConnectivityManager.TYPE_WIFI ||
                    activeNetwork.getType () == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        } // if

        return false;
    } // checkConnection

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        // Clearing after super leaves every field at its null, zero or empty value once the
        // activity is gone.
        clear ();
    }  // onDestroy

    /**
     * Resets every field to its initial null, zero or empty value; the swipe layout and wait text
     * view are not among them.
     */
    public void clear () {
        try {
            imgBack = null;
            btnAppName = null;
            gold = 0;
            upArrow = null;
            intent = null;
            wrapObjToNetwork = null;
            response = null;
            user = null;
            parse = null;
            recyclerView = null;
            adapter = null;
            arrayList = null;
            viewTeamsTask = null;
            command = "";
            TOKEN = "";
            USER_ID = "";
            token = "";
            content = "";
            name = "";
            abbreviation = "";
            live = "";
            tlt = "";
            lang_abbr = "";
            lang = "";
            adapterCount = 0;
            btnTitle = null;
            typeface = null;
            typeface2 = null;
            alert = null;
            alertDialog = null;
            layoutManager = null;
            textView = null;
            alphaAdapter = null;
            responseData = "";
            jsonObject = null;
            jArreglo = null;
            item = null;
            json_data = null;
            connected = false;
            recycler_content_counter = 0;
            countDownTimer = null;
            keyValue = null;
            db_key_value = null;
            context = null;
        } catch (Exception e) {}
    } // clear

    @Override
    public void onClick (View view) {
        // Both the app-name button and the back arrow lead to the same result: MainActivity is
        // started and this screen is finished.
        switch (view.getId ()) {
            case R.id.btnAppName:
                intent = new Intent (ChangeLanguage.this, MainActivity.class);
                startActivityForResult (intent, 0);
                overridePendingTransition (R.anim.slide_from_right, R.anim.slide_to_left);
                finish ();
                overridePendingTransition (R.anim.slide_from_left, R.anim.slide_to_right);
                break;

            case R.id.imgBack:
                intent = new Intent (ChangeLanguage.this, MainActivity.class);
                startActivityForResult (intent, 0);
                overridePendingTransition (R.anim.slide_from_right, R.anim.slide_to_left);
                finish ();
                overridePendingTransition (R.anim.slide_from_left, R.anim.slide_to_right);
                break;
        } // switch statement

        return;
    } // onClick

    @Override
    public void onBackPressed () {
        // if back button is pressed, go back to the main screen
        super.onBackPressed ();

        intent = new Intent (ChangeLanguage.this, MainActivity.class);
        startActivityForResult (intent, 0);
        overridePendingTransition (R.anim.slide_from_right, R.anim.slide_to_left);
        finish ();
        overridePendingTransition (R.anim.slide_from_left, R.anim.slide_to_right);
    } // onBackPressed

    /**
     * Returning true without inflating anything leaves the options menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        // don't inflate the custom menu items
        return true;
    } // onCreateOptionsMenu

    /**
     * Yes button of the no-token dialog: dismisses it, opens Splash and finishes this screen.
     */
    class GoToSplashListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick (DialogInterface dialogInterface, int i) {
            alertDialog.dismiss ();

            intent = new Intent (ChangeLanguage.this, Splash.class);
            startActivityForResult (intent, 0);
            overridePendingTransition (R.anim.slide_from_right, R.anim.slide_to_left);
            finish ();
            overridePendingTransition (R.anim.slide_from_left, R.anim.slide_to_right);
        } // onClick
    } // GoToSplashListener

    /**
     * No button of the no-token dialog: dismisses it and closes this screen without opening
     * another.
     */
    class DismissListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick (DialogInterface dialog, int id) {
            alertDialog.dismiss ();
            finish ();
            overridePendingTransition (R.anim.slide_from_left, R.anim.slide_to_right);
        } // onClick
    } // No Listener

    /**
     * Fetches the language list. doInBackground runs off the main thread and fills its own list,
     * which onPostExecute hands to the rows on the main thread.
     */
    class ViewTeamsTask extends AsyncTask <Void, Void, Boolean> {
        /**
         * Each task instance has its own list, so a second refresh starts empty rather than
         * appending to the rows of the first.
         */
        private ArrayList <Language> fetched = new ArrayList <> ();

        @Override
        protected void onPreExecute () {
            super.onPreExecute ();

            // onPreExecute runs on the main thread, so touching the view here is allowed, unlike
            // in doInBackground.
            txtPleaseWait.setVisibility (View.VISIBLE);
            txtPleaseWait.setText (Config.plseWait);
        } // onPreExecute

        @Override
        protected Boolean doInBackground (Void... voids) {
            try {
                // retrieve from prefs the token value
                TOKEN = getSharedPreferences ("key", Context.MODE_PRIVATE).getString ("token", "");
                USER_ID = getSharedPreferences ("key", Context.MODE_PRIVATE).getString ("user_id", "");
                // The device locale gives both a code such as "en" and a display name such as
                // "English", and both are sent with the request.
                lang_abbr = Locale.getDefault ().getLanguage ();
                lang = Locale.getDefault ().getDisplayLanguage ();

                user = new User (TOKEN, USER_ID, lang_abbr, lang, 0);
                // The string names the server action; the wrapper carries it along with the user.
                wrapObjToNetwork = new WrapObjToNetwork (user, "fetch-languages");

                response = new SSL ().OkHttp (getResources ().getString (R.string.root), wrapObjToNetwork, true);

                // A non-success status closes the response and falls through to return false.
                if (response.isSuccessful ()) {
                    // string() reads the whole body and releases it, so the success branch does
                    // not close the response itself.
                    responseData = response.body ().string ();

                    jsonObject = new JSONObject (responseData);
                    parse = new Parse ();
                    // The parsed content is the payload string on success, or the denied marker
                    // when the token is rejected; a null result skips both branches and yields
                    // false.
                    content = parse.validate_response (jsonObject);

                    if (content != null) {
                        if (!content.equals (getResources ().getString (R.string.denied))) {
                            jArreglo = new JSONArray (content);

                            // Every element must have name, abbreviation, live and tlt. A missing
                            // key makes getString throw, the catch below swallows it, and the task
                            // returns false, so a partly filled list is never shown.
                            for (int i = 0; i < jArreglo.length (); ++i) {
                                item = null;
                                json_data = jArreglo.getJSONObject (i);
                                name = json_data.getString ("name");
                                abbreviation = json_data.getString ("abbreviation");
                                live = json_data.getString ("live");
                                tlt = json_data.getString ("tlt"); // translation
                                item = new Language (name, abbreviation, live, tlt);
                                fetched.add (item);
                            } // for

                            return true;
                        } else {
                            // A denied response hands the context to InvalidToken.reinst and the
                            // task still returns false.
                            new InvalidToken ().reinst (context);
                        } // if
                    } // if
                } else {
                    response.close ();
                } // if
            } catch (Exception e) {
            }

            // Reached after a failed status, null content, a denied token or any exception.
            return false;
        } // doInBackground

        @Override
        protected void onPostExecute (Boolean success) {
            super.onPostExecute (success);

            try {
                // Kept in its own try so a failure here cannot stop the result handling below.
                swipeRefreshLayout.setRefreshing (false);
            } catch (Exception e) {
            } // try

            try {
                if (success) {
                    // update the adapter
                    arrayList = fetched;
                    adapter = new SelectLanguageAdapter ();
                    alphaAdapter = new AlphaInAnimationAdapter (adapter);
                    recyclerView.setAdapter (alphaAdapter);
                    ++recycler_content_counter;

                    txtPleaseWait.setVisibility (View.GONE);
                } else {
                    // Failure before any success triggers the no-connection handling; after at
                    // least one success the old rows stay and only the wait text is hidden. For
                    // example, a failed first load gives a counter of 0 and the prompt, while a
                    // failed refresh after one success gives 1 and only hides the text.
                    if (recycler_content_counter == 0) {
                        no_connection (Config.connection_error, Config.check_internet_connection_or_restart);
                    } else {
                        txtPleaseWait.setVisibility (View.GONE);
                    } // if
                } // if
            } catch (Exception e) {
                // An exception while showing results is handled like a failure, but only when
                // nothing has loaded yet.
                if (recycler_content_counter == 0) {
                    no_connection (Config.connection_error, Config.check_internet_connection_or_restart);
                } // if
            } // try
        } // onPostExecute
    } // ViewTeamsTask

    class SelectLanguageAdapter extends RecyclerView.Adapter <SelectLanguageAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
            ViewHolder holder = new ViewHolder (LayoutInflater.from (parent.getContext ())
                    .inflate (R.layout.row_select_language, parent, false));

            // Holders are never recycled, so each bound row starts from a freshly inflated view
            // and keeps no default label or listener from another position.
            holder.setIsRecyclable (false);
            return holder;
        } // onCreateViewHolder

        class ViewHolder extends RecyclerView.ViewHolder {
            private RelativeLayout layout = null;
            private TextView txtDefault = null;
            private TextView txtLanguage = null;
            private TextView txtTranslation = null;

            public ViewHolder (View itemView) {
                super (itemView);

                layout = (RelativeLayout) itemView.findViewById (R.id.layout);
                txtLanguage = (TextView) itemView.findViewById (R.id.txtLanguage);
                txtTranslation = (TextView) itemView.findViewById (R.id.txtTranslation);
                txtDefault = (TextView) itemView.findViewById (R.id.txtDefault);
            } // Constructor
        } // ViewHolder

        @Override
        public void onBindViewHolder (ViewHolder viewHolder, int i) {
            // Final so the click listener below captures this row's own Language.
            final Language item = arrayList.get (i);
            viewHolder.txtLanguage.setTypeface (typeface);
            viewHolder.txtLanguage.setText (item.getName ());
            // tlt must be an integer string: "0" shows that no translation is available yet, and
            // any other number shows that translations are available.
            int translation = Integer.parseInt (item.getTlt ());

            if (translation == 0) {
                viewHolder.txtTranslation.setText (Config.translation_not_yet_available);
            } else {
                viewHolder.txtTranslation.setText (Config.translations_available);
            } // if

            // if there isn't a saved language, English is the default
            try {
                db_key_value = new db_key_value ();
                // Read on every bind. When a language is saved, only the row whose abbreviation
                // matches shows the default label; for example, a saved "fr" marks only the fr
                // row.
                keyValue = db_key_value.getKeyValue ("my_language");

                if (keyValue != null) {
                    String json = keyValue.getValue ();
                    Gson gson = new Gson ();
                    Language saved_language = gson.fromJson (json, Language.class);

                    // translations
                    if (translation == 0) {
                        viewHolder.txtTranslation.setText (Config.translation_not_yet_available);
                    } else {
                        viewHolder.txtTranslation.setText (Config.translations_available);
                    } // if

                    // The label text is set only when a saved language exists; otherwise
                    // txtDefault keeps its layout text.
                    viewHolder.txtDefault.setText (Config.default_word);

                    if (item.getAbbreviation ().equals (saved_language.getAbbreviation ())) {
                        viewHolder.txtDefault.setVisibility (View.VISIBLE);
                    } else {
                        viewHolder.txtDefault.setVisibility (View.GONE);
                    } // if
                } else {
                    // With nothing saved, the row whose abbreviation is "en" is the one marked as
                    // default.
                    if (item.getAbbreviation ().equals ("en")) {
                        viewHolder.txtDefault.setVisibility (View.VISIBLE);
                    } else {
                        viewHolder.txtDefault.setVisibility (View.GONE);
                    } // if
                } // if
            } catch (Exception ignored) {
            } // try

            viewHolder.layout.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View view) {
                    try {
                        Gson gson = new Gson ();
                        // The whole Language, with name, abbreviation, live and tlt, is stored as
                        // JSON so onBindViewHolder can read it back with Gson.
                        String json = gson.toJson (item, Language.class);

                        // save the selected language
                        db_key_value = new db_key_value ();
                        keyValue = new KeyValue ("my_language", json);
                        // A failed save is swallowed, and the navigation below still runs.
                        db_key_value.Entry (keyValue);
                    } catch (Exception e) {
                    } // try

                    // Runs whether or not the save succeeded, returning to MainActivity and
                    // finishing this screen.
                    startActivityForResult (new Intent (context, MainActivity.class), 0);
                    overridePendingTransition (R.anim.slide_from_left, R.anim.slide_to_right);
                    finish ();
                    overridePendingTransition (R.anim.slide_from_right, R.anim.slide_to_left);
                } // onClick
            });

            return;
        } // onBindViewHolder

        @Override
        public int getItemCount () {
            // Zero until the first successful load replaces arrayList.
            return arrayList.size ();
        } // getItemCount
    } // SelectLanguageAdapter

} // Class
