/*
 * Click handler for the home screen menu, with the action chosen by a menu id fixed at
 * construction. Ids 0 to 2 open the settings, profile and bank screens and log an analytics event
 * with an empty bundle. Id 3 logs addMoney with from=home and shows AddMoneyDialog. Any other id
 * opens the filter bottom sheet.
 */
package app.home.actions;

import android.content.Intent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.AnalyticsKt;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.google.firebase.ktx.Firebase;
import com.obvemex.ui.home.FilterModal;

import kotlin.jvm.internal.Intrinsics;

public final class HomeMenuClickListener implements android.view.View.OnClickListener {
  /**
   * Compared against 0 to 3 in onClick; every other value, negative ones included, falls through
   * to the filter sheet.
   */
  public final int menuId;

  public final com.obvemex.ui.home.HomeActivity activity;

  public HomeMenuClickListener(com.obvemex.ui.home.HomeActivity activity, int menuId){
    this.menuId = menuId;
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    switch (menuId) {
    case 0:{
      android.app.Activity activity = this.activity;
      int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      activity.startActivity(new Intent(activity, com.obvemex.ui.settings.SettingsActivity.class));
      // lazily create the shared analytics instance
      FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
      analytics.logEvent("openSettings", new ParametersBuilder().getBundle());
      return;
    }

    case 1:{
      android.app.Activity activity = this.activity;
      int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intent i = new Intent(activity, com.obvemex.ui.profile.ProfileActivity.class);
      activity.startActivity(i);
      FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
      analytics.logEvent("openProfile", new ParametersBuilder().getBundle());
      return;
    }

    case 2:{
      android.app.Activity activity = this.activity;
      int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
      // Here the event is logged before the bank screen starts, whereas settings and profile start
      // their screen first.
      analytics.logEvent("openWallet", new ParametersBuilder().getBundle());
      ((android.app.Activity)activity).startActivity(new android.content.Intent(((android.app.Activity)activity), com.obvemex.ui.bank.BankActivity.class));
      return;
    }

    case 3:{
      com.obvemex.ui.home.HomeActivity activity = this.activity;
      int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
      ParametersBuilder bundleBuilder = new ParametersBuilder();
      // This is the only event here that carries a parameter.
      bundleBuilder.param("from", "home");
      analytics.logEvent("addMoney", bundleBuilder.getBundle());
      // The dialog is shown directly rather than through the fragment manager, and it is given the
      // home activity.
      new app.bankwithdraw.AddMoneyDialog(activity).show();
      return;
    }

    default:{
      com.obvemex.ui.home.HomeActivity activity = this.activity;
      int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // The sheet receives the result of tournamentFilter.clone() rather than the field itself,
      // along with a ConfigUpdateHandler bound to this activity.
      FilterModal sheet = new FilterModal(((com.obvemex.ui.home.HomeActivity)activity).tournamentFilter.clone(), new ConfigUpdateHandler(activity));
      androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
      // Fragment tag under which the support fragment manager records the sheet, so it can be
      // found again with findFragmentByTag.
      String str = "filterModal";
      sheet.show(fm, str);
      return;
    }
    }
  }
}
