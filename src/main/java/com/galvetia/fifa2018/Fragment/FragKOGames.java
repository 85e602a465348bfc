/*
 * Shows the games of one knockout round in a swipe-to-refresh list, with the round carried as a
 * Grp argument. One second after the activity is created, an AsyncTask first parses any cached
 * JSON for the round from a key-value store, then posts the round name with the token and user id
 * from preferences to the server when a Wi-Fi or mobile network is active. ParseData turns the
 * JSON into a flat list of Game rows, with a round heading and date headings before the games, and
 * sets aBoolean only when the whole text parsed. onPostExecute shows that list. onDetach cancels
 * the timer and task and clears every field.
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

import com.galvetia.fifa2018.Adapter.RecyclerView.KnockoutAdapter;
import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.Game;
import com.galvetia.fifa2018.Domain.Grp;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.Domain.User;
import com.galvetia.fifa2018.Domain.WrapObjToNetwork;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.InvalidToken;
import com.galvetia.fifa2018.System.SSL;
import com.galvetia.fifa2018.System.TimeFormat;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragKOGames extends Fragment
        implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_DATA = "data";

    /**
     * Shared by all instances; newInstance overwrites them on every call, and clear sets them to
     * null.
     */
    static Bundle args;
    static Fragment fragment;


    private String TOKEN = "";
    private String USER_ID = "";
    /**
     * Result flag read by the task: true only after ParseData has gone through all of its input
     * without an exception.
     */
    private boolean aBoolean = false;
    private KnockoutAdapter adapter = null;
    private AlphaInAnimationAdapter alphaAdapter = null;
    private JSONArray arrTeam = null;
    private JSONArray array = null;
    private String city = "";
    private int column_id = 0;
    private String command = "";
    private String content = "";
    private CountDownTimer countDownTimer = null;
    /**
     * Counts date headings modulo four, so successive new dates take codes 3, 4, 5 and 6 in turn.
     */
    private int count_color = 0;
    private String date_keeper = "";
    private db_key_value db_key_value = null;
    private Game game = null;
    private ArrayList<Game> gameArrayList = null;
    private String games = "";
    private int goals = 0;
    private String group = "";
    private JSONArray jArreglo = null;
    private JSONObject json = null;
    private JSONObject jsonObject = null;
    private JSONObject json_data = null;
    private JSONObject json_team = null;
    private KeyValue keyValue = null;
    private LinearLayoutManager layoutManager = null;
    private String local_time = "";
    private String name = "";
    private String new_date = "";
    private Parse parse = null;
    private RecyclerView recyclerView = null;
    private int recycler_content_counter = 0;
    private Response response = null;
    private String responseData = "";
    private String round_heading_keeper = "";
    private Runnable runnable = null;
    private ScaleInAnimationAdapter scaleInAnimationAdapter = null;
    private String stadium = "";
    private String stage = "";
    private String status = "";
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private Team team = null;
    private ArrayList<Team> teamArrayList = null;
    private String teams = "";
    private String time = "";
    private TextView txtPleaseWait = null;
    private Typeface typeface = null;
    private Typeface typeface2 = null;
    private User user = null;
    private ViewGroupGamesTask viewGroupGamesTask = null;
    private WrapObjToNetwork wrapObjToNetwork = null;
    /**
     * The round this page shows; its name is sent to the server and forms the cache key.
     */
    private Grp mData;

    public FragKOGames() {
    }

    /**
     * The Grp goes into the arguments bundle so it comes back through onCreate after the fragment
     * is recreated.
     */
    public static Fragment newInstance(Grp content) {
        args = new Bundle();
        args.putParcelable(ARG_DATA, content);
        fragment = new FragKOGames();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                // If this fails, mData stays null; the task's first line then throws, the task
                // catches it, and it returns the current flag.
                mData = getArguments().getParcelable(ARG_DATA);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_ko_games, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycleView);
        txtPleaseWait = (TextView) v.findViewById(R.id.txtPleaseWait);
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        txtPleaseWait.setTypeface(typeface);
        txtPleaseWait.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);
        txtPleaseWait.setText(Config.plseWait);
        try {
            // Starts with an empty list and a false flag, so a failed first load still gives the
            // adapter a list to show.
            gameArrayList = new ArrayList<>();
            aBoolean = false;
        } catch (Exception e) {}
        return v;
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new task, unless a load still runs. The spinner is turned off in
        // onPostExecute.
        swipeRefreshLayout.setRefreshing(true);
        if (viewGroupGamesTask != null && viewGroupGamesTask.getStatus() != AsyncTask.Status.FINISHED) return;
        viewGroupGamesTask = new ViewGroupGamesTask();
        viewGroupGamesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        send(1000);
    }

    public void send(int time) {
        // The interval ticks are ignored; onFinish starts the load once, about `time` milliseconds
        // later, and skips it while an earlier task is still running.
        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (viewGroupGamesTask != null && viewGroupGamesTask.getStatus() != AsyncTask.Status.FINISHED) return;
                viewGroupGamesTask = new ViewGroupGamesTask();
                viewGroupGamesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns true only for an active network of type Wi-Fi or mobile; no network, or any other
     * type, gives false.
     */
    public static boolean checkConnection(Context context) {

        final ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
        if (activeInfo != null
                && (activeInfo.getType() == ConnectivityManager.TYPE_WIFI
                || activeInfo.getType() == ConnectivityManager.TYPE_MOBILE)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the whole list again from scratch on each call. An exception part way leaves
     * gameArrayList half filled and aBoolean false.
     */
    public void ParseData(String val) {
        try {
            // Example trace for one outer entry with games on dates D1, D1, D2: round heading (7),
            // date heading code 3 for D1, game, game, date heading code 4 for D2, game.
            gameArrayList = new ArrayList<>();
            aBoolean = false;
            count_color = 0;
            jArreglo = new JSONArray(val);
            for (int i = 0; i < jArreglo.length(); i++) {
                // These keepers are reset for each outer entry, so each entry gets its own round
                // heading, and its first game always gets a date heading, even when its date
                // matches the previous entry's last date. count_color is not reset here, so the
                // four-step cycle runs on across entries.
                round_heading_keeper = "";
                date_keeper = "";
                json = jArreglo.getJSONObject(i);
                games = json.getString("games");
                array = new JSONArray(games);
                for (int a = 0; a < array.length(); a++) {
                    game = null;
                    new_date = "";
                    time = "";
                    teamArrayList = new ArrayList<>();
                    json_data = array.getJSONObject(a);

                    column_id = json_data.getInt("game_id");
                    group = json_data.getString("group");
                    stage = json_data.getString("stage");
                    status = json_data.getString("status");
                    stadium = json_data.getString("stadium");
                    city = json_data.getString("city");
                    local_time = json_data.getString("local_time");

                    teams = json_data.getString("teams");
                    arrTeam = new JSONArray(teams);
                    // Each team row needs both a name and an integer goals field; a missing key
                    // throws, which ends the whole parse.
                    for (int j = 0; j < arrTeam.length(); j++) {
                        team = null;
                        json_team = arrTeam.getJSONObject(j);
                        name = json_team.getString("name");
                        goals = json_team.getInt("goals");
                        team = new Team(name, goals);

                        teamArrayList.add(team);
                    }

                    new_date = TimeFormat.getInstance().getDateInWords(local_time);
                    time = TimeFormat.getInstance().getCustomTime(local_time);

                    // Only true for the first game of the entry, which adds one heading row
                    // carrying the group value, with an empty second argument.
                    if (round_heading_keeper.equals("")) {
                        game = new Game(7, group, "");
                        gameArrayList.add(game);
                        round_heading_keeper = group;
                    }

                    // A date heading is added when the formatted date differs from the previous
                    // game's. Example: the fourth new date takes code 6 and lifts the counter to
                    // 4, which the check below sets back to 0 after that game is added.
                    if (!(date_keeper.equals(new_date))) {
                        if (count_color == 0) {
                            game = new Game(3, new_date);
                            count_color = count_color + 1;
                        } else if (count_color == 1) {
                            game = new Game(4, new_date);
                            count_color = count_color + 1;
                        } else if (count_color == 2) {
                            game = new Game(5, new_date);
                            count_color = count_color + 1;
                        } else if (count_color == 3) {
                            game = new Game(6, new_date);
                            count_color = count_color + 1;
                        }
                        gameArrayList.add(game);
                        date_keeper = new_date;
                    }

                    // Code 1 rows carry the full game, with the raw local time and the two
                    // formatted forms made from it.
                    game = new Game(1, column_id, group, stage, status, stadium, city, local_time,
                            new_date, time, teamArrayList);
                    gameArrayList.add(game);

                    if (count_color == 4) {
                        count_color = 0;
                    }
                }
            }
            aBoolean = true;
        } catch (Exception e) {
        }
    }

    public void fetchData() {
        try {
            // Runs on the task's background thread. Token and user id come from the same "key"
            // preferences; missing entries are sent as empty strings.
            TOKEN = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
            USER_ID = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("user_id", "");
            user = new User(TOKEN, USER_ID, mData.getGrp(), "KO");
            wrapObjToNetwork = new WrapObjToNetwork(user, "fetch-games");
            // The request names the "fetch-games" action and the "KO" stage, and is sent to the
            // root URL from resources.
            response = new SSL().OkHttp(getResources().getString(R.string.root), wrapObjToNetwork, true);

            if (response.isSuccessful()) {
                responseData = response.body().string();
                jsonObject = new JSONObject(responseData);
                parse = new Parse();
                content = parse.validate_response(jsonObject);
                // A null result changes nothing. A denied result goes to reinst instead of being
                // parsed. Any other content is parsed, and cached only if it parsed whole.
                if (content == null) {
                } else if (content.equals(getResources().getString(R.string.denied))) {
                    new InvalidToken().reinst(getActivity());
                } else {
                    ParseData(content);
                    if (aBoolean) {
                        keyValue = new KeyValue("key_knockout" + mData.getGrp(), content);
                        // db_key_value is created by the task's constructor, so this uses the
                        // store of the running task.
                        db_key_value.Entry(keyValue);
                    }
                }
            } else {
                // A failed status is closed without changing the list, so any cached parse stays
                // on screen.
                response.close();
            }
        } catch (Exception e) {
            // Any exception here, from the network or from reading the body, ends in a toast; the
            // list and flag stay as they were before.
            toastMessage(Config.check_your_internet);
        }
    }

    public void toastMessage(final String message) {
        // Posted to the UI thread because fetchData runs inside doInBackground, where a Toast
        // cannot be shown directly.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
    }

    class ViewGroupGamesTask extends AsyncTask<Void, Void, Boolean> {
        public ViewGroupGamesTask() {
            // Runs on the thread that creates the task, which is the timer or refresh callback,
            // and replaces the shared store reference before each load.
            db_key_value = new db_key_value();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                keyValue = db_key_value.getKeyValue("key_knockout" + mData.getGrp());

                // With a cache, the cached list is parsed first and then refreshed from the
                // network if one is up. Without a cache and with no network, only the wait text
                // changes, and the result is the current flag.
                if (keyValue != null) {
                    ParseData(keyValue.getValue());
                    if (checkConnection(getActivity())) {
                        fetchData();
                    }
                } else {
                    if (checkConnection(getActivity())) {
                        fetchData();
                    } else {
                        runnable = new NoInternetRunnable();
                        getActivity().runOnUiThread(runnable);
                    }
                }
            } catch (Exception e) {
            }
            // Returns the flag from the last parse. A cached parse that worked stays true even
            // when the fetch after it fails.
            return aBoolean;
        }

        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {
            }
            try {
                if (success) {
                    // The adapter is wrapped twice so rows animate in with both alpha and scale;
                    // recycler_content_counter records that a list has been shown at least once.
                    adapter = new KnockoutAdapter(gameArrayList);
                    alphaAdapter = new AlphaInAnimationAdapter(adapter);
                    scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    recyclerView.setAdapter(scaleInAnimationAdapter);
                    recycler_content_counter = recycler_content_counter + 1;
                    txtPleaseWait.setVisibility(View.GONE);
                } else {
                    // On failure the current list is still shown without animation. The connection
                    // message appears only if no load has ever succeeded, so earlier content is
                    // not covered.
                    adapter = new KnockoutAdapter(gameArrayList);
                    recyclerView.setAdapter(adapter);
                    if (recycler_content_counter == 0) {
                        txtPleaseWait.setVisibility(View.VISIBLE);
                        txtPleaseWait.setText(Config.check_your_internet);
                    } else {
                        txtPleaseWait.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                // Reached if a view reference is already null, for example after clear; the
                // message is set only while nothing has been shown yet.
                if (recycler_content_counter == 0) {
                    txtPleaseWait.setText(Config.check_your_internet);
                }
            }
        }

        /**
         * Run on the UI thread by doInBackground when there is no cache and no network.
         */
        class NoInternetRunnable implements Runnable {
            @Override
            public void run() {
                try {
                    txtPleaseWait.setText(Config.check_your_internet);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clear();
    }

    /**
     * Runs on detach. The timer and the running task are cancelled first, so neither touches the
     * nulled fields.
     */
    public void clear() {
        try {
            if (countDownTimer != null) countDownTimer.cancel();
            if (viewGroupGamesTask != null) viewGroupGamesTask.cancel(true);
            args = null;
            fragment = null;
            wrapObjToNetwork = null;
            response = null;
            user = null;
            parse = null;
            recyclerView = null;
            adapter = null;
            gameArrayList = null;
            viewGroupGamesTask = null;
            TOKEN = "";
            USER_ID = "";
            command = "";
            txtPleaseWait = null;
            typeface = null;
            typeface2 = null;
            countDownTimer = null;
            keyValue = null;
            db_key_value = null;
            layoutManager = null;
            alphaAdapter = null;
            scaleInAnimationAdapter = null;
            responseData = "";
            jsonObject = null;
            mData = null;
            count_color = 0;
            jArreglo = null;
            round_heading_keeper = "";
            date_keeper = "";
            json = null;
            games = "";
            array = null;
            game = null;
            new_date = "";
            time = "";
            teamArrayList = null;
            json_data = null;
            column_id = 0;
            group = "";
            stage = "";
            status = "";
            stadium = "";
            city = "";
            local_time = "";
            teams = "";
            arrTeam = null;
            team = null;
            json_team = null;
            name = "";
            goals = 0;
            swipeRefreshLayout = null;
            runnable = null;
        } catch (Exception e) {
        }
    }

}
