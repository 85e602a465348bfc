/*
 * Shows the team stored as JSON under "my_team" in the "key" preferences, with its name, a logo, a
 * small blurred image and a full image, and registers the user as that team's supporter on
 * confirmation. onCreate parses the team and sets the name text. onStart then starts a load only
 * for each view that is still empty, with the full image taken from an ImageSaver cache or,
 * failing that, downloaded and then cached. The confirm button runs SupporterTask, which shows a
 * modal dialog, sends token, user id and team id, stores the returned supporter_id and moves on to
 * MainActivity. Both background tasks write activity fields directly, and clear() resets them in
 * onDestroy.
 */
package com.galvetia.fifa2018.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.Supporter;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.Domain.WrapObjToNetwork;
import com.galvetia.fifa2018.Imagery.ImageSaver;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.System.SSL;
import com.galvetia.fifa2018.Task.LogoTask;

import java.io.InputStream;

import okhttp3.Response;

import org.json.JSONObject;

public class TeamConfirmation extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private Button btnTitle,btnCountry,btnConfirm;
    private Intent intent;
    private Bitmap fullBitmap,smallBitmap;
    private ImageDownload imageDownload;
    /**
     * team_object holds the raw JSON; country is the team name from which every resource name and
     * image URL below is built.
     */
    private String team_object="",name="",country="",local_small_url="",remote_full_url="";
    private ImageView imgSmall,imgFull;
    private LogoTask logoTask;
    private Typeface typeface,typeface2;
    private Team team;
    private SharedPreferences.Editor prefs;
    private Context context=this;
    private SupporterTask supporterTask;
    private View view,toolbarChild;
    private Button btnPlseWait,btnProcessing;
    private TextView textView;
    private Response imageResponse;
    /**
     * LOG serves as the lock held for the whole of ImageDownload's background work; URL keeps the
     * last image address built there.
     */
    private String LOG="000000",URL="";
    private InputStream responseStreamData;
    private ImageSaver imageSaver;
    private Runnable runnable;
    private WrapObjToNetwork wrapObjToNetwork;
    private Response response;
    private Supporter supporter;
    private Parse parse;
    private String TOKEN="",USER_ID="";
    private AlertDialog.Builder alert;
    private AlertDialog alertDialog;
    private String responseData="",content="";
    private JSONObject jsonObject,json_data;
    private int supporter_id;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.team_confirmation);

        toolbar=findViewById(R.id.toolbar);
        imgSmall=findViewById(R.id.imgSmallStadium);
        imgFull=findViewById(R.id.imgFullStadium);
        btnTitle=findViewById(R.id.btnTitle);
        btnCountry=findViewById(R.id.btnStadium);
        btnConfirm=findViewById(R.id.btnConfirm);




        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(ContextCompat.getColor(context,R.color.gold));
        getSupportActionBar().setTitle(" "+ Config.app_name);

        // Applies typeface2 to each TextView child of the toolbar, which reaches the title view
        // that Toolbar does not expose directly.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            toolbarChild = toolbar.getChildAt(i);
            if (toolbarChild instanceof TextView) {
                textView = (TextView) toolbarChild;
                textView.setTypeface(typeface2);
            }
        }


        // A team must already be stored under this key, because country and every name derived
        // later come from the parsed object.
        team_object=getSharedPreferences("key",Context.MODE_PRIVATE).getString("my_team","");
        team=new Gson().fromJson(team_object,Team.class);
        country=team.getName();

        btnTitle.setTypeface(typeface);
        btnCountry.setTypeface(typeface);
        btnConfirm.setTypeface(typeface);

        btnCountry.setText(country);

        btnConfirm.setOnClickListener(this);

    }



    /**
     * Each load starts only when its view still has no drawable, so coming back to the activity
     * does not reload images already shown.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try{
            // Index 0 of getCompoundDrawables() is the left-hand drawable of the button.
            if(btnCountry.getCompoundDrawables()[0]==null)
            {
                // The logo name is the lowercased team name with spaces removed, so "Saudi Arabia"
                // gives "saudiarabia", passed to LogoTask with "mipmap".
                name=country.toLowerCase();
                name=name.replace(" ","");
                logoTask=new LogoTask(context,btnCountry,name,"mipmap","B");
                logoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            if(imgSmall.getDrawable()==null)
            {
                // Same rule with a "_min_blur" suffix, so "Costa Rica" gives "costarica_min_blur",
                // passed with "drawable".
                local_small_url=(country+"_min_blur").toLowerCase();
                local_small_url=local_small_url.replace(" ","");
                logoTask=new LogoTask(context,imgSmall,local_small_url,"drawable","I");
                logoTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }




            if(imgFull.getDrawable()==null)
            {
                imageDownload=new ImageDownload();
                // Runs on the serial executor, so it waits behind any other task queued there
                // instead of running in parallel with the logo tasks.
                imageDownload.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
        catch(Exception e){}

    }

    @Override
    public void onClick(View view) {

        switch(view.getId()){

            // Only the confirm button is registered with this listener, so it is the one case
            // handled.
            case R.id.btnConfirm:
                supporterTask=new SupporterTask();
                supporterTask.execute();
        }
    }


    /**
     * Returns to SelectTeam by starting it explicitly and then finishing this activity; the first
     * transition applies to the start and the second to the finish.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        intent=new Intent(this,SelectTeam.class);
        startActivityForResult(intent,0);
        overridePendingTransition(R.anim.slide_from_right,
                R.anim.slide_to_left);
        finish();
        overridePendingTransition(R.anim.slide_from_left,
                R.anim.slide_to_right);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        clear();
    }

    /**
     * Drops the references this activity holds, including its Context, and cancels the supporter
     * task; the inner try lets a null supporterTask, the case when confirm was never pressed, pass
     * without skipping the resets after it.
     */
    public void clear(){
        try{
            toolbar=null;
            btnTitle=null;
            btnCountry=null;
            btnConfirm=null;
            intent=null;
            fullBitmap=null;
            smallBitmap=null;
            imageDownload=null;
            team_object="";
            country="";
            local_small_url="";
            remote_full_url="";
            imgSmall=null;
            imgFull=null;
            logoTask=null;
            typeface=null;
            typeface2=null;
            team=null;
            prefs=null;

            try{
                supporterTask.cancel(true);
                supporterTask=null;
            }
            catch (Exception e){}

            name="";
            view=null;
            btnPlseWait=null;
            btnProcessing=null;
            textView=null;
            imageResponse=null;
            LOG="";
            URL="";
            responseStreamData=null;

            try{runnable=null;}catch(Exception e){}
            wrapObjToNetwork=null;
            response=null;
            supporter=null;
            parse=null;
            TOKEN="";
            USER_ID="";
            alert=null;
            alertDialog=null;
            toolbarChild=null;
            responseData="";
            jsonObject=null;
            content="";
            json_data=null;
            supporter_id=0;
            context=null;
        }
        catch(Exception e){}


    }


    class ImageDownload extends AsyncTask<String,String,Void> {
        /**
         * The ImageSaver created here is shared by the cache lookup and the later save.
         */
        public ImageDownload(){
            imageSaver=new ImageSaver();
        }
        @Override
        protected Void doInBackground(String... strings) {
            synchronized (LOG) {
                try {
                    // The cache is checked first, under the team name plus ".jpg" in the ".fwrc"
                    // directory; a null bitmap means nothing usable was cached and leads to the
                    // download.
                    fullBitmap = imageSaver.setFileName(team.getName() + ".jpg").setDirectoryName(".fwrc").load();

                    if (fullBitmap == null) {
                        // The remote name is the lowercased team name plus "-min.jpg" with spaces
                        // removed, so "South Korea" gives "southkorea-min.jpg", appended to the
                        // landing_page_resource_url string.
                        remote_full_url = (country + "-min.jpg").toLowerCase();
                        remote_full_url = remote_full_url.replace(" ", "");
                        URL = getResources().getString(R.string.landing_page_resource_url) + remote_full_url;

                        imageResponse = new SSL().OkHttp(URL, null, false);
                        if (imageResponse.isSuccessful()) {
                            responseStreamData = imageResponse.body().byteStream();
                            fullBitmap = BitmapFactory.decodeStream(responseStreamData);
                            if (fullBitmap != null) {
                                // The image is posted to the UI thread before it is written to the
                                // cache, so the user does not wait for the save.
                                runnable = new ShowDownloadedImage();
                                runOnUiThread(runnable);
                                imageSaver.setFileName(team.getName() + ".jpg")
                                        .setDirectoryName(".fwrc").save(fullBitmap);

                            }
                        }
                        // Closed after both successful and unsuccessful status codes.
                        imageResponse.close();

                    } else {

                        // A cached bitmap was found, so it is shown directly and nothing is
                        // downloaded.
                        runnable = new ShowCachedImage();
                        runOnUiThread(runnable);
                    }
                } catch (Exception e) {
                } catch (Throwable e) {
                    // Exceptions are swallowed by the catch above; only other Throwables, which
                    // are Errors, reach this branch and are printed.
                    e.printStackTrace();
                }
            }
            return null;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }



        /**
         * Runs on the UI thread and reads fullBitmap as set by doInBackground; if it is null by
         * then, a retry toast is shown instead.
         */
        class ShowDownloadedImage implements Runnable {
            @Override
            public void run() {

                try{
                    if(fullBitmap!=null){
                        imgFull.setImageBitmap(fullBitmap);
                    }
                    else{
                        Toast.makeText(context, Config.please_try_again, Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception e){}
            }
        }

        /**
         * Identical to ShowDownloadedImage but used on the cache path.
         */
        class ShowCachedImage implements Runnable{
            @Override
            public void run() {
                try{
                    if(fullBitmap!=null){
                        imgFull.setImageBitmap(fullBitmap);
                    }
                    else{
                        Toast.makeText(context, Config.please_try_again, Toast.LENGTH_LONG).show();
                    }
                }
                catch(Exception e){}
            }
        }
    }


    class SupporterTask extends AsyncTask<Void,Void,Boolean>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Builds the processing popup from pop_processing; its btnTitle id holds the wait
            // text.
            view=getLayoutInflater().inflate(R.layout.pop_processing,null,false);
            btnPlseWait=view.findViewById(R.id.btnTitle);
            btnProcessing=view.findViewById(R.id.btnProcessing);

            btnPlseWait.setText(Config.plseWait);
            btnProcessing.setText(Config.processing);

            // KeyBlocker keeps the back key from closing the dialog while the request is running.
            alert=new AlertDialog.Builder(context)
                    .setView(view)
                    .setOnKeyListener(new KeyBlocker());

            alertDialog=alert.create();
            alertDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try{



                // Token and user id come from the same "key" preferences as the team; missing
                // values are sent as empty strings.
                TOKEN=getSharedPreferences("key",Context.MODE_PRIVATE).getString("token","");
                USER_ID=getSharedPreferences("key",Context.MODE_PRIVATE).getString("user_id","");
                supporter=new Supporter(TOKEN,USER_ID,team.getId());
                wrapObjToNetwork=new WrapObjToNetwork(supporter,"create-supporter");



                // The supporter, wrapped with the "create-supporter" label, goes to the root URL
                // with true as the third argument, unlike the image request, which passes null and
                // false.
                response=new SSL().OkHttp(getResources().getString(R.string.root),wrapObjToNetwork,true);
                if(response.isSuccessful()){
                    responseData=response.body().string();

                    jsonObject=new JSONObject(responseData);

                    parse=new Parse();

                    // validate_response yields the payload text or null; null falls through to
                    // return false.
                    content=parse.validate_response(jsonObject);

                    if(content!=null){

                        json_data=new JSONObject(content);

                        // The id is saved with commit, which writes synchronously, before true is
                        // returned, so "my_supporter_id" is stored before MainActivity starts.
                        supporter_id=json_data.getInt("supporter_id");
                        prefs=getSharedPreferences("key",Context.MODE_PRIVATE).edit();
                        prefs.putInt("my_supporter_id",supporter_id);
                        prefs.commit();



                        return true;
                    }


                }
                else response.close();

            }
            catch(Exception e){}
            // A thrown exception, a non-success status and a null payload all end here as false.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            try{
                // The dialog is dismissed before either outcome; if anything in this block throws,
                // the catch dismisses it again and shows the connection toast.
                alertDialog.dismiss();
                if(aBoolean){

                    intent=new Intent(context,MainActivity.class);
                    startActivityForResult(intent,0);
                    overridePendingTransition(R.anim.slide_from_left,
                            R.anim.slide_to_right);
                    finish();
                    overridePendingTransition(R.anim.slide_from_right,
                            R.anim.slide_to_left);
                }
                else
                {
                    Toast.makeText(context, Config.check_your_internet, Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception e){
                try{
                    alertDialog.dismiss();
                    Toast.makeText(context, Config.check_your_internet, Toast.LENGTH_SHORT).show();
                }
                catch(Exception ie){}
            }
        }

        // Keeps the processing dialog from being dismissed by key presses
        class KeyBlocker implements  DialogInterface.OnKeyListener{
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Returning true for every key code and action marks each key event as handled.
                return true;
            }
        }
    }

    /**
     * No menu items are added; returning true only lets the empty menu be created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
