/*
 * Runs the classic, timed puzzle mode on top of BaseGameFragment. loadPuzzle reads the selected
 * index from LevelManager, parses that board, sets up GameState and refreshes the labels;
 * refreshGame then follows it with setupBoard. Filling the board calls finishPuzzle, which stops
 * the timer, updates the help-bonus progress, adds points, saves the result and may show a
 * completion splash. The previous and next handlers move the selected index kept in LevelManager
 * and reload, or pop the back stack at either end.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.aplications.AnalyticsApplication;
import com.brilara.rigy.fllpzzl.core.GameState;
import com.brilara.rigy.fllpzzl.core.InterstitialManager;
import com.brilara.rigy.fllpzzl.core.LevelInfo;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.LevelNames;
import com.brilara.rigy.fllpzzl.core.LevelParser;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.core.TutorialManager;
import com.brilara.rigy.fllpzzl.ui.AnimationHelper;
import com.brilara.rigy.fllpzzl.ui.CenteredImageView;

import java.util.Arrays;
import java.util.Date;

public final class PuzzleGameFragment extends BaseGameFragment {

    /**
     * @param puzzleIndex index of the puzzle we want to display solved state of
     *                    (not neccessarly the same as levelNumber), for example to check
     *                    previous puzzle solve state
     * @return whether the puzzle is solved
     */
    private boolean updateSolvedState(int puzzleIndex) {
        boolean isSolved = false;

        // Only for a solved index is the stored time for that index
        // shown in the solved panel.
        if (LevelManager.getInstance(getActivity()).isSolved(getActivity(), puzzleIndex)) {
            solutionTimeText.setVisibility(View.VISIBLE);
            timerLayout.setVisibility(View.GONE);
            isSolved = true;
            // The time shown is the stored time for puzzleIndex, formatted by stopwatch, not the
            // running time.
            solutionTimeText.setText(stopwatch.format(LevelManager.getInstance(getActivity()).getPuzzleTime(puzzleIndex)));
        } else {
            solutionTimeText.setVisibility(View.GONE);
            timerLayout.setVisibility(View.VISIBLE);
        }
        return isSolved;
    }

    /**
     * This is loading the puzzle so we can start playing
     */
    private void loadPuzzle() {
        // The selected position is read first because the solved state, the parsed board and the
        // shown number all use levelNumber.
        Activity context = getActivity();

        // The index is persisted in LevelManager, so the previous and next handlers change it
        // there and refreshGame reads it again.
        levelNumber = LevelManager.getInstance(context).getSelectedPosition(context);

        boolean isSolved = updateSolvedState(levelNumber);

        // Stops any run left over from the previous puzzle; in this class, showPlaceholder is what
        // restarts the stopwatch from zero.
        stopwatch.stop();

        // timerActive guards the listener, so repeated loads attach timerWatcher once instead of
        // once per puzzle.
        if (timed && !timerActive) {
            timerText.addTextChangedListener(timerWatcher);
            timerActive = true;
        }

        // hintUsed starts false on each load and is saved with the result by finishPuzzle.
        hintUsed = false;

        // Re-enables the controls that finishPuzzle disables, so a replayed or next puzzle can be
        // finished again.
        finishedButton.setEnabled(true);
        solutionTimeText.setEnabled(true);

        updateSoundButton();

        LevelInfo puzzleInfo = LevelManager.getInstance(context).getPuzzle(levelNumber);

        // The parsed board supplies rows and columns, so GameState setup below has to come
        // after this.
        board = LevelParser.getInstance().parseBoard(puzzleInfo.board);
        solution = puzzleInfo.getSolutionIds();
        rows = board.rows;
        columns = board.columns;

        GameState.getInstance().setup(columns, solution);

        // Clears the old tiles and the check mark added by finishPuzzle; fixedCount restarts at 0
        // for formatMoves.
        gameFrame.removeAllViews();
        fixedCount = 0;
        messageView2.setVisibility(View.GONE);

        // Loaded before the score text is set, since that text reads its score field.
        GameState.getInstance().load(context);

        scoreText.setText(String.valueOf(GameState.getInstance().score));

        levelText.setText(String.format(
                "%s-%d",
                LevelNames.getLevelName(LevelManager.getInstance(context).getLevel(context), context),
                LevelManager.getInstance(context).getSubLevel(context)));

        // levelNumber is 0-based, so index 0 shows as 1.
        levelValueText.setText(String.valueOf(levelNumber + 1));
        AnimationHelper.getInstance().fadeButtonOutIn(context, levelValueText, new Date().getTime(), 2);


        // The stored help count drives both the label and the hint icon.
        int helpsLeft = Preferences.getInstance(context).getHelpBonus();
        helpCountText.setText(String.valueOf(helpsLeft));

        setHintButtonIcon(helpsLeft);

        // isSolved from updateSolvedState picks the message. The solution toast appears only while
        // TutorialManager still allows it, and it is recorded right after.
        if (isSolved) {
            messageView1.setText(getString(R.string.solved_message));
            AnimationHelper.getInstance().fadeButtonOutIn(context, messageView1, new Date().getTime(), 1);
            if (TutorialManager.getInstance().shouldShowSolutionMessage(context)) {
                showToast(getString(R.string.toast_solution), 3000, 0);
                TutorialManager.getInstance().recordSolutionMessageShown(context);
            }
        } else {
            messageView1.setText(getString(R.string.starting_message));
            AnimationHelper.getInstance().fadeButtonOutIn(context, messageView1, new Date().getTime(), 1);
        }

        // Shows the solves counted toward the next help bonus, which advanceProgress stores as 0
        // to 14.
        progressBar.setProgress(Preferences.getInstance(context).getPlayedLevelsForBonus());
    }

    private String formatMoves() {
        // With 3 solution entries, fixedCount 0 and a history of length 10, this gives
        // history[0..3], four entries. Otherwise it gives solution. With fixedCount not
        // negative, the condition keeps the copied range inside history.
        return Arrays.toString((solution.length + fixedCount < history.length) ? Arrays.copyOfRange(history, 0, solution.length + 1) : solution);
    }

    /**
     * Only a puzzle that is not yet solved counts, so replays add nothing. The 15th counted
     * solve resets the counter to 0 and adds one help. Runs in finishPuzzle before
     * savePuzzleResult stores this result.
     */
    private void advanceProgress() {
        Preferences prefs = Preferences.getInstance(getActivity());
        int playedLevels = prefs.getPlayedLevelsForBonus();
        // Counted before the check, so a stored 14 becomes 15 here and triggers the bonus.
        playedLevels++;
        if (!LevelManager.getInstance(getActivity()).isSolved(getActivity(), levelNumber)) {
            if (playedLevels >= 15) {
                showToast(getString(R.string.new_help_bonus_message), 3000, 2);
                //reset played levels for bonus
                prefs.setPlayedLevelsForBonus(0);
                //increment help bonus
                prefs.setHelpBonus(prefs.getHelpBonus() + 1);
                int helps = prefs.getHelpBonus();
                // The label and hint icon are refreshed from the newly stored count.
                helpCountText.setText(String.valueOf(helps));
                AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), helpCountText, new Date().getTime(), 2);
                setHintButtonIcon(helps);
                // The bar restarts at 0 to match the reset counter.
                progressBar.setProgress(0);
            } else {
                prefs.setPlayedLevelsForBonus(playedLevels);
                progressBar.setProgress(playedLevels);
            }
        }
    }

    @Override
    public void refreshGame() {
        // loadPuzzle sets board, rows, columns and GameState, and setupBoard runs after it.
        loadPuzzle();
        setupBoard();
    }

    @Override
    protected void finishPuzzle(boolean outoftime) {
        Activity context = getActivity();

        Preferences prefs = Preferences.getInstance(context);
        // Stopped before elapsedMillis is read below, so the saved time is the time of the last tick.
        stopwatch.stop();
        onPuzzleSolved();

        CenteredImageView checkMarkView = new CenteredImageView(context);
        // The check mark is sized to the stored screen width minus 40sdp.
        checkMarkView.setCenteredDrawable(ContextCompat.getDrawable(context, R.drawable.check_white), prefs.getScreenWidth() - (int) getResources().getDimension(R.dimen._40sdp));
        checkMarkView.setColorFilter(ContextCompat.getColor(context, R.color.check_color), PorterDuff.Mode.MULTIPLY);
        gameFrame.addView(checkMarkView);
        AnimationHelper.playSuccessAnimation(context, checkMarkView);
        // Stay disabled until loadPuzzle enables them again for the next load.
        finishedButton.setEnabled(false);
        solutionTimeText.setEnabled(false);

        advanceProgress();

        addScore(LevelManager.getInstance(context).getPoints(levelNumber));

        messageView1.setText(getString(R.string.ending_message));
        AnimationHelper.getInstance().fadeButtonOutIn(context, messageView1, new Date().getTime(), 1);

        messageView2.setVisibility(View.GONE);

        long completionTime = stopwatch.elapsedMillis;
        String solutionMoves = formatMoves();
        // Saved after advanceProgress and addScore, with the hint flag, elapsed time and moves for
        // this index.
        LevelManager.getInstance(context).savePuzzleResult(context, levelNumber, hintUsed, completionTime, solutionMoves);

        // unlockAchievements runs only while the fragment still has an activity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).unlockAchievements();
        }

        // The records key joins level name, sub-level and "_records"; for example, level "easy"
        // with sub-level 3 gives "easy3_records".
        int maxSolvablePuzzles =
                Preferences.getInstance(context)
                        .getInt(
                                LevelManager.getInstance(context).getLevel(context) +
                                        LevelManager.getInstance(context).getSubLevel(context) +
                                        "_records");

        // The all-puzzles splash takes priority: when the total equals maxPuzzlesInGame, the
        // per-level splash is not checked. Each splash shows once, guarded by a preference flag
        // that is set to 1 right after.
        if (LevelManager.getInstance(context).getTotalPuzzles() == getResources().getInteger(R.integer.maxPuzzlesInGame)) {
            if (Preferences.getInstance(context).getInt("allPuzzlesSolvedSplashShown") == 0) {
                showSplash(true);
                Preferences.getInstance(context).setInt("allPuzzlesSolvedSplashShown", 1);
            }
        } else if (LevelManager.getInstance(context).getSolvedCount() == maxSolvablePuzzles) {
            if (Preferences.getInstance(context).getInt(LevelManager.getInstance(context).getLevel(context) +
                    LevelManager.getInstance(context).getSubLevel(context) + "allPuzzlesFromLevelSolvedSplashShown") == 0) {
                showSplash(false);
                Preferences.getInstance(context).setInt(
                        LevelManager.getInstance(context).getLevel(context) +
                                LevelManager.getInstance(context).getSubLevel(context) + "allPuzzlesFromLevelSolvedSplashShown", 1);
            }
        }

        // Each tutorial hint shows only while TutorialManager allows it, and is recorded right
        // after it is shown.
        if (TutorialManager.getInstance().shouldShowNextPuzzleMessage(context)) {
            showToast(getString(R.string.toast_next_puzzle), 3000, 1);
            TutorialManager.getInstance().recordNextPuzzleMessageShown(context);
        }

        if (TutorialManager.getInstance().shouldShowAllPuzzlesMessage(context)) {
            AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), switchLevelButton, new Date().getTime(), 2);
            TutorialManager.getInstance().recordAllPuzzlesMessageShown(context);
        }
        // The next button's fade runs on every finish, unlike the tutorial-gated fades above.
        AnimationHelper.getInstance().fadeButtonOutIn(getActivity(), nextButton, new Date().getTime(), 2);

        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("level", LevelManager.getInstance(context).getLevel(context));
        // Logged as a 1-based puzzle number, matching the label set in loadPuzzle.
        bundle.putString("puzzle_id", String.valueOf(levelNumber + 1));
        application.logEvent("level_end", bundle);
    }

    @Override
    protected void showPlaceholder() {
        // Shows the running timer instead of the solved time and restarts the stopwatch from zero.
        timerLayout.setVisibility(View.VISIBLE);
        solutionTimeText.setVisibility(View.GONE);
        stopwatch.baseElapsed = 0;
        stopwatch.start();
    }

    @Override
    protected void goToPreviousPuzzle() {
        Activity context = getActivity();

        // The stopwatch is stopped before leaving, so the old puzzle's run does not continue into
        // the next.
        if (timed && stopwatch != null && stopwatch.running) {
            stopwatch.stop();
        }

        finishRequested = false;
        // The interstitial is tried only when ads are shown.
        if (showAds) {
            InterstitialManager.getInstance(context).showIfReady();
        }

        // The index is decremented directly on LevelManager's field and then persisted with
        // setSelectedPosition. At 0 the field stays put, and -1 marks that there is no previous
        // puzzle.
        LevelManager levelManager = LevelManager.getInstance(context);
        int previousIndex;
        if (levelManager.selectedPosition > 0) {
            levelManager.selectedPosition--;
            previousIndex = levelManager.selectedPosition;
        } else {
            previousIndex = -1;
        }

        if (previousIndex != -1) {
            levelNumber = previousIndex;
            LevelManager.getInstance(context).setSelectedPosition(context, levelNumber);
            refreshGame();
        } else {
            // At the first puzzle, the back stack is popped down through the entry at position 1,
            // removing it and every entry above it; this needs at least two entries.
            FragmentManager fm = getFragmentManager();

            fm.popBackStack(
                    fm.getBackStackEntryAt(1).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
            );
        }
    }

    @Override
    protected void goToNextPuzzle() {
        if (timed && stopwatch != null && stopwatch.running) {
            stopwatch.stop();
        }

        finishRequested = false;
        if (showAds) {
            InterstitialManager.getInstance(getActivity()).showIfReady();
        }

        Activity context = getActivity();

        // Past the last puzzle, the same back stack pop as in goToPreviousPuzzle leaves the game.
        if (!LevelManager.getInstance(context).isLastPuzzle(context, levelNumber)) {
            LevelManager levelManager = LevelManager.getInstance(context);
            // With a last finished puzzle of 10, indexes up to 15 open; index 16 shows the locked toast.
            int nextIndex = levelNumber + 1;

            // the next puzzle opens only within five of the last finished puzzle
            if ((levelManager.getLastFP(context) + 5) >= nextIndex) {
                levelNumber++;
                LevelManager.getInstance(context).setSelectedPosition(context, levelNumber);
                refreshGame();
            } else {
                showToast(getString(R.string.locked_message), 2000, 2);
            }
        } else {
            FragmentManager fm = getFragmentManager();

            fm.popBackStack(
                    fm.getBackStackEntryAt(1).getId(),
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
            );
        }
    }

    @Override
    protected void onBoardFilled() {
        // A filled board is always passed as not out of time.
        finishPuzzle(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any view exists, because onCreateView reads gameType.
        gameType = "game_classic";
        // timed enables the stopwatch stops and the one-time timerWatcher hookup in loadPuzzle.
        timed = true;
    }
}
