/*
 * Lists Language items with each name and whether translations exist. A default marker goes on the
 * language saved under the "my_language" key, or on "en" when nothing is saved. Tapping a row
 * stores that language as JSON under "my_language", starts SelectTeam and finishes the current
 * activity. The Context passed in must be an Activity, since the click handler casts it.
 */
package com.galvetia.fifa2018.Adapter.RecyclerView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Database.db_key_value;
import com.galvetia.fifa2018.Domain.KeyValue;
import com.galvetia.fifa2018.Domain.Language;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.ui.SelectTeam;

import java.util.ArrayList;

public class SelectLanguageAdapter extends RecyclerView.Adapter<SelectLanguageAdapter.ViewHolder> {

    private ArrayList<Language> data;
    private Context  context;
    private db_key_value db_key_value = null;
    private KeyValue keyValue = null;
    private Typeface typeface = null;

    public SelectLanguageAdapter(Context context, ArrayList<Language> data)
    {
        this.context = context;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder rowHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_language, parent, false));
        // Rows are marked not recyclable, so the RecyclerView builds fresh holders instead of
        // reusing ones scrolled off screen.
        rowHolder.setIsRecyclable(false);
        return rowHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final Language item = data.get(position);

        holder.txtLanguage.setTypeface(typeface);
        holder.txtLanguage.setText(item.getName());

        // getTlt is parsed as an integer count; zero picks the not-yet-available text and any
        // other number the available text. A value that does not parse throws here, outside the
        // try below.
        int translations = Integer.parseInt(item.getTlt());
        if (translations == 0) {
            holder.txtTranslation.setText(Config.translation_not_yet_available);
        } else
            holder.txtTranslation.setText(Config.translations_available);

        // The saved choice is read anew from db_key_value on every bind. Any exception in the
        // lookup, decoding or comparison is caught, and the default marker stays as it was for
        // this row.
        try {
            db_key_value = new db_key_value();
            keyValue = db_key_value.getKeyValue("my_language");

            if (keyValue != null) {
                // The stored value is a Language in JSON, decoded with Gson so its abbreviation
                // can be compared with this row's.
                Language rec = new Gson().fromJson(keyValue.getValue(), Language.class);

                if (translations == 0) {
                    holder.txtTranslation.setText(Config.translation_not_yet_available);
                } else
                    holder.txtTranslation.setText(Config.translations_available);

                holder.txtDefault.setText(Config.default_word);

                if (item.getAbbreviation().equals(rec.getAbbreviation())) {
                    holder.txtDefault.setVisibility(View.VISIBLE);
                } else
                    holder.txtDefault.setVisibility(View.GONE);
            } else {
                // With nothing saved, only the "en" row shows the default marker.
                if (item.getAbbreviation().equals("en"))
                    holder.txtDefault.setVisibility(View.VISIBLE);
                else
                    holder.txtDefault.setVisibility(View.GONE);
            }
        } catch (Exception e) {}

        // The listener captures item, so a tap saves the language shown in this row. It then
        // starts SelectTeam with request code 0, finishes this activity, and applies a slide
        // animation after each step.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If saving throws, the exception is ignored and the activity switch below still
                // runs.
                try{
                    String jsonTeam=new Gson().toJson(item, Language.class);
                    db_key_value = new db_key_value();
                    keyValue = new KeyValue("my_language", jsonTeam);
                    db_key_value.Entry(keyValue);
                }
                catch(Exception e)
                {}
                ((Activity)context).startActivityForResult(new Intent(context, SelectTeam.class), 0);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                ((Activity)context).finish();
                ((Activity)context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout = null;
        private TextView txtDefault = null, txtLanguage = null, txtTranslation = null;

        /**
         * Looks up the row layout and its three text views by id once, so binding only sets
         * values.
         */
        public ViewHolder(View v) {
            super(v);
            layout = (RelativeLayout) v.findViewById(R.id.layout);
            txtLanguage = (TextView) v.findViewById(R.id.txtLanguage);
            txtTranslation = (TextView) v.findViewById(R.id.txtTranslation);
            txtDefault = (TextView) v.findViewById(R.id.txtDefault);
        }
    }
}
