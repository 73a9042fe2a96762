package com.pelrolia.quarante2tv.ui.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.pelrolia.quarante2tv.R;
import com.pelrolia.quarante2tv.ui.downloads.DownloadsFragment;
import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.activities.MainActivityNavigator;
import com.pelrolia.quarante2tv.data.auth.AccountRepository;
import com.pelrolia.quarante2tv.ui.account.AccountActivity;
import com.pelrolia.quarante2tv.ui.auth.AuthActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.switchmaterial.SwitchMaterial;

import settings.NotificationSettings;

/**
 * Owns the side drawer of {@link MainActivity}: the header (guest / member
 * modes) with its sign-in, sign-up and account buttons, the notifications toggle
 * (switch + system-permission flow + snackbar), the social icons and the footer
 * with the app version.
 *
 * <p>The drawer's destination clicks are routed through
 * {@link MainActivityNavigator}.
 */
public final class DrawerController {

    private final MainActivity activity;
    private final DrawerLayout drawerLayout;
    private final NavigationView navigationView;
    /** The navigation-drawer toggle button on the top bar (may be null). */
    private final View menuButton;
    private final MainActivityNavigator actions;

    /** Asks for POST_NOTIFICATIONS (Android 13+). */
    private final ActivityResultLauncher<String> notificationPermission;

    /** The notifications switch — retained to re-sync it later. */
    private SwitchMaterial notifSwitch;
    /** Raised while the switch is set programmatically. */
    private boolean syncingSwitch;

    public DrawerController(MainActivity activity,
                            DrawerLayout drawerLayout,
                            NavigationView navigationView,
                            View menuButton,
                            MainActivityNavigator actions) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        this.navigationView = navigationView;
        this.menuButton = menuButton;
        this.actions = actions;
        // Registered in the constructor, before the activity is started, as the
        // activity-result registry requires.
        this.notificationPermission = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> onNotificationPermissionResult(this, activity, granted));
    }

    /** Whether the start drawer is open. */
    public final boolean isDrawerOpen() {
        // 8388611 is Gravity.START (START | LEFT); the same constant selects the drawer in
        // closeDrawer and openDrawer, so all three must change together.
        return drawerLayout.isDrawerOpen(8388611);
    }

    // region drawer open/close

    /** Closes the start drawer. */
    public final void closeDrawer() {
        // Unlike isDrawerOpen, a missing start drawer here is an error rather than a false result.
        drawerLayout.closeDrawer(8388611, true);
    }

    /** Opens the start drawer unless it is already open. */
    public static void openDrawer(DrawerController controller) {
        // Opening an already open drawer is skipped, so a repeated tap on the top-bar button does
        // nothing.
        if (!controller.isDrawerOpen()) {
            DrawerLayout drawerLayout = controller.drawerLayout;
            drawerLayout.openDrawer(8388611);
        }
    }

    // endregion

    // region drawer setup
    /**
     * Wires the whole drawer: the footer version, the menu insets, the header
     * fed by {@link AccountRepository}, the notifications toggle, the menu
     * listener, the top-bar toggle button and the social icons.
     */
    public final void setUp() {
        // The scrim is ARGB 0x99000000: black at 60% opacity laid over the content behind the open
        // drawer.
        drawerLayout.setScrimColor(-1728053248);  // dim rest of the app when drawer opens

        TextView footerText = activity.findViewById(R.id.footer_text);
        if (footerText != null) {
            // If the package lookup fails, the footer still shows, with an empty version in the
            // formatted string.
            String versionName = "";
            try {
                versionName = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }
            footerText.setText(activity.getString(R.string.drawer_version, versionName));
        }

        // — Menu layout between the header and the footer.
        {
            View drawerHeaderView = activity.findViewById(R.id.drawerHeader);
            View drawerFooterView = activity.findViewById(R.id.drawerFooter);
            // The menu is taken to be the first child of the NavigationView that is neither the
            // header nor the footer; if none is found, the inset and fading-edge wiring below is
            // skipped.
            View menuChild = null;
            for (int i = 0; i < navigationView.getChildCount(); i++) {
                View child = navigationView.getChildAt(i);
                if (child != drawerHeaderView && child != drawerFooterView) {
                    menuChild = child;
                    break;
                }
            }
            if (drawerHeaderView != null && drawerFooterView != null && menuChild instanceof ViewGroup) {
                // The insets listener works from the header's top padding and the
                // footer's bottom padding as they were before any inset was applied.
                final int hTopPad = drawerHeaderView.getPaddingTop();
                // Read before the listener is installed, so an inset is added to the base padding
                // and never stacks on a previous inset.
                final int hBotPad = drawerFooterView.getPaddingBottom();
                ViewCompat.setOnApplyWindowInsetsListener(navigationView,
                        new MediaRouteCallback(hTopPad, hBotPad, drawerHeaderView, drawerFooterView));
                ViewGroup menuContainer = (ViewGroup) menuChild;
                menuContainer.setVerticalFadingEdgeEnabled(true);
                // A 24dp fading edge in pixels, for example 24 * 2.75 = 66 on a density-2.75
                // screen; the cast truncates.
                menuContainer.setFadingEdgeLength((int) (24 * activity.getResources().getDisplayMetrics().density));
                // Re-applied whenever the header, the footer or the menu is laid out again.
                Runnable drawerVs = () -> fitMenu(drawerHeaderView, drawerFooterView, menuContainer);
                View.OnLayoutChangeListener drawerListener = (v, l, t, r, b, ol, ot, or, ob) -> drawerVs.run();
                drawerHeaderView.addOnLayoutChangeListener(drawerListener);
                drawerFooterView.addOnLayoutChangeListener(drawerListener);
                menuContainer.addOnLayoutChangeListener(drawerListener);
                // The same view triple also goes to a drawer listener, so slide events act on the
                // menu container as well.
                drawerLayout.addDrawerListener(new ScrollOffsetListener(this, drawerVs, menuContainer));
                ViewCompat.requestApplyInsets(navigationView);
            }
        }

        // — Header mode swap (guest ↔ member) driven by the logged-in user.
        View drawerHeader = activity.findViewById(R.id.drawerHeader);
        // The header views are looked up without null checks, so the header layout must contain
        // every one of these ids.
        final View guestLayout = drawerHeader.findViewById(R.id.headerGuest);
        final View memberLayout = drawerHeader.findViewById(R.id.headerMember);
        final ImageView avatarImg = drawerHeader.findViewById(R.id.headerAvatarPhoto);
        final TextView avatarInitials = drawerHeader.findViewById(R.id.headerAvatarInitials);
        final TextView userName = drawerHeader.findViewById(R.id.headerName);
        final TextView userEmail = drawerHeader.findViewById(R.id.headerEmail);

        // Sign-in and sign-up both close the drawer before starting the auth screen.
        drawerHeader.findViewById(R.id.btnDrawerSignIn).setOnClickListener(v -> openSignIn(this));
        drawerHeader.findViewById(R.id.btnDrawerSignUp).setOnClickListener(v -> openSignUp(this));

        // Member header opens the account screen.
        memberLayout.setOnClickListener(v -> openAccount(this));

        // The auth state drives which header layout is shown.
        AccountRepository.getInstance(activity).getUser().observe(activity,
                new SummaryBinder(guestLayout, memberLayout, userName, userEmail, avatarImg, avatarInitials));
        // — Notifications toggle (switch + system-permission flow).
        // The whole row is the hit target; the switch itself is only set through
        // refreshNotificationSwitch.
        final View drawerHeaderForNotif = activity.findViewById(R.id.drawerHeader);
        final View notifRow = drawerHeaderForNotif.findViewById(R.id.drawerNotifRow);
        // Must be assigned before refreshNotificationSwitch and before any row click, since both
        // dereference it.
        notifSwitch = drawerHeaderForNotif.findViewById(R.id.drawerNotifSwitch);
        final ImageView notifIcon = drawerHeaderForNotif.findViewById(R.id.drawerNotifIcon);
        final NotificationSettings notifPrefs = NotificationSettings.getInstance(activity);

        // Show the stored choice.
        refreshNotificationSwitch(notifIcon);

        // The new value is derived from the switch's current checked state, not from the stored
        // preference.
        notifRow.setOnClickListener(v -> onNotificationRowClicked(this, notifPrefs, notifIcon));

        // Drawer listener that keeps the notifications switch and icon current.
        drawerLayout.addDrawerListener(new IconClickListener(this, notifIcon));

        // — NavigationView click listener
        navigationView.setNavigationItemSelectedListener(item -> { onNavigationItemSelected(this, item); return true; });

        // — Drawer toggle button on the top bar
        if (menuButton != null) {
            menuButton.setOnClickListener(v -> openDrawer(this));
        }

        // — Social icons
        bindLinkIcon(R.id.icon_website, "https://www.sampletv.example");
        bindLinkIcon(R.id.icon_facebook, "https://www.facebook.com/sampletv");
        bindLinkIcon(R.id.icon_youtube, "https://www.youtube.com/@sampletv");
        bindLinkIcon(R.id.icon_instagram, "https://www.instagram.com/sampletv");
        bindLinkIcon(R.id.icon_tiktok, "https://www.tiktok.com/@sampletv");
    }

    /**
     * Flips the notifications preference from a tap on its row, asks for the
     * system permission or points to the app's settings when notifications are
     * blocked, then repaints the switch and its icon.
     */
    public static void onNotificationRowClicked(DrawerController controller, NotificationSettings notifPrefs,
                                                ImageView notifIcon) {
        // The preference is saved before the permission is known, so an opt-in stays stored even
        // if the system later blocks delivery.
        boolean newVal = !controller.notifSwitch.isChecked();
        notifPrefs.setEnabled(newVal);
        if (newVal) {
            // The ternary here and below always resolves one way, because newVal is known inside
            // each branch.
            if (NotificationManagerCompat.from(controller.activity).areNotificationsEnabled()) {
                Snackbar.make(controller.drawerLayout,
                        newVal ? R.string.drawer_notifications_on : R.string.drawer_notifications_off, -1)
                        .show();
            } else if (Build.VERSION.SDK_INT >= 33
                    && ContextCompat.checkSelfPermission(controller.activity,
                    "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                // Ask for the Android 13+ notification permission.
                controller.notificationPermission.launch(
                        "android.permission.POST_NOTIFICATIONS");
            } else {
                // Notifications are blocked for the app: offer a shortcut to its settings.
                Snackbar banner = Snackbar.make(controller.drawerLayout, R.string.drawer_notifications_blocked, 0);
                banner.setAction(R.string.drawer_notifications_settings, new NavClickListener(controller, 0));
                banner.show();
            }
        } else {
            Snackbar.make(controller.drawerLayout,
                    newVal ? R.string.drawer_notifications_on : R.string.drawer_notifications_off, -1).show();
        }
        // The switch shows "on" only when both the preference and the system allow notifications,
        // so it can stay off after an opt-in.
        controller.refreshNotificationSwitch(notifIcon);
    }

    /** Handles the POST_NOTIFICATIONS answer: repaints the switch and warns when it was denied. */
    public static void onNotificationPermissionResult(DrawerController controller, MainActivity activity,
                                                      Boolean granted) {
        // notifSwitch stays null until setUp has run, so a result arriving earlier skips the
        // repaint.
        if (controller.notifSwitch != null) {
            controller.refreshNotificationSwitch((ImageView) activity.findViewById(R.id.drawerNotifIcon));
        }
        // Unboxing a null granted value would throw here.
        if (!granted) {
            Snackbar banner = Snackbar.make(controller.drawerLayout, R.string.drawer_notifications_blocked, 0);
            banner.setAction(R.string.drawer_notifications_settings, new NavClickListener(controller, 0));
            banner.show();
        }
    }

    /** Opens the system notification settings of the app. */
    public static void openNotificationSettings(DrawerController controller) {
        // API 26+ opens the app's notification channel settings; older versions fall back to the
        // app details screen.
        Intent intent = Build.VERSION.SDK_INT >= 26
                ? new Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                .putExtra("android.provider.extra.APP_PACKAGE", controller.activity.getPackageName())
                : new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                Uri.parse("package:" + controller.activity.getPackageName()));
        try {
            controller.activity.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /** Opens the sign-in screen in the login tab. */
    public static void openSignIn(DrawerController controller) {
        controller.closeDrawer();
        AuthActivity.start(controller.activity, false);
    }

    /** Opens the sign-in screen in the register tab. */
    public static void openSignUp(DrawerController controller) {
        controller.closeDrawer();
        AuthActivity.start(controller.activity, true);
    }

    /** Opens the account screen. */
    public static void openAccount(DrawerController controller) {
        controller.closeDrawer();
        controller.activity.startActivity(new Intent(controller.activity, AccountActivity.class));
    }

    /** Wires one of the social icons to open a URL. */
    public final void bindLinkIcon(int iconViewId, String url) {
        // The icon is optional in the layout; without it, that link simply isn't wired.
        View icon = (ImageView) activity.findViewById(iconViewId);
        if (icon != null) {
            icon.setOnClickListener(v -> openLink(this, url));
        }
    }

    /** Opens an external URL in the default browser. */
    public static void openLink(DrawerController controller, String url) {
        try {
            // Failures are swallowed, for example when no browser can handle ACTION_VIEW.
            controller.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
    }

    /** Re-reads the stored preference + system setting and paints the switch +
     * its matching bell icon. The switch is set with the syncing flag raised.
     * Active needs both the opt-in and notifications enabled for the app. */
    public final void refreshNotificationSwitch(ImageView notifIcon) {
        boolean on = NotificationSettings.getInstance(activity).isEnabled()
                && NotificationManagerCompat.from(activity).areNotificationsEnabled();
        // The flag is raised only for the duration of setChecked, so a change listener can tell
        // programmatic updates apart from user taps.
        syncingSwitch = true;
        notifSwitch.setChecked(on);
        syncingSwitch = false;
        notifIcon.setImageResource(on ? R.drawable.ic_notifications_24 : R.drawable.ic_bell_outline);
    }

    // endregion
    // region navigation dispatch

    /** Routes a drawer destination click to the navigator, then closes the drawer. */
    public static void onNavigationItemSelected(DrawerController controller, MenuItem item) {
        int id = item.getItemId();
        // Downloads opens as a sheet over the current screen rather than through the navigator.
        if (id == R.id.nav_downloads) {
            DownloadsFragment.show(controller.activity);
        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, controller.activity.getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    "Découvrez " + controller.activity.getString(R.string.app_name)
                            + " sur le Play Store : https://play.google.com/store/apps/details?id="
                            + controller.activity.getPackageName());
            controller.activity.startActivity(
                    Intent.createChooser(shareIntent, controller.activity.getString(R.string.share_via)));
        } else if (id == R.id.nav_exit) {
            controller.actions.onExit();
        } else if (id == R.id.navQuisommesnous) {
            controller.actions.onPageSelected(R.id.navQuisommesnous);
        } else if (id == R.id.navOffresMedias) {
            controller.actions.onPageSelected(R.id.navOffresMedias);
        } else if (id == R.id.nav_mentions_legales) {
            controller.actions.onPageSelected(R.id.nav_mentions_legales);
        } else if (id == R.id.navShoots) {
            // The item id and the id passed on differ here and in the next branch (navShoots →
            // nav_shoots, navEquipe → nav_equipe); the navigator receives the second form.
            controller.actions.onPageSelected(R.id.nav_shoots);
        } else if (id == R.id.navEquipe) {
            controller.actions.onPageSelected(R.id.nav_equipe);
        } else if (id == R.id.nav_contact) {
            controller.actions.onPageSelected(R.id.nav_contact);
        }
        // The drawer is closed for every item, including unmatched ids and exit.
        controller.closeDrawer();
    }

    // endregion

    /** Puts the menu between the header and the footer laid over it. */
    public static void fitMenu(View header, View footer, ViewGroup menu) {
        if (menu.getPaddingTop() != header.getHeight() || menu.getPaddingBottom() != footer.getHeight()) {
            menu.setPadding(menu.getPaddingLeft(), header.getHeight(), menu.getPaddingRight(), footer.getHeight());
        }
    }
}
