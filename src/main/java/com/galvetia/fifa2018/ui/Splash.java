/*
 * Routes the app at launch to either language selection or the main screen. onStart reads the
 * saved token and supporter id from the "key" preferences. With a token, a background thread waits
 * about three seconds, then opens SelectLanguage when no supporter id is stored and MainActivity
 * otherwise. Without a token but online, reg_async registers this device, stores the returned
 * user_id and token, and then makes the same choice; offline, SelectLanguage opens at once. Each
 * path finishes this screen, and onDestroy calls clear, which interrupts the thread and cancels
 * the task.
 */
package com.galvetia.fifa2018.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.Device;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Domain.Language;
import com.galvetia.fifa2018.Domain.User;
import com.galvetia.fifa2018.Domain.WrapObjToNetwork;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.SSL;

import java.util.Random;

import okhttp3.Response;

import org.json.JSONObject;

public class Splash extends AppCompatActivity implements Animation.AnimationListener {
    private int CountTimer = 0;
    private Thread Timer = null;

    private String command = "";

    private Context context = this;

    private db_key_value db_key_value = null;
    /**
     * Zip code sent in the registration when the SIM country cannot be matched to an entry of
     * CountryCodes.
     */
    private String def = "0000000000";
    private Device device = null;

    private Gson gson = null;
    private ImageView imageView = null;
    private Intent intent = null;
    private Intent intent2 = null;
    private KeyValue keyValue = null;
    private String lang = "";
    private Language language = null;

    private Parse parse = null;
    private SharedPreferences preferences = null;
    private reg_async reg_async = null;
    private Response response = null;

    private int support_id = 0;

    private TextView textView = null;
    private String token = "";
    private Toolbar toolbar = null;
    private TextView txtCopyRights = null;

    private Typeface typeface2 = null;

    private User user = null;
    private View view = null;

    private WrapObjToNetwork wrapObjToNetwork = null;
    public static final String LOG = "LOG";


    @Override
    protected void onCreate(@Nullable Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.splash);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imageView = (ImageView) findViewById(R.id.imageView);

        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(ContextCompat.getColor(context, R.color.gold));

        Config.Translations();
        getSupportActionBar().setTitle(" " + Config.app_name);

        // After the loop textView holds the last TextView child of the toolbar, or stays null if
        // there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                textView = (TextView) view;
            }
        }

        // reg_async writes the registration result through this field, so it must be set before
        // onStart can start the task; onCreate always runs first.
        preferences = getSharedPreferences("key", Context.MODE_PRIVATE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Back on screen during the pause or the registration, the one already running moves on.
        if ((Timer != null && Timer.isAlive()) || (reg_async != null && reg_async.getStatus() != AsyncTask.Status.FINISHED)) return;

        // An empty token means this device has not registered yet; a zero supporter id means no
        // my_supporter_id has been saved.
        token = getSharedPreferences("key", Context.MODE_PRIVATE).getString("token", "");
        support_id = getSharedPreferences("key", Context.MODE_PRIVATE).getInt("my_supporter_id", 0);

        if (!token.equals("")) {
            Timer = new Thread() {
                public void run() {
                    try {
                        // Ten rounds of a 300 ms sleep, with CountTimer going 0, 100, and so on up
                        // to 1000, hold the splash for about three seconds.
                        CountTimer = 0;
                        while (CountTimer < 1000) {
                            sleep(300);
                            CountTimer += 100;
                        }

                        // Without a saved supporter id the user is sent to SelectLanguage;
                        // otherwise straight to MainActivity.
                        if (support_id == 0) {
                            Intent intent = new Intent(Splash.this, SelectLanguage.class);
                            startActivityForResult(intent, 0);
                            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                        } else {

                            Splash.this.intent = new Intent(Splash.this, MainActivity.class);
                            startActivityForResult(Splash.this.intent, 0);
                            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                            finish();
                            Splash.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                        }

                        finish();
                    } catch (Exception c) {
                    } finally {
                        // The finally block also runs when clear interrupts the sleep, so an
                        // interrupted wait still closes the splash without opening another screen.
                        finish();
                    }
                }
            };
            Timer.start();
        } else {
            // Registration needs the network; offline the device stays unregistered, and the next
            // start tries again because no token was saved.
            if (checkConnection(context)) {
                reg_async = new reg_async();
                reg_async.execute();
            } else {
                intent = new Intent(this, SelectLanguage.class);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                finish();
                Splash.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        }
    }

    public static boolean checkConnection(Context context) {
        // Any active network type other than Wi-Fi and mobile counts as offline.
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network at all the result is false.
        return (networkInfo != null) && ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI) || (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clear();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Picks a whole number uniformly from start to end inclusive and maps 1 to 5 to one gateway
     * string each. For start 1 and end 5, range is 5, nextInt gives 0 to 4, and adding 1 gives 1
     * to 5. Any other result returns an empty string.
     */
    public String getGateway(int start, int end) {
        Random random = new Random();
        int range = (end - start) + 1;
        int generated = random.nextInt(range) + start;

        if (generated == 1) {
            return getResources().getString(R.string.gateway_x);

        } else if (generated == 2) {
            return getResources().getString(R.string.gateway_y);

        } else if (generated == 3) {
            return getResources().getString(R.string.gateway_w);

        } else if (generated == 4) {
            return getResources().getString(R.string.gateway_v);

        } else if (generated == 5) {
            return getResources().getString(R.string.gateway_z);

        } else {
            return "";
        }
    }

    /**
     * Falls back to "1.0" when the package manager cannot find this package.
     */
    public String getAppVersion() {
        String version = "1.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException c) {
            version = "1.0";
        }
        return version;
    }

    /**
     * Looks up the upper-cased SIM country ISO code in the CountryCodes array, whose entries are
     * split on a comma with the ISO code second and the returned value first; the first match
     * wins. No match gives an empty string, and so does any exception, such as an entry without a
     * comma.
     */
    public String getCountryZipCode() {
        try {
            String CountryID = "";
            String CountryZipCode = "";
            TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            CountryID = manager.getSimCountryIso().toUpperCase();
            String[] rl = this.getResources().getStringArray(R.array.CountryCodes);
            for (String g : rl) {
                String[] g2 = g.split(",");
                if (g2[1].trim().equals(CountryID.trim())) {
                    CountryZipCode = g2[0];
                    break;
                }
            }
            return CountryZipCode;
        } catch (Exception c) {
            return "";
        }
    }


    /**
     * Each step is guarded so that a failure in one, such as reg_async still being null, does not
     * stop the rest; context is cleared last.
     */
    public void clear() {
        try {
            CountTimer = 0;
            intent = null;
            toolbar = null;


            try {
                if (Timer != null) {
                    // Interrupting wakes the thread from its sleep, so it falls into its finally
                    // block and finishes instead of opening the next screen.
                    Timer.interrupt();
                    Timer = null;
                }

            } catch (Exception c) {
            }

            intent2 = null;
            imageView = null;

            command = "";

            typeface2 = null;
            view = null;
            textView = null;
            token = "";
            support_id = 0;

            try {
                // A cancelled AsyncTask skips onPostExecute, so no screen is opened after this
                // activity is destroyed.
                reg_async.cancel(true);
                reg_async = null;
            } catch (Exception c) {
            }

            context = null;
        }catch (Exception c){}

    }

    /**
     * Registers the device with the server off the UI thread. doInBackground only saves
     * credentials, and because every failure inside it is swallowed, onPostExecute picks the next
     * screen whether or not registration worked.
     */
    class reg_async extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            synchronized (LOG) {
                try {

                    String zipCode = "";
                    String countryCode = "";
                    String manufacturer = "";
                    String model = "";

                    try {
                        countryCode = getCountryZipCode();
                        // Falls back to def when no country code was found.
                        zipCode = (countryCode == "") ? def : countryCode;
                    } catch (Exception c) {
                    }

                    try {
                        manufacturer = Build.MANUFACTURER;
                        model = Build.MODEL;
                    } catch (Exception c) {
                    }

                    String os_version = Build.VERSION.RELEASE;
                    // The API level is sent to the server as a string.
                    int api_version = Build.VERSION.SDK_INT;

                    device = new Device(getAppVersion(), os_version, Integer.toString(api_version), "", zipCode, "", manufacturer, model);

                    user = new User(getResources().getString(R.string.server_token), device);

                    // Each registration goes through a gateway chosen at random by getGateway.
                    wrapObjToNetwork = new WrapObjToNetwork(user, getGateway(1, 5));
                    response = new SSL().OkHttp(getResources().getString(R.string.root), wrapObjToNetwork, true);

                    // Only a successful HTTP status leads to parsing. When validate_response
                    // returns null, nothing is stored.
                    if (response.isSuccessful()) {
                        JSONObject wrapper = new JSONObject(response.body().string());
                        parse = new Parse();
                        String content = parse.validate_response(wrapper);
                        if (content != null) {
                            JSONObject data = new JSONObject(content);

                            String user_id = data.getString("user_id");
                            // This local token shadows the field; only the preference is updated.
                            String token = data.getString("token");

                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("user_id", user_id);
                            editor.putString("token", token);
                            // commit writes synchronously, so the token is stored before
                            // onPostExecute runs, and the next start takes the timer path.
                            editor.commit();
                        }
                    } else {
                        response.close();
                        // A toast can only be shown from the UI thread.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context, "Response is NU", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (Exception c) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Registration stores user_id and token but not my_supporter_id, so this reads
                // whatever was saved before. That value picks the destination exactly as on the
                // timer path.
                support_id = getSharedPreferences("key", Context.MODE_PRIVATE).getInt("my_supporter_id", 0);
            }catch (Exception c){}
            try {

                if (support_id == 0) {
                    startActivityForResult(new Intent(context, SelectLanguage.class), 0);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();
                    Splash.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                } else {
                    Splash.this.intent = new Intent(context, MainActivity.class);
                    startActivityForResult(Splash.this.intent, 0);
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                    finish();
                    Splash.this.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                }
            } catch (Exception c) {
            }
        }
    }
}
