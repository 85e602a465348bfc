/*
 * Shows a list of Game items in a RecyclerView and picks a row layout and holder class from each
 * game's type. getItemViewType reads the type, and onCreateViewHolder turns that type into a
 * holder. onBindViewHolder then gives the game and its position to the holder's setDataOnView. The
 * adapter keeps a reference to the list it is given, and setData refills that same list in place
 * before redrawing every row.
 */
package com.galvetia.fifa2018.Adapter.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvetia.fifa2018.Domain.Game;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ViewHolder.Fixtures.BlueDateViewHolder;
import com.galvetia.fifa2018.ViewHolder.Fixtures.FixtureViewHolder;
import com.galvetia.fifa2018.ViewHolder.Fixtures.LimeDateViewHolder;
import com.galvetia.fifa2018.ViewHolder.Fixtures.OrangeDateViewHolder;
import com.galvetia.fifa2018.ViewHolder.Fixtures.PinkDateViewHolder;
import com.galvetia.fifa2018.ViewHolder.Fixtures.ResultViewHolder;
import com.galvetia.fifa2018.ViewHolder.FixturesViewHolder;

import java.util.ArrayList;

public class FixtureAdapter extends RecyclerView.Adapter<FixturesViewHolder>
{
    private ArrayList<Game> data;
    private int count=0,position=0;

    public FixtureAdapter(ArrayList<Game> data) {
        this.data=data;
    }

    @Override
    public FixturesViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Type 1 is a fixture row and type 2 a result row. Types 3 to 6 share the row_fixture_time
        // layout, but each gets its own date holder class; any other type yields null.
        if(viewType==1)
        {
            try{
                return new FixtureViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fixture,parent,false));
            }
            catch (Exception e){
                // If building the fixture holder throws, null is returned instead of the
                // exception.
                return null;
            }
        }
        else if (viewType==2)
        {
            return new ResultViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fixture_result,parent,false));
        }
        else if (viewType==3)
        {
            return new PinkDateViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fixture_time,parent,false));
        }
        else if (viewType==4)
        {
            return new OrangeDateViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fixture_time,parent,false));
        }
        else if (viewType==5)
        {
            return new BlueDateViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fixture_time,parent,false));
        }
        else if (viewType==6)
        {
            return new LimeDateViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fixture_time,parent,false));
        }
        else
            return null;
    }

    @Override
    public void onBindViewHolder(FixturesViewHolder holder, int position)
    {
        try
        {
            if (data!=null)
            {
                this.position=position;
                // The game at this position goes to the holder along with the position. Any
                // exception here, including an index past the end, is caught, and the row is left
                // as it was.
                holder.setDataOnView(data.get(position),position);
            }
        }
        catch (Exception e){
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        // A type of 0, or a failed lookup, gives view type 1, a fixture row.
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
        // Ids are just positions, so a game's id changes whenever it moves in the list.
        return position;
    }

    public void setData(ArrayList<Game> dataArray)
    {
        // Clearing instead of replacing keeps the same list object, so a list passed to the
        // constructor is emptied and refilled as well. A null argument leaves the adapter empty.
        if (data!=null)
            data.clear();
        else
            data=new ArrayList<Game>();

        if (dataArray!=null)
            data.addAll(dataArray);

        this.notifyDataSetChanged();
    }

}
