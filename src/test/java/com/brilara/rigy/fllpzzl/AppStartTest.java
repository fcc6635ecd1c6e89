/*
 * Launches MainActivity with the package's launcher intent and checks that the main menu fragment
 * is in the main frame. It prints every visible text or content description in the window to
 * standard output. It then checks the Play label and that the rules and leaderboards buttons are
 * shown.
 */
package com.brilara.rigy.fllpzzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.activities.MainActivity;
import com.brilara.rigy.fllpzzl.activities.MainMenuFragment;

import org.junit.Test;

/**
 * Starts the app as the launcher would and prints what the main menu shows. The README's start
 * command runs this class alone.
 */
public class AppStartTest extends AppTestCase {
    @Test
    public void launcherStartsMainMenu() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        MainActivity activity = launch(launch);
        assertTrue(screen(activity) instanceof MainMenuFragment);
        StringBuilder screen = new StringBuilder();
        describe(activity.getWindow().getDecorView(), screen);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":\n" + screen);
        assertEquals("Play", text(activity, R.id.playButtonId));
        assertTrue(activity.findViewById(R.id.rulesBtnId).isShown());
        assertTrue(activity.findViewById(R.id.leaderBoardsBtnId).isShown());
    }

    /**
     * Walks the tree depth-first and writes one line per shown view: its text when it is a
     * TextView with non-empty text, else its content description if it has one.
     */
    private static void describe(View view, StringBuilder out) {
        // isShown is false when any ancestor is hidden, and returning here also skips the
        // children.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
        } else if (view.getContentDescription() != null) {
            out.append("  ").append(view.getClass().getSimpleName()).append(": ").append(view.getContentDescription()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
