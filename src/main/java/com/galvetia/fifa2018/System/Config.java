/*
 * Holds the app's user-facing text as static strings and fills them in the chosen language.
 * Translations picks the language. A stored my_language entry wins; otherwise the device language
 * is matched against a built-in list, or English is used. That choice is stored, and Translations
 * calls itself so that the stored branch runs. That branch sets locale and calls translateSysText,
 * which loads each string resource for that locale through getLocaleStringResource. Until this has
 * run, the text fields read as empty strings.
 */
package com.galvetia.fifa2018.System;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Domain.Language;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ui.MyApplication;

import java.util.Locale;

public class Config 
{

    public final static String SYS_TEXT_KEY = "sys_txt_key_";

	/*---------------------------[local variables and instances]------------------*/
	public static String app_name = "";

	public static String copyrights = "";

	/**
	 * These start as "" and keep that value if Translations fails, since its exceptions are
	 * swallowed; InvalidToken, for one, shows plseWait and processing as button text.
	 */
	public static String plseWait = "";
	public static String processing = "";

	public static String network_error = "";
	public static String try_again = "";
	public static String please_try_again = "";    
	public static String yes = "";
	public static String no = "";
	
	public static String connection_error = "";
	public static String check_internet_connection_or_restart = "";
	public static String check_your_internet = "";
	
	public static String something_went_wrong = "";
	public static String double_click_exit = "";

	public static String select_your_team = "";

	public static String select_language = "";		

 	public static String translations_available = ""; 
 	public static String translation_not_yet_available = "";
 	
 	public static String default_word = "";

 	public static String ranking_position = "";
 	
	public static String appearances = "";
	public static String titles = "";
	public static String group = "";

	public static String appversion_title = "";
	public static String appversion_text = "";
     
    public static String rta_dialog_title = "";
    public static String rta_dialog_message = ""; 
    public static String rta_dialog_ok = "";
    public static String rta_dialog_no = "";
    public static String rta_dialog_cancel = "";

    public static String all = "";
    public static String myTeam = "";
    /**
     * myTeam and myteam are both loaded from R.string.myTeam, so they hold the same text.
     */
    public static String myteam = "";
    
    public static String fixtures = "";
    public static String knockout = "";
    public static String groups = "";
    public static String qualified_teams = "";
    public static String stadiums = "";

    public static String about = "";
    
    public static String change_language = "";
    
    public static String stadium_spec = "";    
    public static String games_hosted = "";    
    public static String host_city = "";
    public static String stadium_maps = "";
    
    public static String tournament_stats_title = "";
    public static String history_title = "";
    public static String former_stars_title = "";
    
    public static String about_text = "";
    
    public static String more = "";
    
    public static String not_now = "";
    public static String update = "";
    
    /**
     * lang and lang_abbr describe the device's default locale, current_lang and current_lang_abbr
     * the stored choice, and matching_language and matching_abbr the device language when it
     * appears in the built-in list.
     */
    public static String 
    lang = "", lang_abbr = "", 
    current_lang = "", current_lang_abbr = "", 
    matching_language = "", matching_abbr = "";

	/**
	 * Holds the last JSON text written as the my_language value.
	 */
	public static String object = "";
    
    public static String share_app = "";
    public static String share_subject = "", share_body = "", share_using = "";
    public static String rate_app = "";

/*------------------------------------------------------------------------------------------*/    

    public final static String COPYRIGHTS = "1";    
    public final static String TRANS_NOT_YET_AVAILABLE = "2";
    public final static String CONTINUE = "3";
    public final static String PLEASE_WAIT = "4";
    public final static String PROCESSING = "5";
    public final static String NETWORK_ERROR = "6";
    public final static String TRY_AGAIN = "7";  
    public final static String YES = "8";
    public final static String NO = "9";
    public final static String CONNECTION_ERROR = "10";
    public final static String CHECK_INTERNET_CONNECTION_OR_RESTART = "11";
    public final static String PLEASE_TRY_AGAIN = "12";
    public final static String CHECK_YOUR_INTERNET_AND_TRY_AGAIN = "13";
    public final static String SOMETHING_WENT_WRONG = "14";
    public final static String DOUBLE_CLICK_EXIT = "15";
    public final static String NOT_NOW = "16";
    public final static String UPDATE = "17";
    public final static String RTA_RATE_FWCR = "18";
    public final static String RTA_DIALOG_MSG = "19";
    public final static String RTA_DIALOG_RATE = "20";
    public final static String RTA_DIALOG_LATER = "21";
    public final static String RTA_DIALOG_NO_THANKS = "22";
    public final static String UPDATE_APP_VERSION_TITLE = "23";
    public final static String UPDATE_APP_VERSION_TEXT = "24";
    public final static String SELECT_TEAM = "25";
    public final static String SELECTED_TEAM = "26";
    public final static String ABOUT_TEXT = "27";
    public final static String ALL = "29";
    public final static String MY_TEAM = "30";
    public final static String FIXTURES = "31";
    public final static String KNOCKOUT = "32";
    public final static String GROUPS = "33";
    public final static String QUALIFIED_TEAMS = "34";
    public final static String STADIUMS = "35";
    public final static String ABOUT = "36";
    public final static String SETTINGS = "37";    
    public final static String SELECT_LANGUAGE = "38";    

/*---------------------[language settings]----------------*/    
    private static db_key_value db_key_value;
    
    /**
     * keyValue, gson, item and language are static working state reused across Translations calls,
     * including the recursive ones.
     */
    private static KeyValue keyValue;
    
    private static Gson gson;
    
    private static Language
    item,
    language;
    
    /**
     * Set only in the stored-language branch of Translations and read by every lookup in
     * translateSysText, so that branch must run before translateSysText.
     */
    private static Locale locale;
/*---------------------[set translations]-----------------------------*/ 
    public static void Translations()
    {         
       // Any exception, whether from the database, Gson or resources, ends the method silently and
       // leaves the strings as they were.
       try
       {
    	   // The abbreviation is an ISO code such as "pt"; the display name is written in the
    	   // device's own language.
    	   lang_abbr = Locale.getDefault().getLanguage();
    	   lang = Locale.getDefault().getDisplayLanguage();

           db_key_value = new db_key_value();
           // A stored choice takes priority over the device language.
           keyValue = db_key_value.getKeyValue("my_language");
           
           if (keyValue != null)
           {
	               gson = new Gson();
	               // The stored value is a Language serialized by Gson, as written further down.
	               language = gson.fromJson(keyValue.getValue(), Language.class);
	               
	               current_lang_abbr = language.getAbbreviation();
	               // These reflect the stored choice, which can differ from lang and lang_abbr
	               // when a language other than the device's was stored.
	               current_lang = language.getName();

	               // Only the abbreviation builds the Locale; for example, "es" makes resource
	               // lookups prefer the Spanish values.
	               locale = new Locale(language.getAbbreviation());
	               translateSysText();
               	   // Returning here keeps the stored language from being overwritten by the
               	   // English fallback below.
               	   return;	               
           }
           else
           {    	   
/*--------------------------[initialize]------------------------------*/
        	   String myabbrs[] = {"de", "id", "zh", "es", "hi", "en", "pt", "ru", "fr", "it", "ar"};
               	   
        	   // The two arrays are parallel: index i pairs a code with its name. For example, a
        	   // device code "ru" matches i = 7 and gives "Russian".
        	   String mylangs[] = {"German", "Indonesian", "Chinese (Simplified)", "Spanish", "Hindi", "English", "Portuguese", "Russian", "French", "Italian", "Arabic"};
        	      
        	   // The loop does not stop on a match, but the codes are distinct, so at most one
        	   // entry matches.
        	   for (int i=0; i<myabbrs.length; i++)             
               { 
                 if (myabbrs[i].equals(lang_abbr))
                 {
                	 matching_abbr = lang_abbr;
                     matching_language = mylangs[i];                
                 }                
               }        	   
        	   
               // matching_abbr is static and starts as "", so an empty value here means no listed
               // language has matched.
               if (!matching_abbr.equals(""))
               { 
            	   item = new Language(matching_language, matching_abbr);
                   object = new Gson().toJson(item, Language.class);
                   db_key_value = new db_key_value();
                   keyValue = new KeyValue("my_language", object);
                   // Storing the choice first is what lets the recursive call below take the
                   // stored branch; the recursion relies on getKeyValue returning this entry.
                   db_key_value.Entry(keyValue);

                   Translations(); 
            	   return;
               }//end of if
                          
               //use default if all else fail
        	   item = new Language("English", "en");

           }
           
/*---------------------------[selected language not in our pre-defined list]--------------------*/
          object = new Gson().toJson(item, Language.class); 
          // Only the English fallback reaches this point, because both other paths return. For
          // example, a device code "ja" is stored as English and then loaded by the recursive
          // call.
          db_key_value = new db_key_value();
          keyValue = new KeyValue("my_language", object);
          db_key_value.Entry(keyValue);
           
          Translations();
           
        }
        catch (Exception e)  {}

    }     

/*---------------------[translate sys text]----------------*/
    public static void translateSysText()
    {
   	 	// Each field is resolved against the static locale, not the device locale, so calling this
   	 	// again after locale changes refreshes these strings.
   	 	app_name = getLocaleStringResource(locale, R.string.app_name);
		plseWait = getLocaleStringResource(locale, R.string.please_wait);	
		network_error = getLocaleStringResource(locale, R.string.network_error);
		try_again = getLocaleStringResource(locale, R.string.try_again);
		please_try_again = getLocaleStringResource(locale, R.string.please_try_again);  
		
		yes = getLocaleStringResource(locale, R.string.yes);
		no = getLocaleStringResource(locale, R.string.no);
		 
    	connection_error = getLocaleStringResource(locale, R.string.connection_error);
    	check_internet_connection_or_restart = getLocaleStringResource(locale, R.string.check_internet_connection_or_restart);
    	check_your_internet = getLocaleStringResource(locale, R.string.check_your_internet);
    	 
    	something_went_wrong = getLocaleStringResource(locale, R.string.something_went_wrong);
    	double_click_exit = getLocaleStringResource(locale, R.string.double_click_exit);
    	 
       	select_your_team = getLocaleStringResource(locale, R.string.select_your_team);
    	 
    	select_language = getLocaleStringResource(locale, R.string.select_language);	     	    

    	translation_not_yet_available = getLocaleStringResource(locale, R.string.translation_not_yet_available);    	 
    	translations_available = getLocaleStringResource(locale, R.string.translations_available);
    	
    	default_word = getLocaleStringResource(locale, R.string.default_word);
    	
    	myteam = getLocaleStringResource(locale, R.string.myTeam);
    	fixtures = getLocaleStringResource(locale, R.string.fixtures);
    	knockout = getLocaleStringResource(locale, R.string.knockout);
    	groups = getLocaleStringResource(locale, R.string.groups);
    	qualified_teams = getLocaleStringResource(locale, R.string.QualifiedTeams);
    	stadiums = getLocaleStringResource(locale, R.string.stadiums);
    	about = getLocaleStringResource(locale, R.string.about);
    	share_app = getLocaleStringResource(locale, R.string.share);

    	rate_app = getLocaleStringResource(locale, R.string.rate);
    	    	
    	change_language = getLocaleStringResource(locale, R.string.change_language);
    	
    	about_text = getLocaleStringResource(locale, R.string.about_text);
    	
    	all = getLocaleStringResource(locale, R.string.all);
    	myTeam = getLocaleStringResource(locale, R.string.myTeam);
    	
 	    rta_dialog_title = getLocaleStringResource(locale, R.string.rta_dialog_title);
 	    rta_dialog_message = getLocaleStringResource(locale, R.string.rta_dialog_message);

 	    rta_dialog_cancel = getLocaleStringResource(locale, R.string.rta_dialog_cancel);
 	    rta_dialog_no = getLocaleStringResource(locale, R.string.rta_dialog_no);
 	    rta_dialog_ok = getLocaleStringResource(locale, R.string.rta_dialog_ok);
    	
    	processing = getLocaleStringResource(locale, R.string.processing);
    	
    	ranking_position = getLocaleStringResource(locale, R.string.ranking_position);
    	titles = getLocaleStringResource(locale, R.string.titles);
    	
    	appearances = getLocaleStringResource(locale, R.string.appearances);
    	group = getLocaleStringResource(locale, R.string.group);
    	
    	appversion_title = getLocaleStringResource(locale, R.string.appversion_title);
     	appversion_text = getLocaleStringResource(locale, R.string.appversion_text);
     	

    	not_now = getLocaleStringResource(locale, R.string.not_now);
     	update = getLocaleStringResource(locale, R.string.update);
    	
    	stadium_spec = getLocaleStringResource(locale, R.string.stadium_spec);    
    	games_hosted = getLocaleStringResource(locale, R.string.games_hosted);    
    	host_city = getLocaleStringResource(locale, R.string.host_city);
    	stadium_maps = getLocaleStringResource(locale, R.string.stadium_maps);
    	
    	more = getLocaleStringResource(locale, R.string.more);
    	
    	//share    	
    	share_subject = getLocaleStringResource(locale, R.string.share_subject);
    	share_body = getLocaleStringResource(locale, R.string.share_body);
    	share_using = getLocaleStringResource(locale, R.string.share_using);

    	tournament_stats_title = getLocaleStringResource(locale, R.string.tournament_stats_title);
    	history_title = getLocaleStringResource(locale, R.string.history_title);
    	former_stars_title = getLocaleStringResource(locale, R.string.former_stars_title);

    }

/*---------------------[return readable text]---------------------*/
    public static String getLocaleStringResource(Locale requestedLocale, int resourceId) 
    {
        // Returns the text of resourceId as it reads in requestedLocale, and leaves the app's own
        // locale unchanged afterwards.
        String result;
        // JELLY_BEAN_MR1 (API 17) is where Configuration.setLocale and createConfigurationContext
        // become available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) 
        { 

            // The configuration is copied so that setting the locale does not change the one the
            // app's Resources use.
            Configuration config = new Configuration(MyApplication.getAppContext().getResources().getConfiguration());
            config.setLocale(requestedLocale);
            // getText may return styled text; toString keeps only the characters.
            result = MyApplication.getAppContext().createConfigurationContext(config).getText(resourceId).toString();
        } 
        else 
        {
            //noinspection deprecation
            Resources resources = MyApplication.getAppContext().getResources();
            Configuration conf = resources.getConfiguration();
            // On older versions the shared configuration is switched in place, so the previous
            // locale is saved first and put back after the read; without the restore, every later
            // lookup would stay in the requested locale.
            Locale savedLocale = conf.locale;
            conf.locale = requestedLocale;
            resources.updateConfiguration(conf, null);
        
            // retrieve resources from desired locale
            result = resources.getString(resourceId);
        
            // restore original locale
            conf.locale = savedLocale;
            resources.updateConfiguration(conf, null);
        }

        return result;
    }
    
}//endof class
