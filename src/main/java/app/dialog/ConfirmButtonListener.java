/*
 * Handles a click on one of a ConfirmDialogFragment's two buttons: action 0 runs the positive
 * callback, any other value runs the negative one, and the dialog is dismissed after either.
 */
package app.dialog;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class ConfirmButtonListener implements View.OnClickListener {
  public final int action;
  public final ConfirmDialogFragment dialog;

  public ConfirmButtonListener(ConfirmDialogFragment dialog, int action) {
    this.action = action;
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View it) {
    switch (action) {
      case 0: {
        ConfirmDialogFragment dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.positiveCallback.invoke();
        // Dismissing after the callback means the callback runs while the dialog is still shown.
        dialog.dismiss();
        return;
      }
      // Every action other than 0 takes this branch, not only 1.
      default: {
        ConfirmDialogFragment dialog = this.dialog;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        dialog.negativeCallback.invoke();
        dialog.dismiss();
        return;
      }
    }
  }
}
