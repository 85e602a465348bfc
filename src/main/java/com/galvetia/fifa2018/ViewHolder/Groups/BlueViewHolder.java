/*
 * Draws a group header row: the button reads "Group " followed by the team's group, and the whole
 * LinearLayout, not just the button, gets the light-blue shadow background. The constructor finds
 * both views once, and setDataOnView repeats all of this on every bind.
 */
package com.galvetia.fifa2018.ViewHolder.Groups;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.ViewHolder.GroupsViewHolder;

public class BlueViewHolder extends GroupsViewHolder {

    private LinearLayout layout = null;
    private Button btnGroup = null;

    private Context context = null;

    private Drawable drawable = null;

    private Typeface typeface = null;
    private Typeface typeface2 = null;

    public BlueViewHolder(Context context1, View view) {

        super(view);

        context = context1;

        layout = (LinearLayout)view.findViewById(R.id.layout);
        btnGroup = (Button)view.findViewById(R.id.btnGroup);

    }

    @Override
    public void setDataOnView(Team team, Integer position) {

        // String concatenation, so group A gives "Group A" and a null group gives "Group null".
        btnGroup.setText("Group " + team.getGroup());

        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shadow_light_blue, null);
        // setBackground was added in API 16 (JELLY_BEAN); earlier devices need
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(drawable);
        } else {
            layout.setBackgroundDrawable(drawable);
        }

        // typeface2 is never assigned in this class, so the button receives null.
        btnGroup.setTypeface(typeface2);

    }

}
