/*
 * Runs the app's main screen: a toolbar and side drawer whose entries swap content fragments into
 * one frame, with an interstitial ad shown first when one is ready. Navigation from the drawer or
 * the options menu goes through selected_fragment. It saves the target fragment and title index in
 * fraginter and titleinter, then either shows the loaded ad or calls send directly. When the ad
 * closes, its listener replays send with the saved pair. onCreate builds the UI text from Config,
 * schedules the first My Team screen after one second, and then either starts AppVersionService
 * or, when offline after enough launches, hands off to AppVersion. Leaving takes two back presses
 * within two seconds and may first show a rating dialog, whose buttons record the choice in shared
 * preferences and finish the activity.
 */
package com.galvetia.fifa2018.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.Fragment.FragAbout;
import com.galvetia.fifa2018.Fragment.FragFixture;
import com.galvetia.fifa2018.Fragment.FragGroups;
import com.galvetia.fifa2018.Fragment.FragKnockout;
import com.galvetia.fifa2018.Fragment.FragMyTeam;
import com.galvetia.fifa2018.Fragment.FragQualifiedTeams;
import com.galvetia.fifa2018.Fragment.FragStadiums;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.Service.AppVersionService;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.CustomTypefaceSpan;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it belongs to the class rather than one instance; holds the time of the last back
     * press for the two-press exit, and clear resets it to 0.
     */
    private static long back_pressed;
    /**
     * Created in myAdLoad; selected_fragment and showInterstitial read its loaded state, so
     * myAdLoad must run before either is called.
     */
    private InterstitialAd interstitial;
    private ActionBarDrawerToggle actionBarDrawerToggle = null;
    private Button btnLater = null;
    private Button btnMessage = null;
    private Button btnNoThanks = null;
    private Button btnTitle = null;
    private Button btnrateNow = null;
    private AlertDialog.Builder builder = null;
    private String command = "";
    private boolean connected = false;
    /**
     * Set to the activity itself at construction; clear sets it to null, so code that uses it must
     * not run after clear.
     */
    private Context context = this;
    /**
     * One field shared by send_generic, send and the share and rate actions; each new timer
     * replaces the reference, so clear can cancel only the latest one.
     */
    private CountDownTimer countDownTimer = null;
    private Dialog dialog = null;
    private TextView drawerHeaderTitle = null;
    private DrawerLayout drawerLayout = null;
    private SharedPreferences.Editor editor = null;
    private FragAbout fragAbout = null;
    private FragFixture fragFixture = null;
    private FragGroups fragGroups = null;
    private FragKnockout fragKnockout = null;
    private FragMyTeam fragMyTeam = null;
    private FragQualifiedTeams fragQualifiedTeams = null;
    private FragStadiums fragStadiums = null;
    private View header = null;
    private int id = 0;
    private ImageView imgStar1 = null;
    private ImageView imgStar2 = null;
    private ImageView imgStar3 = null;
    private ImageView imgStar4 = null;
    private ImageView imgStar5 = null;
    private Intent intent = null;
    private Intent intent2 = null;
    private Menu navigationMenu = null;
    private MenuItem menuItem = null;
    private String[] myTitles = null;
    private String name = "";
    private NavigationView navigationView = null;
    private SharedPreferences prefs = null;
    private SpannableString spannableTitle = null;
    private Team team = null;
    private String team_object = "";
    private TextView textView = null;
    private Toolbar toolbar = null;
    private FragmentTransaction transaction = null;
    private Typeface typeface = null;
    private Typeface typeface2 = null;
    private View toolbarChild = null;
    private View ratingView = null;
    /**
     * Pending navigation target saved by selected_fragment so the ad-closed callback can finish
     * the swap after the ad.
     */
    private Fragment fraginter = null;
    /**
     * Index into myTitles for the pending fragment, used for the toolbar title when the swap runs.
     */
    private int titleinter = 0;

    /**
     * Builds the interstitial for the given context, starts its first load, and registers a
     * listener; only the close callback does any work.
     */
    public void myAdLoad(Context context) {

        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.admob_inter));
        requestNewInterstitial();
        interstitial.setAdListener(new AdListener() {

            public void onAdLoaded() {

            }

            public void onAdFailedToLoad(int errorCode) {

            }

            // Starts loading the next ad so a later navigation can show one, then runs the
            // deferred swap with the saved fraginter and titleinter after 500 ms.
            public void onAdClosed() {
                requestNewInterstitial();
                send(500, fraginter, titleinter);
            }

        });

    }

    /**
     * Does nothing when no ad is loaded; closing an ad shown here also replays whatever pair
     * fraginter and titleinter hold.
     */
    public void showInterstitial() {
        if (interstitial.isLoaded())
            interstitial.show();
    }

    /**
     * Builds a default request and starts an asynchronous load; isLoaded stays false until the
     * load completes.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitial.loadAd(adRequest);
    }

    // This method called when activity started
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setting layout file
        setContentView(R.layout.main_activity);
        // toolbar and navigation view findind views by id
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Runs before any Config string below is read for titles and menu text.
        Config.Translations();
        // toolbar using as action bar
        setSupportActionBar(toolbar);
        // GOLD Colour get from colors.xml

        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.gold));
        // Starts ad loading early so an ad may be ready by the time the first screen is scheduled
        // one second later.
        myAdLoad(this);
        // show App Name on toolbar action bar

        getSupportActionBar().setTitle(" " + Config.app_name);

        // Changing Typeface of Toolbar title

        for (int i = 0; i < toolbar.getChildCount(); i++) {

            // The toolbar draws its title in a child TextView, so each TextView child gets
            // typeface2.
            toolbarChild = toolbar.getChildAt(i);

            if (toolbarChild instanceof TextView) {
                textView = (TextView) toolbarChild;
                textView.setTypeface(typeface2);
            }
        }

        // Get Shared Preferences and editor
        prefs = getSharedPreferences("key", Context.MODE_PRIVATE);
        // Kept in a field for the rating dialog listeners, which write their flags through it and
        // commit.
        editor = prefs.edit();

        // Order matters: position i names drawer item i, and the title index passed to
        // selected_fragment selects the toolbar title from here (0 my team, 1 fixtures, 2
        // knockout, 3 groups, 4 qualified, 5 stadiums, 9 about).
        myTitles = new String[]{Config.myteam, Config.fixtures, Config.knockout, Config.groups, Config.qualified_teams, Config.stadiums, Config.change_language, Config.share_app,
                Config.rate_app, Config.about};
        // Navigation view on side

        navigationView = (NavigationView) findViewById(R.id.navigation_view);

        header = navigationView.getHeaderView(0);

        // finding header title text view of the drawer header
        drawerHeaderTitle = (TextView) header.findViewById(R.id.txtTitle);

        // setting Typeface on drawer header title
        drawerHeaderTitle.setTypeface(typeface2);

        // show App Name on drawer header title
        drawerHeaderTitle.setText(Config.app_name);

        // Setting Typeface on menu items header.
        navigationMenu = navigationView.getMenu();
        // The menu must have no more items than myTitles has entries (ten), since item i takes
        // myTitles[i]; each title is wrapped in a span carrying typeface over its whole length.
        for (int i = 0; i < navigationMenu.size(); i++) {

            menuItem = navigationMenu.getItem(i);
            spannableTitle = new SpannableString(myTitles[i]);
            spannableTitle.setSpan(new CustomTypefaceSpan("", typeface), 0, spannableTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            menuItem.setTitle(spannableTitle);

        }

        // navigation item listener class

        navigationView.setNavigationItemSelectedListener(new NavigationItemListener());

        // SetUp Navigation drawer

        // finding drawer layout id
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        // creating action bar drawer toggle
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

        };

        // adding drawer listener
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // navigation action button will show on action bar
        actionBarDrawerToggle.syncState();

        // Timer for selected_fragment of class
        send_generic(1000, 1);

        // Checking Internet Connection
        if (checkConnection(context)) {

            // Getting information for updating of app version
            intent2 = new Intent(context, AppVersionService.class);
            // Online path: starts AppVersionService, and the activity stays open.
            startService(intent2);

        } else {

            // Offline path: once the stored launch_count reaches 3, this activity opens AppVersion
            // and finishes itself; below 3 it stays. LaterListener resets the count to 0.
            if (prefs.getLong("launch_count", 0) >= 3) {

                intent = new Intent(MainActivity.this, AppVersion.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 0);
                finish();
            }
        }
    }

    /**
     * One-shot delay of time ms; the 1000 ms tick interval only paces the unused onTick. On
     * finish, screen 1 opens My Team at title 0 through selected_fragment, and any other value
     * does nothing. For example, onCreate passes 1000 and 1, so the first screen appears after one
     * second, possibly behind an ad.
     */
    public void send_generic(int time, final int screen) {
        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {

                if (screen == 1) {
                    selected_fragment(FragMyTeam.newInstance(), 0);
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Reads my_team JSON from the "key" preferences, parses it with Gson into a Team, lowercases
     * the name and removes spaces to form a mipmap name, so "Saudi Arabia" becomes "saudiarabia".
     * That drawable becomes the icon of the first action-bar item. The stored value must describe
     * a Team with a name that matches a mipmap, because getIdentifier returns 0 when nothing
     * matches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        team_object = getSharedPreferences("key", Context.MODE_PRIVATE).getString("my_team", "");

        team = new Gson().fromJson(team_object, Team.class);
        name = team.getName().toLowerCase();
        name = name.replace(" ", "");
        id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());

        menu.getItem(0).setIcon(ContextCompat.getDrawable(this, id));

        return true;
    }

    /**
     * Only the myTeam action is handled here; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.myTeam) {
            selected_fragment(FragMyTeam.newInstance(), 0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Single entry point for switching screens; the fragment and title are stored first so the
     * ad-closed listener can pick them up.
     */
    public void selected_fragment(Fragment fragment, int title) {
        fraginter = fragment;
        titleinter = title;

        // When the ad is shown, the swap waits for onAdClosed; otherwise it runs after 500 ms with
        // no ad.
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            send(500, fragment, title);
        }
    }

    /**
     * After time ms, sets the toolbar title from myTitles[title] and replaces the frame's fragment
     * with a slide animation. The isFinishing check stops the transaction once the activity is
     * finishing. commitAllowingStateLoss lets the commit go through even if the timer fires after
     * state was saved. Any exception, such as an out-of-range title, is swallowed and leaves the
     * screen unchanged.
     */
    public void send(int time, final Fragment fragment, final int title) {

        countDownTimer = new CountDownTimer(time, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                try {

                    if (!MainActivity.this.isFinishing()) {

                        getSupportActionBar().setTitle(myTitles[title]);
                        transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(R.anim.slide_from_left, R.anim.slide_to_right);
                        transaction.replace(R.id.frame, fragment);
                        // Records each swap on the fragment back stack with no name.
                        transaction.addToBackStack(null);
                        transaction.commitAllowingStateLoss();

                    }

                } catch (Exception exception) {

                }
            }
        };
        countDownTimer.start();
    }

    /**
     * If the drawer is open, Back only closes it. Otherwise the first press shows a toast and
     * stores the time, and a second press within 2000 ms exits. For example, a press at 10000 ms
     * is stored; a press at 11500 passes 10000 + 2000 > 11500 and exits; a press at 12500 instead
     * shows the toast again and restarts the window.
     */
    public void onBackPressed() {

        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(navigationView);
        } else {

            if (back_pressed + 2000 > System.currentTimeMillis()) {

                try {

                    // Any one of the three flags set by the rating dialog buttons means the dialog
                    // is skipped and the activity finishes at once.
                    if (prefs.getBoolean("dontshowagain", false) || prefs.getBoolean("rated", false) || prefs.getBoolean("remindmelater", false)) {
                        finish();
                        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                        System.gc();
                    } else {

                        // With a network present the dialog is shown and exit is left to its
                        // buttons; without one the activity finishes.
                        if (checkConnection(context)) {
                            showRateDialog();
                        } else {

                            finish();
                            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                            System.gc();
                        }
                    }
                } catch (Exception ex) {
                    finish();
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    System.gc();
                }
            } else {
                Toast.makeText(getBaseContext(), Config.double_click_exit, Toast.LENGTH_SHORT).show();
                back_pressed = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; clear also calls finish, which has no further effect on an
        // activity being destroyed.
        clear();
    }

    /**
     * Called from onDestroy. It cancels the pending timer, drops the references held by the fields
     * and then calls finish().
     * Any exception is ignored.
     */
    public void clear() {
        try {
            toolbar = null;
            navigationView = null;
            drawerLayout = null;
            actionBarDrawerToggle = null;

            transaction = null;
            command = "";
            fragMyTeam = null;
            fragFixture = null;
            fragKnockout = null;
            fragGroups = null;
            fragQualifiedTeams = null;
            fragAbout = null;

            drawerHeaderTitle = null;

            typeface = null;
            typeface2 = null;

            // Cancels before dropping the reference so a pending swap or action on the latest
            // timer cannot fire after teardown.
            if (countDownTimer != null) countDownTimer.cancel();
            countDownTimer = null;

            myTitles = null;

            team_object = "";
            name = "";

            team = null;

            header = null;

            navigationMenu = null;
            menuItem = null;
            spannableTitle = null;
            connected = false;

            toolbarChild = null;
            textView = null;

            id = 0;

            prefs = null;

            editor = null;

            builder = null;
            dialog = null;

            // back_pressed is static, so resetting it here gives the next instance a fresh
            // two-press window.
            back_pressed = 0;
            btnTitle = null;
            btnMessage = null;
            imgStar1 = null;
            imgStar2 = null;
            imgStar3 = null;
            imgStar4 = null;
            imgStar5 = null;

            btnLater = null;
            btnNoThanks = null;
            btnrateNow = null;

            context = null;
            finish();
        } catch (Exception ex) {

        }
    }

    /**
     * Gives each of the five star views its own copy of the star drawable tinted gold; SRC_ATOP
     * keeps the icon's shape and replaces its colour. The star fields must be set by
     * showRateDialog before this runs.
     */
    public void image_color() {

        ImageView myImage[] = {imgStar1, imgStar2, imgStar3, imgStar4, imgStar5};

        for (ImageView image : myImage) {

            Drawable d = ResourcesCompat.getDrawable(getResources(), R.mipmap.ic_star_rate_white_24dp, null);
            d.setColorFilter(context.getResources().getColor(R.color.gold), PorterDuff.Mode.SRC_ATOP);
            image.setImageDrawable(d);

        }
    }

    /**
     * Inflates pop_rating, sets its texts from Config and wires the three buttons. Each button
     * records a flag, dismisses the dialog and finishes the activity. setCancelable(false) stops
     * Back or an outside touch from closing it, so one of the buttons must be used. Any exception
     * is swallowed, leaving the activity open.
     */
    public void showRateDialog() {

        try {

            builder = new AlertDialog.Builder(context);
            builder.setCancelable(false);

            ratingView = getLayoutInflater().inflate(R.layout.pop_rating, null, false);

            // Finding view ids of rating dialog
            btnTitle = (Button) ratingView.findViewById(R.id.btnTitle);
            btnMessage = (Button) ratingView.findViewById(R.id.btnMessage);
            imgStar1 = (ImageView) ratingView.findViewById(R.id.star1);
            imgStar2 = (ImageView) ratingView.findViewById(R.id.star2);
            imgStar3 = (ImageView) ratingView.findViewById(R.id.star3);
            imgStar4 = (ImageView) ratingView.findViewById(R.id.star4);
            imgStar5 = (ImageView) ratingView.findViewById(R.id.star5);
            btnLater = (Button) ratingView.findViewById(R.id.btnLater);
            btnNoThanks = (Button) ratingView.findViewById(R.id.btnNoThanks);
            btnrateNow = (Button) ratingView.findViewById(R.id.btnRateNow);

            // Setting typeface
            btnTitle.setTypeface(typeface2);
            btnMessage.setTypeface(typeface);

            // Setting text of buttons
            btnTitle.setText(Config.rta_dialog_title);
            btnMessage.setText(Config.rta_dialog_message);
            btnLater.setText(Config.rta_dialog_cancel);
            btnNoThanks.setText(Config.rta_dialog_no);
            btnrateNow.setText(Config.rta_dialog_ok);

            btnrateNow.setOnClickListener(new RateNowListener());
            btnLater.setOnClickListener(new LaterListener());
            btnNoThanks.setOnClickListener(new NoThanksListener());

            builder.setView(ratingView);
            // The dialog is kept in a field because each button listener dismisses it.
            dialog = builder.create();
            dialog.show();

        } catch (Exception ex) {

        }
    }

    /**
     * Runs a one-packet ping in a separate process and waits on the calling thread for it to exit;
     * exit code 0 gives true, and any exception leaves false.
     */
    public boolean isConnected() {

        connected = false;

        try {

            command = "ping -c 1 google.com";
            connected = (Runtime.getRuntime().exec(command).waitFor() == 0);

        } catch (Exception ex) {

        }
        return connected;
    }

    /**
     * Looks only at the active network's type: true for wifi or mobile, false when there is no
     * active network or it has any other type. Actual internet reachability is not tested.
     */
    public static boolean checkConnection(Context context) {

        final ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (activeNetworkInfo != null) { // connected to the internet

            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }
        return false;
    }

    // Navigation view item listener class
    class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
        /**
         * Flips the item's checked state, closes the drawer and dispatches on the item id. Screen
         * items go through selected_fragment with their myTitles index; the other items open
         * another activity, share or rate. Returning true marks the selection as handled,
         * including the default case.
         */
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            if (item.isChecked())
                item.setChecked(false);
            else
                item.setChecked(true);

            drawerLayout.closeDrawers();

            switch (item.getItemId()) {

                case R.id.myTeam:
                    fragMyTeam = new FragMyTeam();
                    selected_fragment(FragMyTeam.newInstance(), 0);
                    break;

                case R.id.groupStages:

                    fragFixture = new FragFixture();
                    selected_fragment(FragFixture.newInstance(), 1);
                    break;

                case R.id.knockoutStages:
                    fragKnockout = new FragKnockout();
                    selected_fragment(FragKnockout.newInstance(), 2);
                    break;

                case R.id.logStandings:
                    fragGroups = new FragGroups();
                    selected_fragment(FragGroups.newInstance(), 3);
                    break;

                case R.id.stadiums:
                    fragStadiums = new FragStadiums();
                    // Stadiums uses index 5 and qualified teams index 4, matching their positions
                    // in myTitles rather than the order of these cases.
                    selected_fragment(FragStadiums.newInstance(), 5);
                    break;

                case R.id.whoQualified:
                    fragQualifiedTeams = new FragQualifiedTeams();
                    selected_fragment(FragQualifiedTeams.newInstance(), 4);
                    break;

                case R.id.about:
                    fragAbout = new FragAbout();
                    selected_fragment(FragAbout.newInstance(), 9);
                    break;

                // Opens ChangeLanguage and finishes this activity; the animation set after finish
                // is the one used for the exit transition.
                case R.id.change_language:
                    intent = new Intent(MainActivity.this, ChangeLanguage.class);
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                    break;

                case R.id.share:
                    // Runs after a 100 ms delay: sends Config's subject and body as plain text
                    // through a chooser titled Config.share_using, and ignores any failure.
                    countDownTimer = new CountDownTimer(100, 1000) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {

                            try {

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_SUBJECT, Config.share_subject);
                                intent.putExtra(Intent.EXTRA_TEXT, Config.share_body);
                                startActivity(Intent.createChooser(intent, Config.share_using));

                            } catch (Exception ex) {

                            }
                        }
                    };
                    countDownTimer.start();
                    break;

                case R.id.rate:
                    // After 100 ms, opens this package's store page through the market scheme; if
                    // no app handles that, the exception triggers the web store URL instead.
                    countDownTimer = new CountDownTimer(100, 1000) {
                        public void onTick(long millisUntilFinished) {

                        }

                        public void onFinish() {

                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (Exception ex) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                        }
                    };
                    countDownTimer.start();
                    break;

                default:
                    // Any id not matched above shows a toast, and the method still returns true.
                    Toast.makeText(getApplicationContext(), Config.something_went_wrong, Toast.LENGTH_SHORT).show();

            }
            return true;
        }
    }

    /**
     * Sets dontshowagain so onBackPressed later exits without the dialog, then dismisses it and
     * finishes. The null check covers an editor already cleared.
     */
    class NoThanksListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (editor != null) {
                editor.putBoolean("dontshowagain", true);
                editor.commit();
            }

            dialog.dismiss();
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            System.gc();
        }
    }

    /**
     * Resets launch_count to 0, which keeps the offline check in onCreate from opening AppVersion
     * until the count reaches 3 again. It also sets remindmelater, which onBackPressed treats as a
     * reason to skip the dialog.
     */
    class LaterListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (editor != null) {
                editor.putLong("launch_count", 0);
                editor.putBoolean("remindmelater", true);
                editor.commit();

            }

            dialog.dismiss();
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            System.gc();
        }
    }

    /**
     * Sets rated before leaving, opens the store page with the web fallback, then dismisses the
     * dialog and finishes.
     */
    class RateNowListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (editor != null) {
                editor.putBoolean("rated", true);
                editor.commit();
            }

            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (Exception ex) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

            dialog.dismiss();
            finish();
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            System.gc();
        }
    }
}
