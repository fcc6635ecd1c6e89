/*
 * Shows the puzzles of the current level and sub-level as a numbered grid, marking each one solved
 * or unsolved. onCreateView reads the solved flags from the puzzle database, fills the header with
 * the level name and a solved/total count, and builds the grid. Tapping a cell stores its position
 * in LevelManager and opens a PuzzleGameFragment, passing along the shared arguments Bundle with
 * updated counters. LevelAdapter shows and enables cells only up to five past the last position
 * LevelManager reports.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilara.rigy.fllpzzl.R;
import com.brilara.rigy.fllpzzl.core.LevelManager;
import com.brilara.rigy.fllpzzl.core.LevelNames;
import com.brilara.rigy.fllpzzl.core.Preferences;
import com.brilara.rigy.fllpzzl.puzzledatabase.PuzzleDataSource;

import java.util.ArrayList;

public final class PuzzlesFragment extends Fragment {

    GridView gridView;
    private LevelAdapter adapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_puzzles, container, false);
        final Context context = getActivity();
        final String level = LevelManager.getInstance(context).getLevel(context);
        final int subLevel = LevelManager.getInstance(context).getSubLevel(context);
        LevelManager levelManager = LevelManager.getInstance(context);
        // The database is opened before the query and closed again once the cursor is closed.
        levelManager.database.open();
        PuzzleDataSource dataSource = levelManager.database;
        String currentLevel = levelManager.level;
        int currentSubLevel = levelManager.subLevel;
        ArrayList<Integer> solvedStates = new ArrayList<>();
        // Solved state (0 or 1) of every puzzle in the current level and sub-level
        if (dataSource.database.isOpen()) {
            Cursor cursor = dataSource.database.query("puzzles_table", new String[]{"solved"},
                    "level = ? AND sub_level = " + currentSubLevel,
                    new String[]{String.valueOf(currentLevel)}, null, null, null);
            // On an empty result isAfterLast is already true, so nothing is added and the grid
            // stays empty.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                solvedStates.add(cursor.getInt(0));
                cursor.moveToNext();
            }
            cursor.close();
        }
        levelManager.closeDatabase();
        TextView title = view.findViewById(R.id.list_game_level);
        title.setText(String.format("%s: ", LevelNames.getLevelName(level, context)));
        title = view.findViewById(R.id.list_played_game);
        // The total comes from the key built by string concatenation, so level "x" with sub-level
        // 2 reads "x2_records".
        title.setText(String.format("%s/%s",
                String.valueOf(LevelManager.getInstance(context).getSolvedCount()),
                String.valueOf(Preferences.getInstance(context)
                        .getInt(level + subLevel + "_records"))));

        adapter = new LevelAdapter(getActivity(), solvedStates);

        gridView = view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                // The tapped position is stored first so later getSelectedPosition reads return
                // this puzzle.
                LevelManager.getInstance(context).setSelectedPosition(context, position);
                PuzzleGameFragment fragment = new PuzzleGameFragment();
                // The same arguments Bundle is changed in place and handed to the new fragment, so
                // the counters travel with it.
                Bundle args = getArguments();
                boolean fromPuzzle = args.getBoolean("from_puzzles_fragment");
                int puzzles = args.getInt("count_puzzles_fragment");
                int games = args.getInt("count_games_fragment");
                // With fromPuzzle false and both counters at 1, two back stack entries are popped
                // and the counters reset, so the new fragment is stored with games 1 and puzzles
                // 0; otherwise games just rises, for example from 2 to 3.
                if (!fromPuzzle && games == 1 && puzzles == 1) {
                    getFragmentManager().popBackStack();
                    getFragmentManager().popBackStack();
                    games = 0;
                    puzzles = 0;
                }
                args.putInt("count_puzzles_fragment", puzzles);
                args.putInt("count_games_fragment", games + 1);
                fragment.setArguments(args);
                // Replacing main_frame and adding to the back stack lets Back return to this grid.
                getFragmentManager().beginTransaction().setCustomAnimations(R.animator.fadein,
                        R.animator.fadeout, R.animator.fadein, R.animator.fadeout).replace(R.id.main_frame, fragment)
                        .addToBackStack(null).commit();
            }
        });
        gridView.setAdapter(adapter);
        int selectedPosition = LevelManager.getInstance(context).getLastFP(context);
        // A value of -1 means no position is recorded, so the grid starts at the first cell.
        if (selectedPosition == -1) {
            selectedPosition = 0;
        }
        gridView.setSelection(selectedPosition);
        final int position = selectedPosition;
        // setSelection jumps at once; the posted smooth scroll runs after the grid has been laid
        // out.
        gridView.post(new Runnable() {
            @Override
            public void run() {
                gridView.smoothScrollToPosition(position);
            }
        });
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null if onCreateView never ran.
        if (adapter != null) {
            adapter.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Gives one cell per solved flag, labelled with its 1-based position.
     */
    public class LevelAdapter extends ArrayAdapter<Integer> {

        private final Context context;
        private ArrayList<Integer> levels; //0 - unsolved, 1 - solved

        public LevelAdapter(final Context context, final ArrayList<Integer> solvedStates) {
            super(context, R.layout.levels_row_layout, solvedStates);
            this.context = context;
            this.levels = solvedStates;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.levels_row_layout, parent, false);
            TextView textView = rowView.findViewById(R.id.gameTypeId);
            ImageView cupView = rowView.findViewById(R.id.cupId);
            textView.setText(String.valueOf(position + 1));
            // Cells past the last position plus five get no cup image; with a last position of 3,
            // cells 0 to 8 show one, and with -1 only cells 0 to 4 do.
            if (position <= LevelManager.getInstance(getActivity()).getLastFP(getActivity()) + 5) {
                if (levels.get(position) == 1) {
                    cupView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cup));
                } else {
                    cupView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.cup_no));
                }
            }
            return rowView;
        }

        @Override
        public boolean isEnabled(final int position) {
            // Uses the same threshold as getView, so cells without a cup image cannot be tapped.
            return position <= LevelManager.getInstance(getActivity()).getLastFP(getActivity()) + 5;
        }
    }
}
