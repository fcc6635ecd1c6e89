/*
 * Base for the Robolectric tests: before each test it nulls the static reference fields of the
 * listed app classes. It also offers helpers to launch MainActivity, find the fragment in the main
 * frame, read a TextView's text, run the main looper's queued tasks and read private fields by
 * reflection.
 */
package com.brilara.rigy.fllpzzl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.activities.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Runs each test on a fresh app: the app's singletons are dropped, so they bind to this test's
 * preferences and database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Names are relative to com.brilara.rigy.fllpzzl; a class left off this list keeps its statics
     * from earlier tests.
     */
    private static final String[] SINGLETONS = {
            "core.Preferences", "core.LevelManager", "core.ThemeAttributes", "core.SoundManager",
            "core.InterstitialManager", "ui.AnimationHelper"};

    @Before
    public void dropSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName("com.brilara.rigy.fllpzzl." + name);
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final, non-primitive, non-String fields are cleared, so
                // constants and primitive counters keep their values.
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !Modifier.isFinal(field.getModifiers()) && !field.getType().equals(String.class)) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static MainActivity launch(Intent intent) {
        // setup drives the activity through create, start, resume and visible; idle then runs what
        // those steps posted to the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The fragment the main activity shows. */
    protected static Fragment screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.main_frame);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads a field the app keeps to itself, declared on the owner's class or a superclass. */
    protected static Object field(Object owner, String name) {
        // Starts at the runtime class and climbs, so a field in a subclass hides one of the same
        // name higher up.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        // Reached once Object has been searched without a match.
        throw new AssertionError("no field " + name);
    }
}
