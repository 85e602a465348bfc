/*
 * Checks in the background whether a newer app build exists. onHandleIntent reads the stored token
 * and user id, sends the installed version code and name to the server under the action
 * update-last-active-version, and validates the reply through Parse.validate_response. If the
 * server's version_code is higher, it opens the AppVersion screen; otherwise it clears a non-zero
 * launch_count. Every failure, including network and JSON errors, is swallowed, so the service
 * simply ends.
 */
package com.galvetia.fifa2018.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.galvetia.fifa2018.Domain.User;
import com.galvetia.fifa2018.Domain.WrapObjToNetwork;
import com.galvetia.fifa2018.Network.Parse;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.SSL;
import com.galvetia.fifa2018.ui.AppVersion;

import okhttp3.Response;

import org.json.JSONObject;

public class AppVersionService 
	extends IntentService 
{
/*----------------------[local variables and instances]-----------*/	
	public static final String LOG = "LOG";
	
    private Intent versionIntent = null;

    private String TOKEN = null; 
    private String USER_ID = null; 
    
    private Parse parse = null;

    private String def = "0000000000";
    private SharedPreferences preferences;

    private Response response = null;

	private User user = null;
	private WrapObjToNetwork wrapObjToNetwork = null;
	
/*------------------------[launch as default]--------------------*/
	public AppVersionService() 
	{super(LOG);}
	
/*-----------------------[work on the background]---------*/	
	protected void onHandleIntent(Intent intent)
	{	
		// LOG is a compile-time constant, so the lock is the interned string "LOG", the same
		// object RegistrationIntentService locks.
		synchronized(LOG)
		{		
	        try 
	        {
				preferences = getSharedPreferences("key", Context.MODE_PRIVATE);

	            // Empty strings are used when no token or user id is stored, for example after
	            // InvalidToken.reinst has cleared them.
	            TOKEN = preferences.getString("token", "");
	            USER_ID = preferences.getString("user_id", "");             

	            PackageInfo pi;
	            
	            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
	        	
	            int versionCode = pi.versionCode;
	            String versionName = pi.versionName;

				user = new User(TOKEN, USER_ID, versionCode, versionName);
				wrapObjToNetwork = new WrapObjToNetwork(user, "update-last-active-version");
				
				response = new SSL().OkHttp(getResources().getString(R.string.root), wrapObjToNetwork, true);
				
			    if (response.isSuccessful()) 
			    {
		            JSONObject wrapper = new JSONObject(response.body().string());

			        parse = new Parse();

			        String code = parse.validate_response(wrapper);

		            if (code != null) 
		            {
		                // The validated content is itself JSON. For example, installed 5 and
		                // server version_code 7 gives 5 < 7 and opens the update screen, while
		                // server 5 skips it.
		                JSONObject data = new JSONObject(code);
                		int new_version_code = data.getInt("version_code");
		                data.getString("version_name"); // throws when the field is missing

		                if (versionCode < new_version_code) 
		                {
		                    versionIntent = new Intent(this, AppVersion.class);
		                    // NEW_TASK is needed because the activity is started from a Service
		                    // context, not from an Activity.
		                    versionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                        startActivity(versionIntent);
	                        
		                }
		                else if (preferences.getLong("launch_count", 0) != 0)
	                        { SharedPreferences.Editor editor = preferences.edit();
	                          editor.putLong("launch_count", 0); editor.commit(); }

		            }

			    }
			    else response.close();

	        } //end of try
			catch (Exception ex) {} // end of catch

		} // end of synchronized
	
	}//endof onHandle
	

}//endof class
