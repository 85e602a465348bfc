/*
 * Shows one qualified team whose JSON is stored under "qualified_team" in the "key" preferences.
 * onCreate binds the views and fixed labels, then onLoad decodes the team into text and starts a
 * LogoTask for the small image. send then waits on a timer before an ImageDownload fetches the
 * full image: first from a copy saved on disk, otherwise over HTTP, after which it shows the image
 * and saves it. A swipe refresh repeats onLoad and send, and onDestroy drops the activity's
 * references through clear.
 */
package com.galvetia.fifa2018.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.Imagery.ImageSaver;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.SSL;
import com.galvetia.fifa2018.Task.LogoTask;

import java.io.InputStream;

import okhttp3.Response;

public class QualifiedTeam extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{

    private ImageView imgBack = null;
    private Button btnAppName = null;

    /**
     * Gold colour resolved in onCreate and used to tint the back arrow.
     */
    private int gold = 0;
    private Drawable upArrow = null;
    private ImageView imgSmall = null;
    private ImageView imgFull = null;
    private Intent intent = null;
    private SharedPreferences preferences = null;
    private Team team = null;

    private Button btnCountry = null;
    private Button btnStats = null;
    private Button btnHistory = null;
    private Button btnFormerStars = null;
    private Button btnStatsTitle = null;
    private Button btnHistoryTitle = null;
    private Button btnFormerStarsTitle = null;
    /**
     * Written by the background task, read by the UI-thread Runnable and by onPostExecute to
     * decide whether to show the connection toast.
     */
    private Bitmap fullBitmap = null;
    private Bitmap smallBitmap = null;
    private ImageSaver imageSaver = null;
    private CountDownTimer countDownTimer = null;
    private LogoTask logoTask = null;

    /**
     * Raw team JSON read in onLoad.
     */
    private String team_object = "";
    private String local_small_url = "";
    private String remote_full_url = "";
    private String stats = "";

    private Typeface typeface = null;
    private Typeface typeface2 = null;

    /**
     * Used as the monitor object in doInBackground, so its value matters only as a lock; clear
     * sets it to "".
     */
    private String LOG = "000000";
    private String URL = "";
    private InputStream responseData = null;
    private ImageDownload imageDownload = null;
    private Response response = null;

    /**
     * The activity itself, used for colours and toasts; clear sets it to null, so later callbacks
     * must tolerate that.
     */
    private Context context = this;

   private SwipeRefreshLayout swipeRefreshLayout = null;

    /**
     * Holds the latest job the download task posted to the UI thread.
     */
    private Runnable runnable = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qualified_team);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        btnAppName = (Button) findViewById(R.id.btnAppName);
        imgSmall = (ImageView) findViewById(R.id.imgSmallStadium);
        imgFull = (ImageView) findViewById(R.id.imgFullStadium);
        btnCountry = (Button) findViewById(R.id.btnStadium);
        btnStatsTitle = (Button) findViewById(R.id.btnTitleSpecs);
        btnStats = (Button) findViewById(R.id.btnSpecs);
        btnHistoryTitle = (Button) findViewById(R.id.btnHistoryTitle);
        btnHistory = (Button) findViewById(R.id.btnHistory);
        btnFormerStarsTitle = (Button) findViewById(R.id.btnFormerStarsTitle);
        btnFormerStars = (Button) findViewById(R.id.btnFormerStars);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        // The activity is its own refresh listener, so a pull-down calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);

        gold = ContextCompat.getColor(context, R.color.gold);
        upArrow = getResources().getDrawable(R.mipmap.ic_keyboard_arrow_left_white_36dp);
        // SRC_ATOP keeps the icon's shape and alpha but paints it in the gold colour.
        upArrow.setColorFilter(gold, PorterDuff.Mode.SRC_ATOP);
        imgBack.setImageDrawable(upArrow);
        imgBack.setOnClickListener(this);

        btnAppName.setOnClickListener(this);

        btnAppName.setTypeface(typeface2);
        btnCountry.setTypeface(typeface2);
        btnStatsTitle.setTypeface(typeface2);
        btnStats.setTypeface(typeface);
        btnHistoryTitle.setTypeface(typeface2);
        btnHistory.setTypeface(typeface);
        btnFormerStarsTitle.setTypeface(typeface2);
        btnFormerStars.setTypeface(typeface);

        btnAppName.setText(Config.app_name);
        btnStatsTitle.setText(Config.tournament_stats_title);
        btnHistoryTitle.setText(Config.history_title);
        btnFormerStarsTitle.setText(Config.former_stars_title);

        // onLoad must run first because the download started by send reads team.getName().
        onLoad();
        // With a duration equal to the interval, the timer fires onFinish once after about one
        // second.
        send(1000);

    }


    /**
     * Requires team JSON under "qualified_team"; the texts and the small image name all come from
     * the decoded Team.
     */
    public void onLoad(){

        preferences = getSharedPreferences("key", Context.MODE_PRIVATE);
        team_object = preferences.getString("qualified_team","");
        team = new Gson().fromJson(team_object, Team.class);
        btnCountry.setText(team.getName());
        // Three label lines built from Config texts, e.g. ranking 5, titles 2 and appearances 20
        // give "<ranking label> - 5", "<titles label> - 2" and "<appearances label> - 20", each
        // ending in a newline.
        stats = Config.ranking_position + " - "+ team.getRanking()+"\n"+
                  Config.titles +" - "+ team.getTitles()+"\n"+
                  Config.appearances +" - "+ team.getAppearances()+"\n";
        btnStats.setText(stats);
        btnHistory.setText(team.getHistory());
        btnFormerStars.setText(team.getFormer_stars());
        // Lower-cases first, then strips spaces, so "Costa Rica" becomes "costa rica_min_blur" and
        // then "costarica_min_blur"; other characters stay as they are.
        local_small_url = (team.getName()+"_min_blur").toLowerCase();
        local_small_url = local_small_url.replace(" ","");
        // Hands imgSmall, the derived name and "drawable" to LogoTask, which is run
        // asynchronously.
        logoTask = new LogoTask(context,imgSmall,local_small_url,"drawable","I");
        logoTask.execute();

    }

    /**
     * Shows the spinner, reloads the texts and starts a new timed download;
     * ImageDownload.onPostExecute stops the spinner again.
     */
    @Override
    public void onRefresh() {

        swipeRefreshLayout.setRefreshing(true);
        onLoad();
        send(1000);
    }

    /**
     * onTick is empty because only the end of the delay matters; the timer is kept in
     * countDownTimer so clear can cancel it.
     */
    public void send(int timeMillis){

        countDownTimer = new CountDownTimer(timeMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                imageDownload = new ImageDownload();
                imageDownload.execute();
            }
        }.start();

    }

    /**
     * The app name button and the back arrow both close this screen.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()){

           case R.id.btnAppName:
           case R.id.imgBack:
               overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
               finish();
               // The call right after finish sets the slide used as this screen closes.
               overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
               break;
        }

    }

    /**
     * super.onBackPressed already finishes the activity; the following calls set the slide
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clear();

    }

    /**
     * Resets every field so the destroyed activity holds no views, bitmaps or tasks; each step is
     * wrapped so a failure is swallowed.
     */
    public void clear(){

        try {

            imgBack = null;
            btnAppName = null;
            gold = 0;
            upArrow = null;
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

            typeface = null;
            typeface2 = null;


            intent = null;
            imageSaver = null;
            response = null;

            LOG = "";
            URL = "";
            responseData = null;
            runnable = null;


            swipeRefreshLayout = null;

            // Cancelling has its own try so a failure here still lets context be cleared
            // afterwards.
            try {
                countDownTimer.cancel();
                countDownTimer = null;
            }catch (Exception e){}

            context = null;



        }catch (Exception e){

        }
    }

    /**
     * Loads the full-size image on a worker thread, preferring the copy on disk over the network.
     */
    class ImageDownload extends AsyncTask<String, String, Void> {

        /**
         * Each download creates its own ImageSaver and stores it in the shared field.
         */
        public ImageDownload(){
            imageSaver = new ImageSaver();
        }

        @Override
        protected Void doInBackground(String... strings) {

           // Locking on LOG makes overlapping downloads, such as one started by a refresh, run one
           // after another.
           synchronized (LOG){
               try {

                   // The saved file keeps the team name's case and spaces, e.g. "Costa Rica.jpg"
                   // in ".fwrc", unlike the remote name built below.
                   fullBitmap = imageSaver.setFileName(team.getName()+".jpg").setDirectoryName(".fwrc").load();
                   if(fullBitmap != null){
                       // Image views may only be changed on the UI thread, so the bitmap is
                       // applied from a posted Runnable.
                       runnable = new Runnable(){
                           @Override
                           public void run() {

                               try {
                                   if(fullBitmap != null){
                                       imgFull.setImageBitmap(fullBitmap);
                                   }else{
                                       Toast.makeText(context,Config.please_try_again,Toast.LENGTH_LONG).show();
                                   }
                               }catch (Exception e){

                               }
                           }
                       }; runOnUiThread(runnable);

                   }else{

                       // For "Costa Rica" this gives "costarica-min.jpg", which is appended to the
                       // landing_page_resource_url string.
                       remote_full_url = (team.getName()+"-min.jpg").toLowerCase();
                       remote_full_url = remote_full_url.replace(" ","");
                       URL = getResources().getString(R.string.landing_page_resource_url) + remote_full_url;

                      response = new SSL().OkHttp(URL,null,false);
                       if(response.isSuccessful()){

                           responseData = response.body().byteStream();
                           // decodeStream yields null for a body it cannot decode, in which case
                           // nothing is shown or saved.
                           fullBitmap = BitmapFactory.decodeStream(responseData);
                           if(fullBitmap != null){

                               runnable = new Runnable(){
                                   @Override
                                   public void run() {

                                       try {
                                           if(fullBitmap != null){
                                               imgFull.setImageBitmap(fullBitmap);
                                           }else{
                                               Toast.makeText(context,Config.please_try_again,Toast.LENGTH_LONG).show();
                                           }
                                       }catch (Exception e){

                                       }
                                   }
                               }; runOnUiThread(runnable);
                                // Saves under the same name and directory read above, so the next
                                // visit takes the disk branch.
                                imageSaver.setFileName(team.getName()+".jpg").setDirectoryName(".fwrc").save(fullBitmap);

                           }
                       }
                       // Reached only on the network branch, whether or not the request succeeded.
                       response.close();
                   }

               }catch (Exception e){

               }catch (Throwable e){
                   // This catch also covers errors such as OutOfMemoryError while decoding;
                   // ordinary exceptions are dropped silently.
                   e.printStackTrace();
               }
           }

            return null;
        }

        /**
         * Runs on the UI thread after either branch; each step has its own try because clear may
         * already have nulled the fields.
         */
        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                swipeRefreshLayout.setRefreshing(false);
            }catch (Exception e){
            }

            try {
                // A null bitmap means neither the disk nor the network produced an image.
                if (fullBitmap == null) {
                    Toast.makeText(context, Config.check_your_internet, Toast.LENGTH_SHORT).show();
                }

            }catch (Exception e){}
        }
    }

}
