/*
 * Small stand-alone helpers that share only the Context given to the constructor. They decode a
 * Base64 string into a serialized Java object, format today's date, read a stream into one string,
 * filter input to letters and digits, and focus an EditText with the soft keyboard shown.
 */
package com.galvetia.fifa2018.System;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Resource_Output {

    private String date;
    private Context context;

    public Resource_Output(Context context) {
        this.context = context;
    }
    /**
     * Decodes with Base64 DEFAULT flags, then reads one serialized object; any exception while
     * decoding or reading yields null.
     */
    public static Object  fromString( String s ){

        Object o = null;

        try{
            ObjectInputStream oos = new ObjectInputStream( new ByteArrayInputStream(  Base64.decode( s, Base64.DEFAULT )  ) );
            o  = oos.readObject();
            oos.close();
        }catch( Exception ex ){

        }

        return o;
    }

    public String date(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time_date = sdf.format(Calendar.getInstance().getTime());
        return time_date;
    }

    //this function is use to covert the inputStream into string.
    public String buff_stream(InputStream stream_input){

        String data = "";
        String line = "";

        try {

            int buffersize = 8;
            // ISO-8859-1 maps each byte to exactly one char, so decoding can't fail on any byte
            // value.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream_input, "iso-8859-1"), buffersize);
            StringBuilder sb_buff = new StringBuilder();

            while((line = bufferedReader.readLine()) != null){
                // readLine strips line endings, so one is put back after each line; the trim below
                // drops the last one along with any edge whitespace.
                sb_buff.append(line + "\n");
            }

            data = sb_buff.toString();
            data = data.trim();

        }

        catch(Exception ex){

        }

        finally {
            // The stream is closed even after a failure, so callers need not close it; errors from
            // close itself are ignored.
            try { stream_input.close(); } catch (Exception ex) {}
        }

        return data;
    }

    public String buff_html_output(String browser_url, String path ){

        return "";

    }

    public String buff_string_output(String browser_url, String path ){

        return "";

    }

    public BufferedReader buffer_output(String browser_url, String path){
        return null;
    }

    //this function use for alphanumeric filter
    public InputFilter filter(){

        InputFilter alphanumeric = new InputFilter() {

            // Returning an empty string drops the whole insert if any char in source[start, end)
            // isn't a letter or digit; returning null keeps the insert as typed. Pasting "ab-1"
            // therefore inserts nothing.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                for (int i = start; i < end; i++) {
                    if(!Character.isLetterOrDigit(source.charAt(i))){
                        return "";
                    }
                }

                return null;

            }
        };

        return alphanumeric;

    }

    //This function is to request focus and call KeyBoard input data.
    public void addFocus(EditText YbexId){
        // Focus comes first so the keyboard has a view to attach to; SHOW_IMPLICIT only asks, and
        // the system may decline.
        YbexId.requestFocus();
        InputMethodManager InputMethod = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethod.showSoftInput(YbexId, InputMethodManager.SHOW_IMPLICIT);
    }

}
