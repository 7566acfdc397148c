package app.home.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * One listener class serves several home menu items; menuId picks the action, and any id above 3
 * opens the filter sheet.
 */
public final class HomeMenuClickListener implements android.view.View.OnClickListener {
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
      v2.b_2.r(activity, "this$0");
      activity.startActivity(new Intent(activity, com.obvemex.ui.settings.SettingsActivity.class));
      // lazily create the shared analytics instance
      if (q8.a_2.a == null) {
        synchronized (q8.a_2.b) {
          if (q8.a_2.a == null) {
            k8.d_2 firebaseApp = k8.d_2.c();
            firebaseApp.a();
            q8.a_2.a = FirebaseAnalytics.getInstance(firebaseApp.a);
          }
        }
      }
      FirebaseAnalytics analytics = q8.a_2.a;
      v2.b_2.o(analytics);
      // The event is logged with an empty bundle built from a fresh builder each time.
      analytics.a("openSettings", (Bundle) new a.b_2(12).s);
      return;
    }

    case 1:{
      android.app.Activity activity = this.activity;
      int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
      v2.b_2.r(activity, "this$0");
      Intent i = new Intent(activity, com.obvemex.ui.profile.ProfileActivity.class);
      activity.startActivity(i);
      if (q8.a_2.a == null) {
        synchronized (q8.a_2.b) {
          if (q8.a_2.a == null) {
            k8.d_2 firebaseApp = k8.d_2.c();
            firebaseApp.a();
            q8.a_2.a = FirebaseAnalytics.getInstance(firebaseApp.a);
          }
        }
      }
      FirebaseAnalytics analytics = q8.a_2.a;
      v2.b_2.o(analytics);
      analytics.a("openProfile", (Bundle) new a.b_2(12).s);
      return;
    }

    case 2:{
      android.app.Activity activity = this.activity;
      int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
      v2.b_2.r(activity, "this$0");
      if (q8.a_2.a == null) {
        synchronized (q8.a_2.b) {
          if (q8.a_2.a == null) {
            k8.d_2 firebaseApp = k8.d_2.c();
            firebaseApp.a();
            q8.a_2.a = FirebaseAnalytics.getInstance(firebaseApp.a);
          }
        }
      }
      FirebaseAnalytics analytics = q8.a_2.a;
      v2.b_2.o(analytics);
      // Unlike settings and profile, the wallet event is logged before the screen is started.
      analytics.a("openWallet", (Bundle) new a.b_2(12).s);
      ((android.app.Activity)activity).startActivity(new android.content.Intent(((android.app.Activity)activity), com.obvemex.ui.bank.BankActivity.class));
      return;
    }

    case 3:{
      com.obvemex.ui.home.HomeActivity activity = this.activity;
      int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
      v2.b_2.r(activity, "this$0");
      if (q8.a_2.a == null) {
        synchronized (q8.a_2.b) {
          if (q8.a_2.a == null) {
            k8.d_2 firebaseApp = k8.d_2.c();
            firebaseApp.a();
            q8.a_2.a = FirebaseAnalytics.getInstance(firebaseApp.a);
          }
        }
      }
      FirebaseAnalytics analytics = q8.a_2.a;
      v2.b_2.o(analytics);
      a.b_2 bundleBuilder = new a.b_2(12);
      // Marks the home screen as the source of the add-money event.
      bundleBuilder.z("from", "home");
      analytics.a("addMoney", (Bundle) bundleBuilder.s);
      new app.bankwithdraw.AddMoneyDialog(activity).show();
      return;
    }

    default:{
      com.obvemex.ui.home.HomeActivity activity = this.activity;
      int requestCode = com.obvemex.ui.home.HomeActivity.REQUEST_CODE;
      v2.b_2.r(activity, "this$0");
      // The sheet gets a clone, so toggles inside it leave the activity's filter untouched until
      // the update handler applies them.
      FilterSheet sheet = new FilterSheet(((com.obvemex.ui.home.HomeActivity)activity).filter.clone(), new ConfigUpdateHandler(activity));
      androidx.fragment.app.FragmentManager fm = activity.p0();
      String str = "filterModal";
      // Shown under the tag filterModal through the activity's fragment manager.
      sheet.t0(fm, str);
      return;
    }
    }
  }
}
