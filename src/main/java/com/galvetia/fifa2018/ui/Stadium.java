/*
 * Shows one stadium's details decoded from the JSON stored under "stadium" in the "key"
 * preferences, along with a small stadium image and full-size stadium and city photos. onLoad
 * fills the text buttons and starts a LogoTask for the small image. onCreate and onRefresh then
 * call send twice, so ImageDownload runs for the stadium photo (position 1) after 1000 ms and for
 * the city photo (position 2) after 1200 ms. Each download uses a cached file in .fwrc when one
 * exists; otherwise it fetches the photo, shows it on the UI thread and caches it. The tasks share
 * fields such as fullBitmap, URL and response, which hold only the latest values.
 */
package com.galvetia.fifa2018.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.StadiumDomain;
import com.galvetia.fifa2018.Imagery.ImageSaver;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.SSL;
import com.galvetia.fifa2018.Task.LogoTask;

import java.io.InputStream;

import okhttp3.Response;

public class Stadium extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Also serves as the lock in ImageDownload, so the two downloads on this screen run one after
     * another.
     */
    private String LOG = "000000";
    private String URL = "";

    private Button btnAppName = null;
    private Button btnGamesHosted = null;
    private Button btnHostCity = null;
    private Button btnStadium = null;
    private Button btnStadiumMap = null;
    private Button btnStadiumSpec = null;
    private Button btnTitleGamesHosted = null;
    private Button btnTitleHostCity = null;
    private Button btnTitleSpec = null;

    private Context context = this;
    /**
     * Holds only the timer most recently started by send.
     */
    private CountDownTimer countDownTimer = null;

    private Bitmap fullBitmap = null;
    private int gold = 0;

    private ImageDownload imageDownload = null;
    private ImageSaver imageSaver = null;
    private ImageView imgBack = null;
    private ImageView imgFullCity = null;
    private ImageView imgFullStadium = null;
    private ImageView imgSmallCity = null;
    private ImageView imgSmallStadium = null;
    private Intent intent = null;

    private StadiumDomain item = null;

    private String local_small_url = "";
    private LogoTask logoTask = null;
    private SharedPreferences preferences = null;

    private String remote_full_url = "";
    private Response response = null;
    private InputStream responseData = null;
    private Runnable runnable = null;

    private Bitmap smallBitmap = null;
    private String stats = "";
    private SwipeRefreshLayout swipeRefreshLayout = null;

    private String team_object = "";

    private TextView textView = null;
    private Toolbar toolbar = null;
    private Typeface typeface = null;
    private Typeface typeface2 = null;

    private Drawable upArrow = null;

    private View view = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.stadium);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        btnAppName = (Button) findViewById(R.id.btnAppName);
        imgSmallStadium = (ImageView) findViewById(R.id.imgSmallStadium);
        imgFullStadium = (ImageView) findViewById(R.id.imgFullStadium);
        imgSmallCity = (ImageView) findViewById(R.id.imgSmallCity);
        imgFullCity = (ImageView) findViewById(R.id.imgFullCity);
        btnStadium = (Button) findViewById(R.id.btnStadium);
        btnTitleSpec = (Button) findViewById(R.id.btnTitleSpecs);
        btnStadiumSpec = (Button) findViewById(R.id.btnSpecs);
        btnTitleGamesHosted = (Button) findViewById(R.id.btnTitleGamesHosted);
        btnGamesHosted = (Button) findViewById(R.id.btnGamesHosted);
        btnTitleHostCity = (Button) findViewById(R.id.btnTitleHostCity);
        btnHostCity = (Button) findViewById(R.id.btnHostCity);
        btnStadiumMap = (Button) findViewById(R.id.btnStadiumMap);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        gold = ContextCompat.getColor(context, R.color.gold);
        upArrow = getResources().getDrawable(R.mipmap.ic_keyboard_arrow_left_white_36dp);
        // Tints the back arrow gold; SRC_ATOP keeps the icon's shape and replaces its colour.
        upArrow.setColorFilter(gold, PorterDuff.Mode.SRC_ATOP);

        imgBack.setImageDrawable(upArrow);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        imgBack.setOnClickListener(this);
        btnAppName.setOnClickListener(this);

        // typeface and typeface2 are not assigned anywhere before these calls, so the buttons keep
        // the default font.
        btnAppName.setTypeface(typeface2);
        btnStadium.setTypeface(typeface2);
        btnTitleSpec.setTypeface(typeface2);
        btnStadiumSpec.setTypeface(typeface);
        btnTitleGamesHosted.setTypeface(typeface2);
        btnGamesHosted.setTypeface(typeface);
        btnTitleHostCity.setTypeface(typeface2);
        btnHostCity.setTypeface(typeface);
        btnStadiumMap.setTypeface(typeface2);

        btnAppName.setText(Config.app_name);
        btnTitleSpec.setText(Config.stadium_spec);
        btnTitleGamesHosted.setText(Config.games_hosted);
        btnTitleHostCity.setText(Config.host_city);
        btnStadiumMap.setText(Config.stadium_maps);

        onLoad();
        // The stadium photo task starts 1000 ms from now and the city photo task 200 ms after it.
        send(1000, 1);
        send(1200, 2);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Gives the small city image a 3:2 shape: a measured width of 900 px yields a height of
        // 900 / 1.5 = 600 px. This runs on each focus change, after layout has measured the view.
        int width = imgSmallCity.getMeasuredWidth();
        imgSmallCity.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width / 1.5)));
    }

    /**
     * Requires a stadium JSON saved under "stadium". An empty string makes Gson return null, and
     * the setText calls then throw.
     */
    public void onLoad() {
        preferences = getSharedPreferences("key", Context.MODE_PRIVATE);
        team_object = preferences.getString("stadium", "");
        item = new Gson().fromJson(team_object, StadiumDomain.class);

        btnStadium.setText(item.getStadium());
        btnStadiumSpec.setText(item.getStadium_spec());
        btnGamesHosted.setText(item.getGames_hosted());
        btnHostCity.setText(item.getHost_city());

        // Builds the drawable name for the small image. For example, "Grand Arena" becomes
        // "grandarena_min" after lower-casing and removing spaces.
        local_small_url = (item.getStadium() + "_min").toLowerCase();
        local_small_url = local_small_url.replace(" ", "");

        logoTask = new LogoTask(context, imgSmallStadium, local_small_url, "drawable", "I");
        logoTask.execute();
    }

    @Override
    public void onRefresh() {
        // Each ImageDownload's onPostExecute turns this off again.
        swipeRefreshLayout.setRefreshing(true);
        onLoad();
        send(1000, 1);
        send(1200, 2);
    }

    /**
     * Counts down for time ms with 1000 ms ticks that do nothing, then starts an ImageDownload for
     * position on the UI thread: 1 is the stadium photo and 2 the city photo.
     */
    public void send(int time, final int position) {
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {

                imageDownload = new ImageDownload(position);
                imageDownload.execute();
            }
        };
        countDownTimer.start();
    }

    /**
     * Measures the whole device display from system resources, not this activity's window.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    @Override
    public void onClick(View v) {

        // Both the back image and the app name button close this screen with the same slide
        // animations.
        switch (v.getId()) {

            case R.id.imgBack:
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;

            case R.id.btnAppName:
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // super already finishes the activity; of the transition calls that follow, the last one
        // is the animation that applies.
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
     * Drops the references this activity holds once it is destroyed. Every step sits in a try so
     * one failure does not stop the rest, and only the last countDownTimer is cancelled.
     */
    public void clear() {
        try{
        imgBack = null;
        btnAppName = null;

        gold = 0;
        upArrow = null;

        imgSmallStadium = null;
        imgFullStadium = null;
        imgSmallCity = null;
        imgFullCity = null;
        preferences = null;
        item = null;

        btnStadium = null;
        btnTitleSpec = null;
        btnStadiumSpec = null;
        btnTitleGamesHosted = null;
        btnGamesHosted = null;
        btnTitleHostCity = null;
        btnHostCity = null;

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
        toolbar = null;
        view = null;
        textView = null;
        try{
            countDownTimer.cancel();
            countDownTimer = null;
        }catch (Exception c){}

        context = null;
        }catch (Exception c){}

    }

    /**
     * Loads one full-size photo: position 1 uses the stadium name and position 2 the city name. It
     * reads from the local cache when a file is present and from the network otherwise.
     */
    class ImageDownload extends AsyncTask<String, String, Void> {
        int position = 0;

        /**
         * Runs on the UI thread when the timer finishes; resetting the shared fullBitmap makes the
         * cache check below start from null.
         */
        public ImageDownload(int position) {
            this.position = position;
            fullBitmap = null;
            imageSaver = new ImageSaver();
        }


        @Override
        protected Void doInBackground(String... names) {
            synchronized (LOG) {
                try {

                    if (position == 1) {
                        // Cache files are named after the unmodified stadium or city name plus
                        // ".jpg", in the .fwrc directory.
                        fullBitmap = imageSaver.setFileName(item.getStadium() + ".jpg").setDirectoryName(".fwrc").load();
                    } else if (position == 2) {
                        fullBitmap = imageSaver.setFileName(item.getCity() + ".jpg").setDirectoryName(".fwrc").load();
                    }

                    if (fullBitmap == null) {

                        if (position == 1) {
                            // Remote names differ by kind. "Grand Arena" gives
                            // "grandarena_min.jpg" under stadium_resource_url, while the city "New
                            // Town" gives "newtown-min.jpg" under city_resource_url; spaces are
                            // removed after lower-casing.
                            remote_full_url = (item.getStadium() + "_min.jpg").toLowerCase();
                        } else if (position == 2) {
                            remote_full_url = (item.getCity() + "-min.jpg").toLowerCase();
                        }
                        remote_full_url = remote_full_url.replace(" ", "");

                        if (position == 1) {
                            URL = getResources().getString(R.string.stadium_resource_url) + remote_full_url;
                        } else if (position == 2) {
                            URL = getResources().getString(R.string.city_resource_url) + remote_full_url;
                        }

                        // Downloads URL with no payload through the SSL helper.
                        response = new SSL().OkHttp(URL, null, false);

                        if (response.isSuccessful()) {
                            responseData = response.body().byteStream();
                            // decodeStream returns null for data that is not an image; in that
                            // case nothing is shown or cached, and only the spinner is stopped.
                            fullBitmap = BitmapFactory.decodeStream(responseData);

                            if (fullBitmap != null) {
                                // The runnable shows this task's bitmap, not whatever the next
                                // task has put in fullBitmap by the time it runs.
                                final Bitmap bitmap = fullBitmap;
                                runnable = new Runnable() {
                                    public void run() {
                                        try {
                                            if (bitmap == null) {
                                                Toast.makeText(context, Config.please_try_again, Toast.LENGTH_LONG).show();
                                            } else {

                                                if (position == 1) {
                                                    imgFullStadium.setImageBitmap(bitmap);
                                                } else if (position == 2) {
                                                    imgFullCity.setImageBitmap(bitmap);
                                                }
                                            }
                                        } catch (Exception c) {
                                        }
                                    }
                                };
                                // Views may only be changed on the UI thread.
                                runOnUiThread(runnable);

                                if (position == 1) {
                                    // Saving under the cache name lets the next load of this
                                    // screen take the cached branch without a network call.
                                    imageSaver.setFileName(item.getStadium() + ".jpg").setDirectoryName(".fwrc").save(bitmap);
                                } else if (position == 2) {
                                    imageSaver.setFileName(item.getCity() + ".jpg").setDirectoryName(".fwrc").save(bitmap);
                                }
                            }
                        }
                        // Closes the response whether or not the status was successful.
                        response.close();
                    } else {
                        // Cache hit: the stored bitmap is shown without any network request.
                        final Bitmap bitmap = fullBitmap;
                        runnable = new Runnable() {
                            public void run() {
                                try {
                                    if (bitmap == null) {
                                        Toast.makeText(context, Config.please_try_again, Toast.LENGTH_LONG).show();
                                    } else {

                                        if (position == 1) {
                                            imgFullStadium.setImageBitmap(bitmap);
                                        } else if (position == 2) {
                                            imgFullCity.setImageBitmap(bitmap);
                                        }
                                    }
                                } catch (Exception c) {
                                }
                            }
                        };
                        runOnUiThread(runnable);
                    }
                } catch (Exception c) {
                } catch (Throwable t) {
                    // Only throwables that are not exceptions reach this print, such as an
                    // OutOfMemoryError while decoding a large photo.
                    t.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void param) {
            try {
                swipeRefreshLayout.setRefreshing(false);
            }catch (Exception c){}
        }
    }

}
