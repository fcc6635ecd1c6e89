/*
 * Base fragment for a grid puzzle where the player drags a path from a start tile through adjacent
 * movable tiles until every non-disabled tile is covered. The path lives in two shared fields:
 * history, which holds tile indices in visiting order, and historyIndex, which marks its head.
 * Touch handling extends or rolls back that path; hints and the finish button roll it back to the
 * start and rebuild it from solution. gameType must be set before onCreateView, which binds the
 * views and calls the subclass's refreshGame. setupBoard reads board, rows and columns, so those
 * must be set before it runs.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.internal.ads.asr;
import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.ads.AdRequestFactory;
import com.brilara.rigy.fllpzzl.ui.AnimationHelper;
import com.brilara.rigy.fllpzzl.ui.GameTile;
import com.brilara.rigy.fllpzzl.ui.TileGridLayout;
import com.brilara.rigy.fllpzzl.ui.HideAfterScaleListener;
import com.brilara.rigy.fllpzzl.ui.TextSwapListener;
import com.brilara.rigy.fllpzzl.dialog.LevelDialog;
import com.brilara.rigy.fllpzzl.core.GameState;
import com.brilara.rigy.fllpzzl.core.InterstitialManager;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.PuzzleBoard;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.core.SoundManager;
import com.brilara.rigy.fllpzzl.core.Stopwatch;
import com.brilara.rigy.fllpzzl.core.ThemeAttributes;

import java.util.Arrays;

public abstract class BaseGameFragment extends Fragment {
    /**
     * Loaded in onCreate and given this fragment's pause, resume and destroy calls; one of its
     * listener callbacks adds earned hints to the stored help bonus.
     */
    protected com.google.android.gms.ads.reward.c rewardedAd;
    protected RelativeLayout gameFrame;
    /**
     * Row-major: the tile at row r and column c sits at index r * columns + c, the same index that
     * history stores.
     */
    protected GameTile[] tiles;
    /**
     * True only between onResume and onPause, so ticks, the solved sound and vibration are skipped
     * while the fragment is in the background.
     */
    protected boolean resumed;
    /**
     * Current head of the path; every new tile must be orthogonally adjacent to it, and rollbackTo
     * moves it back to the chosen tile.
     */
    protected GameTile selectedTile;
    protected PuzzleBoard board;
    protected ImageButton homeButton;
    protected ImageButton helpButton;
    protected ImageButton prevButton;
    protected ImageButton nextButton;
    protected LinearLayout finishedButton;
    protected ImageButton soundButton;
    protected ImageButton switchLevelButton;
    protected LinearLayout solvedLevelsLayout;
    protected RelativeLayout helpCountLayout;
    protected LinearLayout timerLayout;
    protected TextView levelValueText;
    protected TextView levelText;
    protected TextView scoreText;
    protected TextView scorePlusText;
    protected TextView helpCountText;
    protected TextView messageView1;
    protected TextView messageView2;
    protected TextView timerText;
    protected TextView timerPlusText;
    protected TextView solvedCountText;
    protected TextView solutionTimeText;
    protected ProgressBar progressBar;
    protected Stopwatch stopwatch;
    protected TextWatcher timerWatcher;
    protected boolean timed;
    protected boolean tickToggle;
    protected int subLevel;
    protected int rows;
    protected int columns;
    protected int[] cells;
    /**
     * One slot per tile, -1 meaning unused; slots 0..historyIndex hold the path in order, with
     * slot 0 as the start tile set in setupBoard.
     */
    protected int[] history;
    protected int historyIndex;
    protected int[] solution;
    /**
     * Number of TYPE_DISABLED tiles counted in setupBoard; isSolved treats the board as full when
     * exactly this many history slots are still -1.
     */
    protected int fixedCount;
    protected boolean hintUsed;
    protected boolean gameEnded;
    protected boolean countdownActive;
    protected boolean boardReady;
    protected boolean showAds;
    /**
     * Set by the finish button so later moves on the rebuilt path no longer call showPlaceholder.
     */
    protected boolean finishRequested;
    protected boolean timerActive;
    protected boolean stayAwake;
    protected int levelNumber;
    /**
     * HINT_DIALOG and REWARD_DIALOG are passed to LevelDialog as its mode in showHintDialog and
     * showRewardDialog.
     */
    protected final int HINT_DIALOG = 0, REWARD_DIALOG = 1, MODE_2 = 2;
    protected boolean vibrateEnabled = true;
    protected String gameType;
    protected boolean soundEnabled = true;
    protected boolean animationEnabled;
    
    /**
     * Reached from the help button when the stored help bonus is 0. Both buttons store the
     * checkbox choice through disableHintDialog before closing.
     */
    private void showRewardDialog() {
        final Activity activity = getActivity();

        if (activity != null) {
            LevelDialog levelDialog = new LevelDialog(activity, REWARD_DIALOG);
            levelDialog.setCancelable(true);
            levelDialog.setCanceledOnTouchOutside(false);
            levelDialog.setTitle(getString(R.string.hint_watchRewardedVideo))
                    .setCancelText(getString(R.string.hint_no))
                    .setPlayText(getString(R.string.hint_yes));
            levelDialog.cancelListener = new LevelDialog.ClickListener() {
                @Override
                public void onAction(LevelDialog bDialog) {
                    if (bDialog.hintCheckBox.isChecked()) {
                        Preferences.getInstance(getActivity()).disableHintDialog();
                    }
                    bDialog.cancel();
                }
            };
            levelDialog.playListener = new LevelDialog.ClickListener() {
                @Override
                public void onAction(LevelDialog bDialog) {
                    if (bDialog.hintCheckBox.isChecked()) {
                        Preferences.getInstance(getActivity()).disableHintDialog();
                    }

                    // The play button calls rewardedAd.b() only when rewardedAd.a() returns true;
                    // the dialog closes either way.
                    if (rewardedAd.a()) {
                        rewardedAd.b();
                    }

                    bDialog.cancel();
                }
            };

            levelDialog.show();
        }
    }

    // calculate the move direction
    private int findMoveDirection(GameTile tile) {
        final int tileIndex = tile.getIndex();
        int direction = -1;

        // left
        if ((tile.getyPos() - 1 >= 0) && selectedTile.isSameTile(tiles[tileIndex - 1])) {
            direction = 0;
        }

        // up
        if ((tileIndex - columns >= 0) && selectedTile.isSameTile(tiles[tileIndex - columns])) {
            direction = 2;
        }

        // down
        if ((tileIndex + columns < columns * rows) && selectedTile.isSameTile(tiles[tileIndex + columns])) {
            direction = 3;
        }

        // right
        if ((tile.getyPos() + 1 < columns) && selectedTile.isSameTile(tiles[tileIndex + 1])) {
            direction = 1;
        }

        return direction;

    }

    // 0 = left, 1 = right, 2 = up, 3 = down
    private static int opposite(int moveDirection) {
        int direction = moveDirection;
        if (direction == 0) {
            direction = 1;
        } else if (direction == 1) {
            direction = 0;
        } else if (direction == 2) {
            direction = 3;
        } else if (direction == 3) {
            direction = 2;
        } else {
            direction = -1;
        }

        return direction;
    }

    /**
     * Drops every path entry after tile's position. Each dropped tile is reset and its slot set
     * back to -1, and the tile then becomes the head with no outgoing direction. With visible and
     * not phint, redraws are staggered 20 ms apart. For example, position 2 with historyIndex 5
     * clears slots 3, 4 and 5 and redraws them at 0, 20 and 40 ms. Otherwise all redraws happen at
     * once.
     */
    private void rollbackTo(final GameTile tile, final boolean visible, final boolean phint) {
        int position = tile.getPosition();

        // added counts only the cleared slots, so the stagger stays gap-free when some slots in
        // the range are already -1.
        for (int added = 0, i = position + 1; i <= historyIndex; i++) {
            if (history[i] != -1) {
                final GameTile gameTile = tiles[history[i]];
                gameTile.resetState();
                if (visible && !phint) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gameTile.refreshDrawable(getActivity(), visible);
                        }
                    }, added * 20);
                    added++;
                } else {
                    gameTile.refreshDrawable(getActivity(), visible);
                }
                history[i] = -1;
            }
        }

        // The head is moved only for a non-negative position. A tile whose position was never set
        // leaves historyIndex unchanged even though later slots are cleared.
        if (position >= 0) {
            tile.setTo(-1);
            tile.refreshDrawable(getActivity(), false);
            selectedTile = tile;
            historyIndex = position;
        }
    }

    /**
     * Hit test in screen coordinates with edges inclusive, compared against MotionEvent raw
     * coordinates, so it works no matter which tile's listener receives the event.
     */
    private static boolean isInside(View view, float x, float y) {
        boolean inside;

        final int[] position = new int[2];
        view.getLocationOnScreen(position);

        final int left = position[0];
        final int top = position[1];
        final int width = view.getWidth();
        final int height = view.getHeight();

        if (x < left || x > left + width || y < top || y > top + height) {
            inside = false;
        } else {
            inside = true;
        }

        return inside;
    }

    /**
     * Needs an attached activity. icon 0 shows the first icon, 1 the second, and any other value
     * shows neither.
     */
    public final void showToast(final String message, final int duration, int icon) {
        // The toast shows the inflated toast layout rather than default text.
        Context context = getActivity().getApplicationContext();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.toast, null);
        final Toast toast = new Toast(context);
        toast.setView(toastLayout);

        TextView textView = toastLayout.findViewById(R.id.toastTextView);
        textView.setText(message);

        if (icon == 0) {
            ImageView imageView1 = toastLayout.findViewById(R.id.toastImageView1);
            imageView1.setVisibility(View.VISIBLE);
        }

        if (icon == 1) {
            ImageView imageView2 = toastLayout.findViewById(R.id.toastImageView2);
            imageView2.setVisibility(View.VISIBLE);
        }

        toast.show();

        // cancel the toast after the given duration
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, duration);
    }

    protected abstract void refreshGame();

    private void loadRewardedAd() {
        // Called once from onCreate and again from the listener's d callback, which passes the
        // load ad unit id and a request built by AdRequestFactory.
        rewardedAd.a(getString(R.string.rewarded_ad_unit_id_load),
                AdRequestFactory.createAdRequest().a());
    }

    /**
     * hLeft is the help bonus read when the button was pressed, and it is passed on to revealHint
     * unchanged. The close, cancel and play buttons all store the checkbox choice, but only play
     * applies a hint.
     */
    private void showHintDialog(final int hLeft) {
        final Activity activity = getActivity();

        if (activity != null) {
            LevelDialog levelDialog = new LevelDialog(activity, HINT_DIALOG);
            levelDialog.setCancelable(true);
            levelDialog.setCanceledOnTouchOutside(false);
            levelDialog.setTitle(getString(R.string.hint_message))
                    .setCancelText(getString(R.string.hint_no))
                    .setPlayText(getString(R.string.hint_yes));
            levelDialog.closeListener = new LevelDialog.ClickListener() {
                @Override
                public void onAction(LevelDialog bDialog) {
                    if (bDialog.hintCheckBox.isChecked()) {
                        Preferences.getInstance(getActivity()).disableHintDialog();
                    }
                    bDialog.cancel();
                }
            };
            levelDialog.cancelListener = new LevelDialog.ClickListener() {
                @Override
                public void onAction(LevelDialog bDialog) {
                    if (bDialog.hintCheckBox.isChecked()) {
                        Preferences.getInstance(getActivity()).disableHintDialog();
                    }
                    bDialog.cancel();
                }
            };
            levelDialog.playListener = new LevelDialog.ClickListener() {
                @Override
                public void onAction(LevelDialog bDialog) {
                    if (bDialog.hintCheckBox.isChecked()) {
                        Preferences.getInstance(getActivity()).disableHintDialog();
                    }
                    revealHint(hLeft);
                    bDialog.cancel();
                }
            };

            levelDialog.show();
        }
    }

    /**
     * Applies a hint by rebuilding the path from scratch along the first revealed entries of the
     * solution. Nothing happens when GameState's maxHints equals hintsUsed.
     */
    private void revealHint(int hLeft) {
        final Activity activity = getActivity();

        // add hints
        if (GameState.getInstance().maxHints - GameState.getInstance().hintsUsed != 0) {
            GameState state = GameState.getInstance();
            boolean hintShown;

            // revealed grows by tilesPerHint per hint but never past solutionLength. When it would
            // overshoot, it is clamped to solutionLength and no hint is applied or counted.
            if (state.revealed + state.tilesPerHint <= state.solutionLength) {
                state.revealed += state.tilesPerHint;
                state.hintsUsed++;
                hintShown = true;
            } else {
                state.revealed = state.solutionLength;
                hintShown = false;
            }

            if (hintShown) {
                // The help button stays disabled until the last staggered redraw below runs, so a
                // second hint cannot start while tiles are still being redrawn.
                helpButton.setEnabled(false);

                int revealed = GameState.getInstance().revealed;
                // The path is rolled back to its start tile with phint true, so the cleared tiles
                // redraw at once instead of staggered, before the first revealed solution steps
                // are replayed.
                rollbackTo(tiles[history[0]], false, true);

                // Re-calculate history array
                for (int i = 0; i < revealed; i++) {
                    final GameTile tile = tiles[solution[i]];


                    int dir = findMoveDirection(tile);
                    selectedTile.setTo(opposite(dir));
                    tile.setFrom(dir);
                    tile.setUsed(true);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        tile.setUsedAsHelp(true);
                    }
                    tile.setPosition(historyIndex);
                    selectedTile = tile;
                    // Post-increment writes one slot past the head on each step, so the decrement
                    // after the loop makes historyIndex point at the last written slot again. For
                    // example, starting at h with revealed=3 fills h, h+1 and h+2 and leaves
                    // historyIndex at h+2.
                    history[historyIndex++] = selectedTile.getIndex();

                }

                historyIndex--;
                for (int i = 0; i < revealed; i++) {
                    final GameTile tile = tiles[solution[i]];
                    final int j = i;
                    // Redraws are staggered 50 ms apart, so with revealed=4 the last one runs at
                    // 150 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tile.refreshDrawable(getActivity(), false);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                // The tile's parent frame is resized to the tile size, and it gets
                                // the tile's background or, for drawable types 3 to 6, a theme
                                // resource from ThemeAttributes.
                                FrameLayout frameLayout = (FrameLayout) tile.getParent();
                                GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
                                lp.height = tile.getSize();
                                lp.width = tile.getSize();
                                frameLayout.setLayoutParams(lp);

                                int currentPicture = tile.getBackgroundId();
                                int type = tile.getDrawableType();

                                switch (type) {
                                    case 3:
                                        currentPicture = ThemeAttributes.getInstance(getActivity()).attributes.getResourceId(15, 0);
                                        break;
                                    case 4:
                                        currentPicture = ThemeAttributes.getInstance(getActivity()).attributes.getResourceId(13, 0);
                                        break;
                                    case 5:
                                        currentPicture = ThemeAttributes.getInstance(getActivity()).attributes.getResourceId(14, 0);
                                        break;
                                    case 6:
                                        currentPicture = ThemeAttributes.getInstance(getActivity()).attributes.getResourceId(16, 0);
                                        break;
                                }

                                frameLayout.setBackgroundResource(currentPicture);
                            }


                            if (j == (revealed - 1)) {
                                helpButton.setEnabled(true);
                            }
                        }
                    }, i * 50);
                }

                hintUsed = true;
                // One hint is spent from the count captured earlier. For example, hLeft 1 stores
                // 0, and setHintButtonIcon(0) then switches the button to the rewarded icon.
                int hintsLeft = hLeft - 1;
                Preferences prefs = Preferences.getInstance(activity);
                prefs.setHelpBonus(hintsLeft);
                helpCountText.setText(String.valueOf(hintsLeft));
                setHintButtonIcon(hintsLeft);

                // Applying a hint counts as a move, so the same showPlaceholder check as a touch
                // move runs when the stopwatch is idle.
                if (!finishRequested && stopwatch != null && !stopwatch.running) {
                    showPlaceholder();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4 comes from showSplash. When the splash returns, one back stack entry is
        // popped if there is any.
        if (requestCode == 4) {
            if (getFragmentManager().getBackStackEntryCount() != 0) {
                getFragmentManager().popBackStack();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    protected abstract void finishPuzzle(boolean outoftime);

    protected abstract void showPlaceholder();

    /**
     * Any count other than 0 keeps the normal help icon, which is why the reward callback passes 1
     * without reading the count again.
     */
    protected final void setHintButtonIcon(int h) {
        if (h == 0) {
            helpButton.setImageResource(R.drawable.rewarded_selector);
        } else {
            helpButton.setImageResource(R.drawable.help_button_selector);
        }
    }

    /**
     * Classic games pass empty level strings for a new game and the stored level and sublevel
     * otherwise. Time attack passes the stored level with this fragment's subLevel, and any other
     * gameType sends no extras.
     */
    protected final void showSplash(boolean newGame) {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, SplashActivity.class);

        if (gameType.equals("game_classic")) {
            intent.putExtra("splash_game_type", "game_classic");

            if (newGame) {
                intent.putExtra("splash_level", "");
                intent.putExtra("splash_sublevel", "");
            } else {
                intent.putExtra("splash_level", LevelManager.getInstance(activity).getLevel(activity));
                intent.putExtra("splash_sublevel", LevelManager.getInstance(activity).getSubLevel(activity));
            }
        } else if (gameType.equals("game_time_attack")) {
            intent.putExtra("splash_game_type", "game_time_attack");
            intent.putExtra("splash_level", LevelManager.getInstance(getActivity()).getLevel(activity));
            intent.putExtra("splash_sublevel", subLevel);
        }

        startActivityForResult(intent, 4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read once per fragment instance, with defaults: ads on, stay awake on,
        // vibration off.
        showAds = Preferences.getInstance(getActivity()).preferences.getBoolean("showAds", true);
        Activity activity = getActivity();
        rewardedAd = asr.a().a(activity);
        rewardedAd.a(new com.google.android.gms.ads.reward.d() {
            @Override
            public void a(com.google.android.gms.ads.reward.b bVar) {
                // This callback adds the nrOfHintsEarned resource value to the stored help bonus
                // and shows the new total on the badge.
                Preferences prefs = Preferences.getInstance(getActivity());
                prefs.setHelpBonus(prefs.getHelpBonus() + getResources().getInteger(R.integer.nrOfHintsEarned));
                helpCountText.setText(String.valueOf(prefs.getHelpBonus()));
                setHintButtonIcon(1);
            }

            @Override
            public void d() {
                loadRewardedAd();
            }

            @Override
            public void a() {}
            @Override
            public void b() {}
            @Override
            public void c() {}
            @Override
            public void e() {}
            @Override
            public void f() {}
            @Override
            public void a(int i) {}
        });
        loadRewardedAd();
        Preferences prefs = Preferences.getInstance(getActivity());
        stayAwake = prefs.preferences.getBoolean("settings_stayAwake", true);
        vibrateEnabled = prefs.preferences.getBoolean("settings_vibrate", false);
        soundEnabled = prefs.isSoundEnabled(getActivity());
        animationEnabled = prefs.isAnimationEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        gameFrame = view.findViewById(R.id.game_frame);
        solvedLevelsLayout = view.findViewById(R.id.ta_solved_levels);
        helpCountLayout = view.findViewById(R.id.help_count_layout);
        timerLayout = view.findViewById(R.id.timerLayout);
        timerText = view.findViewById(R.id.timerTextView);
        timerPlusText = view.findViewById(R.id.timerTextViewPlus);
        solvedCountText = view.findViewById(R.id.ta_solved_count);
        solutionTimeText = view.findViewById(R.id.timerTextViewSolutionTime);
        progressBar = view.findViewById(R.id.main_progressBar);
        stopwatch = new Stopwatch(timerText);

        Activity activity = getActivity();
        long timeLimit = 0;

        // Time-limit seconds by level: easy 30, normal 60, hard 120, expert 240. Any other level,
        // and every classic game, leaves 0 and runs untimed.
        if (gameType.equals("game_time_attack")) {
            String currentLevel = LevelManager.getInstance(activity).getLevel(activity);
            timeLimit = currentLevel.equals("easy") ? 30 : 0;
            timeLimit = currentLevel.equals("normal") ? 60 : timeLimit;
            timeLimit = currentLevel.equals("hard") ? 120 : timeLimit;
            timeLimit = currentLevel.equals("expert") ? 240 : timeLimit;
        }

        // The countdown limit is stored one second higher, so normal becomes 61.
        if (timeLimit != 0) {
            timed = true;
            stopwatch.countdown = timed;
            stopwatch.timeLimit = timeLimit + 1;
        } else {
            timed = false;
            stopwatch.countdown = timed;
        }

        // Watches the timer text during a countdown. At 0:03, 0:02 and 0:01 the tick sound plays
        // only when tickToggle was false, and each match flips the toggle, so two matching changes
        // in a row give one tick.
        timerWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String result = s.toString();
                if ((timed) && result.equals("0:03")) {
                    if (!tickToggle) {
                        if (soundEnabled && resumed) {
                            SoundManager.getInstance(getActivity()).playSound(getActivity(), R.raw.tick);
                        }
                        tickToggle = true;
                    } else {
                        tickToggle = false;
                    }
                } else if ((timed) && result.equals("0:02")) {
                    if (!tickToggle) {
                        if (soundEnabled && resumed) {
                            SoundManager.getInstance(getActivity()).playSound(getActivity(), R.raw.tick);
                        }
                        tickToggle = true;
                    } else {
                        tickToggle = false;
                    }
                } else if ((timed) && result.equals("0:01")) {
                    if (!tickToggle) {
                        if (soundEnabled && resumed) {
                            SoundManager.getInstance(getActivity()).playSound(getActivity(), R.raw.tick);
                        }
                        tickToggle = true;
                    } else {
                        tickToggle = false;
                    }
                } else if ((timed) && result.equals("0:00")) {
                    // The watcher removes itself before finishPuzzle(true), so a repeated 0:00
                    // text cannot end the puzzle twice.
                    timerText.removeTextChangedListener(timerWatcher);
                    timerActive = false;
                    countdownActive = false;
                    finishPuzzle(true);
                }
            }
        };

        levelValueText = view.findViewById(R.id.levelValueTextView);
        levelText = view.findViewById(R.id.levelTextView);
        scoreText = view.findViewById(R.id.currentScore);
        scorePlusText = view.findViewById(R.id.currentScorePlus);
        helpCountText = view.findViewById(R.id.help_count_textview);
        messageView1 = view.findViewById(R.id.message_view1);
        messageView2 = view.findViewById(R.id.message_view2);
        homeButton = view.findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitGame();
            }
        });

        helpButton = view.findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences prefs = Preferences.getInstance(getActivity());
                int hints = prefs.getHelpBonus();

                // With hints left, a hint is applied either after the confirmation dialog or at
                // once, depending on the showHintDialog preference. With none left, the
                // rewarded-video offer is shown instead.
                if (hints > 0) {
                    boolean showHintDialog = prefs.preferences.getBoolean("showHintDialog", true);

                    if (showHintDialog) {
                        showHintDialog(hints);
                    } else {
                        revealHint(hints);
                    }

                } else {
                    showRewardDialog();
                }
            }
        });

        finishedButton = view.findViewById(R.id.finished_button);
        finishedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help button, this button and every tile are disabled first, so no touch or
                // hint can change history while the full solution is rebuilt.
                helpButton.setEnabled(false);
                v.setEnabled(false);
                disableTiles();
                finishRequested = true;
                // visible is false here, so every cleared tile redraws at once before the new path
                // is laid.
                rollbackTo(tiles[history[0]], false, false);

                // Starts at 1 because the rollback leaves the start tile as head, and the
                // pre-increment writes the slot after the head. For example, a solution of 5 tiles
                // fills slots 1 to 4, assuming the rollback left historyIndex at 0.
                for (int i = 1, l = solution.length; i < l; i++) {
                    final GameTile tile = tiles[solution[i]];
                    int dir = findMoveDirection(tile);
                    selectedTile.setTo(opposite(dir));
                    tile.setFrom(dir);
                    tile.setUsed(true);
                    selectedTile = tile;
                    history[++historyIndex] = selectedTile.getIndex();
                    tile.setPosition(historyIndex);
                }

                // Every solution tile, including the start tile, redraws 50 ms after the one
                // before, so a 5-tile solution finishes at 200 ms.
                for (int i = 0, l = solution.length; i < l; i++) {
                    final GameTile tile = tiles[solution[i]];
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tile.refreshDrawable(getActivity(), false);
                        }
                    }, i * 50);
                }
            }
        });

        // previous button
        prevButton = view.findViewById(R.id.prev_button);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPreviousPuzzle();
            }
        });

        // next button
        nextButton = view.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPuzzle();
            }
        });

        // sound button
        soundButton = view.findViewById(R.id.soundOnOffButton);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSound();
            }
        });

        // switch level button
        if (gameType.equals("game_classic")) {
            switchLevelButton = view.findViewById(R.id.switchLevelButton);

            // The level switch button exists only in classic games, where it pops into view with
            // AnimationHelper.
            AnimationHelper.getInstance().showWithPopUp(activity, switchLevelButton);

            switchLevelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PuzzlesFragment puzzlesFragment = new PuzzlesFragment();
                    // The counters kept in the arguments limit how deep the stack of puzzles and
                    // games fragments grows. Coming from puzzles with both counts at 1, two
                    // entries are popped and both counts reset. Arriving from elsewhere marks the
                    // arguments and pops one entry.
                    Bundle args = getArguments();
                    boolean fromPuzzle = args.getBoolean("from_puzzles_fragment");
                    int puzzles = args.getInt("count_puzzles_fragment");
                    int games = args.getInt("count_games_fragment");

                    if ((fromPuzzle) && (puzzles == 1) && (games == 1)) {
                        getFragmentManager().popBackStack();
                        getFragmentManager().popBackStack();
                        puzzles = 0;
                        games = 0;
                    }

                    if (!fromPuzzle) {
                        args.putBoolean("from_puzzles_fragment", true);
                        getFragmentManager().popBackStack();
                        games = 0;
                    }

                    // For example, the first switch from a fresh game stores from_puzzles_fragment
                    // true, a puzzles count of 1 and a games count of 0. The same Bundle object is
                    // handed to the new PuzzlesFragment.
                    puzzles++;
                    args.putInt("count_puzzles_fragment", puzzles);
                    args.putInt("count_games_fragment", games);
                    puzzlesFragment.setArguments(args);
                    getFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.animator.fadein, R.animator.fadeout, R.animator.fadein, R.animator.fadeout)
                            .replace(R.id.main_frame, puzzlesFragment)
                            .addToBackStack(null)
                            .commit();
                }
            });
        }

        // Without ads, the title view takes the banner's place.
        if (showAds) {
            AdView adView = view.findViewById(R.id.adView);
            adView.a(InterstitialManager.getInstance(getActivity()).buildRequest().a());
        } else {
            TextView textView = view.findViewById(R.id.title_game_fragment);
            textView.setVisibility(View.VISIBLE);
        }

        // Runs last because subclasses use the views and timer watcher bound above.
        refreshGame();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag that onResume adds when stayAwake is set.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (stopwatch != null) {
            stopwatch.stop();
        }

        if (rewardedAd != null) {
            rewardedAd.c(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;

        // The pending tick is removed, and a running stopwatch stores its elapsed time in
        // baseElapsed and is marked paused so onResume restarts it from there.
        if (stopwatch != null) {
            stopwatch.handler.removeCallbacks(stopwatch.tick);
            if (stopwatch.running) {
                stopwatch.baseElapsed = stopwatch.elapsedMillis;
                stopwatch.paused = true;
                stopwatch.running = false;
            }
        }

        if (rewardedAd != null) {
            rewardedAd.a(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only a stopwatch paused by onPause is restarted, so one that never started stays
        // stopped.
        if (stopwatch != null && stopwatch.paused) {
            stopwatch.start();
        }

        resumed = true;

        if (stayAwake) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        if (getActivity() == null) {
            exitGame();
        }

        if (rewardedAd != null) {
            rewardedAd.b(getActivity());
        }
    }

    protected final void addScore(int score) {
        GameState state = GameState.getInstance();
        Activity activity = getActivity();
        boolean applied;

        // A score of 0 changes nothing and skips the animation.
        if (score == 0) {
            applied = false;
        } else {
            // The new running total is stored under game_bestScore on every non-zero call.
            state.score += score;
            Preferences prefs = Preferences.getInstance(activity);
            SharedPreferences.Editor editor = prefs.preferences.edit();
            editor.putInt("game_bestScore", state.score);
            editor.apply();
            applied = true;
        }

        if (!applied) {
            return;
        }

        scorePlusText.setText(getString(R.string.score_plus, score));
        scorePlusText.setVisibility(View.VISIBLE);

        AnimationHelper ah = AnimationHelper.getInstance();
        String gs = String.valueOf(GameState.getInstance().score);

        if (activity != null) {
            Animation animPopUp = AnimationUtils.loadAnimation(activity, R.anim.pulse2s);
            Animation animPopDown = AnimationUtils.loadAnimation(activity, R.anim.slide_out_right);
            // The "+score" label pulses, and TextSwapListener gets the new total string to show on
            // the score view after the slide-out.
            animPopUp.setAnimationListener(new TextSwapListener(ah, animPopDown, scorePlusText, activity, scoreText, gs));
            scorePlusText.startAnimation(animPopUp);
        }
    }

    public final void exitGame() {
        // Pops back to and including the first back stack entry, which empties the fragment back
        // stack.
        FragmentManager fmanager = getFragmentManager();
        int id = fmanager.getBackStackEntryAt(0).getId();
        fmanager.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected abstract void goToPreviousPuzzle();

    protected abstract void goToNextPuzzle();

    protected abstract void onBoardFilled();

    /**
     * Builds the tile grid from board.cells, sizes the cells to fit the screen, and puts the start
     * tile in history[0]. rows, columns and board must already be set, and history is refilled
     * with -1.
     */
    protected final void setupBoard() {
        Activity activity = getActivity();
        historyIndex = 0;
        final GridLayout gridLayout = new TileGridLayout(activity, rows, columns);
        tiles = new GameTile[columns * rows];
        history = new int[columns * rows];
        Arrays.fill(history, -1);
        // cell size from screen width and height
        Preferences prefs = Preferences.getInstance(getActivity());
        int fw = prefs.getScreenWidth();
        int fh = prefs.preferences.getInt("screenHeight", 0);
        int cs;
        // The width is split into 7 columns, and the rows plus 3 extra rows must fit the stored
        // screen height. For example, with width 1080, height 1500 and 8 rows: ts 154, 11 * 154 =
        // 1694, which is 1500 or more, so xt = 194 / 154 = 1 and cs = 1080 / 9 = 120. Otherwise cs
        // = 1080 / 7 = 154.
        int ts = fw / 7;
        int rowctrl = rows + 3;

        if (rowctrl * ts >= fh) {
            int xt = (rowctrl * ts - fh) / ts;
            cs = 7 + xt + 1;
            cs = fw / cs;
        } else {
            cs = 7;
            cs = fw / cs;
        }

        // One listener is shared by all tiles. The finger may have moved off the tile that got the
        // down event, so it searches all tiles for the one under the raw coordinates and handles
        // at most one tile per event.
        View.OnTouchListener tileTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    for (GameTile tile : tiles) {
                        if (isInside(tile, event.getRawX(), event.getRawY())) {
                            if (tile.used) {
                                if (selectedTile.getIndex() != tile.getIndex()) {
                                    int previous = historyIndex - 1;
                                    // A used tile other than the head is rolled back to on any
                                    // non-move event, but during a drag only when it is the
                                    // previous path entry, so sliding back one tile undoes one
                                    // step.
                                    if ((tile.getIndex() == history[previous]) || (event.getAction() != MotionEvent.ACTION_MOVE)) {
                                        rollbackTo(tile, animationEnabled, false);
                                    }
                                }
                            } else {
                                int dir = findMoveDirection(tile);

                                // A new tile joins the path only if it is movable and orthogonally
                                // adjacent to the head. The head's outgoing side and the tile's
                                // incoming side are set before both redraw.
                                if (tile.getType() == GameTile.TYPE_MOVABLE && dir != -1) {
                                    selectedTile.setTo(opposite(dir));
                                    selectedTile.refreshDrawable(getActivity(), false);

                                    tile.setFrom(dir);
                                    tile.setUsed(true);
                                    selectedTile = tile;
                                    history[++historyIndex] = selectedTile.getIndex();
                                    tile.setPosition(historyIndex);
                                    tile.refreshDrawable(getActivity(), false);

                                    if (!finishRequested && stopwatch != null && !stopwatch.running) {
                                        showPlaceholder();
                                    }
                                }
                            }

                            break;
                        }
                    }
                }

                // Completion is checked only when the finger lifts, so onBoardFilled fires once
                // per gesture.
                if (event.getAction() == MotionEvent.ACTION_UP && isSolved()) {
                    onBoardFilled();
                }

                // Returning true keeps move and up events coming to this listener after the down
                // event.
                return true;
            }
        };

        cells = board.cells;

        // tile color by level
        int colorCode = Color.rgb(250, 170, 0);
        String crtLevel = LevelManager.getInstance(activity).getLevel(getActivity());

        if (crtLevel.equals("easy")) {
            colorCode = android.support.v4.content.ContextCompat.getColor(activity, R.color.easy_color);
        }

        if (crtLevel.equals("normal")) {
            colorCode = android.support.v4.content.ContextCompat.getColor(activity, R.color.normal_color);
        }

        if (crtLevel.equals("hard")) {
            colorCode = android.support.v4.content.ContextCompat.getColor(activity, R.color.hard_color);
        }

        if (crtLevel.equals("expert")) {
            colorCode = android.support.v4.content.ContextCompat.getColor(activity, R.color.expert_color);
        }

        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < columns; j++) {
                // xPos is the row and yPos is the column, and findMoveDirection uses yPos for its
                // left and right bounds.
                GameTile tile = new GameTile(activity, i * columns + j, cs, cells[i * columns + j], colorCode);
                tile.setxPos(i);
                tile.setyPos(j);
                tile.setOnTouchListener(tileTouchListener);
                tiles[i * columns + j] = tile;
                FrameLayout frameLayout = new FrameLayout(activity);
                frameLayout.addView(tile);
                gridLayout.addView(frameLayout);

                // The tile marked first becomes the head and the start of history. historyIndex is
                // 0 here, so later moves write from slot 1 on.
                if (tile.first) {
                    selectedTile = tile;
                    history[historyIndex] = selectedTile.getIndex();
                }

                if (tile.getType() == GameTile.TYPE_DISABLED) {
                    fixedCount++;
                }

                tile.refreshDrawable(activity, animationEnabled);
            }
        }

        gameFrame.addView(gridLayout);
        helpButton.setEnabled(true);
    }

    /**
     * The board is solved when the unused slots number exactly fixedCount, meaning every
     * non-disabled tile is on the path. For example, on a 5x5 board with 3 disabled tiles, it is
     * solved once 22 tiles are in history.
     */
    protected final boolean isSolved() {
        int sL = 0;

        for (int aHistory : history) {
            if (aHistory == -1) {
                sL++;
            }
        }

        return sL == fixedCount;
    }

    protected final void onPuzzleSolved() {
        disableTiles();

        if (animationEnabled) {
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate);
            // The start tile and the current head, the two ends of the path, play the rotate
            // animation.
            tiles[history[0]].startAnimation(anim);
            tiles[history[historyIndex]].startAnimation(anim);
        }

        if (vibrateEnabled && resumed) {
            Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 400 ms, only when vibration is enabled and the fragment is resumed.
            v.vibrate(400);
        }

        if (soundEnabled && resumed) {
            SoundManager.getInstance(getActivity()).playSound(getActivity(), R.raw.unique);
        }
    }

    protected final void disableTiles() {
        for (GameTile tile : tiles) {
            tile.setEnabled(false);
        }
    }

    protected final void updateTimerText() {
        // Shows the full countdown limit before it starts, or 0:00 for an untimed game.
        timerText.setText(stopwatch.timeLimit != 0 ? stopwatch.format(stopwatch.timeLimit) : "0:00");
    }

    public final void toggleSound() {
        Preferences prefs = Preferences.getInstance(getActivity());

        if (soundEnabled) {
            soundEnabled = false;
            soundButton.setImageResource(R.drawable.sound_off);
        } else {
            soundEnabled = true;
            soundButton.setImageResource(R.drawable.sound_on);
        }

        // Each tap stores the new state, and onCreate reads it back through isSoundEnabled.
        prefs.setSoundEnabled(soundEnabled);
    }

    protected final void updateSoundButton() {
        Activity activity = getActivity();
        SoundManager.getInstance(activity);
        // The mute setting is synced first, then read back from music_stream_muted.
        SoundManager.syncMuteSetting(activity);
        Preferences prefs = Preferences.getInstance(activity);
        boolean isMuted = prefs.preferences != null && prefs.preferences.getBoolean("music_stream_muted", false);

        // When not muted, the button pops into view if hidden and shows the current sound state.
        // When muted, a visible button scales down and HideAfterScaleListener hides it.
        if (!isMuted) {
            if (soundButton.getVisibility() == View.INVISIBLE) {
                AnimationHelper.getInstance().showWithPopUp(activity, soundButton);
            }

            if (soundEnabled) {
                soundButton.setImageResource(R.drawable.sound_on);
            } else {
                soundButton.setImageResource(R.drawable.sound_off);
            }
        } else if (soundButton.getVisibility() == View.VISIBLE) {
            AnimationHelper ah = AnimationHelper.getInstance();
            if (activity != null) {
                Animation animPopDown = AnimationUtils.loadAnimation(activity, R.anim.scale_pop_down);
                animPopDown.setAnimationListener(new HideAfterScaleListener(ah, soundButton));
                soundButton.startAnimation(animPopDown);
            }

        }

    }

}
