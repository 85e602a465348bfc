/*
 * Shows one group's standings in a RecyclerView, for the group passed in the fragment arguments. A
 * one-second timer started after the activity is created, and each swipe-to-refresh, launches
 * ViewLogStandingTask. That task parses any cached JSON stored under the group's key, then, when a
 * Wi-Fi or mobile network is active, posts a "fetch-log-standing" request, parses the reply and
 * caches it. ParseData rebuilds teamArrayList and sets aBoolean, which doInBackground returns, and
 * onPostExecute binds a new adapter over that list. The working values are fields shared between
 * the background thread and the UI thread, and clear() resets them on detach.
 */
package com.galvetia.fifa2018.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.galvetia.fifa2018.Adapter.RecyclerView.GroupsAdapter;
import com.galvetia.fifa2018.Database.db_key_value;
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

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import okhttp3.Cache;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragTeamGroups extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Both are static, so they hold only the most recent fragment built by newInstance and its
     * bundle, until clear() nulls them.
     */
    static FragTeamGroups instance;
    static Bundle args;
    private static final String ARG_DATA = "data";
    /**
     * The group this fragment shows; getGrp() feeds both the cache key and the request. It stays
     * null when the fragment was built without arguments, and the background task then fails
     * inside its catch and returns false.
     */
    private Grp mData;
    private String TOKEN = "";
    private String USER_ID = "";
    /**
     * Set true only when ParseData got through every entry without a JSONException; it is what the
     * background task returns.
     */
    private boolean aBoolean = false;
    private GroupsAdapter adapter = null;
    private AlphaInAnimationAdapter alphaAdapter = null;
    private JSONArray array = null;
    private Cache cache = null;
    private int column_id = 0;
    private String command = "";
    private boolean connected = false;
    private String content = "";
    private CountDownTimer countDownTimer = null;
    /**
     * Cycles through 0..3 to choose header types 2..5 for successive groups in ParseData.
     */
    private int count_color = 0;
    private db_key_value db_key_value = null;
    private String draw = "";
    private String goalDiff = "";
    private String group = "";
    private String group_keeper = "";
    private String group_name_holder = "";
    private InvalidToken invalidToken = null;
    private JSONArray jArreglo = null;
    private JSONObject json = null;
    private JSONObject jsonObject = null;
    private JSONObject json_data = null;
    private KeyValue keyValue = null;
    private LinearLayoutManager layoutManager = null;
    private String lost = "";
    private String name = "";
    private Parse parse = null;
    private String played = "";
    private String points = "";
    private RecyclerView recyclerView = null;
    /**
     * Counts binds that succeeded; while it is zero, a failed load shows the internet message
     * instead of hiding the text.
     */
    private int recycler_content_counter = 0;
    private Response response = null;
    private String responseData = "";
    private Runnable runnable = null;
    private ScaleInAnimationAdapter scaleInAnimationAdapter = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private ViewLogStandingTask task = null;
    private Team team = null;
    private ArrayList<Team> teamArrayList = null;
    private String teams = "";
    private TextView txtPleaseWait = null;
    private Typeface typeface = null;
    private Typeface typeface2 = null;
    private User user = null;
    private View view = null;
    private String won = "";
    private WrapObjToNetwork wrapObjToNetwork = null;

    public FragTeamGroups()
    {
    }

    /**
     * The Grp travels as a Parcelable under ARG_DATA, so onCreate can read it back after the
     * fragment is recreated.
     */
    public static FragTeamGroups newInstance(Grp mData)
    {
        args = new Bundle();
        args.putParcelable(ARG_DATA, mData);
        instance = new FragTeamGroups();
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mData = getArguments().getParcelable(ARG_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.frag_team_groups, container, false);
        recyclerView = view.findViewById(R.id.recycleView);
        txtPleaseWait = view.findViewById(R.id.txtPleaseWait);

        //--Swipe Refresh
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        txtPleaseWait.setTypeface(typeface);
        txtPleaseWait.setVisibility(View.VISIBLE);
        txtPleaseWait.setText(Config.plseWait);
        //--Recycler View
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);

        try
        {
            // Starts with an empty list so a load that fails before any parse still gives
            // onPostExecute a list to build an adapter from.
            teamArrayList = new ArrayList<Team>();
            aBoolean = false;
        }
        catch (Exception e)
        {
        }
        return view;
    }

    @Override
    public void onRefresh()
    {
        // A pull while a load still runs waits for that load, so no two loads share the
        // fragment's fields.
        swipeRefreshLayout.setRefreshing(true);
        if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) return;
        task = new ViewLogStandingTask();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One load pass. The constructor and doInBackground run on different threads but write the
     * same fragment fields that fetchData and ParseData use.
     */
    class ViewLogStandingTask extends AsyncTask<Void, Void, Boolean>
    {
        public ViewLogStandingTask()
        {
            // A fresh database helper for each run; fetchData reuses this field to store the
            // reply.
            db_key_value = new db_key_value();
        }

        @Override
        protected Boolean doInBackground(Void... params)
        {
            try
            {
                group_name_holder = "";
                // The key depends only on the group name with spaces removed, e.g. a getGrp() of
                // "Group A" gives "key_groupsGroup A" and then "key_groupsGroupA".
                group_name_holder = "key_groups" + mData.getGrp();
                group_name_holder = group_name_holder.replace(" ", "");

                //--Read from Cache
                keyValue = db_key_value.getKeyValue(group_name_holder);
                if (keyValue != null)
                {
                    // Cached data is parsed first. A fetch that reaches ParseData replaces
                    // teamArrayList and aBoolean with the fresh result; a fetch that stops earlier
                    // leaves the cached list and its true result in place.
                    ParseData(keyValue.getValue());

                    //--Check Connection
                    if (checkConnection(getActivity()))
                    {
                        fetchData();
                    }
                    //--Check Connection
                }
                else
                {
                    //--Check Connection
                    if (checkConnection(getActivity()))
                    {
                        fetchData();
                    }
                    else
                    {
                        // With no cache and no network, only the waiting text changes; aBoolean
                        // stays false from the start of the run.
                        runnable = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    txtPleaseWait.setText(Config.check_your_internet);
                                }
                                catch (Exception e)
                                {
                                }
                            }
                        };
                        // getActivity() is null once the fragment is detached; the catch below
                        // absorbs that and the current aBoolean is still returned.
                        getActivity().runOnUiThread(runnable);
                    }
                }
            }
            catch (Exception e)
            {
            }
            // Returns the outcome of the last ParseData in this run, even when a later step threw.
            return aBoolean;
        }


        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            try
            {
                swipeRefreshLayout.setRefreshing(false);
            }
            catch (Exception e)
            {
            }

            try
            {
                // On success the plain adapter is wrapped in alpha and then scale animations
                // before binding.
                if (result)
                {
                    adapter = new GroupsAdapter(teamArrayList);
                    alphaAdapter = new AlphaInAnimationAdapter(adapter);
                    scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaAdapter);
                    recyclerView.setAdapter(scaleInAnimationAdapter);
                    recycler_content_counter = recycler_content_counter + 1;
                    txtPleaseWait.setVisibility(View.GONE);
                }
                else
                {
                    // On failure a plain adapter still binds whatever teamArrayList holds, which
                    // may be empty or only partly filled.
                    adapter = new GroupsAdapter(teamArrayList);
                    recyclerView.setAdapter(adapter);

                    if (recycler_content_counter == 0)
                    {
                        txtPleaseWait.setVisibility(View.VISIBLE);
                        txtPleaseWait.setText(Config.check_your_internet);
                    }
                    else
                    {
                        txtPleaseWait.setVisibility(View.GONE);
                    }
                }
            }
            catch (Exception e)
            {
                // Reached when a view call above throws; the text is changed only if nothing has
                // ever been shown.
                if (recycler_content_counter == 0)
                {
                    txtPleaseWait.setText(Config.check_your_internet);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The first load starts one second after the activity exists; later loads come from
        // pull-to-refresh.
        send(1000);
    }

    public void send(int milis)
    {
        // Only onFinish does work; onTick is empty, so the timer acts as a one-shot delay of
        // milis.
        countDownTimer = new CountDownTimer(milis, 1000)
        {
            @Override
            public void onTick(long l)
            {
            }

            @Override
            public void onFinish()
            {
                // Same guard as in onRefresh, so a timer firing during a pull-to-refresh does not
                // start a second load.
                if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) return;
                task = new ViewLogStandingTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        };
        countDownTimer.start();
    }

    /**
     * Counts only an active Wi-Fi or mobile network as connected; any other type, or no network at
     * all, returns false. It does not check that the server is reachable.
     */
    public static boolean checkConnection(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (activeNetworkInfo != null && (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void ParseData(String Json)
    {
        // Every call starts from an empty list and a false result, so a parse that throws leaves
        // only the rows added before the error.
        count_color = 0;
        teamArrayList = new ArrayList<Team>();
        aBoolean = false;
        try
        {
            // Expects an array of objects, each with a "teams" value that is read as a string and
            // parsed again as an array of rows with id, group, team, P, W, D, L, GD and Pts.
            jArreglo = new JSONArray(Json);
            for (int i = 0; i < jArreglo.length(); i++)
            {
                // Cleared for each outer entry, so every entry opens with a header row even when
                // its first group matches the previous one.
                group_keeper = "";
                json = jArreglo.getJSONObject(i);

                teams = json.getString("teams");

                //--We get the content of key teams
                array = new JSONArray(teams);
                for (int u = 0; u < array.length(); u++)
                {
                    team = null;
                    json_data = array.getJSONObject(u);

                    column_id = json_data.getInt("id");
                    group = json_data.getString("group");
                    name = json_data.getString("team");
                    played = json_data.getString("P");
                    won = json_data.getString("W");
                    draw = json_data.getString("D");
                    lost = json_data.getString("L");
                    goalDiff = json_data.getString("GD");
                    points = json_data.getString("Pts");

                    // A header row goes in whenever the group changes. For rows A, A, B the list
                    // becomes header A, A, A, header B, B.
                    if (!group_keeper.equals(group))
                    {
                        // Successive headers get types 2, 3, 4, 5. The reset below sends the fifth
                        // group back to type 2.
                        if (count_color == 0)
                        {
                            team = new Team(2, group);
                            count_color = count_color + 1;
                        }
                        else if (count_color == 1)
                        {
                            team = new Team(3, group);
                            count_color = count_color + 1;
                        }
                        else if (count_color == 2)
                        {
                            team = new Team(4, group);
                            count_color = count_color + 1;
                        }
                        else if (count_color == 3)
                        {
                            team = new Team(5, group);
                            count_color = count_color + 1;
                        }
                        teamArrayList.add(team);
                        group_keeper = group;
                    }

                    //--We create the object
                    team = new Team(1, column_id, group, name, played, won, draw, lost, goalDiff, points);
                    teamArrayList.add(team);

                    // The reset runs after the row is added, so count_color is always 0..3 when
                    // the next header is chosen.
                    if (count_color == 4)
                    {
                        count_color = 0;
                    }
                }
            }
            // Reached only when every entry parsed; a JSONException skips it and leaves aBoolean
            // false.
            aBoolean = true;
        }
        catch (JSONException e)
        {
        }
    }

    public void fetchData()
    {
        try
        {
            // Both values come from the "key" preferences and default to an empty string when
            // missing.
            TOKEN = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
            USER_ID = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("user_id", "");

            user = new User(TOKEN, USER_ID, mData.getGrp());
            wrapObjToNetwork = new WrapObjToNetwork(user, "fetch-log-standing");

            response = new SSL().OkHttp(getResources().getString(R.string.root), wrapObjToNetwork, true);
            // A non-successful HTTP status only closes the reply: no message, no change to the list
            // or cache.
            if (response.isSuccessful())
            {
                responseData = response.body().string();
                jsonObject = new JSONObject(responseData);
                parse = new Parse();
                content = parse.validate_response(jsonObject);
                // A null from validate_response ends the fetch silently, keeping whatever list the
                // cache produced.
                if (content == null)
                {
                    return;
                }
                else
                {
                    // A denied answer hands over to InvalidToken.reinst and returns before anything
                    // is parsed or cached.
                    if (content.equals(getResources().getString(R.string.denied)))
                    {
                        invalidToken = new InvalidToken();
                        invalidToken.reinst(getActivity());
                        return;
                    }
                    else
                    {
                        // Replaces the list built from the cache with the server's version.
                        ParseData(content);

                        //--Save the response in the cache
                        group_name_holder = "";
                        group_name_holder = "key_groups" + mData.getGrp();
                        group_name_holder = group_name_holder.replace(" ", "");
                        keyValue = new KeyValue(group_name_holder, content);
                        // Stores the raw content under the group key so the next run can show it
                        // before any network call, once it parsed whole.
                        if (aBoolean) db_key_value.Entry(keyValue);
                    }
                }
            }
            else
            {
                response.close();
            }
        }
        catch (Exception e)
        {
            // Any failure in the fetch, from the network, the JSON or a null activity, ends in the
            // same toast; the list keeps its earlier contents.
            toastMessage(Config.check_your_internet);
            return;
        }
    }

    /**
     * Posted to the UI thread because fetchData runs on the task's background thread.
     */
    public void toastMessage(final String message)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
                catch (Exception e)
                {
                }
            }
        });
    }

    /**
     * Shows a dialog whose Ok button only closes it; the key listener returns false, so keys such
     * as back keep their default handling.
     */
    public void message(final String title, final String message)
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                        }
                    }).setOnKeyListener(new DialogInterface.OnKeyListener()
                    {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
                        {
                            return false;
                        }
                    }).create().show();
                }
                catch (Exception e)
                {

                }
            }
        });
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cancels the timer and the running task, then nulls all state.
        clear();
    }

    public void clear()
    {
        try
        {
            // The timer and task are cancelled before views are nulled. A cancelled AsyncTask gets
            // onCancelled instead of onPostExecute, so the views are not touched after they become
            // null.
            if (countDownTimer != null) countDownTimer.cancel();
            if (task != null) task.cancel(true);
            // The static fields are cleared too, so they do not keep this detached fragment alive.
            args = null;
            instance = null;
            view = null;
            mData = null;
            wrapObjToNetwork = null;
            response = null;
            user = null;
            parse = null;
            recyclerView = null;
            adapter = null;
            teamArrayList = null;
            task = null;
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
            connected = false;
            count_color = 0;
            jArreglo = null;
            group_keeper = "";
            json = null;
            teams = "";
            array = null;
            team = null;
            json_data = null;
            column_id = 0;
            group = "";
            name = "";
            played = "";
            won = "";
            draw = "";
            lost = "";
            goalDiff = "";
            points = "";
            cache = null;
            responseData = "";
            jsonObject = null;
            content = "";
            alphaAdapter = null;
            scaleInAnimationAdapter = null;
            swipeRefreshLayout = null;
            runnable = null;
        }
        catch (Exception e)
        {
        }
    }
}
