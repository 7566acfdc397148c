/*
 * Builds and shows one dialog for a pending home-screen notification, choosing the layout from a
 * code computed from the notification's type. The notification is what he.i_2.e1 returns for the
 * given list, and nothing is shown unless the session config's onboarding step is at least 2. Code
 * 0 shows a title with an HTML body, code 1 a referral invitation, code 2 a Telegram prompt and
 * code 4 a league winners dialog; any other code shows nothing. Button clicks go to listener
 * classes in this package, and every path of invoke() returns ge.k_2.a.
 */
package app.home.actions;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.obvemex.R;
import com.obvemex.ui.home.HomeActivity;

import g4.c0;

import images.ImageLoader;
import mimezo.Notification;
import session.AppSession;
import utils.AppContext;
import utils.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the activity that owns the dialogs and the notification list; invoke() reads one
 * notification from the list and hands the whole list to DelayedUpdateAction.
 */
public final class NotificationDialogAction extends qe.h_2 implements pe.a_2 {
    public NotificationDialogAction(HomeActivity homeActivity, List<Notification> list) {
        super(0);
        this.activity = homeActivity;
        this.notifications = list;
    }

    @Override
    public Object invoke() {
        HomeActivity homeActivity = this.activity;
        Notification notification = (Notification) he.i_2.e1(this.notifications);
        // DelayedUpdateAction gets the same activity and list; only the OK button of the code 0
        // dialog uses it.
        DelayedUpdateAction onDismiss = new DelayedUpdateAction(this.activity, this.notifications);
        // Below onboarding step 2 no dialog is built and the method returns straight away.
        if (AppSession.getConfig().getOnboardStep() >= 2) {
            // e11 is the result of u.f_2.e on the type; only the values 0, 1, 2 and 4 have a
            // branch.
            int e11 = u.f_2.e(notification.type);
            if (e11 == 0) {
                String str = notification.title;
                String str2 = notification.body.get(0);
                Dialog dialog = new Dialog(homeActivity);
                dialog.setContentView(R.layout.dialog_with_title);
                Window window = dialog.getWindow();
                if (window != null) {
                    // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog takes the full
                    // width and its height follows its content; the other dialogs below use the
                    // same sizing.
                    window.setLayout(-1, -2);
                }
                dialog.setCancelable(true);
                ((TextView) dialog.findViewById(R.id.title_text)).setText(str);
                TextView textView = (TextView) dialog.findViewById(R.id.body_text);
                // The first body string is rendered as HTML, and LinkMovementMethod makes its
                // links respond to taps. body must hold at least one entry, or get(0) throws.
                textView.setText(UiUtils.fromHtml(str2));
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                TextView textView2 = (TextView) dialog.findViewById(R.id.ok_button);
                Context context2 = AppContext.context;
                Resources resources;
                // When AppContext.context or its resources are null, the button text is set to
                // null and shows empty; the labels below follow the same pattern.
                textView2.setText((context2 == null || (resources = context2.getResources()) == null) ? null : resources.getString(R.string.okay));
                // Mode 0 runs onDismiss and then dismisses this dialog.
                textView2.setOnClickListener(new DialogActionClickListener(onDismiss, dialog, 0));
                dialog.show();
            } else if (e11 == 1) {
                // The share link is a fixed prefix followed by the referral code from the session
                // config.
                String str3 = "https://app.example/referral/" + AppSession.getConfig().getReferralCode();
                Dialog dialog = new Dialog(homeActivity);
                dialog.setContentView(R.layout.dialog_refer);
                Window window2 = dialog.getWindow();
                if (window2 != null) {
                    window2.setLayout(-1, -2);
                }
                // Back press and outside taps do not close this dialog; the copy icon's listener
                // copies the code and then dismisses it.
                dialog.setCancelable(false);
                TextView textView3 = (TextView) dialog.findViewById(R.id.earn_easy_text);
                Context context3 = AppContext.context;
                Resources resources3;
                textView3.setText((context3 == null || (resources3 = context3.getResources()) == null) ? null : resources3.getString(R.string.earn_refer_text));
                TextView textView4 = (TextView) dialog.findViewById(R.id.reminder_text);
                Context context4 = AppContext.context;
                Resources resources4;
                String string4 = (context4 == null || (resources4 = context4.getResources()) == null) ? null : resources4.getString(R.string.referral_earn_reminder);
                // The reminder template is passed with the referral reward percentage to r3.f_2.s,
                // and the result is rendered as HTML; a missing template sets null.
                textView4.setText(UiUtils.fromHtml(string4 != null
                        ? r3.f_2.s(new Object[]{Integer.valueOf(AppSession.getConfig().getReferralRewardPercentage())}, 1,
                        string4, "format(this, *args)") : null));
                ((TextView) dialog.findViewById(R.id.refer_code_text)).setText(AppSession.getConfig().getReferralCode());
                ((ImageView) dialog.findViewById(R.id.copy_refer_code)).setOnClickListener(new DialogClickListener2(homeActivity, dialog, 1));
                TextView textView5 = (TextView) dialog.findViewById(R.id.share_button_text);
                Context context5 = AppContext.context;
                Resources resources2;
                textView5.setText((context5 == null || (resources2 = context5.getResources()) == null) ? null : resources2.getString(R.string.referral_earn_share_button));
                ((ConstraintLayout) dialog.findViewById(R.id.share_and_earn_button)).setOnClickListener(new DialogButtonClickListener(str3, homeActivity, dialog));
                Window window3 = dialog.getWindow();
                if (window3 != null) {
                    r3.f_2.u(0, window3);
                }
                dialog.show();
            } else if (e11 == 2) {
                Dialog dialog = new Dialog(homeActivity);
                dialog.setContentView(R.layout.dialog_telegram);
                Window window4 = dialog.getWindow();
                if (window4 != null) {
                    window4.setLayout(-1, -2);
                }
                dialog.setCancelable(true);
                Window window5 = dialog.getWindow();
                if (window5 != null) {
                    r3.f_2.u(0, window5);
                }
                ((TextView) dialog.findViewById(R.id.ok_button)).setOnClickListener(new DialogClickListener2(homeActivity, dialog, 0));
                dialog.show();
            } else if (e11 == 4) {
                // Each body string is passed with the separator "|" to xe.o_2.k0 and kept as a
                // list of fields. Field 0 is a winner name, field 1 an image address for
                // ImageLoader, and field 3 of the first entry supplies the body and amount text.
                List<String> body = notification.body;
                List<List<String>> arrayList = new ArrayList<>(he.g.b1(body, 10));
                for (String str4 : body) {
                    arrayList.add((List<String>) xe.o_2.k0(str4, new String[]{"|"}, false, 0, 6));
                }
                WinnerDialog winnerDialog = new WinnerDialog(homeActivity);
                winnerDialog.setContentView(R.layout.dialog_league_winner);
                Window window6 = winnerDialog.getWindow();
                if (window6 != null) {
                    window6.setLayout(-1, -2);
                }
                winnerDialog.setCancelable(true);
                Context context7 = AppContext.context;
                Resources resources6;
                String string3 = (context7 == null || (resources6 = context7.getResources()) == null) ? null : resources6.getString(R.string.league_winner);
                // A missing title resource becomes the empty string, so the append below cannot
                // yield "nulls".
                if (string3 == null) {
                    string3 = "";
                }
                // With more than one winner, and when xe.k_2.K returns false for the title, "s" is
                // appended; for example, two entries turn the title into the title followed by
                // "s".
                if (!xe.k_2.K(string3) && arrayList.size() > 1) {
                    string3 = string3 + "s";
                }
                ((TextView) winnerDialog.findViewById(R.id.title_text)).setText(string3);
                // This needs at least one winner entry with at least four fields, or get throws.
                // Only the first winner's field 3 feeds the body and amount texts.
                String obj = arrayList.get(0).get(3);
                TextView textView6 = (TextView) winnerDialog.findViewById(R.id.body_text);
                String m;
                // One winner uses league_winner_single and any other count uses
                // league_winner_multiple; both are formatted with the same single argument.
                if (arrayList.size() == 1) {
                    Context context8 = AppContext.context;
                    Resources resources9;
                    String string2 = (context8 == null || (resources9 = context8.getResources()) == null) ? null : resources9.getString(R.string.league_winner_single);
                    if (string2 == null) {
                        m = null;
                    } else {
                        m = String.format(string2, Arrays.copyOf(new Object[]{obj}, 1));
                    }
                } else {
                    Context context8 = AppContext.context;
                    Resources resources8;
                    String string2 = (context8 == null || (resources8 = context8.getResources()) == null) ? null : resources8.getString(R.string.league_winner_multiple);
                    if (string2 == null) {
                        m = null;
                    } else {
                        m = String.format(string2, Arrays.copyOf(new Object[]{obj}, 1));
                    }
                }
                textView6.setText(m);
                TextView amountView = (TextView) winnerDialog.findViewById(R.id.winning_amount);
                Context context10 = AppContext.context;
                Resources resources7;
                String amountFormat = (context10 == null || (resources7 = context10.getResources()) == null) ? null : resources7.getString(R.string.amount);
                // The amount template is passed with obj to r3.f_2.s; a missing template leaves
                // the amount text null.
                amountView.setText(amountFormat != null
                        ? r3.f_2.s(new Object[]{obj}, 1, amountFormat, "format(this, *args)") : null);
                // More than three winners switch from the three fixed slots to one inflated row
                // per winner in winners_layout, and make winner_image visible (0 is View.VISIBLE).
                if (arrayList.size() > 3) {
                    ((ImageView) winnerDialog.findViewById(R.id.winner_image)).setVisibility(0);
                    ViewGroup linearLayout = (LinearLayoutCompat) winnerDialog.findViewById(R.id.winners_layout);
                    for (List<String> list : arrayList) {
                        // With attachToRoot false, inflate returns the row itself with the
                        // parent's layout params, and the row is added explicitly below.
                        View inflate = LayoutInflater.from(homeActivity).inflate(R.layout.dialog_league_winner_single_item, linearLayout, false);
                        ((TextView) inflate.findViewById(R.id.winner_name)).setText(list.get(0));
                        // This winner_image lookup is on the inflated row, not the dialog-level
                        // view made visible above.
                        ImageLoader.INSTANCE.load(list.get(1), (ImageView) inflate.findViewById(R.id.winner_image));
                        linearLayout.addView(inflate);
                    }
                } else {
                    // Up to three winners fill the fixed slots in order; for example, two entries
                    // make slots 1 and 2 visible and leave slot 3 untouched.
                    if (!arrayList.isEmpty()) {
                        winnerDialog.findViewById(R.id.winner_1_layout).setVisibility(0);
                        List<String> list2 = arrayList.get(0);
                        ((TextView) winnerDialog.findViewById(R.id.winner_1_name)).setText(list2.get(0));
                        ImageLoader.INSTANCE.load(list2.get(1), (ImageView) winnerDialog.findViewById(R.id.winner_1_image));
                    }
                    if (arrayList.size() > 1) {
                        winnerDialog.findViewById(R.id.winner_2_layout).setVisibility(0);
                        List<String> list3 = arrayList.get(1);
                        ((TextView) winnerDialog.findViewById(R.id.winner_2_name)).setText(list3.get(0));
                        ImageLoader.INSTANCE.load(list3.get(1), (ImageView) winnerDialog.findViewById(R.id.winner_2_image));
                    }
                    if (arrayList.size() > 2) {
                        winnerDialog.findViewById(R.id.winner_3_layout).setVisibility(0);
                        List<String> list4 = arrayList.get(2);
                        ((TextView) winnerDialog.findViewById(R.id.winner_3_name)).setText(list4.get(0));
                        ImageLoader.INSTANCE.load(list4.get(1), (ImageView) winnerDialog.findViewById(R.id.winner_3_image));
                    }
                }
                TextView textView7 = (TextView) winnerDialog.findViewById(R.id.ok_button);
                Context context9 = AppContext.context;
                Resources resources5;
                textView7.setText((context9 == null || (resources5 = context9.getResources()) == null) ? null : resources5.getString(R.string.okay));
                textView7.setOnClickListener(new c0(winnerDialog, 8));
                winnerDialog.show();
            }
        }
        return ge.k_2.a;
    }

    public final HomeActivity activity;
    public final List<Notification> notifications;
}
