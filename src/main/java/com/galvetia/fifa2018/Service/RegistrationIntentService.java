/*
 * Builds a random user id and reads the app's version name, inside an IntentService whose handler
 * only takes the shared LOG lock and does nothing else. generateUserId joins 30 random characters,
 * upper-cased, with a millisecond timestamp and a three-digit random number.
 */
package com.galvetia.fifa2018.Service;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Date;
import java.util.Random;

public class RegistrationIntentService 
	extends IntentService 
{
	
/*----------------------[local variables and instances]-----------*/	
	public static final String LOG = "LOG";
	
/*--------------------[characters allowed in random strings]--------*/	
	private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";
	
/*------------------------[launch as default]--------------------*/
	public RegistrationIntentService() 
	{super(LOG);}
	
	protected void onHandleIntent(Intent intent)
	{	
		synchronized(LOG)
		{			

		}	
	}

/*---------------------[generate a user id]-----------*/	 
    public String generateUserId() 
    { 
    	String registration_id = getRandomString(30);    	
    	// Only letters change case; the digits in the alphabet stay as they are.
    	registration_id = registration_id.toUpperCase();		  
    	// With a 13-digit timestamp, the id is 30 + 13 + 3 = 46 characters long.
    	registration_id = registration_id+numberGenerator();

    	return registration_id; 
    }	
   

/*---------------------[app version level]-----------------*/
    public String getAppVersion() 
    {
        try 
        {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {    return "1.0"; } 
    
    }
    

/*-----------[random string generator]-----------*/	    
    private static String getRandomString(int length) 
    {
    	Random generator = new Random();
    	StringBuilder randomStringBuilder = new StringBuilder(length);
    	int random;
    	for (int i = 0; i < length; i++)
        {
        	// nextInt(36) gives an index from 0 to 35, so every allowed character can be picked.
        	random = generator.nextInt(ALLOWED_CHARACTERS.length());
    	    randomStringBuilder.append(ALLOWED_CHARACTERS.charAt(random));
    	}
    	
        return randomStringBuilder.toString();
    
    }//end of getRandomString
    
    
/*---------------------------[timestamp followed by a random number]---------------------*/   
   public String numberGenerator() 
   {
       Random random = new Random();    
       // nextDouble is in [0, 1), so the value lies in [100, 990) and the cast truncates it to
       // 100..989, always three digits; for example, 0.5 gives 545.
       double rDouble = random.nextDouble() * 890 + 100;//generate random double  
       long rLong = (long)rDouble;//convert it into integer  
       Date date = new Date();  
       String output = date.getTime() + "" + rLong;   
       
       return output;
   }

}//endof class
