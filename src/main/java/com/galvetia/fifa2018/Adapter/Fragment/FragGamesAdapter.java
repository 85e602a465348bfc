/*
 * Supplies a ViewPager with one FragFixtureGames page per Grp in the list it is given, and titles
 * each page with a group letter chosen by position.
 */
package com.galvetia.fifa2018.Adapter.Fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galvetia.fifa2018.Domain.Grp;
import com.galvetia.fifa2018.Fragment.FragFixtureGames;

import java.util.ArrayList;

public class FragGamesAdapter extends FragmentPagerAdapter {

    private ArrayList<Grp> mGrpData = null;
    /**
     * Titles are picked by index, so page 0 is "A" and page 7 is "H"; the page count comes from
     * mGrpData, not from this array.
     */
    private String grp[] = {"A", "B", "C", "D", "E", "F", "G", "H"};

    public FragGamesAdapter(FragmentManager fm, ArrayList<Grp> mGrpData ) {
        super(fm);
        this.mGrpData = mGrpData;
    }

    @Override
    public Fragment getItem(int position) {
        return FragFixtureGames.newInstance(mGrpData.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return grp[position];
    }

    @Override
    public int getCount() {
        return mGrpData.size();
    }
}
