package com.brilara.rigy.fllpzzl.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.GameState2;
import com.brilara.rigy.fllpzzl.core.LevelInfo;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.LevelNames;
import com.brilara.rigy.fllpzzl.core.LevelParser;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.puzzledatabase.PuzzleDataSource;
import com.brilara.rigy.fllpzzl.ui.AnimationHelper;
import com.brilara.rigy.fllpzzl.ui.AnimationHelper$5;

import java.util.Date;

/**
 * Time-attack mode plays puzzles in a row, starting from the selected one. Each solve adds points
 * and time. The count solved becomes the level's record when it beats the stored one.
 */
public final class TimeAttackFragment extends BaseGameFragment {

    private boolean newRecordShown;
    private int moveCount;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameType = "game_time_attack";
        usesStopwatch = true;
        showsScore = true;
        // Keeps the new-record toast to once per fragment instance.
        newRecordShown = false;
        moveCount = 0;
    }

    @Override
    public void refreshGame() {
        final Activity context = getActivity();
        leftPanel.setVisibility(View.INVISIBLE);
        rightPanel.setVisibility(View.INVISIBLE);
        resetViews();
        bottomBar.setVisibility(View.GONE);
        boardLayout.setVisibility(View.VISIBLE);

        puzzleIndex = LevelManager.getInstance(context).getSelectedPosition(context);
        // The watcher is attached once, so repeated rounds don't stack listeners.
        if (hasInputField && !listenerAttached) {
            inputField.addTextChangedListener(inputWatcher);
            listenerAttached = true;
        }
        if (!initialized) {
            initialize();
        }
        LevelManager levelManager = LevelManager.getInstance(context);
        int index = puzzleIndex;
        if (levelManager.puzzleIds == null) {
            levelManager.loadPuzzleIds();
        }
        LevelInfo li = null;
        // Load the puzzle at the current index from the database
        if (!levelManager.puzzleIds.isEmpty()) {
            levelManager.dataSource.open();
            PuzzleDataSource dataSource = levelManager.dataSource;
            // index comes from the selected grid position and must lie within puzzleIds.
            int puzzleId = levelManager.puzzleIds.get(index);
            if (dataSource.database.isOpen()) {
                Cursor cursor = dataSource.database.query("puzzles_table", dataSource.allColumns,
                        "_id = ".concat(String.valueOf(puzzleId)), null, null, null, null);
                cursor.moveToFirst();
                li = PuzzleDataSource.cursorToPuzzle(cursor);
                cursor.close();
            }
            levelManager.close();
        }
        // If no puzzle loaded, because the id list was empty or the database was not open, the
        // views stay cleared and no round starts.
        boolean change = false;
        if (li != null) {
            change = true;
            LevelParser.getInstance();
            parsed = LevelParser.parse(li.name);
            requirementIds = li.getRequirementIds();
            rows = parsed.rows;
            cols = parsed.cols;
            version = li.version;
            container.removeAllViews();
            progress = 0;
            titleView.setText(getString(R.string.time_attack_title));
            // The record is read from GameState2 only before the first puzzle loads. Later puzzles
            // keep the shown value.
            if (!initialized) {
                GameState2.getInstance().load(context);
                recordView.setText(String.valueOf(GameState2.getInstance().score));
            }
            levelNameView.setText(LevelNames.getLevelName(LevelManager.getInstance(context).getLevel(context), context));
            puzzleNumberView.setText(String.valueOf(puzzleIndex + 1));
            AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), puzzleNumberView, (new Date()).getTime(), 2);
        }
        if (change) {
            initialized = true;
            startRound();
        }
    }

    @Override
    protected void finishPuzzle(final boolean b) {
        // false leaves the stopwatch running and changes nothing.
        if (b) {
            stopwatch.stop();
            refreshDisplay();
            setPaused(false);
        }
    }

    @Override
    protected void showPlaceholder() {
        resultPanel.setVisibility(View.VISIBLE);
        timerView.setVisibility(View.GONE);
        stopwatch.start();
    }

    @Override
    protected void goToPreviousPuzzle() {

    }

    @Override
    protected void goToNextPuzzle() {
        Activity context = getActivity();
        if (!LevelManager.getInstance(context).isLastPuzzle(context, puzzleIndex)) {
            puzzleIndex++;
            LevelManager.getInstance(context).setSelectedPosition(context, puzzleIndex);
            refreshGame();
        } else {
            FragmentManager fm = getFragmentManager();
            // On the last puzzle, flag 1 (inclusive) pops the second back stack entry and
            // everything above it. This needs at least two entries.
            fm.popBackStack(fm.getBackStackEntryAt(1).getId(), 1);
        }
    }

    @Override
    protected void endPuzzleWithoutBonus() {
        final Activity context = getActivity();
        moveCount++;
        moveCountView.setText(String.valueOf(moveCount));
        AnimationHelper.getInstance().fadeButtonOutIn(context, moveCountView, (new Date()).getTime(), 2);
        refreshDisplay();
        // Integer division: version 7 gives 3 points here and 3 seconds from awardTime below.
        int points = 1 + version / 3;
        long bonus = stopwatch.lastBonus = points;
        stopwatch.totalBonus += bonus;
        scorePlusView.setText(getString(R.string.score_plus, points));
        scorePlusView.setVisibility(View.VISIBLE);
        AnimationHelper animationHelper = AnimationHelper.getInstance();
        View animatedView = scorePlusView;
        // With no activity, the pulse is skipped but the points still count.
        if (context != null) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.pulse3s);
            animation.setAnimationListener(new AnimationHelper$5(animationHelper, animatedView));
            animatedView.startAnimation(animation);
        }
        awardTime(version / 2);
        int existingRecord = Preferences.getInstance(context).getInt("time_attack_record" + LevelManager.getInstance(context).getLevel(context));
        // The record is the number solved in this session, stored per level. Only a strictly
        // higher count overwrites it, so a tie leaves it unchanged.
        if (existingRecord < moveCount) {
            if (!newRecordShown) {
                showToast(getString(R.string.toast_new_record), 2500, 2);
                newRecordShown = true;
            }
            Preferences.getInstance(context).setInt("time_attack_record" + LevelManager.getInstance(context).getLevel(context), moveCount);
        }
        // This runs last so the record is saved before the next puzzle loads or the back stack is
        // popped.
        goToNextPuzzle();
    }
}
