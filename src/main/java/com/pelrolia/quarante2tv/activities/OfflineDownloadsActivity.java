/*
 * Shows the downloads screen in its own activity and finishes as soon as its fragment back stack
 * is empty. The listener is added before the fragment is shown, so the first pop already closes
 * the activity.
 */
package com.pelrolia.quarante2tv.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.pelrolia.quarante2tv.ui.downloads.DownloadsFragment;

/**
 * Écran des téléchargements ouvert hors connexion depuis l'accueil : il affiche
 * {@link DownloadsFragment} et se ferme quand on le quitte.
 */
public class OfflineDownloadsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = getSupportFragmentManager();
        // Retour (ou « Explorer ») retire le fragment de la pile : l'activité se ferme alors.
        fm.addOnBackStackChangedListener(() -> {
            if (fm.getBackStackEntryCount() == 0) finish();
        });
        // Only on a fresh start, since the fragment manager restores the screen after recreation.
        if (savedInstanceState == null) DownloadsFragment.show(this);
    }
}
