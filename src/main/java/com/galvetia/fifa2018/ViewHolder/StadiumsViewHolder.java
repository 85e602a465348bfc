/*
 * Base for stadium rows: a RecyclerView holder whose subclasses show one StadiumDomain through
 * setDataOnView.
 */
package com.galvetia.fifa2018.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvetia.fifa2018.Domain.StadiumDomain;

public abstract class StadiumsViewHolder extends RecyclerView.ViewHolder{

    public StadiumsViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setDataOnView(StadiumDomain stadium, Integer pos);
}
