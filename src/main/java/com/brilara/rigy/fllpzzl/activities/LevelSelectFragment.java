/*
 * Builds the level-selection screen. For each of four difficulties it labels five sub-level
 * buttons with a count from LevelManager over either a stored record or a resource maximum, shows
 * a marker image when the count reaches the record, and sums a per-difficulty header. A sub-level
 * click stores the difficulty, the sub-level and the classic game type in LevelManager and
 * Preferences, lets LevelManager prepare its puzzles, then replaces the main frame with either the
 * game on the puzzle after the last one played or the puzzle list. Four time-attack buttons read
 * an unlock flag once: when unlocked they start a shuffled time-attack game, otherwise they
 * animate that difficulty's sub-level buttons. The fragment keeps no fields; every value is read
 * from or written to those two shared instances.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.LevelNames;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.ui.AnimationHelper;

import java.util.Date;

/**
 * Declared final and holds no fields, so everything the screen shows is read again each time
 * onCreateView builds the view.
 */
public final class LevelSelectFragment extends Fragment {

    /**
     * Inflates the layout without attaching it, since the fragment manager attaches the returned
     * view, then wires twenty sub-level buttons and four time-attack buttons. Nothing is cached,
     * so whenever the framework calls this again, for example after a back-stack pop, every label
     * is rebuilt from the values stored at that moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /** get the layout view */
        View view = inflater.inflate(R.layout.fragment_levels, container, false);
        /** get instance of the current activity */
        final Activity activity = getActivity();

        // Read once here for all label setup; the click listeners fetch their own instance at
        // click time rather than capturing this local.
        Preferences prefs = Preferences.getInstance(activity);

        /** show total score */
        TextView totalStars = view.findViewById(R.id.list_total_scores);
        // Shows whatever getBestScore returns, passed through String.valueOf because setText with
        // a bare int would treat it as a string resource id.
        totalStars.setText(String.valueOf(prefs.getBestScore()));

        /** reuse Button vars */
        Button b;
        // c holds the value getSubLevelCount returns for the sub-level being set up; it becomes
        // the button's numerator, is added into doneCount and is compared with the stored record.
        int c;

        // baseLvl has two roles in every block: it is first reset to 0 so that baseLvl + n passes
        // the plain sub-level n to getSubLevelCount, then it is overwritten with the stored record
        // for that sub-level.
        int baseLvl = 0;

        // Per-difficulty totals for the header line; both are reset before each difficulty so one
        // header never includes another difficulty's numbers.
        int maxPuzzles = 0, doneCount = 0;


        /**
         * These buttons set the proper game mode, init the puzzle list and switch to the game
         * fragment (or the puzzle list when the last puzzle was already played).
         */

        /*************************
         * EASY PUZZLE SUB-LEVELS
         *************************/
        baseLvl = 0;
            // Every sub-level block runs the same steps in order: find the button, read its count,
            // read its record, set the label, add to the header totals, attach the click listener,
            // then maybe reveal the completion image.
            b = view.findViewById(R.id.easyB1);
            // A final copy is needed because b is reassigned in every block and is not effectively
            // final; the easy time-attack listener further down captures this exact button through
            // this copy.
            final Button easyB1 = b;
            // baseLvl is 0 at this point, so this asks LevelManager for the easy count of
            // sub-level 1.
            c = LevelManager.getInstance(activity).getSubLevelCount("easy", baseLvl + 1);
            // From here on baseLvl is the record stored under easy1_records, and a stored value of
            // 0 is handled below as having no record.
            baseLvl = prefs.getInt("easy1_records");
            // Without a record the label's denominator comes from the maxPuzzlesInEasyLevel
            // resource, while the header total grows by a fixed 100. For example, c = 12 gives the
            // label "12/" followed by the resource value, and maxPuzzles goes from 0 to 100.
            if(baseLvl == 0) {
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInEasyLevel));
                maxPuzzles += 100;
            } else {
                // With a record, both the label and the header use it. For example, record 40 and
                // c = 25 give the label "25/40", and maxPuzzles grows by 40 instead of 100.
                b.setText(String.valueOf(c) + "/" + baseLvl);
                maxPuzzles += baseLvl;
            }
            // Added in both branches, so the easy header numerator is the plain sum of the five
            // easy counts.
            doneCount += c;
            // The listener is an anonymous inner class, so getActivity() inside it is the
            // fragment's method, evaluated when the click happens rather than when the view was
            // built.
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /** set level, sub-level and game type, then init the puzzle list */
                    Activity activity = getActivity();
                    // The selection is written in a fixed order: level, then the public subLevel
                    // field, then the persisted game_subLevel preference, then the game type. The
                    // field and the preference both receive the same number, 1.
                    LevelManager.getInstance(activity).setLevel(activity, "easy");
                    LevelManager.getInstance(activity).subLevel = 1;
                    Preferences.getInstance(activity).setInt("game_subLevel", 1);
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");
                    // Called only after level, sub-level and game type are stored, so it runs with
                    // this button's selection already in place. Placed above those calls, it would
                    // run under whatever selection an earlier click had stored.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */

                    LevelManager levelManager = LevelManager.getInstance(activity);

                    // The last-played position is read only after initPuzzlesIfNeeded has run for
                    // the selection made just above.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // When isLastPuzzle reports this position, nextFP stays -1, which is the
                    // marker that sends the user to the puzzle list instead of a game.
                    if(levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // The pre-increment changes only this local copy. A last position of 7
                        // yields nextFP = 8, and nothing is written back to LevelManager on this
                        // line.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // -1 selects PuzzlesFragment with from_puzzles_fragment true,
                    // count_puzzles_fragment 1 and count_games_fragment 0. Any other value selects
                    // the game with the opposite three values.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // The bundle carries no position, so the chosen puzzle reaches the game
                        // only through this setSelectedPosition call, which runs before the
                        // transaction is committed.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                                     R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // The completion image appears only when a record exists and the count equals it
            // exactly; with no record it stays hidden whatever c is. For example, record 40 with c
            // = 40 shows it, and c = 39 does not.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.easyImage1);
                iv.setVisibility(View.VISIBLE);
            }

            // The reset is required: without it, baseLvl would still hold the easy1 record. A
            // record of 40 would then make the next call ask for sub-level 42 instead of 2.
            baseLvl = 0;
            // Easy sub-level 2 repeats the first block; only the view ids, the record key
            // easy2_records and the number 2 differ.
            b = view.findViewById(R.id.easyB2);
            // Captured for the easy time-attack listener, which fades all five easy buttons when
            // that mode is locked.
            final Button easyB2 = b;
            // With baseLvl just reset to 0, the argument works out to 2.
            c = LevelManager.getInstance(activity).getSubLevelCount("easy", baseLvl + 2);
            // The record read here replaces the offset, so from now on baseLvl no longer means a
            // sub-level number.
            baseLvl = prefs.getInt("easy2_records");
            // A stored value of 0 falls into this branch: the resource maximum goes on the label
            // and 100 is added to the header denominator.
            if(baseLvl == 0) {
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInEasyLevel));
                maxPuzzles += 100;
            } else {
                // A non-zero record becomes both the label denominator and this sub-level's share
                // of the header denominator.
                b.setText(String.valueOf(c) + "/" + baseLvl);
                maxPuzzles += baseLvl;
            }
            // The count is added whether or not a record exists, so a sub-level with no record
            // still contributes its count to the header numerator.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new local activity shadows the outer one. It is fetched at click time, so
                    // the listener does not depend on the Activity seen when the view was built.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "easy");
                    // Sub-level 2 is written to the shared field and, on the next line, to the
                    // game_subLevel preference; both carry the same number.
                    LevelManager.getInstance(activity).subLevel = 2;
                    Preferences.getInstance(activity).setInt("game_subLevel", 2);
                    // Every sub-level button uses game_classic; only the time-attack buttons
                    // switch to game_time_attack.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation runs after all four selection writes, as in every sub-level
                    // listener.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The value read here is the position for easy sub-level 2, because the
                    // selection was stored just above.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Only the isLastPuzzle answer decides between continuing and the list;
                    // currentFP itself is not range-checked here.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // For example, a last position of 0 gives nextFP = 1. The increment
                        // affects only this local variable.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The -1 marker set above routes to the list. Any other value, including 0,
                    // opens the game.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Stores the next position in LevelManager, the only channel by which the
                        // game learns which puzzle to open.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    // replace swaps this fragment out of main_frame, and addToBackStack(null) lets
                    // Back return to this screen. The four animators are the enter, exit,
                    // pop-enter and pop-exit transitions, all fades.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // The test uses the record, not the resource maximum, so finishing a sub-level with no
            // stored record never shows this image.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.easyImage2);
                iv.setVisibility(View.VISIBLE);
            }

            // baseLvl is reset again so the offset added to 3 below is 0.
            baseLvl = 0;
            b = view.findViewById(R.id.easyB3);
            // Third easy button, kept final for the locked easy time-attack animation.
            final Button easyB3 = b;
            // The argument works out to 3 because baseLvl is 0 here.
            c = LevelManager.getInstance(activity).getSubLevelCount("easy", baseLvl + 3);
            // The key is easy3_records, so each sub-level keeps its own record.
            baseLvl = prefs.getInt("easy3_records");
            if(baseLvl == 0) {
                // The no-record label uses the same easy resource as the other easy buttons, while
                // the normal, hard and expert sections use maxPuzzlesInLevel.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInEasyLevel));
                maxPuzzles += 100;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // For example, a record of 55 adds 55 to the header denominator here.
                maxPuzzles += baseLvl;
            }
            // After three easy blocks, counts of 5, 0 and 9 would leave doneCount at 14.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetched again inside the listener; each listener takes its own reference at
                    // click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "easy");
                    // The number written to the field must match the one written to game_subLevel
                    // on the next line; each block hard-codes both.
                    LevelManager.getInstance(activity).subLevel = 3;
                    Preferences.getInstance(activity).setInt("game_subLevel", 3);
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // The two getActivity() calls here return the same activity as the local
                    // fetched above.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The read depends on the easy level and sub-level 3 already being stored.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // True sends the user to the list; false continues with the next puzzle.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // The local value is advanced by one and used as the new selected position
                        // below.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The list branch leaves setSelectedPosition untouched, so LevelManager keeps
                    // whatever position it already held.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Setting the position before the transaction ensures it is stored by the
                        // time the commit is carried out.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    // Only the new fragment differs between the branches; both animate and join
                    // the back stack in the same way.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // Reveals easyImage3 only when the easy3 record is non-zero and equals the count.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.easyImage3);
                iv.setVisibility(View.VISIBLE);
            }

            // Reset before the fourth easy sub-level so the requested sub-level is 4.
            baseLvl = 0;
            b = view.findViewById(R.id.easyB4);
            // Final copy for the easy time-attack animation, as with the other easy buttons.
            final Button easyB4 = b;
            // baseLvl is 0, so the argument is 4.
            c = LevelManager.getInstance(activity).getSubLevelCount("easy", baseLvl + 4);
            // Reads the easy4_records value; it decides both the label and the header
            // contribution.
            baseLvl = prefs.getInt("easy4_records");
            if(baseLvl == 0) {
                // For example, c = 0 with no record gives the label "0/" followed by the easy
                // resource maximum.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInEasyLevel));
                maxPuzzles += 100;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // A recorded sub-level adds its record instead of 100, so the header denominator
                // mixes fixed and recorded sizes.
                maxPuzzles += baseLvl;
            }
            // The count joins the easy numerator.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shadowing the outer activity keeps the listener independent of the
                    // view-building context.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "easy");
                    // Sub-level 4, written to both the field and the preference.
                    LevelManager.getInstance(activity).subLevel = 4;
                    Preferences.getInstance(activity).setInt("game_subLevel", 4);
                    // Classic mode is set before preparation, as in every sub-level listener.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation runs once the selection for easy sub-level 4 is complete.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position for easy sub-level 4.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Decides between the list and the next puzzle.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // For example, 19 becomes 20.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The list branch is taken only for -1.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // The bundle has no position, so this call is how the game receives the
                        // puzzle.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    // Back from the game or the list returns here with fade animations.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // The image is shown only on an exact match with a non-zero record.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.easyImage4);
                iv.setVisibility(View.VISIBLE);
            }

            // Reset for the fifth easy sub-level.
            baseLvl = 0;
            b = view.findViewById(R.id.easyB5);
            // The last of the five easy buttons captured for the time-attack fade.
            final Button easyB5 = b;
            // baseLvl is 0, so the argument is 5.
            c = LevelManager.getInstance(activity).getSubLevelCount("easy", baseLvl + 5);
            // The fifth easy record, under easy5_records.
            baseLvl = prefs.getInt("easy5_records");
            if(baseLvl == 0) {
                // The label falls back to the resource maximum when no record is stored.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInEasyLevel));
                maxPuzzles += 100;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header denominator.
                maxPuzzles += baseLvl;
            }
            // This completes the easy numerator. Counts of 5, 0, 9, 2 and 4 sum to 20.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "easy");
                    // The largest sub-level number used by this screen is 5.
                    LevelManager.getInstance(activity).subLevel = 5;
                    Preferences.getInstance(activity).setInt("game_subLevel", 5);
                    // Game type is set before initPuzzlesIfNeeded.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Prepares puzzles for easy sub-level 5.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The position is read after preparation.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // true leads to the list.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Moves one past the last played position.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // -1 means the list.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Stores the position the game will open.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // Reveals easyImage5 on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.easyImage5);
                iv.setVisibility(View.VISIBLE);
            }

        // The header joins the LevelNames name, two spaces, then doneCount / maxPuzzles. For
        // example, counts 10, 0, 5, 0, 0 with records 0, 40, 0, 0, 0 give a denominator of 100 +
        // 40 + 300 = 440 and the text ending "15 / 440".
        TextView sublevel = view.findViewById(R.id.levelEasy);
        sublevel.setText(LevelNames.getLevelName("easy", getActivity()) + "  " + doneCount + " / " + maxPuzzles);

        /**************************
         * NORMAL PUZZLE SUB-LEVELS
         **************************/
        maxPuzzles = 0;
        // doneCount starts again at 0 for the normal difficulty.
        doneCount = 0;
        // The offset is reset so baseLvl + 1 is exactly 1.
        baseLvl = 0;
            // Normal sub-level 1 follows the easy pattern, with different ids, keys and sizes.
            b = view.findViewById(R.id.normalB1);
            // Captured for the normal time-attack listener.
            final Button normalB1 = b;
            // Asks LevelManager for the normal count of sub-level 1.
            c = LevelManager.getInstance(activity).getSubLevelCount("normal", baseLvl + 1);
            // The normal1 record; 0 falls into the no-record branch.
            baseLvl = prefs.getInt("normal1_records");
            if(baseLvl == 0) {
                // Normal uses the maxPuzzlesInLevel resource and adds a fixed 200 when there is no
                // record, so five normal sub-levels with no records give a header denominator of
                // 1000.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                // A non-zero record replaces the 200; for example, record 150 with c = 150 labels
                // "150/150".
                b.setText(String.valueOf(c) + "/" + baseLvl);
                maxPuzzles += baseLvl;
            }
            // Added to the normal numerator in both branches.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener fetches the activity when clicked.
                    Activity activity = getActivity();
                    // The level is now normal; the rest of the listener matches the easy one.
                    LevelManager.getInstance(activity).setLevel(activity, "normal");
                    // The field and the preference both get 1.
                    LevelManager.getInstance(activity).subLevel = 1;
                    Preferences.getInstance(activity).setInt("game_subLevel", 1);
                    // Classic mode for normal sub-levels too.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Runs after the normal selection is stored.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position for normal sub-level 1.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // true means the list, false the next puzzle.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Moves one past the last played position in the local variable only.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // Chooses the fragment and its three argument values.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // The position the game will open.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // Reveals normalImage1 on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.normalImage1);
                iv.setVisibility(View.VISIBLE);
            }

            // Reset so the argument below is 2.
            baseLvl = 0;
            b = view.findViewById(R.id.normalB2);
            // Second normal button, kept for the locked animation.
            final Button normalB2 = b;
            // baseLvl + 2 with baseLvl = 0.
            c = LevelManager.getInstance(activity).getSubLevelCount("normal", baseLvl + 2);
            // The normal2 record.
            baseLvl = prefs.getInt("normal2_records");
            if(baseLvl == 0) {
                // For example, c = 30 with no record shows "30/" followed by the resource value
                // and adds 200 to the header.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // A record of 180 adds 180 instead.
                maxPuzzles += baseLvl;
            }
            // Normal numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "normal");
                    // Sub-level 2 for the normal level.
                    LevelManager.getInstance(activity).subLevel = 2;
                    Preferences.getInstance(activity).setInt("game_subLevel", 2);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation runs once the selection is stored.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // Position read after preparation.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Last puzzle leads to the list.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Next position, for example 3 becomes 4.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // -1 routes to PuzzlesFragment.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Stores the next position before the game opens.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    // Same animated replace as the other listeners, joining the back stack.
                    getFragmentManager().beginTransaction()
                        .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                R.animator.fadein, R.animator.fadeout)
                        .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // normalImage2 appears only on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.normalImage2);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 3.
            baseLvl = 0;
            b = view.findViewById(R.id.normalB3);
            // Third normal button captured.
            final Button normalB3 = b;
            // Requests normal sub-level 3.
            c = LevelManager.getInstance(activity).getSubLevelCount("normal", baseLvl + 3);
            // The normal3 record.
            baseLvl = prefs.getInt("normal3_records");
            if(baseLvl == 0) {
                // The resource value goes on the label while 200 goes into the header.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header.
                maxPuzzles += baseLvl;
            }
            // Normal numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "normal");
                    // Sub-level 3 written to the field and the preference.
                    LevelManager.getInstance(activity).subLevel = 3;
                    Preferences.getInstance(activity).setInt("game_subLevel", 3);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Prepares puzzles for normal sub-level 3.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Chooses the list or the next puzzle.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Local increment only.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The marker -1 selects the list fragment.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // The selected position reaches the game only through LevelManager.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // normalImage3 appears on an exact match with a non-zero record.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.normalImage3);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 4.
            baseLvl = 0;
            b = view.findViewById(R.id.normalB4);
            // Fourth normal button captured.
            final Button normalB4 = b;
            // Requests normal sub-level 4.
            c = LevelManager.getInstance(activity).getSubLevelCount("normal", baseLvl + 4);
            // The normal4 record.
            baseLvl = prefs.getInt("normal4_records");
            if(baseLvl == 0) {
                // String.format uses the default locale for %d, while the sibling buttons build
                // the label by concatenation; for the ordinary case both give text such as
                // "30/200".
                b.setText(String.format("%s/%d", String.valueOf(c), getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel)));
                maxPuzzles += 200;
            } else {
                // The same "%s/%d" pattern with the record as the denominator.
                b.setText(String.format("%s/%d", String.valueOf(c), baseLvl));
                maxPuzzles += baseLvl;
            }
            // Normal numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "normal");
                    // Sub-level 4 for normal.
                    LevelManager.getInstance(activity).subLevel = 4;
                    Preferences.getInstance(activity).setInt("game_subLevel", 4);
                    // Classic mode is set before preparation.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");
                    // Preparation directly follows the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());

                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // Position read after preparation.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Last puzzle leads to the list.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Next position.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // -1 routes to the list.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Stores the position for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // normalImage4 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.normalImage4);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 5.
            baseLvl = 0;
            b = view.findViewById(R.id.normalB5);
            // The fifth normal button completes the set captured for the normal time-attack fade.
            final Button normalB5 = b;
            // Requests normal sub-level 5.
            c = LevelManager.getInstance(activity).getSubLevelCount("normal", baseLvl + 5);
            // The normal5 record.
            baseLvl = prefs.getInt("normal5_records");
            if(baseLvl == 0) {
                // No-record label with the maxPuzzlesInLevel resource.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header.
                maxPuzzles += baseLvl;
            }
            // This completes the normal numerator.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "normal");
                    // Sub-level 5 for normal.
                    LevelManager.getInstance(activity).subLevel = 5;
                    Preferences.getInstance(activity).setInt("game_subLevel", 5);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");
                    // Preparation after the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());

                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Chooses the list or the next puzzle.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // One past the last position.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The list branch.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Position stored for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // normalImage5 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.normalImage5);
                iv.setVisibility(View.VISIBLE);
            }

        // The variable is reused for the normal header view.
        sublevel = view.findViewById(R.id.levelNormal);
        // Formats "name  done / max" with the default locale; for example, all five normal records
        // at 0 and counts summing to 37 end in "37 / 1000".
        sublevel.setText(String.format("%s  %d / %d", LevelNames.getLevelName("normal", getActivity()), doneCount, maxPuzzles));

        /***********************
         * HARD PUZZLE SUB-LEVELS
         ***********************/
        maxPuzzles = 0;
        // doneCount cleared for hard.
        doneCount = 0;
        // Offset reset so the argument is 1.
        baseLvl = 0;
            // Hard sub-level 1 uses the same layout of steps as normal, including the fixed 200.
            b = view.findViewById(R.id.hardB1);
            // Captured for the hard time-attack listener.
            final Button hardB1 = b;
            // Requests hard sub-level 1.
            c = LevelManager.getInstance(activity).getSubLevelCount("hard", baseLvl + 1);
            // The hard1 record.
            baseLvl = prefs.getInt("hard1_records");
            if(baseLvl == 0) {
                // With no record: the resource maximum on the label and 200 in the header.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // With a record: the record in both places.
                maxPuzzles += baseLvl;
            }
            // Hard numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    // The level is hard for this button.
                    LevelManager.getInstance(activity).setLevel(activity, "hard");
                    // Sub-level 1.
                    LevelManager.getInstance(activity).subLevel = 1;
                    Preferences.getInstance(activity).setInt("game_subLevel", 1);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation runs after the selection is stored.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position for hard sub-level 1.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // true means the list.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Local increment.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The -1 marker selects the list.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Stores the position for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // hardImage1 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.hardImage1);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 2.
            baseLvl = 0;
            b = view.findViewById(R.id.hardB2);
            // Second hard button captured.
            final Button hardB2 = b;
            // Requests hard sub-level 2.
            c = LevelManager.getInstance(activity).getSubLevelCount("hard", baseLvl + 2);
            // The hard2 record.
            baseLvl = prefs.getInt("hard2_records");
            if(baseLvl == 0) {
                // The resource maximum on the label, 200 in the header.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record in both places.
                maxPuzzles += baseLvl;
            }
            // Hard numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "hard");
                    // Sub-level 2 for hard.
                    LevelManager.getInstance(activity).subLevel = 2;
                    Preferences.getInstance(activity).setInt("game_subLevel", 2);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation after the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // Position read after preparation.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Last puzzle leads to the list.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Next position.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The list branch.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Position stored before the game fragment is created.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    // Animated replace that joins the back stack.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // hardImage2 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.hardImage2);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 3.
            baseLvl = 0;
            b = view.findViewById(R.id.hardB3);
            // Third hard button captured.
            final Button hardB3 = b;
            // Requests hard sub-level 3.
            c = LevelManager.getInstance(activity).getSubLevelCount("hard", baseLvl + 3);
            // The hard3 record.
            baseLvl = prefs.getInt("hard3_records");
            if(baseLvl == 0) {
                // No-record label.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header.
                maxPuzzles += baseLvl;
            }
            // Hard numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "hard");
                    // Sub-level 3 for hard.
                    LevelManager.getInstance(activity).subLevel = 3;
                    Preferences.getInstance(activity).setInt("game_subLevel", 3);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation after the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Chooses the list or the game.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // One past the last position.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // -1 routes to the list.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Stores the position for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // hardImage3 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.hardImage3);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 4.
            baseLvl = 0;
            b = view.findViewById(R.id.hardB4);
            // Fourth hard button captured.
            final Button hardB4 = b;
            // Requests hard sub-level 4.
            c = LevelManager.getInstance(activity).getSubLevelCount("hard", baseLvl + 4);
            // The hard4 record.
            baseLvl = prefs.getInt("hard4_records");
            if(baseLvl == 0) {
                // No-record label.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header.
                maxPuzzles += baseLvl;
            }
            // Hard numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "hard");
                    // Sub-level 4 for hard.
                    LevelManager.getInstance(activity).subLevel = 4;
                    Preferences.getInstance(activity).setInt("game_subLevel", 4);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");
                    // Preparation directly follows the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());

                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Last puzzle leads to the list.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Next position.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The list branch.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Position stored for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // hardImage4 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.hardImage4);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 5.
            baseLvl = 0;
            b = view.findViewById(R.id.hardB5);
            // Fifth hard button captured.
            final Button hardB5 = b;
            // Requests hard sub-level 5.
            c = LevelManager.getInstance(activity).getSubLevelCount("hard", baseLvl + 5);
            // The hard5 record.
            baseLvl = prefs.getInt("hard5_records");
            if(baseLvl == 0) {
                // No-record label.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header.
                maxPuzzles += baseLvl;
            }
            // This completes the hard numerator.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "hard");
                    // Sub-level 5 for hard.
                    LevelManager.getInstance(activity).subLevel = 5;
                    Preferences.getInstance(activity).setInt("game_subLevel", 5);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation after the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Chooses the list or the game.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Local increment.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // -1 routes to the list.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Stores the position for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // hardImage5 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.hardImage5);
                iv.setVisibility(View.VISIBLE);
            }

        // The variable is reused for the hard header view.
        sublevel = view.findViewById(R.id.levelHard);
        // Built by concatenation, like the easy header. For example, records 0, 0, 120, 0, 0 give
        // a denominator of 200 × 4 + 120 = 920.
        sublevel.setText(LevelNames.getLevelName("hard", getActivity()) + "  " + doneCount + " / " + maxPuzzles);

        /*************************
         * EXPERT PUZZLE SUB-LEVELS
         *************************/
        maxPuzzles = 0;
        // doneCount cleared for expert.
        doneCount = 0;
        // Offset reset so the argument is 1.
        baseLvl = 0;
            // Expert sub-level 1, with the same sizes as normal and hard.
            b = view.findViewById(R.id.expertB1);
            // Captured for the expert time-attack listener.
            final Button expertB1 = b;
            // Requests expert sub-level 1.
            c = LevelManager.getInstance(activity).getSubLevelCount("expert", baseLvl + 1);
            // The expert1 record.
            baseLvl = prefs.getInt("expert1_records");
            if(baseLvl == 0) {
                // No-record label with maxPuzzlesInLevel, and 200 added to the header.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record in both places.
                maxPuzzles += baseLvl;
            }
            // Expert numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    // The level is expert for this button.
                    LevelManager.getInstance(activity).setLevel(activity, "expert");
                    // Sub-level 1.
                    LevelManager.getInstance(activity).subLevel = 1;
                    Preferences.getInstance(activity).setInt("game_subLevel", 1);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation after the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position for expert sub-level 1.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // true means the list.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Next position.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The list branch.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Position stored for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // expertImage1 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.expertImage1);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 2.
            baseLvl = 0;
            b = view.findViewById(R.id.expertB2);
            // Second expert button captured.
            final Button expertB2 = b;
            // Requests expert sub-level 2.
            c = LevelManager.getInstance(activity).getSubLevelCount("expert", baseLvl + 2);
            // The expert2 record.
            baseLvl = prefs.getInt("expert2_records");
            if(baseLvl == 0) {
                // No-record label.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header.
                maxPuzzles += baseLvl;
            }
            // Expert numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "expert");
                    // Sub-level 2 for expert.
                    LevelManager.getInstance(activity).subLevel = 2;
                    Preferences.getInstance(activity).setInt("game_subLevel", 2);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation after the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // Position read after preparation.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Last puzzle leads to the list.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Local increment.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // -1 routes to the list.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Stores the position for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    // Animated replace that joins the back stack.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // expertImage2 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.expertImage2);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 3.
            baseLvl = 0;
            b = view.findViewById(R.id.expertB3);
            // Third expert button captured.
            final Button expertB3 = b;
            // Requests expert sub-level 3.
            c = LevelManager.getInstance(activity).getSubLevelCount("expert", baseLvl + 3);
            // The expert3 record.
            baseLvl = prefs.getInt("expert3_records");
            if(baseLvl == 0) {
                // No-record label.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header.
                maxPuzzles += baseLvl;
            }
            // Expert numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "expert");
                    // Sub-level 3 for expert.
                    LevelManager.getInstance(activity).subLevel = 3;
                    Preferences.getInstance(activity).setInt("game_subLevel", 3);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation after the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Chooses the list or the game.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Next position.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The list branch.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Position stored for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    // Animated replace that joins the back stack.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // expertImage3 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.expertImage3);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for sub-level 4.
            baseLvl = 0;
            b = view.findViewById(R.id.expertB4);
            // Fourth expert button captured.
            final Button expertB4 = b;
            // Requests expert sub-level 4.
            c = LevelManager.getInstance(activity).getSubLevelCount("expert", baseLvl + 4);
            // The expert4 record.
            baseLvl = prefs.getInt("expert4_records");
            if(baseLvl == 0) {
                // No-record label.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header.
                maxPuzzles += baseLvl;
            }
            // Expert numerator update.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "expert");
                    // Sub-level 4 for expert.
                    LevelManager.getInstance(activity).subLevel = 4;
                    Preferences.getInstance(activity).setInt("game_subLevel", 4);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");
                    // Preparation directly follows the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());

                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Last puzzle leads to the list.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // Local increment.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // -1 routes to the list.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Stores the position for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // expertImage4 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.expertImage4);
                iv.setVisibility(View.VISIBLE);
            }

            // Offset reset for the last sub-level on the screen.
            baseLvl = 0;
            b = view.findViewById(R.id.expertB5);
            // Fifth expert button, the last capture used by a time-attack listener.
            final Button expertB5 = b;
            // Requests expert sub-level 5.
            c = LevelManager.getInstance(activity).getSubLevelCount("expert", baseLvl + 5);
            // The expert5 record.
            baseLvl = prefs.getInt("expert5_records");
            if(baseLvl == 0) {
                // No-record label.
                b.setText(String.valueOf(c) + "/" + getActivity().getResources().getInteger(R.integer.maxPuzzlesInLevel));
                maxPuzzles += 200;
            } else {
                b.setText(String.valueOf(c) + "/" + baseLvl);
                // The record feeds the header.
                maxPuzzles += baseLvl;
            }
            // This completes the expert numerator.
            doneCount += c;
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity taken at click time.
                    Activity activity = getActivity();
                    LevelManager.getInstance(activity).setLevel(activity, "expert");
                    // Sub-level 5 for expert.
                    LevelManager.getInstance(activity).subLevel = 5;
                    Preferences.getInstance(activity).setInt("game_subLevel", 5);
                    // Classic mode.
                    LevelManager.getInstance(activity).setGameType(activity, "game_classic");

                    // Preparation after the selection.
                    LevelManager.getInstance(getActivity()).initPuzzlesIfNeeded(getActivity());
                    /** open the puzzle after the last played one, or the puzzle list */
                    LevelManager levelManager = LevelManager.getInstance(activity);
                    // The last-played position.
                    int currentFP = levelManager.getLastFP(activity);
                    int nextFP = -1;
                    // Chooses the list or the game.
                    if (levelManager.isLastPuzzle(activity, currentFP)) {
                        nextFP = -1;
                    } else {
                        // One past the last position.
                        nextFP = ++currentFP; // next puzzle
                    }

                    Fragment fragment = null;
                    Bundle bb = new Bundle();
                    // The list branch.
                    if (nextFP == -1) {
                        fragment = new PuzzlesFragment();
                        bb.putBoolean("from_puzzles_fragment", true);
                        bb.putInt("count_puzzles_fragment", 1);
                        bb.putInt("count_games_fragment", 0);
                        fragment.setArguments(bb);
                    } else {
                        // Position stored for the game.
                        LevelManager.getInstance(activity).setSelectedPosition(activity, nextFP);
                        fragment = new PuzzleGameFragment();
                        bb.putBoolean("from_puzzles_fragment", false);
                        bb.putInt("count_puzzles_fragment", 0);
                        bb.putInt("count_games_fragment", 1);
                        fragment.setArguments(bb);
                    }
                    /** call next */
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, fragment).addToBackStack(null).commit();
                }
            });
            // expertImage5 appears on an exact, non-zero match.
            if(baseLvl != 0 && c == baseLvl) {
                ImageView iv = view.findViewById(R.id.expertImage5);
                iv.setVisibility(View.VISIBLE);
            }

        // The variable is reused for the expert header view.
        sublevel = view.findViewById(R.id.levelExpert);
        // For example, expert counts summing to 0 with no records give "0 / 1000".
        sublevel.setText(LevelNames.getLevelName("expert", getActivity()) + "  " + doneCount + " / " + maxPuzzles);


        /*****************
         * TIME ATTACKS
         *****************/
        final int unlockTAeasy = prefs.getInt("unlock_TA_easy");
        // The unlock flag above is read once, when the view is built, and the listener captures
        // it. An unlock stored while this view exists only takes effect once the view is rebuilt.
        // Only the exact value 1 counts as unlocked.
        Button ta = view.findViewById(R.id.timeAttackEasy);
        ta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unlocked path sets the level and game_time_attack but no sub-level, so the
                // subLevel field and the game_subLevel preference keep whatever the last sub-level
                // click stored.
                if (unlockTAeasy == 1) {
                    Activity activity = getActivity();
                    // The level is set before the game type, matching the order used by the
                    // sub-level listeners.
                    LevelManager.getInstance(activity).setLevel(activity, "easy");
                    LevelManager.getInstance(activity).setGameType(activity, "game_time_attack");

                    // Time attack calls shufflePuzzles instead of initPuzzlesIfNeeded, after the
                    // level and game type are in place.
                    LevelManager.getInstance(getActivity()).shufflePuzzles();

                    // TimeAttackFragment receives no arguments bundle, unlike the fragments opened
                    // from the sub-level buttons.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, new TimeAttackFragment()).addToBackStack(null).commit();
                } else {
                    // Locked: fades each of the five easy sub-level buttons. Every call gets a
                    // fresh millisecond timestamp from new Date().getTime() and the value 1.
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), easyB1, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), easyB2, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), easyB3, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), easyB4, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), easyB5, new Date().getTime(), 1);
                }
            }
        });
        // The lock image is hidden and the record text shown only when unlocked; otherwise both
        // keep the visibility set in the layout.
        if (unlockTAeasy == 1) {
            ImageView taImage1 = view.findViewById(R.id.timeAttackEasyImage);
            taImage1.setVisibility(View.GONE);

            TextView taRecordText = view.findViewById(R.id.taRecordEasyText);
            // The record key is time_attack_record followed by the lowercase level name, here
            // time_attack_recordeasy, shown through String.valueOf.
            taRecordText.setText(String.valueOf(prefs.getInt("time_attack_recordeasy")));
            taRecordText.setVisibility(View.VISIBLE);
        }

        // The normal unlock flag is read and captured in the same way as the easy one.
        final int unlockTAnormal = prefs.getInt("unlock_TA_normal");
        // The normal time-attack button.
        Button ta2 = view.findViewById(R.id.timeAttackNormal);
        ta2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the value 1 unlocks; any other stored value falls into the animation
                // branch.
                if (unlockTAnormal == 1) {
                    Activity activity = getActivity();
                    // Selects normal for the time-attack game; the sub-level is left as it was.
                    LevelManager.getInstance(activity).setLevel(activity, "normal");
                    LevelManager.getInstance(activity).setGameType(activity, "game_time_attack");

                    // Shuffles after the level and game type are set.
                    LevelManager.getInstance(getActivity()).shufflePuzzles();

                    // Opens TimeAttackFragment with fades and a back-stack entry.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, new TimeAttackFragment()).addToBackStack(null).commit();
                } else {
                    // Locked: fades the five normal buttons captured in the normal blocks.
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), normalB1, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), normalB2, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), normalB3, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), normalB4, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), normalB5, new Date().getTime(), 1);
                }
            }
        });

        // Unlocked normal: hides the lock image and shows the record.
        if (unlockTAnormal == 1) {
            ImageView taImage2 = view.findViewById(R.id.timeAttackNormalImage);
            taImage2.setVisibility(View.GONE);

            TextView taRecordText2 = view.findViewById(R.id.taRecordNormalText);
            // Reads time_attack_recordnormal.
            taRecordText2.setText(String.valueOf(prefs.getInt("time_attack_recordnormal")));
            taRecordText2.setVisibility(View.VISIBLE);
        }

        // The hard unlock flag is captured once.
        final int unlockTAhard = prefs.getInt("unlock_TA_hard");
        // The hard time-attack button.
        Button ta3 = view.findViewById(R.id.timeAttackHard);
        ta3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exact value 1 unlocks.
                if (unlockTAhard == 1) {
                    Activity activity = getActivity();
                    // Selects hard for the time-attack game.
                    LevelManager.getInstance(activity).setLevel(activity, "hard");
                    LevelManager.getInstance(activity).setGameType(activity, "game_time_attack");

                    // Shuffles after the level and game type are set.
                    LevelManager.getInstance(getActivity()).shufflePuzzles();

                    // Opens TimeAttackFragment without arguments.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, new TimeAttackFragment()).addToBackStack(null).commit();
                } else {
                    // Locked: fades the five hard buttons.
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), hardB1, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), hardB2, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), hardB3, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), hardB4, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), hardB5, new Date().getTime(), 1);
                }
            }
        });

        // Unlocked hard: hides the lock image and shows the record.
        if (unlockTAhard == 1) {
            ImageView taImage3 = view.findViewById(R.id.timeAttackHardImage);
            taImage3.setVisibility(View.GONE);

            TextView taRecordText3 = view.findViewById(R.id.taRecordHardText);
            // Reads time_attack_recordhard.
            taRecordText3.setText(String.valueOf(prefs.getInt("time_attack_recordhard")));
            taRecordText3.setVisibility(View.VISIBLE);
        }

        // The expert unlock flag, read under unlock_TA_expert and captured once.
        final int unlockTAPuzzlesExpert = prefs.getInt("unlock_TA_expert");
        // The expert time-attack button.
        Button ta4 = view.findViewById(R.id.timeAttackExpert);
        ta4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exact value 1 unlocks.
                if (unlockTAPuzzlesExpert == 1) {
                    Activity activity = getActivity();
                    // Selects expert for the time-attack game.
                    LevelManager.getInstance(activity).setLevel(activity, "expert");
                    LevelManager.getInstance(activity).setGameType(activity, "game_time_attack");

                    // Shuffles after the level and game type are set.
                    LevelManager.getInstance(getActivity()).shufflePuzzles();

                    // Opens TimeAttackFragment with fades and a back-stack entry.
                    getFragmentManager().beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout,
                                    R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, new TimeAttackFragment()).addToBackStack(null).commit();
                } else {
                    // Locked: fades the five expert buttons.
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), expertB1, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), expertB2, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), expertB3, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), expertB4, new Date().getTime(), 1);
                    AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), expertB5, new Date().getTime(), 1);
                }
            }
        });

        // Unlocked expert: hides the lock image and shows the record.
        if (unlockTAPuzzlesExpert == 1) {
            ImageView taImage4 = view.findViewById(R.id.timeAttackExpertImage);
            taImage4.setVisibility(View.GONE);

            TextView taRecordText4 = view.findViewById(R.id.taRecordExpertText);
            // Reads time_attack_recordexpert.
            taRecordText4.setText(String.valueOf(prefs.getInt("time_attack_recordexpert")));
            taRecordText4.setVisibility(View.VISIBLE);
        }

        // Returns the inflated view, unattached, for the framework to place in the container.
        return view;
    }

    /**
     * Only defers to the framework; nothing set up in onCreateView is refreshed here, so labels
     * change only when the view is created again.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Only defers to the framework; nothing is saved here, because every click listener writes its
     * selection at the moment of the click.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Only defers to the framework; the fragment holds no fields to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
