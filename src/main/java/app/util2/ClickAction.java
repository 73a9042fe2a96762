/*
 * Routes a click to one of many screen-specific actions, so a single listener class serves the
 * whole app. The constructor stores an integer kind, a target and an argument, and onClick
 * switches on kind. Each branch casts target and argument to the types it expects and makes one
 * call. Nothing is checked at construction, so a kind paired with objects of the wrong types fails
 * with ClassCastException only when the view is clicked. Snackbar.setAction builds kind 0 with
 * itself as target.
 */
package app.util2;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.h1_2;
import androidx.fragment.app.k1;

import com.pelrolia.quarante2tv.activities.MainActivity;
import com.pelrolia.quarante2tv.activities.MainActivityDelayedAction;
import com.pelrolia.quarante2tv.model.Category;
import com.pelrolia.quarante2tv.model.Category2;
import com.pelrolia.quarante2tv.model.Member;
import com.pelrolia.quarante2tv.model.UserAccount;
import com.pelrolia.quarante2tv.model.Video2;
import com.pelrolia.quarante2tv.ui.account.AccountActivity;
import com.pelrolia.quarante2tv.ui.account.PreferencesActivity;
import com.pelrolia.quarante2tv.ui.account.ToggleCallback;
import com.pelrolia.quarante2tv.ui.auth.AuthActivity;
import com.pelrolia.quarante2tv.ui.auth.LoginFragment;
import com.pelrolia.quarante2tv.ui.auth.RegisterFragment;
import com.pelrolia.quarante2tv.ui.comments.CommentActions2;
import com.pelrolia.quarante2tv.ui.comments.CommentRow;
import com.pelrolia.quarante2tv.ui.contact.ContactFragment;
import com.pelrolia.quarante2tv.ui.home.HomeFragment;
import com.pelrolia.quarante2tv.ui.home.adapters.CategoryAdapter;
import com.pelrolia.quarante2tv.ui.home.adapters.HistoryAdapter;
import com.pelrolia.quarante2tv.ui.home.adapters.TopVideoAdapter;
import com.pelrolia.quarante2tv.ui.home.adapters.VideoRowAdapter;
import com.pelrolia.quarante2tv.ui.main.DrawerController;
import com.pelrolia.quarante2tv.ui.player.mini.MiniPlayerView;
import com.pelrolia.quarante2tv.ui.search.SearchFilter2;
import com.pelrolia.quarante2tv.ui.search.SearchFragment;
import com.pelrolia.quarante2tv.ui.search.SearchSortOrder;
import com.pelrolia.quarante2tv.ui.search.adapters.CardAdapter;
import com.pelrolia.quarante2tv.ui.search.adapters.PersonAdapter;
import com.pelrolia.quarante2tv.ui.search.adapters.ResultsAdapter;
import com.pelrolia.quarante2tv.ui.video.VideoDetailsFragment;
import com.pelrolia.quarante2tv.ui.watchlist.SuggestionsAdapter;
import com.pelrolia.quarante2tv.ui.watchlist.WatchListFragment;
import com.pelrolia.quarante2tv.ui.watchlist.WatchlistItem;
import com.google.android.material.switchmaterial.SwitchMaterial;

import dialog.AppDialog;
import prompts.PromptDialog;

/** Shared click listener; {@code kind} selects which action runs on {@code target}. */
public final class ClickAction implements View.OnClickListener {
  /**
   * Chooses the branch in onClick: values 0 to 26 have their own case, and every other value falls
   * to the default watch-list branch.
   */
  public final int kind;
  /**
   * Cast in each branch to the object that branch calls; the casts run only on click, so a wrong
   * pairing surfaces then as ClassCastException.
   */
  public final Object target;
  public final Object argument;

  /**
   * Arguments come in the order kind, target, argument, which differs from MessageDispatcher's
   * target-then-kind constructor.
   */
  public ClickAction(int kind, Object target, Object argument) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }

  @Override
  public void onClick(View view) {
    switch (kind) {
      // Runs the caller's action listener first and only then dismisses the owning Snackbar with
      // event code 1, so the listener's work happens before dismissal starts.
      case 0: {
        Snackbar self = (Snackbar) target;
        View.OnClickListener listener = (View.OnClickListener) argument;
        listener.onClick(view);
        self.dispatchDismiss(1);
        return;
      }
      case 1: {
        AccountActivity self = (AccountActivity) target;
        UserAccount info = (UserAccount) argument;
        AccountActivity.submitUserField(self, info);
        return;
      }
      // Toggles the switch before notifying, so the callback receives the new checked state: a
      // switch that was off reports true.
      case 2: {
        SwitchMaterial self = (SwitchMaterial) target;
        ToggleCallback listener = (ToggleCallback) argument;
        int requestId = PreferencesActivity.requestID;
        self.toggle();
        listener.onToggled(self.isChecked());
        return;
      }
      case 3: {
        LoginFragment self = (LoginFragment) target;
        AuthActivity activity = (AuthActivity) argument;
        LoginFragment.openForgotPassword(self, activity);
        return;
      }
      // When v().H() is positive, an h1_2 built from that same v() object is handed to its x
      // method with false; otherwise the auth activity is told to show a new LoginFragment.
      case 4: {
        RegisterFragment self = (RegisterFragment) target;
        AuthActivity activity = (AuthActivity) argument;
        if (self.v().H() > 0) {
          k1 fm = self.v();
          fm.x(new h1_2(fm, null, -1, 0), false);
        } else {
          activity.showFragment(new LoginFragment());
        }
        return;
      }
      case 5: {
        CommentActions2 self = (CommentActions2) target;
        CommentRow item = (CommentRow) argument;
        self.onCommentOpened(item.parentId);
        return;
      }
      // Dismisses before running the action, so an action that throws still leaves the dialog
      // dismissed.
      case 6: {
        Dialog self = (Dialog) target;
        Runnable action = (Runnable) argument;
        self.dismiss();
        action.run();
        return;
      }
      // Same order as kind 6, with a MainActivityDelayedAction as the action.
      case 7: {
        Dialog self = (Dialog) target;
        MainActivityDelayedAction action = (MainActivityDelayedAction) argument;
        self.dismiss();
        action.run();
        return;
      }
      // The target must be a PromptDialog even though it is held as an AppDialog; any other
      // AppDialog fails the cast.
      case 8: {
        AppDialog self = (PromptDialog) target;
        Runnable action = (Runnable) argument;
        self.dismiss();
        action.run();
        return;
      }
      case 9: {
        ContactFragment self = (ContactFragment) target;
        View form = (View) argument;
        ContactFragment.resetForm(self, form);
        return;
      }
      case 10: {
        ContactFragment self = (ContactFragment) target;
        String url = (String) argument;
        Context context = self.s0();
        // Only ActivityNotFoundException is caught, so a URL that no installed app can open makes
        // the click do nothing, while other failures still propagate.
        try {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
          // Activity.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
        return;
      }
      // Kinds 11 to 23 each pass target and argument, in that order, to a static method of the
      // target's class; the clicked view itself is not forwarded.
      case 11: {
        HomeFragment self = (HomeFragment) target;
        Video2 video = (Video2) argument;
        HomeFragment.openVideo(self, video);
        return;
      }
      case 12: {
        CategoryAdapter self = (CategoryAdapter) target;
        Category2 category = (Category2) argument;
        CategoryAdapter.openCategory(self, category);
        return;
      }
      case 13: {
        HistoryAdapter self = (HistoryAdapter) target;
        Video2 video = (Video2) argument;
        HistoryAdapter.openVideo(self, video);
        return;
      }
      case 14: {
        TopVideoAdapter self = (TopVideoAdapter) target;
        Video2 video = (Video2) argument;
        TopVideoAdapter.notifyItemClick(self, video);
        return;
      }
      case 15: {
        VideoRowAdapter self = (VideoRowAdapter) target;
        Video2 video = (Video2) argument;
        VideoRowAdapter.notifyItemClick(self, video);
        return;
      }
      case 16: {
        DrawerController self = (DrawerController) target;
        String url = (String) argument;
        DrawerController.openLink(self, url);
        return;
      }
      case 17: {
        MiniPlayerView self = (MiniPlayerView) target;
        MainActivity activity = (MainActivity) argument;
        MiniPlayerView.attach(self, activity);
        return;
      }
      case 18: {
        SearchFragment self = (SearchFragment) target;
        SearchSortOrder preset = (SearchSortOrder) argument;
        SearchFragment.applyPreset(self, preset);
        return;
      }
      case 19: {
        SearchFragment self = (SearchFragment) target;
        Category category = (Category) argument;
        SearchFragment.onCategoryPicked(self, category);
        return;
      }
      case 20: {
        SearchFragment self = (SearchFragment) target;
        SearchFilter2 filter = (SearchFilter2) argument;
        SearchFragment.removeFilter(self, filter);
        return;
      }
      case 21: {
        CardAdapter self = (CardAdapter) target;
        Video2 video = (Video2) argument;
        CardAdapter.dispatchClick(self, video);
        return;
      }
      case 22: {
        PersonAdapter self = (PersonAdapter) target;
        Member person = (Member) argument;
        PersonAdapter.dispatchClick(self, person);
        return;
      }
      case 23: {
        ResultsAdapter self = (ResultsAdapter) target;
        Video2 video = (Video2) argument;
        ResultsAdapter.openResult(self, video);
        return;
      }
      // Unlike the static helpers above, this calls an instance method, passing a fixed 0L and the
      // stored token.
      case 24: {
        VideoDetailsFragment self = (VideoDetailsFragment) target;
        String token = (String) argument;
        self.openComments(0L, token);
        return;
      }
      // Only this branch and the default one forward the clicked view: here it goes along with the
      // stored view, and in the default branch with the watch-list item.
      case 25: {
        VideoDetailsFragment self = (VideoDetailsFragment) target;
        View liked = (View) argument;
        VideoDetailsFragment.onLikeClicked(self, liked, view);
        return;
      }
      case 26: {
        SuggestionsAdapter self = (SuggestionsAdapter) target;
        Video2 video = (Video2) argument;
        SuggestionsAdapter.loadThumbnail(self, video);
        return;
      }
      // Catches every kind not listed, not just 27, so an unexpected kind reaches these casts and
      // throws ClassCastException unless target and argument happen to be a WatchListFragment and
      // a WatchlistItem.
      default: {
        WatchListFragment self = (WatchListFragment) target;
        WatchlistItem item = (WatchlistItem) argument;
        WatchListFragment.removeItemOnClick(self, item, view);
        return;
      }
    }
  }
}
