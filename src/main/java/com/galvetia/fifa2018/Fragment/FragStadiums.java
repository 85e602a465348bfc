/*
 * Shows a list of stadiums in a swipe-refreshable RecyclerView with a banner ad. One second after
 * the activity is created, a CountDownTimer starts a ViewTask, and pulling to refresh starts the
 * same task. In the background the task either parses a stored stadium JSON array or fetches a
 * translated one from the server and stores it under "key_stadiums". Back on the UI thread it
 * binds the parsed list through animation adapters or shows a connectivity message. Parsing,
 * fetching and the task share the fragment's fields (arrayList, mainBoolean, keyValue,
 * db_key_value), so a new task starts only when the previous one has finished.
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
import com.galvetia.fifa2018.Adapter.RecyclerView.StadiumsAdapter;
import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Domain.StadiumDomain;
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

public class FragStadiums extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Static, so they hold the most recently created instance and its Bundle; clear() nulls both.
     */
    private static Bundle args;
    private static FragStadiums tabFragment;
    private String TOKEN = "", USER_ID = "";
    private StadiumsAdapter adapter = null;
    private AlphaInAnimationAdapter alphaAdapter = null;
    private ArrayList<StadiumDomain> arrayList = null;
    private String city = "", command = "", content = "";
    /**
     * Position tag for each StadiumDomain, cycling 1 to 4: items one to four get 1, 2, 3, 4, and
     * the fifth gets 1 again.
     */
    private int count = 1;
    private CountDownTimer countDownTimer = null;
    private db_key_value db_key_value = null;
    private String games_hosted = "", host_city = "";
    /**
     * global_counter_parse counts the items added by the last ParseData call, and fetchData copies
     * that result into global_counter.
     */
    private int global_counter = 0, global_counter_parse = 0;
    private AdView mAdView;
    private StadiumDomain item = null;
    private JSONArray jArreglo = null;
    private JSONObject jsonObject = null, json_data = null;
    private KeyValue keyValue = null;
    private LinearLayoutManager layoutManager = null;
    /**
     * Set true only after ParseData has read the whole array; doInBackground returns it as the
     * task result.
     */
    private boolean mainBoolean = false;
    private Parse parse = null;
    private RecyclerView recyclerView = null;
    /**
     * Counts successful binds, so a later failed load hides the placeholder instead of covering a
     * list already shown.
     */
    private int recycler_content_counter = 0;
    private Response response = null;
    private String responseData = "";
    private Runnable runnable = null;
    private ScaleInAnimationAdapter scaleInAnimationAdapter = null;
    private String stadium = "", stadium_spec = "";
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private TextView txtPleaseWait = null;
    private Typeface typeface = null;
    private User user = null;
    private View view = null;
    private ViewTask viewTask = null;
    private WrapObjToNetwork wrapObjToNetwork = null;

    public static FragStadiums newInstance() {
        tabFragment = new FragStadiums();
        try {
            args = new Bundle();
            tabFragment.setArguments(args);
        } catch (Exception ignored) {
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

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        txtPleaseWait = (TextView) view.findViewById(R.id.txtPleaseWait);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        txtPleaseWait.setTypeface(typeface);

        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);

        recyclerView.setLayoutManager(layoutManager);

        arrayList = new ArrayList<>();
        mainBoolean = false;
        txtPleaseWait.setText(Config.plseWait);
        return view;
    }

    @Override
    public void onRefresh() {
        // Each pull starts a new task that skips the language cache, unless a load still runs.
        swipeRefreshLayout.setRefreshing(true);
        if (viewTask != null && viewTask.getStatus() != AsyncTask.Status.FINISHED) return;
        viewTask = new ViewTask(true);
        viewTask.execute();
    }

    /**
     * time is in milliseconds; onTick does nothing, so only onFinish matters, and it uses the same
     * guard as onRefresh against overlapping tasks.
     */
    public void send(int time) {
        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {}

            public void onFinish() {
                if (viewTask != null && viewTask.getStatus() != AsyncTask.Status.FINISHED) return;
                viewTask = new ViewTask(true);
                viewTask.execute();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the view exists, so the first load can bind to recyclerView; with 1000 the
        // task starts one second later.
        send(1000);
    }

    /**
     * Only Wi-Fi and mobile networks count as connected; any other active network type, or none,
     * returns false.
     */
    public static boolean checkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * Called from doInBackground, so the UI work is posted to the UI thread. A position of 1
     * replaces the placeholder text, 2 shows a toast, and any other value does nothing.
     * Exceptions, such as when clear() has nulled txtPleaseWait, are swallowed.
     */
    public void message(final String message, final int position) {
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (position == 1) {
                        txtPleaseWait.setText(message);
                    } else if (position == 2) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ignored) {
                }
            }
        };
        getActivity().runOnUiThread(runnable);
    }

    /**
     * Resets the list and the flag first, so a JSONException leaves mainBoolean false and the list
     * holding only the items read before it. Every item needs all five string keys. Example: with
     * three good objects and a fourth missing "city", it returns 3 with mainBoolean false. With
     * "[]" it returns 0 with mainBoolean true.
     */
    public int ParseData(String stadium_list) {
        count = 1;
        global_counter_parse = 0;
        arrayList = new ArrayList<>();
        mainBoolean = false;
        try {
            jArreglo = new JSONArray(stadium_list);

            for (int i = 0; i < jArreglo.length(); i++) {
                item = null;
                json_data = jArreglo.getJSONObject(i);
                stadium = json_data.getString("stadium");
                city = json_data.getString("city");
                stadium_spec = json_data.getString("stadium_spec");
                games_hosted = json_data.getString("games_hosted");
                host_city = json_data.getString("host_city");
                item = new StadiumDomain(count, stadium, city, stadium_spec, games_hosted, host_city);
                count++;

                if (count == 5) {
                    count = 1;
                }

                arrayList.add(item);
                global_counter_parse++;
            }
            mainBoolean = true;
        } catch (JSONException ignored) {
        }
        return global_counter_parse;
    }

    public void fetchData() {
        try {
            // Token and user id come from the "key" preferences and default to empty strings when
            // absent.
            TOKEN = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
            USER_ID = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("user_id", "");
            user = new User(TOKEN, USER_ID, Config.current_lang_abbr, Config.current_lang, 0);
            wrapObjToNetwork = new WrapObjToNetwork(user, "fetch-translated-stadiums");
            // Posts the user, with the current language, and the "fetch-translated-stadiums"
            // command to the root URL from resources, through SSL.OkHttp.
            response = new SSL().OkHttp(getResources().getString(R.string.root), wrapObjToNetwork, true);
            if (response.isSuccessful()) {
                responseData = response.body().string();
                jsonObject = new JSONObject(responseData);
                parse = new Parse();
                content = parse.validate_response(jsonObject);
                // A null result leaves arrayList and mainBoolean as the previous parse set them,
                // so the task rebinds the earlier list.
                if (content == null) {
                    return;
                } else {
                    // A denied response hands off to InvalidToken.reinst and leaves the list
                    // untouched.
                    if (content.equals(getResources().getString(R.string.denied))) {
                        new InvalidToken().reinst(getActivity());
                        return;
                    }
                    // The response is cached only when it parsed whole with at least one stadium,
                    // so an empty or broken array never replaces the stored value.
                    global_counter = ParseData(content);
                    if (global_counter > 0 && mainBoolean) {
                        keyValue = new KeyValue("key_stadiums", content);
                        db_key_value.Entry(keyValue);
                    }
                }
            } else {
                // A non-success response is closed unread, and the shared state stays unchanged.
                response.close();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clear();
    }

    /**
     * Drops view and data references so the detached fragment keeps nothing. It also cancels the
     * running task and the start timer so neither fires after detach.
     */
    public void clear() {
        tabFragment = null;
        args = null;
        command = "";
        view = null;
        wrapObjToNetwork = null;
        response = null;
        user = null;
        parse = null;
        recyclerView = null;
        layoutManager = null;
        adapter = null;
        arrayList = null;
        try {
            // viewTask may be null if no load has started; the resulting exception is caught.
            // cancel(true) also interrupts a running doInBackground.
            viewTask.cancel(true);
            viewTask = null;
        } catch (Exception ignored) {}
        TOKEN = "";
        USER_ID = "";
        responseData = "";
        content = "";
        txtPleaseWait = null;
        typeface = null;
        keyValue = null;
        db_key_value = null;
        jsonObject = null;
        alphaAdapter = null;
        scaleInAnimationAdapter = null;
        global_counter = 0;
        count = 1;
        global_counter_parse = 0;
        jArreglo = null;
        item = null;
        json_data = null;
        stadium = "";
        city = "";
        stadium_spec = "";
        games_hosted = "";
        host_city = "";
        try {
            runnable = null;
            countDownTimer.cancel();
            countDownTimer = null;
        } catch (Exception ignored) {}
    }

    /**
     * Boolean result: true when a parse completed, false when it did not or no parse ran, null
     * when an exception escaped the background work.
     */
    class ViewTask extends AsyncTask<Void, Void, Boolean> {

        boolean aBoolean = false;

        public ViewTask(boolean aBoolean) {
            this.aBoolean = aBoolean;
            // Replaces the fragment's shared database helper, which fetchData also uses to store
            // the response.
            db_key_value = new db_key_value();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Looks up the stored value for the current language. It is parsed alone only when
                // found and aBoolean is false; otherwise the network is tried when connected.
                keyValue = db_key_value.getKeyValueTranslated("key_stadiums", Config.current_lang_abbr);
                if (keyValue != null && !aBoolean) {
                    ParseData(keyValue.getValue());
                } else {
                    if (checkConnection(getActivity())) {
                        fetchData();
                    } else {
                        // Offline fallback reads the entry by key alone. Without it, only the
                        // placeholder message appears. With it, the stored list is parsed and a
                        // toast reports the missing connection.
                        keyValue = db_key_value.getKeyValue("key_stadiums");
                        if (keyValue == null) {
                            message(Config.check_your_internet, 1);
                        } else {
                            ParseData(keyValue.getValue());
                            message(Config.check_your_internet, 2);
                        }
                    }
                }
                return mainBoolean;
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception ignored) {
            }
            try {
                // A null result fails unboxing here; the catch then shows the connectivity text
                // only if nothing has been bound yet.
                if (result) {
                    adapter = new StadiumsAdapter(arrayList);
                    alphaAdapter = new AlphaInAnimationAdapter(adapter);
                    scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    recyclerView.setAdapter(scaleInAnimationAdapter);

                    recycler_content_counter += 1;
                    txtPleaseWait.setVisibility(View.GONE);
                } else {
                    // Even on failure the current arrayList is bound without animation, so items
                    // parsed before an error still appear.
                    adapter = new StadiumsAdapter(arrayList);
                    recyclerView.setAdapter(adapter);
                    if (recycler_content_counter == 0) {
                        txtPleaseWait.setVisibility(View.VISIBLE);
                        txtPleaseWait.setText(Config.check_your_internet);
                    } else {
                        txtPleaseWait.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ignored) {
                if (recycler_content_counter == 0) {
                    txtPleaseWait.setText(Config.check_your_internet);
                }
            }
        }
    }
}
