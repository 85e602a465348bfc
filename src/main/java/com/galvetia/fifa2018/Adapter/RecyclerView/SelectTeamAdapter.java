/*
 * Shows each Team as a button labelled with its name and loads a logo for it through LogoTask.
 * Tapping a button tags the team with the current language from Config and saves it as JSON under
 * "my_team" in the "key" SharedPreferences. It then starts TeamConfirmation and finishes the
 * current activity, so the Context must be an Activity. addListItem, removeListItem and setData
 * change the held list and notify the RecyclerView.
 */
package com.galvetia.fifa2018.Adapter.RecyclerView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;
import com.galvetia.fifa2018.Task.LogoTask;
import com.galvetia.fifa2018.ui.TeamConfirmation;

import java.util.ArrayList;

public class SelectTeamAdapter extends RecyclerView.Adapter<SelectTeamAdapter.ViewHolder>
{
    private ArrayList<Team> data;
    private Context context;
    private Typeface typeface=null;
    private int count=0;
    private LogoTask logoTask = null;

    public SelectTeamAdapter(Context context, ArrayList<Team> data) {
        this.context = context;
        this.data=data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        ViewHolder rowHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_team, parent, false));
        // Holders are not recyclable, so fresh holders are built instead of reused ones.
        rowHolder.setIsRecyclable(false);
        return rowHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final Team item=data.get(position);

        holder.teamName.setTypeface(typeface);
        holder.teamName.setText(item.getName());
        holder.teamName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                // Language fields are copied from Config at tap time, so the saved JSON carries
                // whatever language is current then.
                item.setLang_abbr(Config.lang_abbr);
                item.setLang(Config.lang);

                String jsonTeam=new Gson().toJson(item, Team.class);
                SharedPreferences sharedPreferences = context.getSharedPreferences("key", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("my_team",jsonTeam);
                // commit writes synchronously, so the team is stored before TeamConfirmation
                // starts.
                editor.commit();

                ((Activity)context).startActivityForResult(new Intent(context, TeamConfirmation.class), 0);
                ((Activity)context).overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                ((Activity)context).finish();
                ((Activity)context).overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });

        // The logo name is the team name in lower case with spaces removed, so "Costa Rica"
        // becomes "costarica". The field is overwritten on each bind and holds only the latest
        // task.
        logoTask = new LogoTask(context, holder.teamName, item.getName().toLowerCase().replace(" ", ""), "mipmap", "B");
        logoTask.execute();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void addListItem(Team item, int position)
    {
        try
        {
            // An out-of-range position throws, which is caught, so the list and view stay
            // unchanged.
            data.add(position, item);
            notifyItemInserted(position);
        }
        catch (Exception e){}
    }

    public void removeListItem(int position)
    {
        try
        {
            // remove(int) drops by index, not by object, and the whole list is then redrawn rather
            // than just the removed row.
            data.remove(position);
            notifyDataSetChanged();
        }
        catch (Exception e){}
    }

    public void setData(ArrayList<Team> dataArray)
    {
        if (data!=null)
            data.clear();
        else
            data=new ArrayList<Team>();

        if (dataArray!=null)
            data.addAll(dataArray);

        this.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private Button teamName=null;

        public ViewHolder(View v) {
            super(v);
            teamName = (Button) v.findViewById(R.id.teamName);
        }
    }
}
