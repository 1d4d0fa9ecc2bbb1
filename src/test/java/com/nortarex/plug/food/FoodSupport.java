/*
 * Helpers shared by the diet tests. copyFoods puts the database in place before any screen starts,
 * and start builds a laid-out screen from alternating key/value extras. started takes the next
 * intent from the application-wide queue and checks its target and extras, so each call sees the
 * intent after the one the previous call took. The text, rows, cells, tap and visibility helpers
 * read laid-out views or adapters.
 */
package com.nortarex.plug.food;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortarex.plug.food.db.DbFood;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** What the diet tests share: the foods database copied as WebActivity copies it, screens started with their callers' extras. */
class FoodSupport {

    /**
     * Read from HealthFoodHomeActivity rather than written out, so the tests use whatever values
     * that class holds.
     */
    static final String COOKBOOK = HealthFoodHomeActivity.cookbook;
    static final String TABOO = HealthFoodHomeActivity.taboo;

    /** Copies raw/foods into the context's database folder, as WebActivity does at start. */
    static void copyFoods() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // mkdirs creates the database folder, which may not exist yet in a fresh application;
        // DB_PATH is a static field, set before copyDatabase runs and kept for every later screen
        // in the process.
        File dir = app.getDatabasePath(DbFood.DB_NAME).getParentFile();
        dir.mkdirs();
        DbFood.DB_PATH = dir.getPath() + "/";
        DbFood.copyDatabase(app);
    }

    /**
     * Extras come as key, value, key, value; an odd count throws ArrayIndexOutOfBoundsException on
     * the last key. setup() takes the screen through create, start and resume, so its views are
     * laid out when it is returned.
     */
    static <T extends Activity> T start(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen started (by an activity or the application context) and its extras, checked against pairs. */
    static Intent started(Class<?> screen, String... extras) {
        // Uses the application's queue, so a screen started through an activity or through the app
        // context lands here alike; if nothing was started, getComponent throws a
        // NullPointerException.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
        return intent;
    }

    static String text(Activity activity, int id) {
        // Searches the decor view, so any id in the activity's window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, read through its adapter. */
    static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // String.valueOf gives each item's toString, and "null" for a null item.
            texts.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return texts;
    }

    /** The names shown in a laid-out grid. */
    static List<String> cells(GridView grid) {
        List<String> texts = new ArrayList<String>();
        // Only laid-out children are counted, so cells off screen are missed, and every cell has
        // to be a TextView.
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Taps the cell with the given text in a laid-out grid. */
    static void tap(GridView grid, String text) {
        // The child index stands in for both the position and the id; this matches the adapter
        // only while the grid shows its first item at the top.
        int at = cells(grid).indexOf(text);
        grid.performItemClick(grid.getChildAt(at), at, at);
    }

    /** Taps a row of a laid-out list. */
    static void tap(ListView list, int position) {
        // Turns the adapter position into a child index by subtracting the first visible position;
        // the row must be on screen.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
    }

    static int visibility(Activity activity, int id) {
        // A missing id throws a NullPointerException here instead of returning a value.
        return activity.findViewById(id).getVisibility();
    }
}
