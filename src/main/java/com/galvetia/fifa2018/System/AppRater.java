package com.galvetia.fifa2018.System;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.galvetia.fifa2018.R;

/**
 * Rate-this-app prompt. State lives in the "apprater" preferences: dontshowagain, rated,
 * remindmelater, launch_count and date_firstlaunch.
 */
public class AppRater 
{
/*---------------------------[local variables and instances]------------------*/
	private Dialog dialog = null;
	
	private SharedPreferences prefs = null;

	private SharedPreferences.Editor editor = null;
	
	private AlertDialog.Builder builder = null;

/*--------[	this is the 'trigger']-----------*/    
	private final static int DAYS_UNTIL_PROMPT = 0;//Min number of days needed between installation and alert-show

/*--------[	this is the 'trigger']-- -------------*/	
    private final static int LAUNCHES_UNTIL_PROMPT = 3;//Min number of launches needed before alert-show

/*------------[package name of the app]----------*/    
    private final static String APP_PNAME = "com.galvetia.fifa2018";
    
/*-----------[screen title]--------*/    
    private final static String APP_TITLE = "FIFA World Cup 2018";
    
/*------------[host context]-------------*/    
    private Context context = null;

/*-----------------------[open preferences]----------------------*/
    public AppRater(Context context)
    {
        this.context = context;
        prefs = this.context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

/*------------[start launch count]-----------------------*/
    public void app_launched() 
    { 
    	// Either flag stops all prompting, and nothing is counted.
    	if (prefs.getBoolean("dontshowagain", false) || prefs.getBoolean("rated", false)) 
    	return;

        // Until "later" is chosen, every launch shows the dialog at once; launches are counted
        // only after that choice.
        if (prefs.getBoolean("remindmelater", false))
        {
	        // Incremented on each counted launch; stored by the commit below.
	        long launch_count = prefs.getLong("launch_count", 0) + 1;
	        editor.putLong("launch_count", launch_count);
        
	        // Get date of first launch
	        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
	        // 0 means unset, so the first counted launch records the current time.
	        if (date_firstLaunch == 0) 
	        {
	        	date_firstLaunch = System.currentTimeMillis();
	        	editor.putLong("date_firstlaunch", date_firstLaunch);
	        }
	
/*-------------------[prompt once the triggers are reached]----------------------*/
		    if (launch_count >= LAUNCHES_UNTIL_PROMPT) 
		    {
		           // The product is computed in int, which holds only about 24 days of
		           // milliseconds. With DAYS_UNTIL_PROMPT at 0 this always holds, so the dialog
		           // shows on the third counted launch and on every later one until the count is
		           // reset.
		           if (System.currentTimeMillis() >= date_firstLaunch + (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) showRateDialog();
		    }
	
		    // Saves the count and first-launch date together; this runs only in counting mode.
		    editor.commit();
        }
        else showRateDialog();
 
    }   

/*-----------------------[show dialog]--------------------*/
    public void showRateDialog()
    {
        Button rateButton = null;
        Button laterButton = null;
        Button noButton = null;

        Button titleButton = null;
        Button ratingText = null;
        
    	try
    	{
            builder = new AlertDialog.Builder(context);  
            // Back cannot dismiss the dialog; one of the buttons must be used.
            builder.setCancelable(false);
            
            // The cast requires context to be an Activity.
            View view = ((Activity)context).getLayoutInflater().inflate(R.layout.pop_rating, null, false);
            
            //definitions
			titleButton = (Button)view.findViewById(R.id.btnTitle);
  			ratingText = (Button)view.findViewById(R.id.btnMessage);    
		    rateButton = (Button)view.findViewById(R.id.btnRateNow);
		    laterButton = (Button)view.findViewById(R.id.btnLater);
		    noButton = (Button)view.findViewById(R.id.btnNoThanks);	

		    //listeners
		    rateButton.setOnClickListener(new RateNowListener());
		    laterButton.setOnClickListener(new RemindLaterListener());
		    noButton.setOnClickListener(new NoThanksListener());
		     
            builder.setView(view);
            
            dialog = builder.create();
            dialog.show();
    	}
    	catch (Exception e) {}
    }
    
/*------------[yes, i want to rate the app]------------*/
    class RateNowListener implements View.OnClickListener
    {
    	/**
    	 * Tries the market: scheme first. If no app handles it, startActivity throws and the web
    	 * store URL is opened instead. "rated" then stops all later prompts.
    	 */
    	public void onClick(View v)
    	{
        	if (editor != null) { editor.putBoolean("rated", true); editor.commit(); }
	        //open play store
            try{ ((Activity)context).startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME))); }
        	catch (Exception e) { context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + APP_PNAME))); }

        	// dialog holds the most recently shown dialog.
        	dialog.dismiss();        	
    	}
    	
    }

/*--------[remind later with more trigger]-------------------*/
    class RemindLaterListener implements View.OnClickListener
    {
    	public void onClick(View v)
    	{
        	//restart count after negative decision
        	if (editor != null) 
        	{ 
        		// Resets the count and turns on counting mode, so the next prompt comes after
        		// three more counted launches.
        		editor.putLong("launch_count", 0);
        		editor.putBoolean("remindmelater", true);
        		editor.commit();  
        	}
        	
        	dialog.dismiss();        	
    	}
    }
    
/*-------------------[cancel, do not popup again]----------*/    
    class NoThanksListener implements View.OnClickListener
    {
    	public void onClick(View v)
    	{
        	// Permanent opt-out, checked first in app_launched.
        	if (editor != null) { editor.putBoolean("dontshowagain", true); editor.commit(); }
        	dialog.dismiss();
    	}
    	
    }

}//endof class
