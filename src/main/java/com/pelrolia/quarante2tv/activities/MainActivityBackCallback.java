package com.pelrolia.quarante2tv.activities;

public final class MainActivityBackCallback extends d.s_2 {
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
    public final void d() {
        // An open drawer absorbs the back press; nothing else happens on that press.
        if (MainActivity.getDrawer(this.mainActivity) != null && MainActivity.getDrawer(this.mainActivity).isDrawerOpen()) {
            MainActivity.getDrawer(this.mainActivity).closeDrawer();
        } else if (MainActivity.getNavController(this.mainActivity) != null && MainActivity.getNavController(this.mainActivity).b.f() != null && MainActivity.getNavController(this.mainActivity).b.f().b.b == MainActivity.getNavController(this.mainActivity).b.g().s.a) {
            MainActivity.showExitDialog(this.mainActivity);
        } else if (MainActivity.getNavController(this.mainActivity) == null || !MainActivity.getNavController(this.mainActivity).d()) {
            MainActivity.showExitDialog(this.mainActivity);
        }
    }
}
