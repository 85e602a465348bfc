/*
 * Shows knockout-stage Game items in a RecyclerView and chooses one of seven row holders from each
 * game's type. getItemViewType supplies the type, and onCreateViewHolder inflates the matching
 * layout and holder. onBindViewHolder gives the game and its position to the holder's
 * setDataOnView. setData refills the held list in place and triggers a full redraw.
 */
package com.galvetia.fifa2018.Adapter.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvetia.fifa2018.Domain.Game;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ViewHolder.Knockout.BlueViewHolder;
import com.galvetia.fifa2018.ViewHolder.Knockout.KORoundViewHolder;
import com.galvetia.fifa2018.ViewHolder.Knockout.KnockoutFixtureViewHolder;
import com.galvetia.fifa2018.ViewHolder.Knockout.LimeViewHolder;
import com.galvetia.fifa2018.ViewHolder.Knockout.OrangeViewHolder;
import com.galvetia.fifa2018.ViewHolder.Knockout.PinkViewHolder;
import com.galvetia.fifa2018.ViewHolder.Knockout.ResultViewHolder;
import com.galvetia.fifa2018.ViewHolder.KnockoutViewHolder;

import java.util.ArrayList;

public class KnockoutAdapter extends RecyclerView.Adapter<KnockoutViewHolder>
{
    private ArrayList<Game> data;
    private int count=0,position=0;

    public KnockoutAdapter(ArrayList<Game> data) {
        this.data=data;
    }

    @Override
    public KnockoutViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Type 1 is a fixture on row_knockout. Types 2 to 6 share row_knockout_round, with a
        // result holder and then Pink, Orange, Blue and Lime holders. Type 7 uses
        // row_knockout_date with KORoundViewHolder, and other values yield null.
        if(viewType==1)
        {
            try{
                return new KnockoutFixtureViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_knockout,parent,false));
            }
            catch (Exception e){
                // If the fixture holder cannot be built, null is returned in place of the
                // exception.
                return null;
            }
        }
        else if (viewType==2)
        {
            return new ResultViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_knockout_round,parent,false));
        }
        else if (viewType==3)
        {
            return new PinkViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_knockout_round,parent,false));
        }
        else if (viewType==4)
        {
            return new OrangeViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_knockout_round,parent,false));
        }
        else if (viewType==5)
        {
            return new BlueViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_knockout_round,parent,false));
        }
        else if (viewType==6)
        {
            return new LimeViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_knockout_round,parent,false));
        }
        else if (viewType==7)
        {
            return new KORoundViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_knockout_date,parent,false));
        }
        else
            return null;
    }

    @Override
    public void onBindViewHolder(KnockoutViewHolder holder, int position)
    {
        try
        {
            if (data!=null)
            {
                this.position=position;
                // A failed bind, such as an index past the end or a holder error, is caught and
                // ignored, so the row keeps what it showed before.
                holder.setDataOnView(data.get(position),position);
            }
        }
        catch (Exception e){
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // When the item has type 0, or the lookup throws, view type 1, a fixture row, is returned.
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
        // Ids equal positions, so a game's id shifts whenever the list changes order.
        return position;
    }

    public void setData(ArrayList<Game> dataArray)
    {
        // Clearing keeps the same list object, so a list handed to the constructor is emptied and
        // refilled too. Passing null leaves the adapter with zero rows, as getItemCount reports.
        if (data!=null)
            data.clear();
        else
            data=new ArrayList<Game>();

        if (dataArray!=null)
            data.addAll(dataArray);

        // One full-change notice redraws every row, since no per-item change is worked out.
        this.notifyDataSetChanged();
    }

}
