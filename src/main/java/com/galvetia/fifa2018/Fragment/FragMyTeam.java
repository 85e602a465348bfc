/*
 * Shows the user's chosen team, read as JSON from the "key" preferences under "my_team", with a
 * small blurred picture from bundled drawables, a full picture and an ad banner. onCreateView
 * binds the views. onActivityCreated then shows the stored team, starts ViewTeamsTask to fetch the
 * team in the current language, and after one second starts ImageDownload for the full picture. A
 * successful fetch rewrites "my_team" and onLoad reads it again, so that preferences entry is the
 * state every step shares. Swipe-to-refresh repeats the fetch and the image load, and onDetach
 * clears the fields and cancels the pending timer.
 */
package com.galvetia.fifa2018.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.Domain.User;
import com.galvetia.fifa2018.Domain.WrapObjToNetwork;
import com.galvetia.fifa2018.Imagery.ImageSaver;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.InvalidToken;
import com.galvetia.fifa2018.System.SSL;
import com.galvetia.fifa2018.Task.LogoTask;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragMyTeam extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * newInstance stores each new fragment here and clear() resets it, so it points to the latest
     * instance only until that instance detaches.
     */
    private static FragMyTeam tabFragment = null;
    private static Bundle args = null;
    private String LOG = "000000";

    private View view = null;
    private SharedPreferences preferences = null;
    private Team team = null;
    private String command = "", TOKEN = "", URL = "";
    private String USER_ID = "";

    private Button btnStats = null;
    private Button btnHistory = null;
    private Button btnFormerStars = null;
    private Button btnStatsTitle = null;
    private Button btnHistoryTitle = null;
    private Button btnFormerStarsTitle = null;
    private Button btnCountry = null;
    private Typeface typeface = null;
    private Typeface typeface2 = null;

    private AdView mAdView;

    private ImageView imgSmall = null;
    private ImageView imgFull = null;
    private Bitmap fullBitmap = null;
    private Bitmap smallBitmap = null;
    /**
     * Raw JSON of the stored team as onLoad read it; task_guts deserializes it again to restore
     * the team when a returned entry cannot be parsed.
     */
    private String team_object = "";
    private CountDownTimer countDownTimer = null;
    private ImageDownload imageDownload = null;
    private LogoTask logoTask = null;
    private String local_small_url = "";
    private String remote_full_url = "";

    private Runnable runnable = null;
    private String stats = "";

    private SwipeRefreshLayout swipeRefreshLayout = null;
    private ViewTeamsTask viewTeamsTask = null;

    private OkHttpClient client_send_code = null;
    private Request request = null;
    private Response response = null, response2 = null;
    private InputStream responseData = null;
    private JSONObject jsonObject = null;
    private Parse parse = null;
    private String content = "";
    private String responseData2 = "";
    private JSONArray jArreglo = null;
    private JSONObject json_data = null;

    private User user = null;
    private WrapObjToNetwork wrapObjToNetwork = null;

    private int column_id = 0;
    private String name = "";
    private String history = "";
    private String ranking = "";
    private String titles = "";
    private String former_stars = "";
    private String appearances = "";
    private String group = "";

    private ImageSaver imageSaver = null;

    /**
     * Creates the fragment with an empty argument Bundle that carries no data; both the instance
     * and the bundle are also kept in the static fields.
     */
    public static FragMyTeam newInstance(){
        tabFragment = new FragMyTeam();
        try {
            args = new Bundle();
            tabFragment.setArguments(args);
        }catch (Exception e){}
        return tabFragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
        // Only binds views and starts the ad request; onActivityCreated fills in the data and
        // needs these fields set first.
        view = inflater.inflate( R.layout.frag_my_team, container, false );
        imgSmall = (ImageView) view.findViewById( R.id.imgSmallStadium );
        imgFull = (ImageView) view.findViewById( R.id.imgFullStadium );
        btnCountry = (Button) view.findViewById( R.id.btnStadium );
        btnStatsTitle = (Button) view.findViewById( R.id.btnTitleSpecs );
        btnStats = (Button) view.findViewById( R.id.btnSpecs );
        btnHistoryTitle = (Button) view.findViewById( R.id.btnHistoryTitle );
        btnHistory = (Button) view.findViewById( R.id.btnHistory );
        btnFormerStarsTitle = (Button) view.findViewById( R.id.btnFormerStarsTitle );
        btnFormerStars = (Button) view.findViewById( R.id.btnFormerStars );
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        btnCountry.setTypeface( typeface2 );
        btnStatsTitle.setTypeface( typeface2 );
        btnStats.setTypeface( typeface );
        btnHistoryTitle.setTypeface( typeface2 );
        btnHistory.setTypeface( typeface );
        btnFormerStarsTitle.setTypeface( typeface2 );
        btnFormerStars.setTypeface( typeface );

        btnStatsTitle.setText( Config.tournament_stats_title );
        btnHistoryTitle.setText( Config.history_title );
        btnFormerStarsTitle.setText( Config.former_stars_title );

        // Order matters: onLoad sets the team field from preferences. ViewTeamsTask reads that
        // field for its language check and request, and ImageDownload, started one second later by
        // send, reads it for its file names.
        onLoad( true );
        viewTeamsTask = new ViewTeamsTask();
        viewTeamsTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );

        send( 1000 );
    }

    public void onLoad( boolean add_ignore ){
        // Precondition: a team must already be stored under "my_team"; with the empty default Gson
        // returns null and the getName call below throws.
        preferences = getActivity().getSharedPreferences( "key", Context.MODE_PRIVATE );
        team_object = preferences.getString( "my_team", "" );
        team = new Gson().fromJson( team_object, Team.class );
        btnCountry.setText( team.getName() );
        // Builds three lines from Config labels; for example, ranking 5, titles 2 and appearances
        // 10 give "<ranking label> - 5", "<titles label> - 2" and "<appearances label> - 10", each
        // ended by a newline.
        stats = ( Config.ranking_position + " - " + team.getRanking()
                + "\n" + Config.titles + " - " + team.getTitles()
                + "\n" + Config.appearances + " - " + team.getAppearances()
                + "\n" );
        btnStats.setText( stats );
        btnHistory.setText( team.getHistory() );
        btnFormerStars.setText( team.getFormer_stars() );

        // Small blurred image from the bundled drawables
        if( imgSmall.getDrawable() == null ) {
            // The picture loads only while the view has none, so later calls from a refresh or a
            // finished fetch keep it. The team name becomes a drawable name: "South Korea" gives
            // "south korea_min_blur", then "southkorea_min_blur".
            local_small_url = ( team.getName() + "_min_blur" ).toLowerCase();
            local_small_url = local_small_url.replace( " ","" );
            logoTask = new LogoTask( getActivity(), imgSmall, local_small_url, "drawable", "I" );
            logoTask.execute();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh repeats the initial load: the team text is fetched again, unless that fetch
        // still runs, and the full image is reloaded after the delay.
        swipeRefreshLayout.setRefreshing( true );
        // Skips starting a second fetch while one is pending or running; the image load below
        // starts on every refresh regardless.
        if( viewTeamsTask == null || viewTeamsTask.getStatus() == AsyncTask.Status.FINISHED ) {
            viewTeamsTask = new ViewTeamsTask();
            viewTeamsTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
        }
        send( 1000 );
    }

    /**
     * Waits time milliseconds, ticking each second with no work, then starts ImageDownload; the
     * field keeps only the newest timer, which clear() cancels.
     */
    public void send( int time ){
        countDownTimer = new CountDownTimer( time, 1000 ) {
            public void onTick( long millisUntilFinished ){
            }
            public void onFinish(){
                // Load the full image
                imageDownload = new ImageDownload();
                imageDownload.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
        }}.start();
    }

    @Override
    public void onDetach(){
        super.onDetach();
        clear();
    }

    /**
     * Drops view, bitmap, network and static references after detach and cancels the stored timer;
     * tasks still running afterwards meet null fields, and their try/catch blocks swallow the
     * resulting exceptions.
     */
    public void clear(){
        tabFragment = null;
        args = null;
        view = null;
        imgSmall = null;
        imgFull = null;
        preferences = null;
        team = null;
        btnCountry = null;
        btnStats = null;
        btnHistory = null;
        btnFormerStars = null;
        btnStatsTitle = null;
        btnHistoryTitle = null;
        btnFormerStarsTitle = null;
        fullBitmap = null;
        smallBitmap = null;
        imageDownload = null;
        logoTask = null;
        team_object = "";
        local_small_url = "";
        remote_full_url = "";
        stats = "";
        command = "";
        typeface = null;
        typeface2 = null;
        imageSaver = null;
        client_send_code = null;
        request = null;
        response = null;
        LOG = "";
        URL = "";
        responseData = null;
        swipeRefreshLayout = null;
        try{ if( countDownTimer != null ) countDownTimer.cancel(); countDownTimer = null; } catch (Exception e){}
        try{ runnable = null; }catch (Exception e){}
    }

    /**
     * Background refresh of the stored team's text: returns true without a request when the stored
     * team already carries the current language, and otherwise returns the result of task_guts.
     */
    class ViewTeamsTask extends AsyncTask<Void, Void, Boolean> {

        private String lang_abbr = "";
        private String lang = "";

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Token and user id go into fields that task_guts, running on this same background
                // thread, sends with the request.
                TOKEN = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
                USER_ID = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).getString("user_id", "");
                try {
                    lang_abbr = team.getLang_abbr();
                    lang = team.getLang();
                } catch (Exception e){}

                // A team stored without a language abbreviation is always fetched; otherwise the
                // abbreviation is compared ignoring case, so "EN" matches "en" and the request is
                // skipped.
                if( lang_abbr == null ){
                    return task_guts();
                }
                else {
                    if( lang_abbr.equalsIgnoreCase( Config.current_lang_abbr )){
                        // Stored team is already in the current language
                        return true;
                    }
                    else{
                        return task_guts();
                    }
                }
            }catch ( Exception e ){}
            return false;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            try {
                swipeRefreshLayout.setRefreshing(false);
            } catch (Exception e){}
            try {
                if (success) {
                    onLoad( false );
                } else {
                    Toast.makeText( getActivity(), Config.check_your_internet, Toast.LENGTH_SHORT ).show();
                }
            } catch (Exception e){}
        }
    }

    /**
     * Sends the team name and current language under the "fetch-translated-teams" command and
     * stores the returned team under "my_team". Returns true once at least one entry has been
     * parsed. Returns false on a non-successful HTTP status, a null validated content, a denied
     * response, or any exception before the array is parsed.
     */
    public boolean task_guts(){
        boolean success = false;
        try {
            user = new User( TOKEN, USER_ID, this.team.getName(), Config.current_lang_abbr, Config.current_lang );
            wrapObjToNetwork = new WrapObjToNetwork( user, "fetch-translated-teams" );
            response2 = new SSL().OkHttp( getResources().getString( R.string.root ), wrapObjToNetwork, true );

            // A failed response is closed here; a successful one is consumed by body().string(),
            // which closes it.
            if (!response2.isSuccessful()) {
                response2.close();
                return success;
            }

            responseData2 = response2.body().string();
            jsonObject = new JSONObject(responseData2);
            parse = new Parse();

            content = parse.validate_response( jsonObject );
            if (content == null) {
                return success;
            }
            // A denied response hands control to InvalidToken and counts as a failure.
            if ( content.equals( getResources().getString( R.string.denied ) )) {
                new InvalidToken().reinst( getActivity() );
                return success;
            }
            jArreglo = new JSONArray(content);
        }catch(Exception e ){
            return success;
        }

        // Parse each returned team and store it in the prefs
        for (int i = 0; i < jArreglo.length(); i++) {
            // Every entry is written to the same "my_team" key, so with several entries the last
            // one saved wins; the first Team argument is always 0.
            try {
                this.team = null;
                json_data = jArreglo.getJSONObject(i);
                // Any missing or mistyped field throws and ends the loop; entries already saved
                // stay saved and success keeps its value.
                column_id = json_data.getInt( "id" );
                name = json_data.getString( "name" );
                history = json_data.getString( "history" );
                ranking = json_data.getString( "ranking" );
                titles = json_data.getString( "titles" );
                appearances = json_data.getString( "appearances" );
                group = json_data.getString( "group" );
                former_stars = json_data.getString( "former_stars" );

                this.team = new Team( 0, column_id, name, history, ranking, titles, appearances, group, former_stars );
            } catch (Exception e){
                // The stored team stays the one shown and sent with the next fetch.
                this.team = new Gson().fromJson( team_object, Team.class );
                break;
            }

            if ( this.team != null ) {
                success = true;
                try {
                    // Tagging the team with the current language makes the next ViewTeamsTask skip
                    // the request while the language is unchanged.
                    this.team.setLang_abbr( Config.current_lang_abbr );
                    this.team.setLang( Config.current_lang );
                    String serializedObject = new Gson().toJson(this.team, Team.class);
                    SharedPreferences.Editor preferencesEditor = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE).edit();
                    preferencesEditor.putString("my_team", serializedObject);
                    // commit writes before returning, so onLoad, called from onPostExecute, reads
                    // the new value.
                    preferencesEditor.commit();
                    success = true;
                } catch (Exception e){
                    break;
                }
            }
        }
        return success;
    }

    /**
     * Loads the full picture from the ImageSaver cache, or else downloads it, shows it and caches
     * it; a toast follows if neither step yields a bitmap.
     */
    class ImageDownload extends AsyncTask<String, String, Void> {

        public ImageDownload(){
            imageSaver = new ImageSaver();
        }

        @Override
        protected Void doInBackground(String... args) {
            // Locks on the object held in LOG, so overlapping downloads, such as one from
            // onActivityCreated and one from a quick refresh, run one after the other while they
            // share that object.
            synchronized ( LOG ) {
            try {
                // The cache file is the team name plus ".jpg" in the ".fwrc" directory, e.g.
                // "South Korea.jpg"; a failed load leaves the bitmap null and leads to the
                // download.
                try{ fullBitmap = imageSaver.setFileName( team.getName() + ".jpg" ).setDirectoryName(".fwrc" ).load(); }catch(Exception e){}
                try {
                    if( fullBitmap == null ){
                        // The remote name is lowercased with spaces removed, so "South Korea"
                        // gives "southkorea-min.jpg", which is appended to the
                        // landing_page_resource_url string.
                        remote_full_url = ( team.getName() + "-min.jpg" ).toLowerCase();
                        remote_full_url = remote_full_url.replace(" ","");
                        URL = ( getResources().getString( R.string.landing_page_resource_url ) + remote_full_url );
                        response = new SSL().OkHttp(URL, null, false);
                        if (response.isSuccessful()) {
                            responseData = (InputStream) response.body().byteStream();
                            fullBitmap = BitmapFactory.decodeStream(responseData);
                            // The bitmap is posted to the UI thread before the save, so the
                            // picture appears without waiting for the file write; if decoding
                            // yields null, the runnable shows the retry toast instead.
                            runnable = new DownloadedImageUpdate();
                            getActivity().runOnUiThread( runnable );
                            imageSaver.setFileName( team.getName() + ".jpg" ).setDirectoryName(".fwrc" ).save( fullBitmap );
                        }
                        response.close();
                    }else{
                        // Use the cached image
                        runnable = new CachedImageUpdate();
                        getActivity().runOnUiThread( runnable );
                    }
                } catch (Exception e){} catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            } catch (Exception e){}
            }
            return null;
        }

        @Override
        protected void onPostExecute( Void result ) {
            try {
                // Toasts when neither the cache nor the download produced a bitmap; a successful
                // response that decodes to null therefore shows both this toast and the runnable's
                // retry toast.
                if( fullBitmap == null ){
                    Toast.makeText( getActivity(), Config.check_your_internet, Toast.LENGTH_SHORT ).show();
                }
            } catch (Exception e){}
        }
        /**
         * Both runnables here set the full picture when a bitmap exists and otherwise show the
         * retry toast; they differ only in whether the bitmap came from the network or the cache.
         */
        class DownloadedImageUpdate implements Runnable {
            @Override
            public void run() {
                try {
                    if (fullBitmap != null) {
                        imgFull.setImageBitmap( fullBitmap );
                    } else {
                        Toast.makeText( getActivity(), Config.please_try_again, Toast.LENGTH_LONG ).show();
                    }
                } catch (Exception e){}
            }
        }

        class CachedImageUpdate implements Runnable {
            @Override
            public void run() {
                try {
                    if (fullBitmap != null) {
                        imgFull.setImageBitmap( fullBitmap );
                    } else {
                        Toast.makeText(getActivity(), Config.please_try_again, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e){}
            }
        }
    }
}
