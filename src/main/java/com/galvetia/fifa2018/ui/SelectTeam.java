/*
 * Lets the user pick a team from a list fetched from the server, then records that choice remotely
 * and locally. onCreate reads the stored "token". If it is empty, a connectivity message is shown.
 * If a nonzero "my_supporter_id" is stored, the user goes straight to MainActivity. Otherwise Task
 * fetches "fetch-translated-teams" in the background and swaps a new adapter onto the main-thread
 * list. Pull-to-refresh reruns Task. A row adapter defined here saves a tapped team as JSON and
 * runs SupporterTask, which posts "create-supporter", stores the returned id and opens
 * MainActivity; both tasks write the shared fields that clear() resets on destroy.
 */
package com.galvetia.fifa2018.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.Supporter;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.Domain.User;
import com.galvetia.fifa2018.Domain.WrapObjToNetwork;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.SSL;
import com.galvetia.fifa2018.Task.LogoTask;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that the swipe gesture on swipeRefreshLayout calls onRefresh.
 */
public class SelectTeam extends AppCompatActivity implements
        SwipeRefreshLayout.OnRefreshListener{

    /**
     * Holds the activity itself; clear() sets it to null once the activity is destroyed.
     */
    private Context context = SelectTeam.this;
    private com.galvetia.fifa2018.Adapter.RecyclerView.SelectTeamAdapter adapter = null;
    private Button btnProcess = null;
    private Button btnTitle = null;
    private Button btnPlseWait = null;
    private JSONObject jsonObject = null;
    /**
     * Holds the array of team objects that Task parses from the validated response content.
     */
    private JSONArray jArreglo = null;
    private JSONObject json_data = null;
    private LinearLayoutManager layoutManager = null;
    private Parse parse = null;
    private RecyclerView recyclerView = null;
    private String content = "";
    private String command = "";
    private String history = "";
    private String ranking = "";
    private String titles = "";
    private String appearances = "";
    private String group = "";
    private String former_stars = "";
    private String responseData = "";
    private String token = "";
    private String TOKEN = "";
    private String USER_ID = "";
    private String name = "";
    private SupporterTask supporterTask = null;
    private Supporter supporter = null;
    private Task task = null;
    private Team team = null;
    /**
     * The list that both adapters read from; on a successful load Task replaces it with its own
     * freshly filled list.
     */
    private ArrayList<Team> teamArrayList = null;
    private TextView textView = null;
    private TextView txtPleaseWait = null;
    private Toolbar toolbar = null;
    private User user = null;
    private Typeface typeface = null;
    private Typeface typeface2 = null;
    private Response response = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private View view = null;
    private View view2 = null;
    private WrapObjToNetwork wrapObjToNetwork = null;
    private AlphaInAnimationAdapter alphaAdapter = null;
    private int adapterCount = 0;
    private int column_id = 0;
    private boolean connected = false;
    private LogoTask logoTask = null;
    private AlertDialog.Builder alert = null;
    private AlertDialog alertDialog = null;
    /**
     * Counts successful team loads, so a failed refresh can tell whether a list is already on
     * screen.
     */
    private int recycler_content_counter = 0;
    private Intent intent = null;
    private SharedPreferences.Editor prefs = null;
    /**
     * Read from preferences in onCreate; 0, the default, means no supporter has been recorded, so
     * the team list is loaded.
     */
    private int support_id = 0;
    /**
     * Set by SupporterTask from the server reply and saved as "my_supporter_id".
     */
    private int supporter_id = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_team);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById( R.id.recycleView );
        txtPleaseWait = (TextView) findViewById( R.id.txtPleaseWait );
        btnTitle = (Button) findViewById( R.id.btnTitle );
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.red));
        // Called before Config.app_name and the other Config labels are read below.
        Config.Translations();
        getSupportActionBar().setTitle(" " + Config.app_name);
        // Applies typeface2 to every TextView child of the toolbar, which includes the title view
        // set just above.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                textView = (TextView) view;
                textView.setTypeface(typeface2);
            }
        }
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);/* Use list */
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);
        recyclerView.setLayoutManager(layoutManager);/* Use list */
        // Attaches an empty list first, so the RecyclerView has an adapter before Task delivers
        // data.
        try {
            teamArrayList = new ArrayList<Team>();
            adapter = new com.galvetia.fifa2018.Adapter.RecyclerView.SelectTeamAdapter(context, teamArrayList);
            alphaAdapter = new AlphaInAnimationAdapter(adapter);
            recyclerView.setAdapter(alphaAdapter);
        } catch (Exception e) {}
        btnTitle.setText(Config.select_your_team);
        txtPleaseWait.setText(Config.plseWait);
        btnTitle.setTypeface(typeface);
        swipeRefreshLayout.setOnRefreshListener(this);
        try {
            // An empty token, which is also the default when none is stored, skips loading and
            // leaves only the connectivity message visible.
            token = context.getSharedPreferences( "key" , Context.MODE_PRIVATE ).getString( "token" , "" );
            if (token.equals("")) {
                txtPleaseWait.setVisibility(View.VISIBLE);
                txtPleaseWait.setText( Config.check_your_internet );
            } else {
                try {
                    // getInt throws if the key holds a non-int value; the catch then leaves
                    // support_id at 0, so the list is fetched.
                    support_id = context.getSharedPreferences( "key" , Context.MODE_PRIVATE ).getInt( "my_supporter_id" , 0 );
                } catch (Exception e) {}
                if (support_id == 0) {
                    task = new Task();
                    task.execute();
                } else { /* Already his supporter */
                    intent = new Intent( context, MainActivity.class );
                    // The first overridePendingTransition sets the animation for the start of
                    // MainActivity, and the one after finish() sets the animation for closing this
                    // screen.
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                }
            }
        } catch (Exception e) {}
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        task = new Task();
        task.execute();
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; SelectLanguage is then started, with the same
        // start-then-finish animation pairing used elsewhere here.
        super.onBackPressed();
        startActivityForResult(new Intent(context, SelectLanguage.class), 0);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * isConnected
     * Aquí, verificamos si el sistema
     * Android, esta conectado al internet...
     * Usando el comando, ping -c 1 google.com
     * **/
    public boolean isConnected() {
        connected = false;
        try {
            command = "ping -c 1 google.com";
            connected = Runtime.getRuntime().exec(command).waitFor() == 0;
        } catch (Exception e) {}
        return connected;
    }

    /**
     * checkConnection
     * True when the active network is wifi or mobile.
     * **/
    public static boolean checkConnection(Context context) {
        final ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = connMgr
                .getActiveNetworkInfo();
        return (wifi != null && (wifi.getType() == ConnectivityManager.TYPE_WIFI || wifi
                .getType() == ConnectivityManager.TYPE_MOBILE));
    }

    @Override
    protected void onDestroy() {
        // Calls clear() after super so that the activity's references are dropped once the system
        // has finished tearing it down.
        super.onDestroy();
        clear();
    }
    /**
     * Drops references to views, adapters, tasks and parsed data, and blanks the strings and
     * counters; support_id is not reset.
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
            teamArrayList = null;
            task = null;
            command = "";
            TOKEN = "";
            USER_ID = "";
            token = "";
            content = "";
            /**
             * Team
             * **/
            name = "";
            history = "";
            ranking = "";
            titles = "";
            appearances = "";
            group = "";
            former_stars = "";
            adapterCount = 0;
            column_id = 0;
            btnTitle = null;
            typeface = null;
            typeface2 = null;
            layoutManager = null;
            view = null;
            view2 = null;
            btnPlseWait = null;
            btnProcess = null;
            textView = null;
            alphaAdapter = null;
            responseData = "";
            jsonObject = null;
            jArreglo = null;
            team = null;
            json_data = null;
            connected = false;
            logoTask = null;
            alert = null;
            alertDialog = null;
            recycler_content_counter = 0;
            prefs = null;
            supporterTask = null;
            supporter = null;
            supporter_id = 0;
            context = null;
        } catch (Exception e) {}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /* Task */
    class Task extends AsyncTask<Void,Void,Boolean> {
        // Filled off the main thread, and handed to the list only in onPostExecute.
        private ArrayList<Team> fetched = new ArrayList<Team>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtPleaseWait.setText( Config.plseWait );
            txtPleaseWait.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Reads the token and user id from the same preferences file and tags the request with
            // the current language. It returns true only when the HTTP call succeeds and
            // validate_response yields non-null content. Each element must carry an int "id" and
            // the seven string keys; a missing key throws a JSONException and makes the result
            // false, as does a non-success reply (whose response is closed) or null content.
            try {
                TOKEN = getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
                USER_ID = getSharedPreferences("key", Context.MODE_PRIVATE).getString("user_id", "");
                user = new User(TOKEN, USER_ID, Config.current_lang_abbr, Config.current_lang, 0);
                wrapObjToNetwork = new WrapObjToNetwork(user, "fetch-translated-teams");
                response = new SSL().OkHttp(getResources().getString(R.string.root), wrapObjToNetwork, true);
                if (response.isSuccessful()) {
                    responseData = response.body().string();
                    jsonObject = new JSONObject( responseData );
                    parse = new Parse();
                    content = parse.validate_response( jsonObject );
                    if (content != null) {
                        jArreglo = new JSONArray(content);
                        for (int i = 0; i < jArreglo.length(); i++) {
                            team = null;
                            json_data = jArreglo.getJSONObject(i);
                            column_id = json_data.getInt( "id" );
                            name = json_data.getString( "name" );
                            history = json_data.getString( "history" );
                            ranking = json_data.getString( "ranking" );
                            titles = json_data.getString("titles");
                            appearances = json_data.getString("appearances");
                            group = json_data.getString("group");
                            former_stars = json_data.getString("former_stars");
                            team = new Team(0,column_id,name,history,ranking,titles,appearances,group,former_stars);
                            fetched.add(team);
                        }
                        return true;
                    }
                } else {
                    response.close();
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            try {
                // Stops the spinner whether or not the load worked, so a failed pull does not
                // leave it spinning.
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e) {}
            try {
                if (value) {
                    teamArrayList = fetched;
                    adapter = new com.galvetia.fifa2018.Adapter.RecyclerView.SelectTeamAdapter(context, teamArrayList);
                    alphaAdapter = new AlphaInAnimationAdapter( adapter );
                    recyclerView.setAdapter( alphaAdapter );
                    recycler_content_counter = (recycler_content_counter + 1);
                    txtPleaseWait.setVisibility( View.GONE );
                } else {
                    if (recycler_content_counter == 0) {
                        txtPleaseWait.setText( Config.check_your_internet );
                    } else {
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

    /* SelectTeamAdapter */
    class SelectTeamAdapter extends RecyclerView.Adapter<SelectTeamAdapter.ViewHolder> {

        SelectTeamAdapter() {}

        /* ViewHolder */
        class ViewHolder extends RecyclerView.ViewHolder {
            private Button teamName = null;
            public ViewHolder(View itemView) {
                super(itemView);
                teamName = (Button) itemView.findViewById( R.id.teamName );
            }
        }

        @Override
        public SelectTeamAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = new ViewHolder(
                    LayoutInflater.from( parent.getContext() )
                            .inflate( R.layout.row_select_team , parent , false ) );
            // Holders are not reused, so the button handed to a LogoTask and its click listener
            // keep belonging to a single team's row.
            viewHolder.setIsRecyclable(false);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(SelectTeamAdapter.ViewHolder holder, int position) {
            final Team item = teamArrayList.get(position);
            holder.teamName.setTypeface( typeface );
            holder.teamName.setText( item.getName() );
            holder.teamName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stamps the current Config language onto the team before Gson serialises it,
                    // so the saved "my_team" JSON carries it; commit() writes synchronously before
                    // SupporterTask starts.
                    item.setLang_abbr( Config.lang_abbr );
                    item.setLang( Config.lang );
                    final String content = new Gson().toJson( item , Team.class );
                    final SharedPreferences.Editor prefs = context.getSharedPreferences( "key" , Context.MODE_PRIVATE ).edit();
                    prefs.putString( "my_team" , content );
                    prefs.commit();/* Guardamos la informacion del equipo */
                    supporterTask = new SupporterTask( item );
                    supporterTask.execute();
                }
            });
            // Derives the logo name from the team name, lowercased with spaces removed: for
            // example, "Costa Rica" becomes "costarica".
            logoTask = new LogoTask( context , holder.teamName, item.getName().toLowerCase().replace(" ",""), "mipmap","B" );
            logoTask.execute();
        }

        @Override
        public int getItemCount() {
            // Reads the outer list's size on each call, so replacing teamArrayList changes the
            // count seen here.
            return teamArrayList.size();
        }
    }

    /* SupporterTask */
    class SupporterTask extends AsyncTask<Void,Void,Boolean> {

        private Team item = null;
        public SupporterTask(Team item) {
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            view2 = getLayoutInflater().inflate( R.layout.pop_processing, null , false);
            btnPlseWait = (Button) view2.findViewById(R.id.btnTitle);
            btnProcess =  (Button)view2.findViewById(R.id.btnProcessing);
            btnPlseWait.setText( Config.plseWait );
            btnProcess.setText( Config.processing );
            alert = new AlertDialog.Builder(context)
                    .setView(view2)
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                            return true;
                        }
                    });
            alertDialog = alert.create();
            alertDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                TOKEN = getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
                USER_ID = getSharedPreferences("key", Context.MODE_PRIVATE).getString("user_id", "");
                supporter = new Supporter( TOKEN , USER_ID , item.getId() );
                wrapObjToNetwork = new WrapObjToNetwork(supporter, "create-supporter");
                response = new SSL().OkHttp(getResources().getString(R.string.root), wrapObjToNetwork, true);
                if (response.isSuccessful()) {
                    responseData = response.body().string();
                    jsonObject = new JSONObject( responseData );
                    parse = new Parse();
                    content = parse.validate_response( jsonObject );
                    if (content != null) {
                        json_data = new JSONObject( content );
                        supporter_id = json_data.getInt( "supporter_id" );
                        prefs = getSharedPreferences("key", Context.MODE_PRIVATE).edit();
                        prefs.putInt("my_supporter_id", supporter_id);
                        prefs.commit(); /* Guardamos el supoter id */
                        return true;
                    }
                } else {
                    response.close();
                }
            } catch (Exception e) {
                return false;
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean value) {
            super.onPostExecute(value);
            try {
                alertDialog.dismiss();
                if (value) { /* Go to MainActivity */
                    intent = new Intent( context, MainActivity.class );
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    Toast.makeText( context , Config.check_your_internet , Toast.LENGTH_SHORT ).show();
                }
            } catch (Exception e) {
                try {
                    alertDialog.dismiss();
                    Toast.makeText( context , Config.check_your_internet , Toast.LENGTH_SHORT ).show();
                } catch (Exception e1) {}
            }
        }
    }
}
