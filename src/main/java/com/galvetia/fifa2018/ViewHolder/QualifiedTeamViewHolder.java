/*
 * Base for team rows: a RecyclerView holder whose subclasses show one Team through setDataOnView.
 */
package com.galvetia.fifa2018.ViewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galvetia.fifa2018.Domain.Team;

public abstract class QualifiedTeamViewHolder extends RecyclerView.ViewHolder {

    public QualifiedTeamViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setDataOnView(Team team,Integer pos);
}
