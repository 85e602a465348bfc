/*
 * Feeds a list of stadium records to a RecyclerView and gives each row one of four colour-specific
 * holders, all built on the same row layout. getItemViewType reads each record's type to choose a
 * holder class, onCreateViewHolder builds that holder, and onBindViewHolder passes the record and
 * its position to the holder's setDataOnView. The constructor keeps the caller's list object, so
 * later calls to setData empty and refill that same list.
 */
package com.galvetia.fifa2018.Adapter.RecyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galvetia.fifa2018.Domain.StadiumDomain;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ViewHolder.BlueViewHolder;
import com.galvetia.fifa2018.ViewHolder.LimeViewHolder;
import com.galvetia.fifa2018.ViewHolder.OrangeViewHolder;
import com.galvetia.fifa2018.ViewHolder.PinkViewHolder;
import com.galvetia.fifa2018.ViewHolder.StadiumsViewHolder;

import java.util.ArrayList;

public class StadiumsAdapter extends RecyclerView.Adapter<StadiumsViewHolder> {

    /**
     * The list passed to the constructor is held here without copying, so the caller and the
     * adapter share one list object.
     */
    private ArrayList<StadiumDomain> data;
    private int count;
    private int position;
    public StadiumsAdapter(ArrayList<StadiumDomain> data){
        this.count=0;
        this.data=data;
        this.position=0;
    }

    /**
     * Turns the code returned by getItemViewType into a holder class. Every branch inflates
     * R.layout.row_stadium with attachToRoot false, because RecyclerView attaches row views
     * itself.
     */
    @Override
    public StadiumsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StadiumsViewHolder toReturn;
        // 1 = pink, 2 = orange, 3 = blue, 4 = lime
        if(viewType==1){
            try{
                toReturn=new PinkViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stadium,parent,false));
                return toReturn;
            }catch (Exception e){return null;}
        }else if(viewType==2){
            toReturn=new OrangeViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stadium,parent,false));
            return toReturn;
        }else if(viewType==3){
            toReturn=new BlueViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stadium,parent,false));
            return toReturn;
        }else if(viewType==4){
            toReturn=new LimeViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stadium,parent,false));
            return toReturn;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(StadiumsViewHolder holder, int position) {
        // A null list binds nothing. An index past the end of the list throws inside the try and
        // leaves the row unbound.
        try{
            if(this.data!=null) {
                this.position=position;
                holder.setDataOnView(data.get(position),position);
            }
        }catch (Exception e){}
    }

    /**
     * Record type 0 becomes code 1, so it gets the pink holder, and so does a null list or a
     * failed lookup. Any other type passes through unchanged; for example, type 3 gives code 3 and
     * the blue holder.
     */
    @Override
    public int getItemViewType(int position) {
        try{
            if(this.data!=null){
                int type=data.get(position).getType();
                if(type==0){
                    return 1;
                }else{
                    return type;
                }
            }else{
                return 1;
            }
        }catch (Exception e){
            return 1;
        }
    }

    /**
     * The id is the row index, so a record's id changes when its position changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        if(this.data!=null)
            return data.size();
        else
            return 0;
    }

    /**
     * A null argument leaves the adapter empty. notifyDataSetChanged redraws every row because no
     * finer change events are sent.
     */
    public void setData(ArrayList<StadiumDomain> data){
        if(this.data!=null)
            this.data.clear();
        else
            this.data=new ArrayList<>();
        if(data!=null)
            this.data.addAll(data);
        notifyDataSetChanged();
    }
}
