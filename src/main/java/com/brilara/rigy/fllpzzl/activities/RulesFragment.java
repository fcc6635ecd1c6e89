/*
 * Shows the rules by inflating the fragment_rules layout, which takes the place of the preference
 * list, without attaching it to the container.
 */
package com.brilara.rigy.fllpzzl.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilara.rigy.fllpzzl.R;

public final class RulesFragment extends PreferenceFragment {
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rules, container, false);
    }
}
