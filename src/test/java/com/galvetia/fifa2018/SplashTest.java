package com.galvetia.fifa2018;

import android.support.v7.app.AppCompatActivity;

import com.galvetia.fifa2018.ui.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void showsTheAppNameInItsToolbar() {
        AppCompatActivity splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(" World Cup Russia 2018", splash.getSupportActionBar().getTitle().toString());
    }
}
