/*
 * Shows a banner ad and a four-tab pager of knockout rounds, built one second after the activity
 * is created. When the timer ends, four Grp entries are made, "Round of 16", "Quarter-finals",
 * "Semi-finals" and "Final", and each is turned into a FragKOGames page. The tabs take shorter
 * labels from a fixed array matched by position. Destroying the view cancels the timer, and
 * detaching nulls the fields.
 */
package com.galvetia.fifa2018.Fragment;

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
import com.galvetia.fifa2018.Domain.Grp;
import com.galvetia.fifa2018.R;

import java.util.ArrayList;

public class FragKnockout extends Fragment {

    private AdView mAdView;
    private String command = "";
    /**
     * Holds the instance made by the latest newInstance call; detachClear sets it to null.
     */
    private static FragKnockout tabFragment;
    private CountDownTimer countDownTimer = null;
    private FragGamesAdapter mAdapter = null;
    private ArrayList<Grp> mGrpData = null;
    private ViewPager mPager = null;
    private TabLayout tabLayout = null;
    private View view = null;

    public FragKnockout(){}

    public static FragKnockout newInstance() {
        tabFragment = new FragKnockout();
        return tabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_general_container, container, false);
        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new ad request is made every time the view is inflated.
        mAdView.loadAd(adRequest);

        mPager = (ViewPager) view.findViewById(R.id.pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The pager is built from a timer callback, after the activity exists, so
        // getChildFragmentManager can be used in onFinish.
        send(1000);
    }

    public void send(int timeMiliSec) {
        // onTick is empty, so only onFinish acts: send(1000) builds the pager once, about a second
        // later.
        countDownTimer = new CountDownTimer(timeMiliSec, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                try {
                    // A limit of 3 with four pages keeps every page alive from any position, so
                    // swiping does not recreate a FragKOGames and start its load again.
                    mPager.setOffscreenPageLimit(3);
                    mGrpData = new ArrayList<>();
                    mAdapter = new FragGamesAdapter(getChildFragmentManager());
                    // These full names reach FragKOGames, which sends them to the server and uses
                    // them in its cache key; the tab labels below are separate.
                    mGrpData.add(new Grp("Round of 16"));
                    mGrpData.add(new Grp("Quarter-finals"));
                    mGrpData.add(new Grp("Semi-finals"));
                    mGrpData.add(new Grp("Final"));
                    // mGrpData is filled before setAdapter because getCount reads its size. The
                    // pages are created by this fragment's child fragment manager.
                    mPager.setAdapter(mAdapter);
                } catch (Exception e) {
                }

                try {
                    // Runs after setAdapter so the tabs come from the adapter's count and titles;
                    // each step has its own try so one failure does not skip the rest.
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
     * Called from onDetach; it drops the view, pager, adapter, timer, data and static instance
     * references.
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

    class FragGamesAdapter extends FragmentStatePagerAdapter {
        /**
         * Tab labels by position: index 0 is "Round of 16", index 1 "QF", index 2 "SF", index 3
         * "Final", matching the order of mGrpData.
         */
        private String[] grp = new String[] {"Round of 16",
                "QF",
                "SF",
                "Final"};

        public FragGamesAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int pos) {
            // Called by the pager for each page it needs; pos indexes mGrpData, which holds four
            // entries once the adapter is set.
            return FragKOGames.newInstance(mGrpData.get(pos));
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return grp[position];
        }

        @Override
        public int getCount() {
            // Reads the list size, so the page count follows mGrpData and stays four while the
            // list stays unchanged.
            return mGrpData.size();
        }
    }

}
