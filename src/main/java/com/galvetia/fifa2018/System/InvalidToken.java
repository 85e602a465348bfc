/*
 * Resets the stored login and restarts the app from the splash screen. reinst clears user_id and
 * token in the "key" preferences, the same ones AppVersionService reads, and marks reinst. It then
 * shows a please-wait dialog on the UI thread that keys cannot close, starts Splash and finishes
 * the calling Activity. The context must be an Activity, because it is cast for runOnUiThread and
 * the transitions.
 */
package com.galvetia.fifa2018.System;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ui.Splash;

public class InvalidToken 
{

	private AlertDialog.Builder alert = null;
	private AlertDialog alertDialog = null;
	
	private View view = null;
	
	private Button 
	btnPlseWait = null, 
	btnProcessing = null;
	
	private Intent intent = null;
	
	public void reinst(final Context context)
	{		
		SharedPreferences preferences = context.getSharedPreferences("key", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		
		editor.putString("user_id", ""); 
		editor.putString("token", ""); 
		editor.putString("reinst", "reinst"); 

		// commit writes before returning, so the cleared values are saved before the restart below
		// begins.
		editor.commit();

		((Activity)context).runOnUiThread(new Runnable()
		{
			public void run()
			{
				try 
				{
					view = ((Activity)context).getLayoutInflater().inflate(R.layout.pop_processing, null, false);
					
					btnPlseWait = ((Button)view.findViewById(R.id.btnTitle));
					btnProcessing = ((Button)view.findViewById(R.id.btnProcessing));

					// The labels come from Config, so they are empty if Config.Translations has
					// not run.
					btnPlseWait.setText(Config.plseWait);
					btnProcessing.setText(Config.processing);

					alert = new AlertDialog.Builder(context).setView(view)				
					.setOnKeyListener(new ConsumeKeyListener()); 

					alertDialog = alert.create();			
					alertDialog.show();
				}       
				catch (Exception e) {}

				// The restart runs even when the dialog could not be shown.
				try 
				{
					// Splash is started before finish, and each overridePendingTransition follows
					// the call whose animation it sets.
					intent = new Intent(context, Splash.class);
					
					((Activity)context).startActivityForResult(intent, 0);
					((Activity)context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right); //to the right anim
					((Activity)context).finish(); 
					((Activity)context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left); //to the left anim

					// Dismissing after finish closes the dialog that belongs to the finishing
					// Activity.
					alertDialog.dismiss();

				}       
				catch (Exception e) {}
			}
		            
					
			class ConsumeKeyListener implements DialogInterface.OnKeyListener
			{
				/**
				 * Returning true consumes every key, Back included, so no key can close the dialog
				 * while the restart is under way.
				 */
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {return true;}
	
			}//endof class: ConsumeKeyListener
		
		});

	}
	
}//endof class
