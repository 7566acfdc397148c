/*
 * Click listener for dialog buttons with two behaviours picked by mode: 0 opens Telegram through
 * UiUtils, and any other value copies the session config's referral code to the clipboard under
 * the label "Referral Code". Both then dismiss the dialog.
 */
package app.home.actions;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import session.AppSession;
import utils.UiUtils;

public final class DialogClickListener2 implements View.OnClickListener {
    public DialogClickListener2(Context context, Dialog dialog, int n) {
        this.mode = n;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                UiUtils.openTelegram(this.context);
                this.dialog.dismiss();
                return;
            default:
                UiUtils.copyToClipboard(this.context, "Referral Code", AppSession.getConfig().getReferralCode());
                this.dialog.dismiss();
                return;
        }
    }

    public final int mode;
    public final Context context;
    public final Dialog dialog;
}
