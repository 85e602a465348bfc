/*
 * Shows the fixtures of one group, passed as a Grp in the arguments, as a list of date headers and
 * match rows. A one-second timer started from onActivityCreated, or a swipe refresh, starts
 * ViewGroupGamesTask on the thread pool unless a task is still running. In the background the task
 * parses any cached JSON for the group. When a network is up, it then fetches fresh JSON through
 * fetchData, which parses it again and caches it. ParseData leaves its result in the shared fields
 * gameArrayList and aBoolean, which onPostExecute reads on the main thread to set the adapter or
 * show a no-connection message.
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

import com.galvetia.fifa2018.Adapter.RecyclerView.FixtureAdapter;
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

public class FragFixtureGames extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_DATA = "data";
    /**
     * Static, so newInstance overwrites it on each call. Each fragment still keeps its own
     * arguments, because every call makes a new Bundle.
     */
    static Bundle args;
    static FragFixtureGames instance;
    private String TOKEN = "";
    private String USER_ID = "";
    private RecyclerView recyclerView = null;
    private View view = null;
    private LinearLayoutManager layoutManager = null;
    private Grp mData = null;
    private WrapObjToNetwork wrapObjToNetwork = null;
    private Response response = null;
    private User user = null;
    private Parse parse = null;
    private ViewGroupGamesTask viewGroupGamesTask = null;
    private String command = "";
    private Typeface typeface = null;
    // Declaring for CountDownTimer
    private CountDownTimer countDownTimer = null;
    // Declaring for DB Data
    private KeyValue keyValue = null;
    private db_key_value db_key_value = null;
    // Declaring for AlphaInAnimationAdapter
    private AlphaInAnimationAdapter alphaAdapter = null;
    private ScaleInAnimationAdapter scaleInAnimationAdapter = null;
    private int count_color = 0;
    private JSONArray jArreglo = null, array = null, arrTeam = null;
    private String date_keeper = "", new_date = "", time = "", name = "", city = "",
            content = "", local_time = "", teams = "", games = "", stage = "",
            group = "", status = "", stadium = "";
    private int column_id = 0, goals = 0;
    private JSONObject json = null, json_data = null, json_team = null;
    private Game game = null;
    private String responseData = "";
    private JSONObject jsonObject = null;
    private FixtureAdapter adapter = null;
    private ArrayList<Game> gameArrayList = null;
    private ArrayList<Team> teamArrayList = null;
    private Team team = null;
    /**
     * Becomes true only when a ParseData run ends without an exception. doInBackground returns it,
     * so it decides what onPostExecute shows.
     */
    private boolean aBoolean = false;
    // Counts how many times the recyclerView has been filled with content
    private int recycler_content_counter = 0;
    private TextView txtPleaseWait = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;

    private Runnable runnable = null;

    public static FragFixtureGames newInstance(Grp data) {
        args = new Bundle();
        args.putParcelable(ARG_DATA, data);
        instance = new FragFixtureGames();
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The framework keeps a fragment's arguments when it is recreated, so mData is restored
        // here on every creation.
        if (getArguments() != null) {
            try {
                mData = getArguments().getParcelable(ARG_DATA);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_group_games, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        txtPleaseWait = (TextView) view.findViewById(R.id.txtPleaseWait);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(this);

        txtPleaseWait.setTypeface(typeface);
        // The wait text stays visible until a fill succeeds; onPostExecute then hides it.
        txtPleaseWait.setVisibility(View.VISIBLE);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);

        txtPleaseWait.setText(Config.plseWait);

        // Array-LIST
        gameArrayList = new ArrayList<>();
        aBoolean = false;

        return view;
    }

    @Override
    public void onRefresh() {
        // A refresh while a load still runs waits for that load, so no two tasks write the same
        // fields.
        swipeRefreshLayout.setRefreshing(true);
        // Returning here leaves the spinner on; the running task's onPostExecute turns it off.
        if (viewGroupGamesTask != null && viewGroupGamesTask.getStatus() != AsyncTask.Status.FINISHED) return;

        /*
         * Execute the background task, which uses AsyncTask to load the items i.e populate RecycleView in a background thread
         */
        viewGroupGamesTask = new ViewGroupGamesTask();
        viewGroupGamesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }



    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        send(1000);
    }

    public void send(int time) {
        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long time) {
            }

            public void onFinish() {
                // Same guard as onRefresh, so the timer and a swipe never run two tasks at once.
                if (viewGroupGamesTask != null && viewGroupGamesTask.getStatus() != AsyncTask.Status.FINISHED) return;
                viewGroupGamesTask = new ViewGroupGamesTask();
                viewGroupGamesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        countDownTimer.start();
    }

    /**
     * Returns true only for an active Wi-Fi or mobile network. No active network, or any other
     * network type, counts as offline.
     */
    public static boolean checkConnection(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = connMgr.getActiveNetworkInfo();

        if (wifi != null && (wifi.getType() == ConnectivityManager.TYPE_WIFI || wifi.getType() == ConnectivityManager.TYPE_MOBILE)) {
            return true;
        } else
            return false;

    }

    /**
     * Expects a JSON array of objects. Each object has a "games" string that is itself a JSON
     * array of games, and each game has a "teams" array of name and goals entries.
     */
    public void ParseData(String _data) {
        try {
            // The list is replaced rather than appended to, so a fetch after a cached parse shows
            // only the fetched games.
            gameArrayList = new ArrayList<>();
            aBoolean = false;

            count_color = 0;
            jArreglo = new JSONArray(_data);

            for (int a = 0; a < jArreglo.length(); a++) {
                // Cleared for each outer object, so a date repeated across two outer objects gets
                // a header in each.
                date_keeper = "";
                json = jArreglo.getJSONObject(a);
                games = json.getString("games");
                array = new JSONArray(games);


                for (int cg = 0; cg < array.length(); cg++) {
                    // Game reset
                    game = null;
                    new_date = "";
                    time = "";
                    teamArrayList = new ArrayList<>();
                    json_data = array.getJSONObject(cg);

                    column_id = json_data.getInt("game_id");
                    group = json_data.getString("group");
                    stage = json_data.getString("stage");
                    status = json_data.getString("status");
                    stadium = json_data.getString("stadium");
                    city = json_data.getString("city");
                    local_time = json_data.getString("local_time");
                    // Teams Object
                    teams = json_data.getString("teams");
                    arrTeam = new JSONArray(teams);

                    for (int t = 0; t < arrTeam.length(); t++) {
                        team = null;
                        json_team = arrTeam.getJSONObject(t);

                        name = json_team.getString("name");
                        goals = json_team.getInt("goals");
                        team = new Team(name, goals);
                        teamArrayList.add(team);
                    }


                    // Both values come from local_time. The date in words keys the headers, and
                    // the custom time goes on the match row.
                    new_date = TimeFormat.getInstance().getDateInWords(local_time);

                    time = TimeFormat.getInstance().getCustomTime(local_time);



                    // A header row goes in before the first game of each new date, with its type
                    // cycling through 3, 4, 5 and 6. For example, games dated D1, D1, D2 give
                    // header 3 for D1, game, game, header 4 for D2, game.
                    if (!date_keeper.equals(new_date)) {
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


                    game = new Game(1, column_id, group, stage, status, stadium, city, local_time, new_date, time,
                            teamArrayList);

                    gameArrayList.add(game);

                    // After the fourth header count_color is 4. It returns to 0 only after that
                    // date's first game is added, so the fifth header is type 3 again. It is not
                    // reset for each outer object, so the cycle runs across the whole reply.
                    if (count_color == 4) {
                        count_color = 0;
                    }

                }

            }

            // Reached only when every object parsed. An exception leaves gameArrayList partly
            // filled and aBoolean false.
            aBoolean = true;
        } catch (Exception e) {

        }

    }

    public void fetchData() {
        try {
            // The token and user id come from the "key" preferences, or empty strings when absent.
            // They are sent with the group code and "GRP" as a "fetch-games" request.
            TOKEN = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");

            USER_ID = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("user_id", "");

            user = new User(TOKEN, USER_ID, mData.getGrp(), "GRP");
            wrapObjToNetwork = new WrapObjToNetwork(user, "fetch-games");
            // A blocking network call; here it runs only from doInBackground, off the main thread.
            response = new SSL().OkHttp(getResources().getString(R.string.root), wrapObjToNetwork, true);
            if (response.isSuccessful()) {

                responseData = response.body().string();

                jsonObject = new JSONObject(responseData);

                parse = new Parse();

                content = parse.validate_response(jsonObject);

                // A null content skips both the parse and the store, so the cached parse result
                // stays in place.
                if (content == null) {

                } else if (content.equals(getResources().getString(R.string.denied))) {
                    // A denied reply goes to InvalidToken().reinst, and neither the parse nor the
                    // store runs.
                    new InvalidToken().reinst(getActivity());
                } else {

                    ParseData(content);

                    // The content is stored only when it parsed whole, so a bad reply keeps the
                    // stored copy. The key is per group, e.g. "key_fixtures_grp_A", the same key
                    // doInBackground reads.
                    if (aBoolean) {
                        keyValue = new KeyValue("key_fixtures_grp_" + mData.getGrp(), content);
                        db_key_value.Entry(keyValue);
                    }
                }
            } else {
                // A failed HTTP status leaves gameArrayList and aBoolean as any cache parse set
                // them, so cached games still show.
                response.close();
            } // Response Success
        } catch (Exception e) {

        }

    }

    public void toastMessage(final String message) {
        // Posts the toast to the main thread, so a caller on any thread can use it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {

                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detachClear();
    }

    /**
     * Called from onDetach. Resets every field, including the statics args and instance. The whole
     * body sits in one try, so a failure never escapes onDetach.
     */
    public void detachClear() {
        try {
            mData = null;
            args = null;
            instance = null;

            view = null;
            layoutManager = null;
            wrapObjToNetwork = null;
            response = null;
            user = null;
            parse = null;
            recyclerView = null;

            try {
                // The timer is cancelled so it starts no task, and cancel(true) interrupts the
                // running task, and AsyncTask then skips onPostExecute.
                if (countDownTimer != null) countDownTimer.cancel();
                // If the task is null, this line throws and the exception is caught. That skips
                // the null assignment, but the rest of the reset still runs.
                viewGroupGamesTask.cancel(true);
                viewGroupGamesTask = null;
            } catch (Exception e2) {

            }

            TOKEN = "";
            USER_ID = "";
            command = "";
            typeface = null;
            countDownTimer = null;
            // Declaring for DB Data
            keyValue = null;
            db_key_value = null;
            // Declaring for AlphaInAnimationAdapter
            alphaAdapter = null;
            scaleInAnimationAdapter = null;
            count_color = 0;
            jArreglo = null;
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
            name = "";
            content = "";
            arrTeam = null;
            team = null;
            json_team = null;
            goals = 0;
            responseData = "";
            jsonObject = null;
            adapter = null;
            gameArrayList = null;
            aBoolean = false;
            recycler_content_counter = 0;

            txtPleaseWait = null;

            swipeRefreshLayout = null;


            runnable = null;

        } catch (Exception e) {

        }
    }

    /**
     * Works through the fragment's shared fields. doInBackground fills gameArrayList and aBoolean
     * off the main thread, and onPostExecute reads them on it.
     */
    class ViewGroupGamesTask extends AsyncTask<Void, Void, Boolean> {

        public ViewGroupGamesTask() {
            // Each task gets its own db_key_value, which fetchData also uses to store the reply.
            db_key_value = new db_key_value();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // The same key fetchData writes, for example "key_fixtures_grp_B" for group B.
                keyValue = db_key_value.getKeyValue("key_fixtures_grp_" + mData.getGrp());
                if (keyValue != null) {
                    // The cache is parsed first, so if the fetch then fails or the device is
                    // offline, the cached games are still shown.
                    ParseData(keyValue.getValue());
                    if (checkConnection(getActivity())) {
                        fetchData();
                    }
                } else {
                    if (checkConnection(getActivity())) {
                        fetchData();
                    } else {
                        // Views may be changed only on the main thread, so the offline text is
                        // posted there.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    txtPleaseWait.setText(Config.check_your_internet);
                                } catch (Exception e) {

                                }
                            }
                        };
                        getActivity().runOnUiThread(runnable);

                    }

                }
            } catch (Exception e) {

            }

            // An exception above, such as getActivity() returning null after detach, is swallowed,
            // and the last parse result is returned as it stands.
            return aBoolean;
        }

        /**
         * The parameter shadows the field of the same name and carries the value doInBackground
         * returned.
         */
        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {

            }

            try {
                if (aBoolean) {
                    adapter = new FixtureAdapter(gameArrayList);

                    alphaAdapter = new AlphaInAnimationAdapter(adapter);
                    // The list adapter is wrapped twice, alpha inside scale, so rows fade and
                    // scale in.
                    scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    recyclerView.setAdapter(scaleInAnimationAdapter);
                    // Counts successful fills, so a later failure can tell whether the list
                    // already shows games.
                    recycler_content_counter += 1;

                    txtPleaseWait.setVisibility(View.GONE);

                } else {
                    adapter = new FixtureAdapter(gameArrayList);
                    recyclerView.setAdapter(adapter);
                    // If nothing has been shown yet, the no-connection text replaces the wait text
                    // in place. Once games have been shown, a toast reports the failure and the
                    // list stays.
                    if (recycler_content_counter == 0) {

                        txtPleaseWait.setVisibility(View.VISIBLE);
                        txtPleaseWait.setText(Config.check_your_internet);

                    } else {
                        toastMessage(Config.check_your_internet);
                        txtPleaseWait.setVisibility(View.GONE);
                    }

                }

            } catch (Exception e) {
                if (recycler_content_counter == 0) {
                    txtPleaseWait.setText(Config.check_your_internet);
                }
            }

        }
    }

}
