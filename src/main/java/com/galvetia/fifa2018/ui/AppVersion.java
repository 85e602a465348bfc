/*
 * Shows a full-screen update prompt with Not Now and Update buttons, whose title and texts come
 * from Config. A launch counter stored under "launch_count" in the "key" SharedPreferences decides
 * in onCreate whether Not Now is shown. Pressing Not Now raises that counter by one and closes the
 * screen. Update opens this package's store listing, trying the market scheme first and then the
 * web address, and finishes the screen; on API 16 and later it also finishes the activities
 * beneath it. The back key is ignored, so the screen is left only through the click handlers.
 */
package com.galvetia.fifa2018.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;

public class AppVersion extends AppCompatActivity implements View.OnClickListener {

    private Button btnNotNow = null;
    private Button btnTitle = null;
    private Button btnUpdate = null;
    /**
     * Points at the activity itself from construction onward; clear() sets it to null when the
     * activity is destroyed.
     */
    private Context context = AppVersion.this;
    /**
     * Created once in onCreate and reused by the Not Now handler, so onClick relies on onCreate
     * having run first.
     */
    private SharedPreferences.Editor editor = null;
    private Intent intent = null;
    private SharedPreferences prefs = null;
    private TextView textView = null;
    private Toolbar toolbar = null;
    private TextView txtText = null;
    private Typeface typeface = null;
    private Typeface typeface2 = null;
    private View view = null;

    // app version
    private static final int LAUNCHES_UNTIL_PROMPT = 0;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate (savedInstanceState);
        setContentView (R.layout.app_version);

        // views
        toolbar = (Toolbar) findViewById (R.id.toolbar);
        btnTitle = (Button) findViewById (R.id.btnTitle);
        txtText = (TextView) findViewById (R.id.txtText);
        btnNotNow = (Button) findViewById (R.id.btnNotNow);
        btnUpdate = (Button) findViewById (R.id.btnUpdate);

        // toolbar configurations
        setSupportActionBar (toolbar);
        toolbar.setTitleTextColor (ContextCompat.getColor (context, R.color.gold));
        // The leading space pads the title away from the toolbar's start edge.
        getSupportActionBar ().setTitle (" " + Config.app_name);

        int i = 0;

        // read preferences
        prefs = getSharedPreferences ("key", Context.MODE_PRIVATE);
        // The editor is kept in a field because writes happen later, in onClick, not here.
        editor = prefs.edit ();

        // Not Now is hidden once the stored count reaches the threshold. With the threshold at 0
        // and the count defaulting to 0 when absent, a first run gives 0 >= 0, so the button is
        // hidden, and each Not Now press only raises the count further.
        if (prefs.getLong ("launch_count", 0) >= LAUNCHES_UNTIL_PROMPT) {
            btnNotNow.setVisibility (View.GONE);
        } // if

        // set custom font to the views
        btnTitle.setTypeface (typeface2);
        txtText.setTypeface (typeface);
        btnNotNow.setTypeface (typeface);
        btnUpdate.setTypeface (typeface);

        // Walks every toolbar child and gives each TextView typeface2, which reaches the title
        // view the toolbar creates for setTitle.
        while (i < toolbar.getChildCount ()) {
            try {
                view = toolbar.getChildAt (i);

                if (view instanceof TextView) {
                    textView = (TextView) view;
                    textView.setTypeface (typeface2);
                } // if

                i++;
            } catch (Exception e) {
            }
        } // while

        // set texts to views
        btnTitle.setText (Config.appversion_title);
        txtText.setText (Config.appversion_text);
        btnNotNow.setText (Config.not_now);
        btnUpdate.setText (Config.update);

        // listeners
        btnNotNow.setOnClickListener (this);
        btnUpdate.setOnClickListener (this);

    } // onCreate

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        // Runs after super.onDestroy, so the references are dropped only once the framework has
        // finished tearing the activity down.
        clear ();
    }  // onDestroy

    /**
     * Drops the toolbar, fonts, scratch views and context so they are not held after destruction;
     * the buttons, prefs and editor are left as they are.
     */
    public void clear () {
        try {
            toolbar = null;
            typeface = null;
            typeface2 = null;
            view = null;
            textView = null;
            context = null;
        } catch (Exception e) {
        }
    } // clear

    @Override
    public void onClick (View view) {
        switch (view.getId ()) {
            case R.id.btnNotNow:
                // increment prefs and finish
                editor.putLong ("launch_count", prefs.getLong ("launch_count", 0) + 1);
                editor.commit ();
                finish ();
                overridePendingTransition (R.anim.slide_from_left, R.anim.slide_to_right);
                break;

            case R.id.btnUpdate:
                try {
                    // If no installed app handles the market scheme, startActivity throws, and the
                    // catch retries with the web listing for the same package name.
                    intent = new Intent (Intent.ACTION_VIEW, Uri.parse ("market://details?id=" + getPackageName ()));
                    intent.addFlags (Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity (intent);
                } catch (Exception e) {
                    intent = new Intent (Intent.ACTION_VIEW, Uri.parse ("http://play.google.com/store/apps/details?id=" + getPackageName ()));
                    intent.addFlags (Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity (intent);
                } // try

                // finishAffinity exists only from API 16 (JELLY_BEAN); older devices finish just
                // this activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity ();
                } else {
                    finish ();
                } // if

                overridePendingTransition (R.anim.slide_from_left, R.anim.slide_to_right);
                // Only a request to the VM to collect garbage; it gives no guarantee that
                // collection happens.
                System.gc ();
                break;
         } // switch statement

        return;
    } // onClick

    @Override
    public void onBackPressed () {
        // disabled
    } // onBackPressed

} // Class
