/*
 * Runs the timed time-attack mode over a shuffled puzzle order that is kept on LevelManager.
 * refreshGame loads the puzzle at the selected index from the database into the board fields
 * inherited from BaseGameFragment and calls setupBoard. Each filled board raises the run's solved
 * count, shows points, extends the countdown, updates the per-level record and loads the next
 * puzzle. The run ends when time runs out, which freezes the board and shows the splash, or after
 * the last puzzle, which pops the back stack.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.GameState;
import com.brilara.rigy.fllpzzl.core.LevelInfo;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.LevelNames;
import com.brilara.rigy.fllpzzl.core.LevelParser;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.puzzledatabase.PuzzleDataSource;
import com.brilara.rigy.fllpzzl.ui.AnimationHelper;
import com.brilara.rigy.fllpzzl.ui.HideAfterFadeListener;

import java.util.Date;

public final class TimeAttackFragment extends BaseGameFragment {

    private boolean newRecordShown;
    private int solutionLength;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Here subLevel counts the puzzles solved in this run, starting from 0.
        gameType = "game_time_attack";
        timed = true;
        countdownActive = true;
        // Lets the new-record toast appear only once per run.
        newRecordShown = false;
        subLevel = 0;
    }

    @Override
    public void refreshGame() {
        final Activity context = getActivity();
        helpCountLayout.setVisibility(View.INVISIBLE);
        finishedButton.setVisibility(View.INVISIBLE);
        updateSoundButton();
        progressBar.setVisibility(View.GONE);
        solvedLevelsLayout.setVisibility(View.VISIBLE);

        levelNumber = LevelManager.getInstance(context).getSelectedPosition(context);
        // The timerActive flag keeps the text watcher from being added twice.
        if (timed && !timerActive) {
            timerText.addTextChangedListener(timerWatcher);
            timerActive = true;
        }
        // boardReady is false only until the first puzzle loads, so the timer text is set once per
        // run.
        if (!boardReady) {
            updateTimerText();
        }
        LevelManager levelManager = LevelManager.getInstance(context);
        // The shuffled order is created once and kept on the singleton; levelNumber indexes into
        // it.
        if (levelManager.puzzleOrder == null) {
            levelManager.shufflePuzzles();
        }
        LevelInfo li = null;
        // Load the puzzle at the current index from the database
        if (!levelManager.puzzleOrder.isEmpty()) {
            levelManager.database.open();
            PuzzleDataSource dataSource = levelManager.database;
            // levelNumber must be below the size of the order.
            int puzzleId = levelManager.puzzleOrder.get(levelNumber);
            if (dataSource.database.isOpen()) {
                Cursor cursor = dataSource.database.query("puzzles_table", dataSource.columns,
                        "_id = ".concat(String.valueOf(puzzleId)), null, null, null, null);
                cursor.moveToFirst();
                // readRecord reads the first row, the one matching the id.
                li = PuzzleDataSource.readRecord(cursor);
                cursor.close();
            }
            levelManager.closeDatabase();
        }
        boolean change = false;
        if (li != null) {
            change = true;
            board = LevelParser.parse(li.board);
            solution = li.getSolutionIds();
            rows = board.rows;
            columns = board.columns;
            solutionLength = li.solutionLength;
            gameFrame.removeAllViews();
            // fixedCount starts again at 0 for each new board.
            fixedCount = 0;
            messageView1.setText(getString(R.string.time_attack_title));
            // The record is read from GameState only before the first puzzle loads. Later puzzles
            // keep the shown value.
            if (!boardReady) {
                GameState.getInstance().load(context);
                scoreText.setText(String.valueOf(GameState.getInstance().score));
            }
            levelText.setText(LevelNames.getLevelName(LevelManager.getInstance(context).getLevel(context), context));
            levelValueText.setText(String.valueOf(levelNumber + 1));
            AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), levelValueText, (new Date()).getTime(), 2);
        }
        if (change) {
            boardReady = true;
            setupBoard();
        }
    }

    @Override
    protected void finishPuzzle(final boolean outoftime) {
        // Only the out-of-time case acts here; solved boards are handled by onBoardFilled.
        if (outoftime) {
            stopwatch.stop();
            disableTiles();
            showSplash(false);
        }
    }

    @Override
    protected void showPlaceholder() {
        timerLayout.setVisibility(View.VISIBLE);
        solutionTimeText.setVisibility(View.GONE);
        stopwatch.start();
    }

    /**
     * Left empty, so time attack has no step back to an earlier puzzle.
     */
    @Override
    protected void goToPreviousPuzzle() {

    }

    @Override
    protected void goToNextPuzzle() {
        Activity context = getActivity();
        // With 10 puzzles in the order, index 9 takes the else branch.
        if (levelNumber + 1 < LevelManager.getInstance(context).puzzleOrder.size()) {
            levelNumber++;
            LevelManager.getInstance(context).setSelectedPosition(context, levelNumber);
            refreshGame();
        } else {
            FragmentManager fm = getFragmentManager();
            // Pops every entry from index 1 upward, inclusive, leaving only the bottom entry.
            fm.popBackStack(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    protected void onBoardFilled() {
        final Activity context = getActivity();
        subLevel++;
        solvedCountText.setText(String.valueOf(subLevel));
        AnimationHelper.getInstance().fadeButtonOutIn(context, solvedCountText, (new Date()).getTime(), 2);
        onPuzzleSolved();
        // Integer division: a solution length of 7 gives 3 points here and 3 seconds added to the
        // countdown below.
        int points = 1 + solutionLength / 3;
        scorePlusText.setText(getString(R.string.score_plus, points));
        scorePlusText.setVisibility(View.VISIBLE);
        AnimationHelper animationHelper = AnimationHelper.getInstance();
        if (context != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.pulse3s);
            animation.setAnimationListener(new HideAfterFadeListener(animationHelper, scorePlusText));
            scorePlusText.startAnimation(animation);
        }
        stopwatch.timeLimit += solutionLength / 2;
        // The record key is "time_attack_record" plus the level, and it is compared with this
        // run's solved count.
        int existingRecord = Preferences.getInstance(context).getInt("time_attack_record" + LevelManager.getInstance(context).getLevel(context));
        // Only a strictly higher count counts as a record, so a tie changes nothing.
        if (existingRecord < subLevel) {
            if (!newRecordShown) {
                showToast(getString(R.string.toast_new_record), 2500, 2);
                newRecordShown = true;
            }
            Preferences.getInstance(context).setInt("time_attack_record" + LevelManager.getInstance(context).getLevel(context), subLevel);
        }
        // Moves on only after scoring and the record check.
        goToNextPuzzle();
    }
}
