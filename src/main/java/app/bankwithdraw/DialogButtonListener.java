/*
 * Click listener for the buttons of the dialog built in TransactionUtils.showQueryDialog: it runs
 * the button's action and then dismisses the dialog. The mode passed at construction picks a
 * branch, and showQueryDialog passes 0 for the OK button and 1 for the optional second button.
 */
package app.bankwithdraw;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class DialogButtonListener implements View.OnClickListener {
    public final DialogButton button;
    public final Dialog dialog;
    /**
     * 0 selects the first case; any other value selects the default.
     */
    public final int mode;

    public DialogButtonListener(DialogButton dialogButton, Dialog dialog, int i) {
        this.mode = i;
        this.button = dialogButton;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                DialogButton okButton = this.button;
                Dialog okDialog = this.dialog;
                Intrinsics.checkNotNullParameter(okButton, "$okButton");
                Intrinsics.checkNotNullParameter(okDialog, "$dialog");
                // The action runs before dismiss, so it still sees the dialog open; if it throws,
                // dismiss is not reached and the dialog stays up.
                okButton.onClick.invoke();
                okDialog.dismiss();
                return;
            }
            default: {
                DialogButton secondButton = this.button;
                Dialog secondDialog = this.dialog;
                Intrinsics.checkNotNullParameter(secondDialog, "$dialog");
                secondButton.onClick.invoke();
                secondDialog.dismiss();
                return;
            }
        }
    }
}
