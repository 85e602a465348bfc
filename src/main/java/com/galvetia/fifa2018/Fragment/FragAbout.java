/*
 * Shows a fixed about text from Config.about_text above a banner ad, using the frag_about layout.
 * The ad request is built and loaded each time the view is created, and onDestroyView drops the
 * view references and the static instance through clear.
 */
package com.galvetia.fifa2018.Fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.galvetia.fifa2018.R;
import com.galvetia.fifa2018.System.Config;

public class FragAbout extends Fragment {

    private static FragAbout instance;
    private TextView txtText = null;
    private Typeface typeface = null;
    private Typeface typeface2 = null;

    private View view = null;

    private AdView mAdView;

    /**
     * Each call replaces the static instance with a new fragment, so the field refers only to the
     * latest one made.
     */
    public static FragAbout newInstance() {
        instance = new FragAbout();

        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_about, container, false);

        txtText = (TextView) view.findViewById(R.id.txtText);
        mAdView = (AdView) view.findViewById(R.id.adView);


        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        txtText.setTypeface(typeface);
        txtText.setText(Config.about_text);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clear();
    }

    /**
     * Runs after the view is destroyed; a later onCreateView assigns the view fields again.
     */
    public void clear() {
        view = null;
        txtText = null;
        typeface = null;
        typeface2 = null;

        instance = null;
    }
}
