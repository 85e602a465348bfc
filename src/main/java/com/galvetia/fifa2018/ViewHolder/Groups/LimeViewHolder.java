/*
 * Renders a group header: "Group " plus the team's group on the button, and the lime shadow
 * drawable as the background of the entire LinearLayout. Views are cached in the constructor, and
 * each setDataOnView call redoes the text, background and typeface.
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

public class LimeViewHolder extends GroupsViewHolder {

    private LinearLayout layout = null;
    private Button btnGroup = null;

    private Context context = null;

    private Drawable drawable = null;

    private Typeface typeface = null;
    private Typeface typeface2 = null;

    public LimeViewHolder(Context context1, View view) {

        super(view);

        context = context1;

        layout = (LinearLayout)view.findViewById(R.id.layout);
        btnGroup = (Button)view.findViewById(R.id.btnGroup);

    }

    @Override
    public void setDataOnView(Team team, Integer position) {

        // Concatenation turns group B into "Group B", and a null group into "Group null".
        btnGroup.setText("Group " + team.getGroup());

        drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.shadow_lime, null);
        // API 16 (JELLY_BEAN) and above use setBackground; older releases use
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.setBackground(drawable);
        } else {
            layout.setBackgroundDrawable(drawable);
        }

        // Nothing in this class sets typeface2, so this passes null.
        btnGroup.setTypeface(typeface2);

    }

}
