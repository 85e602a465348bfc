/*
 * Date and time helpers for the UI, held in one lazily created shared instance. Several methods
 * parse text shaped "yyyy-MM-dd HH:mm:ss" and reformat it, and others format the current clock in
 * the device's default zone. Parse errors are caught rather than thrown. Two methods open a
 * DatePickerDialog and write the picked date into a view, caching it in the shared date field. The
 * rest build a "last active" label, an age in years and an elapsed-time split.
 */
package com.galvetia.fifa2018.System;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.galvetia.fifa2018.Domain.ElapsedTime;
import com.galvetia.fifa2018.ui.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class TimeFormat {

    /**
     * Created on the first getInstance call and reused afterwards, so the date field is shared by
     * every caller.
     */
    private static TimeFormat instance;
    /**
     * Holds the last date picked in either picker, as unpadded year-month-day.
     */
    private String date = null;

    public static TimeFormat getInstance(){
        if(instance == null){
            instance = new TimeFormat();
        }
        return instance;
    }

    public String dateTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time_date = sdf.format(Calendar.getInstance().getTime());
        return time_date;
    }

    public String getTime(String date){

        Date parsedDate = null;
        try {
            parsedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        }catch(ParseException ex){

        }

        // Output is 24-hour "HH:mm", so seconds and the date part are dropped.
        return DateFormat.format("HH:mm", parsedDate).toString();

    }

    public String date(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String time_date = sdf.format(Calendar.getInstance().getTime());
        return time_date;
    }

    public String getDateInWords(String date){
        Date parsedDate = null;
        try {
            parsedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        }catch(ParseException ex){

        }

        // Gives the short weekday name, short month name, unpadded day and four-digit year.
        return DateFormat.format("E, MMM d, yyyy", parsedDate).toString();

    }

    public String getCustomDate(String date){

        Date parsedDate = null;
        try {
            parsedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
        }catch(ParseException ex){

        }

        return DateFormat.format("dd-MM-yyyy", parsedDate).toString();

    }

    public String getCustomTime(String date){

        Date parsedDate = null;
        try {
            // kk counts hours 1 to 24, unlike the HH used by the other parsers here.
            parsedDate = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(date);
        }catch(ParseException ex){

        }

        return DateFormat.format("kk:mm", parsedDate).toString();

    }

    /**
     * Returns the age in whole years, as text, from a "yyyy-MM-dd" birth date. An unparsable date
     * gives an empty string. A future date throws IllegalArgumentException, which isn't caught
     * here.
     */
    public String getAge(String date_input) {

        try {
            Date date_time = new SimpleDateFormat("yyyy-MM-dd").parse(date_input);
            Calendar today = Calendar.getInstance();
            Calendar birthDate = Calendar.getInstance();
            birthDate.setTime(date_time);
            if (birthDate.after(today)) {
                throw new IllegalArgumentException("Can't be born in the future");
            }
            // Example: someone born in August 18 calendar years back and checked in June gets 18
            // here, and the adjustment below makes it 17.
            int age = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
            int month1 = today.get(Calendar.MONTH);
            int month2 = birthDate.get(Calendar.MONTH);

            int day1 = birthDate.get(Calendar.DAY_OF_MONTH);
            int day2 = today.get(Calendar.DAY_OF_MONTH);
            // One year less while this year's birthday is still to come.
            if (month2 > month1 || (month1 == month2 && day1 > day2)) {
                age = age - 1;
            }
            return Integer.toString(age);
        }catch(ParseException ex){

        }


        return "";
    }

    /**
     * Parses the text as GMT, shifts it by the device zone's whole-hour offset minus two hours,
     * and formats it back in GMT; returns null if parsing fails. With a +3:00 zone, "… 15:00:00"
     * becomes "… 16:00:00". A +5:30 zone counts as 5 because the hour conversion truncates.
     */
    public String getCustomTimeZone(String get_date) {

        String customDate = null;
        try {
            SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            formatDate.setTimeZone(TimeZone.getTimeZone("GMT"));
            Calendar cal = Calendar.getInstance();
            cal.setTime(formatDate.parse(get_date));
            // The zone's offset on that date, daylight saving included.
            int hours = (int) TimeUnit.HOURS.convert(new GregorianCalendar().getTimeZone().getOffset(cal.getTimeInMillis()), TimeUnit.MILLISECONDS) - 2;
            cal.add(Calendar.HOUR, hours);
            customDate = formatDate.format(cal.getTime());

        } catch (Exception e) {
        }
        return customDate;
    }

    public boolean selectDate(final EditText date_box, Context context){

        Calendar mcurrentDate=Calendar.getInstance();
        int mYear=mcurrentDate.get(Calendar.YEAR);
        int mMonth=mcurrentDate.get(Calendar.MONTH);
        int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog mDatePicker=new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                 // DatePicker months start at 0, hence the +1; parts aren't zero-padded, so month
                 // index 5 and day 5 end in "-6-5".
                 date = ""+selectedyear+"-"+ (selectedmonth + 1) +"-"+selectedday;
                date_box.setText(date);
            }
        },mYear, mMonth, mDay);

        // show() returns at once and the date is set later in onDateSet, so the true returned
        // below doesn't mean a date was picked.
        mDatePicker.show();

        return true;

    }

    /**
     * Same picker as selectDate, but writes into a Button's text and returns nothing.
     */
    public void selectDateForAudit(String label, final Button date_box, Context context, final int person_record){

        Calendar mcurrentDate=Calendar.getInstance();
        int mYear=mcurrentDate.get(Calendar.YEAR);
        int mMonth=mcurrentDate.get(Calendar.MONTH);
        int mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);


        DatePickerDialog mDatePicker=new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                date = ""+selectedyear+"-"+ (selectedmonth + 1) +"-"+selectedday;
                date_box.setText(date);
            }
        },mYear, mMonth, mDay);

        mDatePicker.show();



    }

    public String time() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String myCurrentTime = sdf.format(Calendar.getInstance().getTime());
        return myCurrentTime;
    }

    /**
     * Captures now, moves the same calendar back to 00:00:00.000 today, then divides the gap by
     * 1000, truncating; at 01:02:03.500 it gives 3723.
     */
    public long secondFromMidnight(){

        Calendar c = Calendar.getInstance();
        long now = c.getTimeInMillis();
        c.set(Calendar.HOUR_OF_DAY, 0);//set hour to midnight
        c.set(Calendar.MINUTE, 0);//set minute in hour
        c.set(Calendar.SECOND, 0);//set second in minute
        c.set(Calendar.MILLISECOND, 0);//set millisecond in second

        long passed = now - c.getTimeInMillis();
        return passed/1000;
    }

    /**
     * Builds a last-active label from an already formatted hours string. With get 3, the string
     * comes back with a capitalized prefix. With 1 or 2, it gets "today" or "yesterday" added, and
     * any other value gives an empty string. In 12-hour mode, am or pm comes from calendar, not
     * from the string.
     */
    public  String get24hour(int get, Calendar calendar, String hours){

        String time = "";
        if(get == 3){
            return "Last Active: " + hours;
        }

        if(DateFormat.is24HourFormat(MyApplication.getAppContext())){

            if(get == 1) {
                time = "last active: " + hours + " today";
            }
            if(get == 2){
                time = "last active: " + hours + " yesterday";
            }
        }
        else {

            try {

                // AM_PM is 0 for AM, so the morning branch keeps the hours string as given,
                // leading zero included.
                int get_am_or_pm = calendar.get(Calendar.AM_PM);

                if (get_am_or_pm == 0) {

                    if (get == 1) {
                        time = "last active: " + hours + "am today";
                    }
                    if (get == 2) {
                        time = "last active: " + hours + "am yesterday";
                    }

                } else {

                    // 12:xx stays 12 pm, 13:xx gives 1 pm.
                    String real_part = Integer.toString((Integer.parseInt(hours.substring(0,2)) + 11) % 12 + 1);
                    // Minutes are read from positions 3-4, so hours needs at least five chars. A
                    // shorter or non-numeric string throws, which is caught and leaves the label
                    // empty.
                    String real_time = real_part + ":" + hours.substring(3,5);

                    if (get == 1) {
                        time = "last active: " + real_time + "pm today";
                    }
                    if (get == 2) {
                        time = "last active: " + real_time + "pm yesterday";
                    }

                }

            } catch (Exception ex) {

            }
        }
        return time;
    }

    /**
     * Splits the time from last to now into days, hours, minutes and seconds, dividing and keeping
     * the remainder at each step; 90,061,000 ms gives 1, 1, 1, 1. A last in the future gives zero
     * or negative parts, and a null last yields null.
     */
    public ElapsedTime dateDifference(Date last) {
        try{
            Date today = new Date();
            long different = today.getTime() - last.getTime();

            System.out.println("startDate : " + last);
            System.out.println("endDate : " + today);
            System.out.println("different : " + different);

            long elapsedDays = different / (24 * 60 * 60 * 1000);
            different = different % (24 * 60 * 60 * 1000);

            long elapsedHours = different / (60 * 60 * 1000);
            different = different % (60 * 60 * 1000);

            long elapsedMinutes = different / (60 * 1000);
            different = different % (60 * 1000);

            long elapsedSeconds = different / 1000;

            ElapsedTime elapsedTime = new ElapsedTime(elapsedDays, elapsedHours, elapsedMinutes, elapsedSeconds);
            return elapsedTime;
        } catch(Exception e) {
            return null;
        }
    }
}
