/*
 * Base for fixture list rows: each subclass fills its own views from one Game through
 * setDataOnView.
 */
package com.galvetia.fifa2018.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvetia.fifa2018.Domain.Game;

public abstract class FixturesViewHolder extends RecyclerView.ViewHolder {

    public FixturesViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setDataOnView(Game item, Integer tag);
}
