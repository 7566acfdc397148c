/*
 * Helpers for the bank history views: getTransactionLabel maps a history message code to a display
 * label, and showQueryDialog builds and shows a dialog with a title, a body and one or two
 * DialogButtons. The body is converted by AppUtils.toSpanned, and its links can be tapped. Both
 * helpers read strings through the global application context. When that context is missing,
 * labels fall back to the raw code and button texts to empty.
 */
package app.bankwithdraw;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.obvemex.R;

import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import kotlin.jvm.internal.Intrinsics;

public final class TransactionUtils {
    /**
     * full picks the longer resource only for the deposit and withdrawal status codes; every other
     * code ignores it. Codes not listed are returned unchanged, so "UNKNOWN_CODE" gives
     * "UNKNOWN_CODE".
     */
    public static final String getTransactionLabel(String msg, boolean full) {
        Intrinsics.checkNotNullParameter(msg, "msg");
        // Default label kept by WINNINGS and WINNINGS_FIRST_GAME, which break without changing it.
        int i = R.string.bank_winnings_text;
        // A string switch compares with equals, so matching is exact and case-sensitive; a null
        // msg was already rejected above.
        switch (msg) {
            case "BANK_VERIFICATION":
                i = R.string.bank_verification;
                break;
            case "WINNINGS_FIRST_GAME":
                break;
            case "SINGLE_PLAYER_REFUND":
                i = R.string.league_refund;
                break;
            case "SINGLE_PLAYER_ENTRY_FEE":
                i = R.string.league_fee;
                break;
            case "WELCOME_BONUS":
                i = R.string.welcome_bonus_text;
                break;
            case "TUTORIAL_BONUS":
                i = R.string.tutorial_bonus_text;
                break;
            case "DEPOSIT_TIMEDOUT":
                // Deposit and withdrawal status codes each have a short and a full text, and full
                // true chooses the long one.
                i = full ? R.string.deposit_timedout_full : R.string.deposit_timedout;
                break;
            case "REFERRAL_REWARD":
                i = R.string.referral_reward;
                break;
            case "WINNINGS":
                break;
            case "WITHDRAWAL":
                i = R.string.bank_withdraw_text;
                break;
            case "REFUND":
                i = R.string.bank_refund_text;
                break;
            case "REFERRER_BONUS":
                i = R.string.referrer_bonus;
                break;
            case "SIGNUP_BONUS":
                i = R.string.bank_signup_bonus_text;
                break;
            case "DEPOSIT_BONUS":
                i = R.string.deposit_bonus;
                break;
            case "REFEREE_BONUS":
                i = R.string.referee_bonus;
                break;
            case "WITHDRAWAL_FAILED":
                i = full ? R.string.withdrawal_failed_full : R.string.withdrawal_failed;
                break;
            case "DEPOSIT_CANCELLED":
                i = full ? R.string.deposit_cancelled_full : R.string.deposit_cancelled;
                break;
            // First-game refund and entry-fee codes share the labels of their regular codes.
            case "REFUND_FIRST_GAME":
                i = R.string.bank_refund_text;
                break;
            case "DEPOSIT":
                i = R.string.bank_deposit_text;
                break;
            case "DEPOSIT_FAILED":
                i = full ? R.string.deposit_failed_full : R.string.deposit_failed;
                break;
            case "ENTRY_FEE":
                i = R.string.bank_entry_fee_text;
                break;
            case "DEPOSIT_PROCESSING":
                i = full ? R.string.deposit_processing_full : R.string.deposit_processing;
                break;
            case "WITHDRAWAL_PROCESSING":
                i = full ? R.string.withdrawal_processing_full : R.string.withdrawal_processing;
                break;
            case "WITHDRAWAL_REFUND":
                i = R.string.bank_withdraw_refund_text;
                break;
            case "SINGLE_PLAYER_WINNINGS":
                i = R.string.league_winnings;
                break;
            case "ENTRY_FEE_FIRST_GAME":
                i = R.string.bank_entry_fee_text;
                break;
            default: {
                // Unknown message types are shown as they are.
                return msg;
            }
        }
        Context context = AppContextHolder.appContext;
        Resources resources;
        String label = null;
        // Without an application context, even a known code is returned as is; for example,
        // "DEPOSIT" comes back rather than its label.
        if (!(context == null || (resources = context.getResources()) == null)) {
            label = resources.getString(i);
        }
        return label != null ? label : msg;
    }

    /**
     * context, title and okButton must be non-null; when secondButton is null, the second button
     * view is neither made visible nor wired.
     */
    public static final void showQueryDialog(Context context, String title, String body, DialogButton okButton, DialogButton secondButton) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(okButton, "okButton");
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_query);
        Window window = dialog.getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the window's width
            // and is only as tall as its content.
            window.setLayout(-1, -2);
        }
        // A back press can close the dialog without running either button's action.
        dialog.setCancelable(true);
        ((TextView) dialog.findViewById(R.id.title_text)).setText(title);
        TextView bodyView = dialog.findViewById(R.id.body_text);
        bodyView.setText(AppUtils.toSpanned(body));
        // LinkMovementMethod makes link spans in the body respond to taps.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        TextView okView = dialog.findViewById(R.id.ok_button);
        int okResId = okButton.resId;
        Context appContext = AppContextHolder.appContext;
        String secondText = null;
        Resources okResources;
        String okText;
        // Button text comes from the global application context, not the dialog's context; if that
        // context is missing, the button shows no text.
        if (appContext == null || (okResources = appContext.getResources()) == null) {
            okText = null;
        } else {
            okText = okResources.getString(okResId);
        }
        okView.setText(okText);
        // Mode 0 makes the listener run okButton's action and then dismiss the dialog.
        okView.setOnClickListener(new DialogButtonListener(okButton, dialog, 0));
        if (secondButton != null) {
            TextView secondView = dialog.findViewById(R.id.second_button);
            // 0 is View.VISIBLE.
            secondView.setVisibility(0);
            int secondResId = secondButton.resId;
            Context appContext2 = AppContextHolder.appContext;
            Resources secondResources;
            if (!(appContext2 == null || (secondResources = appContext2.getResources()) == null)) {
                secondText = secondResources.getString(secondResId);
            }
            secondView.setText(secondText);
            secondView.setOnClickListener(new DialogButtonListener(secondButton, dialog, 1));
        }
        Window window2 = dialog.getWindow();
        if (window2 != null) {
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            window2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // show comes last, so the dialog appears only once all views and listeners are set.
        dialog.show();
    }
}
