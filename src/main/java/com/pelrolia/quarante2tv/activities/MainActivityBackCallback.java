package com.pelrolia.quarante2tv.activities;

public final class MainActivityBackCallback extends androidx.activity.OnBackPressedCallback {
    final MainActivity mainActivity;

    public MainActivityBackCallback(MainActivity mainActivity) {
        // Created enabled, so it takes the back press as soon as it is registered.
        super(true);
        this.mainActivity = mainActivity;
    }

    /**
     * Retour : ferme le tiroir s'il est ouvert ; depuis la destination de départ,
     * propose de quitter ; sinon remonte la navigation, ou propose de quitter
     * si ce n'est pas possible.
     */
    @Override
    public final void handleOnBackPressed() {
        // An open drawer absorbs the back press; nothing else happens on that press.
        if (MainActivity.getDrawer(this.mainActivity) != null && MainActivity.getDrawer(this.mainActivity).isDrawerOpen()) {
            MainActivity.getDrawer(this.mainActivity).closeDrawer();
        } else if (MainActivity.getNavController(this.mainActivity) != null && MainActivity.getNavController(this.mainActivity).getCurrentDestination() != null && MainActivity.getNavController(this.mainActivity).getCurrentDestination().getId() == MainActivity.getNavController(this.mainActivity).getGraph().getStartDestinationId()) {
            MainActivity.showExitDialog(this.mainActivity);
        } else if (MainActivity.getNavController(this.mainActivity) == null || !MainActivity.getNavController(this.mainActivity).navigateUp()) {
            MainActivity.showExitDialog(this.mainActivity);
        }
    }
}
