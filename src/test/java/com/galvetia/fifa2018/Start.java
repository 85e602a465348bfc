package com.galvetia.fifa2018;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as its host would, taps what the "taps" property lists ("|" between taps), and
 * saves a PNG of each screen it reaches under target/screens. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private final Host host = new Host();
    private int shots = 0;

    @Test
    public void run() throws Exception {
        shoot(host.launch());
        show();
        for (String tap : System.getProperty("taps", "").split("\\|")) {
            if (tap.isEmpty()) continue;
            System.out.println("tap: " + tap);
            host.tap(tap);
            show();
        }
    }

    private void show() throws Exception {
        int outside = host.outside.size();
        host.settle(3500);
        for (Intent intent : host.outside.subList(outside, host.outside.size()))
            System.out.println("to another app: " + intent);
        shoot(host.current());
    }

    private void shoot(Activity activity) throws Exception {
        String name = String.format("%02d-%s", ++shots, activity.getClass().getSimpleName());
        host.save(activity, new File("target/screens/" + name + ".png"));
        System.out.println(name + ": " + Host.title(activity));
    }
}
