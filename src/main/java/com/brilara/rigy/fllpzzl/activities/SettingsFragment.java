/*
 * Shows the preference screen defined in the preferences XML inside a custom layout whose button
 * leaves settings. onCreate loads the preferences and applies the preference theme to the host
 * activity. onCreateView adds the button that pops the back stack.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brilara.rigy.fllpzzl.R;

public final class SettingsFragment extends PreferenceFragment {

    private Context themeContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        themeContext = getActivity();
        // The preference theme is applied to the activity context itself, not to a separate
        // wrapper.
        themeContext.setTheme(R.style.MyPreferenceTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the container supplies no layout params for the root view.
        View view = inflater.inflate(R.layout.prefs_layout, null);
        Button prefsButton = view.findViewById(R.id.prefsButton);
        prefsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fragmentManager = getFragmentManager();
                // Pops through the entry at position 0 inclusive, which empties the whole back
                // stack; this needs at least one entry.
                fragmentManager.popBackStack(
                        fragmentManager.getBackStackEntryAt(
                                0
                        ).getId(),
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        });
        return view;
    }
}
