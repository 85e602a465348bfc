/*
 * Hosts a tabbed pager with one page for each group, A through H, each page a FragFixtureGames for
 * that group, plus a banner ad. onCreateView only inflates the layout, loads the ad and finds the
 * pager and tabs. A one-second CountDownTimer started from onActivityCreated fills mGrpData,
 * builds FragGamesAdapter on the child fragment manager and links the tabs to the pager.
 * onDestroyView cancels a pending timer, and onDetach clears every reference.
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

public class FragFixture extends Fragment {

    /**
     * Static, so it holds only the fragment from the latest newInstance call; detachClear resets
     * it.
     */
    private static FragFixture tabFragment;
    private String command = "";
    private ViewPager mPager = null;
    private FragGamesAdapter mAdapter = null;
    private TabLayout tabLayout = null;
    private View view = null;
    private CountDownTimer countDownTimer = null;
    private AdView mAdView;
    // Group Objects
    private ArrayList<Grp> mGrpData = null;

    public static FragFixture newInstance() {
        tabFragment = new FragFixture();

        return tabFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout
        view = inflater.inflate(R.layout.frag_general_container, container, false);

        mAdView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Locate the ViewPager
        mPager = (ViewPager) view.findViewById(R.id.pager);
        // Locate the TabLayout
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // The pager is built 1000 ms later in the timer's onFinish, with this fragment's child
        // fragment manager.
        send(1000);
    }

    public void send(int time) {
        // Built on the main thread in onActivityCreated, so onFinish runs there too and may touch
        // the views. With a time of 1000 and an interval of 1000, it fires once after about a
        // second.
        countDownTimer = new CountDownTimer(time, 1000) {
            public void onTick(long time) {
            }

            public void onFinish() {
                try {
                    mPager.setOffscreenPageLimit(4);

                    // Rebuilt on each run. It must be filled before setAdapter, because the
                    // adapter reads its size as the page count.
                    mGrpData = new ArrayList<>();

                    try {
                        // SET ITEMS INTO ARRAY-LIST
                        mAdapter = new FragGamesAdapter(
                                getChildFragmentManager());

                    // Position 0 is A through position 7 is H, matching FragGamesAdapter.grp index
                    // for index, so titles and pages agree.
                    mGrpData.add(new Grp("A"));
                    mGrpData.add(new Grp("B"));
                    mGrpData.add(new Grp("C"));
                    mGrpData.add(new Grp("D"));
                    mGrpData.add(new Grp("E"));
                    mGrpData.add(new Grp("F"));
                    mGrpData.add(new Grp("G"));
                    mGrpData.add(new Grp("H"));



                    // An exception before this point is swallowed by the nested catches, and the
                    // pager is left without an adapter.
                    mPager.setAdapter(mAdapter);
                    } catch (Exception e) {

                    }
                } catch (Exception e2) {

                }

                try {
                    // Takes the tab labels from getPageTitle, so it has to run after setAdapter.
                    tabLayout.setupWithViewPager(mPager);
                } catch (Exception e3) {

                }

                try {
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e4) {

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

    /**
     * An inner class, so getItem and getCount read the enclosing fragment's mGrpData at call time.
     */
    class FragGamesAdapter extends FragmentStatePagerAdapter {

        private String[] grp = {"A", "B", "C", "D", "E", "F", "G", "H"};

        public FragGamesAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Makes a new FragFixtureGames carrying this position's Grp.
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

}
