/*
 * Lists the languages the server offers in a RecyclerView. onCreate sets up the toolbar and an
 * empty animated adapter, then send waits 100 ms and checks for a stored token. Without a token,
 * no_connection offers a return to Splash; with one, a Task posts a "fetch-languages" request
 * carrying the token and user id. Task parses the JSON array into Language items off the main
 * thread and swaps in a new adapter in onPostExecute. A failure shows the dialog only while
 * nothing has loaded yet, which recycler_content_counter tracks; a swipe refresh runs Task
 * directly.
 */
package com.galvetia.fifa2018.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Adapter.RecyclerView.SelectLanguageAdapter;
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

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectLanguage extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Button btnTitle = null;
    private Context context = this;
    private Intent intent = null;

    private Typeface typeface = null;
    private Typeface typeface2 = null;
    private Toolbar toolbar = null;

    private WrapObjToNetwork wrapObjToNetwork = null;
    private Response response = null;
    private User user = null;
    private Parse parse = null;
    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private AlphaInAnimationAdapter alphaAdapter = null;
    private SelectLanguageAdapter adapter = null;
    private Task task = null;

    private ArrayList<Language> arrayList = null;

    private String command = "";

    private String TOKEN = "";
    private String USER_ID = "";
    private String token = "";
    private String content = "";
    private String name = "";
    private String abbreviation = "";
    private String live = "";
    private String tlt = "";
    private String responseData = "";

    private int adapterCount = 0;

    private View view = null;
    private TextView textView = null;
    private TextView txtPleaseWait = null;

    private AlertDialog.Builder alert = null;
    private AlertDialog alertDialog = null;
    private CountDownTimer countDownTimer = null;
    private db_key_value db_key_value = null;
    private KeyValue keyValue = null;
    private Gson gson = null;
    private Language language = null;
    private JSONObject jsonObject = null;
    private JSONArray jArreglo = null;
    private Language item = null;
    private JSONObject json_data = null;

    private boolean connected = false;
    /**
     * Number of successful loads; zero means the list has never been filled, which selects the
     * dialog over a silent failure.
     */
    private int recycler_content_counter = 0;

    private String lang = "";

    private SwipeRefreshLayout swipeRefreshLayout = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_language);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        txtPleaseWait = (TextView) findViewById(R.id.txtPleaseWait);
        btnTitle = (Button) findViewById(R.id.btnTitle);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // The activity is its own refresh listener, so a pull-down calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);

        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.red));
        getSupportActionBar().setTitle(" " + Config.app_name);

        // After the loop textView holds the toolbar's last TextView child, or stays null if it has
        // none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                textView = (TextView) view;
            }
        }

        // Tells the RecyclerView that item changes do not alter its own size, so it need not
        // re-measure itself for them.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Rows run top to bottom in list order.
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);

        try {

            // Starts with an empty list wrapped in AlphaInAnimationAdapter so rows fade in; Task
            // later replaces both adapters.
            arrayList = new ArrayList<>();
            adapter = new SelectLanguageAdapter(context, arrayList);
            alphaAdapter = new AlphaInAnimationAdapter(adapter);
            recyclerView.setAdapter(alphaAdapter);

        }catch (Exception e){

        }

        btnTitle.setText(Config.select_language);
        txtPleaseWait.setText(Config.plseWait);
        // The request starts from the timer's onFinish on the main thread, about 100 ms after
        // onCreate.
        send(100);


    }

    /**
     * Runs Task at once, without the token check that send performs.
     */
    @Override
    public void onRefresh() {

        swipeRefreshLayout.setRefreshing(true);
        task = new Task();
        task.execute();
    }

    public void send(int timeMillis){
        countDownTimer = new CountDownTimer(timeMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    token = getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
                    // An empty token means nothing is stored under "token" in the "key"
                    // preferences, so no request is attempted.
                    if (token.equals("")) {
                        no_connection(Config.network_error, Config.try_again);
                    } else {
                        task = new Task();
                        task.execute();
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Checks the token again: only when it is empty does a non-cancelable dialog appear, where yes
     * opens Splash and no just closes this screen. With a token, the title and message arguments
     * are ignored and txtPleaseWait shows the connection hint instead.
     */
    public void no_connection(String title, String message) {

        try {

            token = getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
            if (token.equals("")) {
                alert = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(Config.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // alertDialog is assigned before show, so it is set by the time a
                                // button is pressed.
                                alertDialog.dismiss();
                                intent = new Intent(SelectLanguage.this, Splash.class);
                                startActivityForResult(intent, 0);
                                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                                finish();
                                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                            }
                        })
                        .setNegativeButton(Config.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                alertDialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                            }
                        });
                // The dialog is kept in a field so the button handlers can dismiss it.
                alertDialog = alert.create();
                alertDialog.show();
            } else {
                txtPleaseWait.setVisibility(View.VISIBLE);
                txtPleaseWait.setText(Config.check_your_internet);
            }
        } catch (Exception e) {

        }
    }

    /**
     * True only when an active network exists and is Wi-Fi or mobile; any other type, or no
     * network, returns false.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clear();

    }

    /**
     * Drops the references and resets the strings and counters when the activity is destroyed; a
     * Task finishing later relies on its try blocks to absorb the nulls.
     */
    public void clear() {
        try {

            intent = null;
            toolbar = null;
            wrapObjToNetwork = null;
            response = null;
            user = null;
            parse = null;
            recyclerView = null;
            adapter = null;
            arrayList = null;
            task = null;

            command = "";

            TOKEN = "";
            USER_ID = "";
            token = "";
            content = "";
            name = "";
            abbreviation = "";
            live = "";
            tlt = "";

            adapterCount = 0;

            btnTitle = null;
            typeface = null;
            typeface2 = null;
            alert = null;
            alertDialog = null;
            layoutManager = null;


            view = null;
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
            context = null;

        } catch (Exception e) {


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return true;
    }

    /**
     * Fetches and parses the language list; the Boolean is true only when the array was parsed
     * completely.
     */
    class Task extends AsyncTask<Void, Void, Boolean> {
        // Filled off the main thread, and handed to the list only in onPostExecute.
        private ArrayList<Language> fetched = new ArrayList<>();

        /**
         * Runs on the UI thread before the request, showing the please-wait text again on a
         * refresh.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtPleaseWait.setVisibility(View.VISIBLE);
            txtPleaseWait.setText(Config.plseWait);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {

            try {

                // Missing entries come back as empty strings and are sent as they are.
                TOKEN = getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
                USER_ID = getSharedPreferences("key", Context.MODE_PRIVATE).getString("user_id", "");

                // The request body wraps the user with the command "fetch-languages" and is posted
                // to the root URL.
                user = new User(TOKEN, USER_ID, Config.lang_abbr, Config.lang, 0);
                wrapObjToNetwork = new WrapObjToNetwork(user, "fetch-languages");
                response = new SSL().OkHttp(getResources().getString(R.string.root), wrapObjToNetwork, true);
                if (response.isSuccessful()) {


                    // Reads the whole body as a string, which also closes it.
                    responseData = response.body().string();
                    jsonObject = new JSONObject(responseData);
                    parse = new Parse();

                    // A null result from validate_response counts as a failed load.
                    content = parse.validate_response(jsonObject);

                    if (content == null) {

                        return false;

                    } else {

                        // A denied reply triggers InvalidToken().reinst and then reaches the final
                        // return false, so the screen treats it as a failure.
                        if (content.equals(getResources().getString(R.string.denied))) {
                            new InvalidToken().reinst(context);

                        } else {

                            // Each element needs the string fields name, abbreviation, live and
                            // tlt; an array of two such objects yields two rows. A missing key
                            // throws, the catch returns false, and any partly filled list is
                            // discarded.
                            jArreglo = new JSONArray(content);
                            for (int i = 0; i < jArreglo.length(); i++) {
                                item = null;
                                json_data = jArreglo.getJSONObject(i);
                                name = json_data.getString("name");
                                abbreviation = json_data.getString("abbreviation");
                                live = json_data.getString("live");
                                tlt = json_data.getString("tlt");
                                item = new Language(name, abbreviation, live, tlt);
                                fetched.add(item);

                            }

                            return true;
                        }
                    }
                } else {
                    // Unsuccessful responses are closed here, since their body is never read.
                    response.close();
                }

            } catch (Exception e) {

                return false;

            }


            // Reached after a non-success HTTP status or a denied token.
            return false;
        }

        /**
         * Runs on the UI thread; stopping the spinner has its own try so a nulled view cannot skip
         * the list update.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);


            try {
                swipeRefreshLayout.setRefreshing(false);
            }catch (Exception e){
            }

            try {

                if (success) {

                    // A fresh adapter over the new list replaces the old one, so the rows fade in
                    // again.
                    arrayList = fetched;
                    adapter = new SelectLanguageAdapter(context, arrayList);
                    alphaAdapter = new AlphaInAnimationAdapter(adapter);
                    recyclerView.setAdapter(alphaAdapter);

                    recycler_content_counter = recycler_content_counter + 1;

                    txtPleaseWait.setVisibility(View.GONE);

                } else {

                    // If the first load fails, the dialog appears; a later failure keeps the old
                    // list and only hides the wait text.
                    if (recycler_content_counter == 0) {
                        no_connection(Config.connection_error, Config.check_internet_connection_or_restart);
                    } else {

                        txtPleaseWait.setVisibility(View.GONE);

                    }
                }
            } catch (Exception e) {

                // An exception while updating the UI falls back to the dialog only when nothing
                // has been loaded yet.
                if (recycler_content_counter == 0) {
                    no_connection(Config.connection_error, Config.check_internet_connection_or_restart);
                }

            }

        }
    }


}
