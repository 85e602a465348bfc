/*
 * Lists qualified Team items, each with a colored row holder chosen from the team's type; all four
 * holders inflate row_qualified_team. getItemViewType reads the type, and onCreateViewHolder maps
 * it to a holder. onBindViewHolder passes the team and its position to setDataOnView. setData
 * refills the held list in place and redraws.
 */
package com.galvetia.fifa2018.Adapter.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ViewHolder.BlueTeamViewHolder;
import com.galvetia.fifa2018.ViewHolder.LimeTeamViewHolder;
import com.galvetia.fifa2018.ViewHolder.OrangeTeamViewHolder;
import com.galvetia.fifa2018.ViewHolder.PinkTeamViewHolder;
import com.galvetia.fifa2018.ViewHolder.QualifiedTeamViewHolder;

import java.util.ArrayList;

public class QualifiedTeamsAdapter extends RecyclerView.Adapter<QualifiedTeamViewHolder>
{
    private ArrayList<Team> data;
    private int position=0;

    public QualifiedTeamsAdapter(ArrayList<Team> data) {
        this.data=data;
    }

    @Override
    public QualifiedTeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Types 1 to 4 map to the Pink, Orange, Blue and Lime holders. Any other type yields null,
        // so a team with type 5 gets no holder.
        if(viewType==1)
        {
            try{
                return new PinkTeamViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_qualified_team,parent,false));
            }
            catch (Exception e){
                // A failure while building the pink holder returns null instead of throwing.
                return null;
            }
        }
        else if (viewType==2)
        {
            return new OrangeTeamViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_qualified_team,parent,false));
        }
        else if (viewType==3)
        {
            return new BlueTeamViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_qualified_team,parent,false));
        }
        else if (viewType==4)
        {
            return new LimeTeamViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_qualified_team,parent,false));
        }
        else
            return null;
    }

    @Override
    public void onBindViewHolder(QualifiedTeamViewHolder holder, int position)
    {
        try
        {
            if (data!=null)
            {
                this.position=position;
                // Errors while binding, including an index past the end, are caught and ignored.
                holder.setDataOnView(data.get(position),position);
            }
        }
        catch (Exception e){
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // A type of 0, or any lookup error, maps to view type 1, a pink row.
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
        // The position doubles as the item id, so ids are not tied to a particular team.
        return position;
    }

    public void setData(ArrayList<Team> dataArray)
    {
        // The existing list is cleared and refilled rather than swapped, so a list given to the
        // constructor changes too. Null input leaves zero rows.
        if (data!=null)
            data.clear();
        else
            data=new ArrayList<Team>();

        if (dataArray!=null)
            data.addAll(dataArray);

        this.notifyDataSetChanged();
    }

}
