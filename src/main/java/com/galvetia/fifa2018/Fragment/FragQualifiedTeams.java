/*
 * Shows the list of qualified teams in a pull-to-refresh RecyclerView, with a banner ad above it.
 * A one-shot timer started in onActivityCreated, or a swipe, runs ViewTeamsTask. The task reads
 * the team JSON cached in db_key_value for the current language, or fetches it from the server
 * when nothing is cached or a swipe forces it. ParseData turns that JSON into Team objects in
 * qualifyArrayList, and onPostExecute builds the adapter on the UI thread. The background thread
 * and the UI thread share the fragment's mutable fields, and a new task starts only when the
 * previous one has finished.
 */
package com.galvetia.fifa2018.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galvetia.fifa2018.Adapter.RecyclerView.QualifiedTeamsAdapter;
import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.Domain.User;
import com.galvetia.fifa2018.Domain.WrapObjToNetwork;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.InvalidToken;
import com.galvetia.fifa2018.System.SSL;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragQualifiedTeams extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Static, so newInstance overwrites it on each call and clear() nulls it for every instance.
     */
    private static Bundle args;
    private static FragQualifiedTeams tabFragment;
    private AdView mAdView;
    private String TOKEN = "";
    private String USER_ID = "";
    private QualifiedTeamsAdapter adapter = null;
    private AlphaInAnimationAdapter alphaAdapter = null;
    private String appearances = "";
    private int column_id = 0;
    private String command = "";
    private String content = "";
    /**
     * Position value handed to each new Team; ParseData cycles it through 1, 2, 3, 4 and then back
     * to 1.
     */
    private int count = 1;
    private CountDownTimer countDownTimer = null;
    private db_key_value db_key_value = null;
    private String former_stars = "";
    private int global_counter = 0;
    private int global_counter_parse = 0;
    private String group = "";
    private String history = "";
    private JSONArray jArreglo = null;
    private JSONObject jsonObject = null;
    private JSONObject json_data = null;
    private KeyValue keyValue = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * Set to false at the start of ParseData and to true only once the whole array has parsed;
     * doInBackground returns it as the task result.
     */
    private boolean mainBoolean = false;
    private String name = "";
    private Parse parse = null;
    private ArrayList<Team> qualifyArrayList = null;
    private String ranking = "";
    private RecyclerView recyclerView = null;
    /**
     * Counts loads that installed the animated adapter; once it is non-zero, later failed loads no
     * longer show the internet message.
     */
    private int recycler_content_counter = 0;
    private Response response = null;
    private String responseData = "";
    private Runnable runnable = null;
    private ScaleInAnimationAdapter scaleInAnimationAdapter = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private Team team = null;
    private String titles = "";
    private TextView txtPleaseWait = null;
    private Typeface typeface = null;
    private User user = null;
    private View view = null;
    /**
     * The single task in flight; onRefresh and the timer both check its status so two loads never
     * overlap.
     */
    private ViewTeamsTask viewTeamsTask = null;
    private WrapObjToNetwork wrapObjToNetwork = null;

    /**
     * Attaches an empty argument Bundle and also stores the new fragment in the static
     * tabFragment.
     */
    public static FragQualifiedTeams newInstance() {
        tabFragment = new FragQualifiedTeams();
        try {
            args = new Bundle();
            tabFragment.setArguments(args);
        } catch (Exception e) {
        }
        return tabFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_sub_generic, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        this.txtPleaseWait = (TextView) view.findViewById(R.id.txtPleaseWait);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        this.mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.mAdView.loadAd(adRequest);
        this.txtPleaseWait.setTypeface(this.typeface);
        this.recyclerView.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this.getActivity());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.layoutManager.setReverseLayout(false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.txtPleaseWait.setText(Config.plseWait);
        // Starts with an empty list so onPostExecute can still build an adapter when a load fails
        // before any parse.
        this.qualifyArrayList = new ArrayList<>();
        this.mainBoolean = false;
        return view;
    }

    public void onRefresh() {
        // Keeps the spinner on until onPostExecute turns it off, whatever the outcome; a load
        // that still runs serves the pull.
        this.swipeRefreshLayout.setRefreshing(true);
        if (this.viewTeamsTask != null && this.viewTeamsTask.getStatus() != AsyncTask.Status.FINISHED) return;
        // Passing true makes the task go to the network even when a cached copy exists for the
        // current language.
        this.viewTeamsTask = new ViewTeamsTask(true);
        this.viewTeamsTask.execute();
    }

    /**
     * The timer fires onFinish once after milli milliseconds; the one-second ticks do nothing.
     * Unlike a swipe, it starts a task that is not forced, so cached data is used when present.
     */
    public void send(int milli) {
        this.countDownTimer = new CountDownTimer(milli, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (viewTeamsTask != null && viewTeamsTask.getStatus() != AsyncTask.Status.FINISHED) return;
                viewTeamsTask = new ViewTeamsTask(false);
                viewTeamsTask.execute();
            }
        };
        this.countDownTimer.start();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Waits one second after the activity exists before the first load.
        send(1000);
    }

    public static boolean checkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which makes the method return false.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Counts only Wi-Fi and mobile networks as connected; any other active network type
        // reports false.
        return (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) || (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Position 1 replaces the wait label's text and position 2 shows a short toast; any other
     * value does nothing. The work is posted to the UI thread because doInBackground calls this
     * method.
     */
    public void message(final String message, final int position) {
        this.runnable = new Runnable() {
            public void run() {
                try {
                    if (position == 1) {
                        txtPleaseWait.setText(message);
                    } else if (position == 2) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
        };
        getActivity().runOnUiThread(this.runnable);
    }

    /**
     * Rebuilds qualifyArrayList from a JSON array of team objects. Each object must carry id,
     * name, history, ranking, titles, appearances, group and former_stars. A missing field or
     * malformed JSON stops the loop in the catch, which leaves mainBoolean false and keeps the
     * teams added so far. The return value is the index of the last team added. A 32-item array
     * returns 31. An empty array returns 0 but sets mainBoolean to true.
     */
    public int ParseData(String responseData) {
        this.count = 1;
        this.global_counter_parse = 0;
        this.qualifyArrayList = new ArrayList<>();
        this.mainBoolean = false;
        try {
            this.jArreglo = new JSONArray(responseData);
            for (int i = 0; i < this.jArreglo.length(); i++) {
                this.team = null;
                this.json_data = this.jArreglo.getJSONObject(i);
                this.column_id = this.json_data.getInt("id");
                this.name = this.json_data.getString("name");
                this.history = this.json_data.getString("history");
                this.ranking = this.json_data.getString("ranking");
                this.titles = this.json_data.getString("titles");
                this.appearances = this.json_data.getString("appearances");
                this.group = this.json_data.getString("group");
                this.former_stars = this.json_data.getString("former_stars");
                this.team = new Team(this.count, this.column_id, this.name, this.history, this.ranking, this.titles, this.appearances, this.group, this.former_stars);
                this.count++;
                // Example: the first four teams get 1, 2, 3 and 4, and the fifth gets 1 again.
                if (this.count == 5) {
                    this.count = 1;
                }
                this.qualifyArrayList.add(this.team);
                this.global_counter_parse = i;
            }
            this.mainBoolean = true;
        } catch (JSONException e) {
        }
        return this.global_counter_parse;
    }

    /**
     * Runs on the background thread. It reads the token and user id from the "key" preferences and
     * asks the server for "fetch-translated-teams" in the current language. An early return, or an
     * exception, skips ParseData, so mainBoolean and the list keep whatever the previous parse
     * left.
     */
    public void fetchData() {
        try {
            this.TOKEN = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
            this.USER_ID = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("user_id", "");
            this.user = new User(this.TOKEN, this.USER_ID, Config.current_lang_abbr, Config.current_lang, 0);
            this.wrapObjToNetwork = new WrapObjToNetwork(this.user, "fetch-translated-teams");
            this.response = new SSL().OkHttp(getResources().getString(R.string.root), this.wrapObjToNetwork, true);
            if (this.response.isSuccessful()) {
                this.responseData = this.response.body().string();
                this.jsonObject = new JSONObject(this.responseData);
                this.parse = new Parse();
                this.content = this.parse.validate_response(this.jsonObject);
                // A null from validate_response means the response is unusable, and nothing is
                // parsed.
                if (this.content == null) {
                    return;
                }
                if (this.content.equals(getResources().getString(R.string.denied))) {
                    // A denied answer hands control to InvalidToken.reinst and skips parsing.
                    new InvalidToken().reinst(getActivity());
                    return;
                }
                this.global_counter = ParseData(this.content);
                // The result is cached for the current language only when the last team parsed
                // sits at index 31, as in a complete 32-team array. A shorter or failed parse is
                // not saved over an earlier cache.
                if (this.global_counter == 31) {
                    this.keyValue = new KeyValue("key_qualified_teams", this.content, Config.current_lang_abbr);
                    this.db_key_value.Entry(this.keyValue);
                }
            } else {
                // Closes an unsuccessful response; on success, reading the body with string()
                // consumes it instead.
                this.response.close();
            }
        } catch (Exception e) {
        }
    }

    public void onDetach() {
        super.onDetach();
        clear();
    }

    /**
     * Drops every reference the fragment holds and stops background work. The try blocks absorb
     * the NullPointerException that occurs when the task or timer was never created.
     */
    public void clear() {
        tabFragment = null;
        args = null;
        this.command = "";
        this.view = null;
        this.wrapObjToNetwork = null;
        this.response = null;
        this.user = null;
        this.parse = null;
        this.recyclerView = null;
        this.layoutManager = null;
        this.adapter = null;
        this.qualifyArrayList = null;
        try {
            // Passing true allows the running doInBackground thread to be interrupted.
            this.viewTeamsTask.cancel(true);
            this.viewTeamsTask = null;
        } catch (Exception e) {
        }
        this.TOKEN = "";
        this.USER_ID = "";
        this.responseData = "";
        this.content = "";
        this.txtPleaseWait = null;
        this.typeface = null;
        this.keyValue = null;
        this.db_key_value = null;
        this.jsonObject = null;
        this.alphaAdapter = null;
        this.scaleInAnimationAdapter = null;
        this.global_counter = 0;
        this.count = 1;
        this.global_counter_parse = 0;
        this.jArreglo = null;
        this.team = null;
        this.json_data = null;
        this.column_id = 0;
        this.name = "";
        this.history = "";
        this.ranking = "";
        this.titles = "";
        this.appearances = "";
        this.group = "";
        this.former_stars = "";
        try {
            this.runnable = null;
            this.countDownTimer.cancel();
            this.countDownTimer = null;
        } catch (Exception e2) {
        }
    }

    /**
     * aBoolean is true for swipe refreshes; in that case the network is used even when a cached
     * copy exists.
     */
    class ViewTeamsTask extends AsyncTask<Void, Void, Boolean> {
        private boolean aBoolean = false;

        public ViewTeamsTask(boolean input) {
            this.aBoolean = input;
            // Replaces the outer db_key_value field, so each task works with a fresh database
            // helper.
            db_key_value = new db_key_value();
        }

        protected Boolean doInBackground(Void... voids) {
            try {
                // Looks for a cached copy stored under the current language abbreviation.
                keyValue = db_key_value.getKeyValueTranslated("key_qualified_teams", Config.current_lang_abbr);
                if (keyValue == null || this.aBoolean) {
                    if (checkConnection(getActivity())) {
                        fetchData();
                    } else {
                        // When offline, falls back to the entry found by key alone, which may
                        // belong to another language.
                        keyValue = db_key_value.getKeyValue("key_qualified_teams");
                        if (keyValue == null) {
                            // With no network and no cache, only the label explains the empty
                            // screen.
                            message(Config.check_your_internet, 1);
                        } else {
                            ParseData(keyValue.getValue());
                            // Shows the cached list but still warns by toast that the device is
                            // offline.
                            message(Config.check_your_internet, 2);
                        }
                    }
                } else {
                    ParseData(keyValue.getValue());
                }
                return mainBoolean;
            } catch (Exception e) {
                // A null result makes the unboxing in onPostExecute throw, which lands in its
                // catch block.
                return null;
            }
        }

        /**
         * Runs on the UI thread. The spinner is always stopped first, so it does not keep spinning
         * after a failure.
         */
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
            }
            try {
                // Unboxing a null result throws here and lands in the catch below.
                if (aBoolean) {
                    adapter = new QualifiedTeamsAdapter(qualifyArrayList);
                    // Wraps the adapter in an alpha animation and then a scale animation, so new
                    // rows fade and grow in.
                    alphaAdapter = new AlphaInAnimationAdapter(adapter);
                    scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    recyclerView.setAdapter(scaleInAnimationAdapter);
                    recycler_content_counter = recycler_content_counter + 1;
                    txtPleaseWait.setVisibility(View.GONE);
                    return;
                }
                // On failure, the list is still shown as it stands, which may be empty or hold a
                // partial parse, but without the animation wrappers.
                adapter = new QualifiedTeamsAdapter(qualifyArrayList);
                recyclerView.setAdapter(adapter);
                // The offline message replaces the list only when no earlier load has succeeded.
                if (recycler_content_counter == 0) {
                    txtPleaseWait.setVisibility(View.VISIBLE);
                    txtPleaseWait.setText(Config.check_your_internet);
                    return;
                }
                txtPleaseWait.setVisibility(View.GONE);
            } catch (Exception e2) {
                // After an exception, the message is shown only while nothing has loaded yet.
                if (recycler_content_counter == 0) {
                    txtPleaseWait.setText(Config.check_your_internet);
                }
            }
        }
    }
}
