/*
 * Shows a list of Team items as a group standings table. getItemViewType reads each team's type,
 * and onCreateViewHolder maps it to a team row or one of four header holders. onBindViewHolder
 * passes the team and its position to the holder's setDataOnView. setData refills the held list in
 * place and redraws all rows.
 */
package com.galvetia.fifa2018.Adapter.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ViewHolder.Groups.BlueViewHolder;
import com.galvetia.fifa2018.ViewHolder.Groups.LimeViewHolder;
import com.galvetia.fifa2018.ViewHolder.Groups.OrangeViewHolder;
import com.galvetia.fifa2018.ViewHolder.Groups.PinkViewHolder;
import com.galvetia.fifa2018.ViewHolder.Groups.TeamViewHolder;
import com.galvetia.fifa2018.ViewHolder.GroupsViewHolder;

import java.util.ArrayList;

public class GroupsAdapter extends RecyclerView.Adapter<GroupsViewHolder>
{
    private ArrayList<Team> data;
    private int count=0,position=0;

    public GroupsAdapter(ArrayList<Team> data) {
        this.data=data;
    }

    @Override
    public GroupsViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Type 1 is a team row on row_log_standing_team. Types 2 to 5 all use
        // row_log_standing_header with a Pink, Orange, Blue or Lime holder, and other types yield
        // null.
        if(viewType==1)
        {
            try{
                return new TeamViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_log_standing_team,parent,false));
            }
            catch (Exception e){
                // An exception while building the team holder gives null instead of propagating.
                return null;
            }
        }
        else if (viewType==2)
        {
            return new PinkViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_log_standing_header,parent,false));
        }
        else if (viewType==3)
        {
            return new OrangeViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_log_standing_header,parent,false));
        }
        else if (viewType==4)
        {
            return new BlueViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_log_standing_header,parent,false));
        }
        else if (viewType==5)
        {
            return new LimeViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_log_standing_header,parent,false));
        }
        else
            return null;
    }

    @Override
    public void onBindViewHolder(GroupsViewHolder holder, int position)
    {
        try
        {
            if (data!=null)
            {
                this.position=position;
                // Binding errors, such as an index past the end, are caught and ignored, and the
                // row keeps its previous content.
                holder.setDataOnView(data.get(position),position);
            }
        }
        catch (Exception e){
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // A type of 0 from the item, or any error such as an index past the end, falls back to
        // view type 1, a team row.
        try
        {
            if (data!=null)
            {
                int type=data.get(position).getType();
                if (type!=0)
                    return type;
            }
            return 1;
        }
        catch (Exception e){
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        if (data!=null)
            return data.size();
        else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes if a team moves.
        return position;
    }

    public void setData(ArrayList<Team> dataArray)
    {
        // The held list is cleared rather than replaced, so a list passed to the constructor is
        // also emptied and refilled. A null argument leaves no rows.
        if (data!=null)
            data.clear();
        else
            data=new ArrayList<Team>();

        if (dataArray!=null)
            data.addAll(dataArray);

        this.notifyDataSetChanged();
    }

}
