/*
 * Click listener for a dialog button that runs a stored Kotlin action and then dismisses the
 * dialog it was built with.
 */
package app.home.actions;

import android.app.Dialog;
import android.view.View;

import kotlin.jvm.functions.Function0;

public final class DialogActionClickListener implements View.OnClickListener {
    public DialogActionClickListener(Function0 action, Dialog dialog, int n) {
        this.mode = n;
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Every mode value, whether 0, 1 or any other, takes the same steps: the action is invoked
        // first and the dialog dismissed after, so the action runs while the dialog is still
        // showing.
        switch (mode) {
            case 0:
                action.invoke();
                dialog.dismiss();
                return;
            case 1:
                action.invoke();
                dialog.dismiss();
                return;
            default:
                action.invoke();
                dialog.dismiss();
                return;
        }
    }

    public final int mode;
    public final Function0 action;
    public final Dialog dialog;
}
