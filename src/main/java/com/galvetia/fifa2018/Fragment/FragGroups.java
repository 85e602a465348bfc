/*
 * Shows a banner ad and a tabbed pager of group standings, built one second after the activity is
 * created. When the timer ends, the stored team is read from the "key" preferences as Gson JSON,
 * and a list of Grp entries is built: an empty-named entry for all groups, plus the team's group
 * when a team is stored. The inner adapter turns each entry into a FragTeamGroups page and titles
 * the tabs from a fixed two-item array. Destroying the view cancels the timer, and detaching nulls
 * the fields.
 */
package com.galvetia.fifa2018.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.galvetia.fifa2018.Domain.Grp;
import com.galvetia.fifa2018.Domain.Team;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;

import java.util.ArrayList;

public class FragGroups extends Fragment {

    private AdView mAdView;
    private String command = "";
    /**
     * Holds the instance made by the latest newInstance call; detachClear sets it back to null.
     */
    private static FragGroups tabFragment;
    private CountDownTimer countDownTimer = null;
    private FragGroupAdapter mAdapter = null;
    private ArrayList<Grp> mGrpData = null;
    private ViewPager mPager = null;
    private SharedPreferences preferences = null;
    private TabLayout tabLayout = null;
    private Team team = null;
    private String team_object = "";
    private View view = null;

    public FragGroups(){}

    public static FragGroups newInstance() {
        tabFragment = new FragGroups();
        return tabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_general_container, container, false);
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh ad request is made each time the view is inflated, so recreating the view
        // reloads the banner.
        mAdView.loadAd(adRequest);

        mPager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager is built from a timer callback, after the activity exists, because onFinish
        // calls getActivity and getChildFragmentManager.
        send(1000);
    }

    public void send(int timeMiliSec) {
        // The one-second tick interval does nothing, since onTick is empty; only onFinish acts, so
        // send(1000) builds the pager once, about a second later.
        countDownTimer = new CountDownTimer(timeMiliSec, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                mGrpData = new ArrayList<Grp>();
                try {
                    // With no "my_team" entry the default empty string reaches Gson, which returns
                    // null for empty input, so team stays null; a parse or lookup failure is
                    // swallowed and leaves team unchanged.
                    preferences = getActivity().getSharedPreferences("key", Context.MODE_PRIVATE);
                    team_object = preferences.getString("my_team", "");
                    team = new Gson().fromJson(team_object, Team.class);
                }catch (Exception e){}

                // mGrpData is filled before setAdapter because getCount reads its size. If no team
                // is stored, only the page of all groups is shown.
                try {
                    mAdapter = new FragGroupAdapter(getChildFragmentManager());
                    mGrpData.add(new Grp(""));
                    // Example: with a stored team the list holds two entries, page 0 for all
                    // groups and page 1 for the team's group; without one it holds only page 0.
                    if (team != null) mGrpData.add(new Grp(team.getGroup()));
                    mPager.setAdapter(mAdapter);
                } catch (Exception e) {
                }

                // This follows setAdapter so the tabs are built from the adapter's page count and
                // titles; each step sits in its own try so one failure does not skip the rest.
                try {
                    tabLayout.setupWithViewPager(mPager);
                } catch (Exception e) {
                }

                try {
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyClear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        detachClear();
    }

    /**
     * Called from onDetach; it drops the view, pager, adapter, timer and data references, and the
     * static instance.
     */
    public void detachClear() {
        view = null;
        tabFragment = null;
        mPager = null;
        tabLayout = null;
        mAdapter = null;
        countDownTimer = null;
        command = "";
        mGrpData = null;
    }

    /**
     * Cancels the timer, so no pager is built for a view that is gone; a new view starts another.
     */
    public void destroyClear() {
        if (countDownTimer != null) countDownTimer.cancel();
    }

    class FragGroupAdapter extends FragmentStatePagerAdapter {
        /**
         * Titles are matched by position to mGrpData, so index 0 is the all-groups page and index
         * 1 is the team page; with one page only index 0 is read.
         */
        private String[] grp = new String[] {Config.all, Config.myTeam};

        public FragGroupAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {
            // The pager calls this whenever it needs the page at pos, so mGrpData must hold at
            // least getCount entries when the adapter is set.
            return FragTeamGroups.newInstance(mGrpData.get(pos));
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

}
