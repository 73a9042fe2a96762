/*
 * Inflates the legal notice layout through the Fragment constructor that takes a layout id. Once
 * the view exists, it wires the back control with NavigationBinder.bindBack; this is the only
 * behaviour the page adds.
 */
package com.pelrolia.quarante2tv.ui.legal;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.pelrolia.quarante2tv.R;

import navigation.NavigationBinder;

/** Page « Mentions légales » du tiroir, à côté des deux pages « à propos » : texte et retour. */
public class LegalFragment extends Fragment {

    public LegalFragment() {
        super(R.layout.fragment_legal);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NavigationBinder.bindBack(this, view.findViewById(R.id.legalBack));
    }
}
