/*
 * Handles the update button of an update dialog by sending the user either to a store page or to
 * an in-app download.
 */
package app.home.actions;

import android.app.Dialog;
import android.view.View;

import com.obvemex.ServiceProvider;
import com.obvemex.ui.home.HomeActivity;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateClickListener implements View.OnClickListener {

  public final HomeActivity activity;

  public final boolean dismissOnAction;

  public final Dialog dialog;

  public UpdateClickListener(HomeActivity activity, boolean dismissOnAction, Dialog dialog){
    this.activity = activity;
    this.dismissOnAction = dismissOnAction;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View v){
    com.obvemex.ui.home.HomeActivity activity = this.activity;
    boolean dismissOnAction = this.dismissOnAction;
    android.app.Dialog dialog = this.dialog;
    Intrinsics.checkNotNullParameter(activity, "this$0");
    Intrinsics.checkNotNullParameter(dialog, "$dialog");
    var updateUrl = ServiceProvider.prefs.getUpdateUrl();
    int pos = 2; // default-argument mask
    // A URL containing play.google.com is opened with a VIEW intent; any other URL, an empty one
    // included, goes to the activity's downloadUpdate.
    if (updateUrl.contains("play.google.com")) {
      activity.startActivity(new android.content.Intent("android.intent.action.VIEW", android.net.Uri.parse(ServiceProvider.prefs.getUpdateUrl())));
    } else {
      activity.downloadUpdate();
    }
    // When dismissOnAction is false the dialog stays open after the action, so the user can tap
    // again.
    if(dismissOnAction) dialog.dismiss();

  }
}
