package com.galvetia.fifa2018;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvetia.fifa2018.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part under Robolectric: starts the launcher activity, runs the main looper and
 * the background work, starts each activity and service the app asks for, and taps views by text.
 */
public class Host {
    public final List<Activity> started = new ArrayList<>();
    public final List<Intent> services = new ArrayList<>();
    /** Intents for other apps (share, store), which are only recorded. */
    public final List<Intent> outside = new ArrayList<>();

    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            started.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers through the launcher, stores the supporter of the team (JSON), opens the main screen. */
    public Activity supporter(String team) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("key", 0);
        launch();
        if (!until(() -> !prefs.getString("token", "").isEmpty(), 8000)) throw new AssertionError("not registered");
        prefs.edit().putInt("my_supporter_id", 1).putString("my_team", team).commit();
        Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle(1500);
        return main;
    }

    /** The newest activity that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--)
            if (!started.get(i).isFinishing()) return started.get(i);
        return null;
    }

    /** Runs the app until an activity of this type is the current one, for 8 s at most. */
    public boolean on(Class<? extends Activity> screen) {
        return until(() -> screen.isInstance(current()), 8000);
    }

    /** Runs the app until the condition holds or the time is up; returns the condition. */
    public boolean until(BooleanSupplier condition, long millis) {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            step();
            if (condition.getAsBoolean()) return true;
        }
        return condition.getAsBoolean();
    }

    /** Runs the app for the given quiet time after its last start of an activity or service. */
    public void settle(long quietMillis) {
        int count = starts();
        for (long end = System.currentTimeMillis() + quietMillis; System.currentTimeMillis() < end; ) {
            step();
            if (starts() != count) {
                count = starts();
                end = System.currentTimeMillis() + quietMillis;
            }
        }
    }

    private int starts() {
        return started.size() + services.size() + outside.size();
    }

    private void step() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Activity activity = current();
        if (activity != null) draw(screen(activity)); // a frame, as a display draws it
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) start(intent);
            else outside.add(intent);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) runService(intent);
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        services.add(intent);
        try {
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildIntentService(type, intent).create().handleIntent();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The dialog on top, else the activity's window. */
    public View screen(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) return dialog.getWindow().getDecorView();
        return activity.getWindow().getDecorView();
    }

    /**
     * Taps the view that shows this text or description (scrolling lists to it), or presses back
     * for "back".
     */
    public void tap(String text) {
        if (text.equals("back")) {
            current().onBackPressed();
            return;
        }
        View view = null;
        for (int i = 0; i < 20 && (view = find(screen(current()), text, false)) == null
                && (view = find(screen(current()), text, true)) == null; i++) {
            scroll(screen(current()));
            step();
        }
        if (view == null) throw new AssertionError("no view shows \"" + text + "\"");
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer as a user does and taps one of its items. */
    public void menu(String item) {
        tap("Open menu");
        settle(500);
        tap(item);
    }

    public static View find(View view, String text) {
        return find(view, text, false);
    }

    /** The first view shown that holds the text, or with byDescription, that is described by it. */
    private static View find(View view, String text, boolean byDescription) {
        if (!view.isShown()) return null;
        if (!byDescription && view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text)) return view;
        if (byDescription && text.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text, byDescription);
                if (found != null) return found;
            }
        return null;
    }

    private static void scroll(View view) {
        if (view instanceof RecyclerView) view.scrollBy(0, view.getHeight() / 2);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) scroll(((ViewGroup) view).getChildAt(i));
    }

    public static String title(Activity activity) {
        AppCompatActivity compat = (AppCompatActivity) activity;
        CharSequence title = compat.getSupportActionBar() != null ? compat.getSupportActionBar().getTitle() : activity.getTitle();
        return String.valueOf(title);
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the screen into a PNG file. */
    public void save(Activity activity, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(screen(activity)).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
