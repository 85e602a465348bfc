/*
 * Base for group list rows; each subclass fills its own views from one Team in setDataOnView.
 */
package com.galvetia.fifa2018.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvetia.fifa2018.Domain.Team;

public abstract class GroupsViewHolder extends RecyclerView.ViewHolder {

    public GroupsViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setDataOnView(Team item, Integer tag);

}
