/*
 * Interprets the server's JSON reply envelope and pops up alert dialogs. validate_response reads a
 * numeric status and a nested data string, and returns a payload only for a successful, accepted
 * transaction; callers such as AppVersionService then parse that payload themselves. message posts
 * the dialog work to the UI thread, so it can be called from a worker thread.
 */
package com.galvetia.fifa2018.Network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * Reads the server's JSON wrapper and shows simple alert dialogs; message needs the Activity
 * given to the constructor.
 */
public class Parse 
{
    /**
     * Stays null with the no-argument constructor, which is enough for validate_response alone.
     */
    private Context context = null;

    public Parse() {}

    public Parse(Context context)
    {
        this.context = context;
    }
    
/*------------[validate_response]---------------*/     
    public String validate_response(JSONObject wrapper)
    {
        // A missing key, a non-numeric status or any other parse failure makes the result null, as
        // does a null wrapper.
        try
        {
            if (wrapper != null)
                switch (Integer.parseInt(wrapper.getString("status")))
                {
                    //all ok
                    case 200:
                        // The data field is itself a JSON string, so it is parsed a second time.
                        JSONObject data = new JSONObject(wrapper.getString("data"));
                                
                        // A non-zero transaction_id returns content; otherwise a non-empty denied
                        // text is returned; when neither holds, control falls into default and
                        // yields null.
                        if (data.getInt("transaction_id") != 0) 
                            return data.getString("content");
                        else if (!data.getString("denied").equals(""))
                            return data.getString("denied");

                    default: return null;
                }
        }
        catch (Exception e) { return null; }
        
        return null;
    }     

/*------------[pop_message]-------------------------------*/
    public void message(final String title, final String message)
    {
        ((Activity)context).runOnUiThread(new Runnable()
        {
            public void run()
            {
                try 
                {
                    new AlertDialog.Builder(context)
                    .setTitle(title).setMessage(message)
                    .setPositiveButton("Ok", new OkClickListener()).create().show();                     
                }       
                catch (Exception e) {}
            }
            
 
            class OkClickListener implements DialogInterface.OnClickListener
            {
                public void onClick(DialogInterface dialog, int whichButton){}
            }            
        });
  
    }//ENDOF pop_message()


}//end of class
