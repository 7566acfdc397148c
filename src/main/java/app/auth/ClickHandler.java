package app.auth;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obvemex.remote.models.HistoryItem;
import com.obvemex.remote.models.LeagueItem;
import com.obvemex.remote.models.TutorialVideo;
import com.obvemex.ui.bot.BotActivity;
import com.obvemex.ui.game.GameActivity;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.settings.FAQActivity;
import com.obvemex.ui.tutorial.TutorialActivity;

import app.bankwithdraw.AddMoneyDialog;
import app.bankwithdraw.TransactionHistoryAdapter;

import app.home.actions.TournamentListAdapter;
import app.home.actions.ExitHandler;

import xe.StringsKt;

import app.ui.settings.VideoDialogs;
import app.ludo.core.SoundManager;
import nb.AppState;
import pe.Function0;
import pe.Function1;
import v2.Intrinsics;

/**
 * One listener class serving many click targets; kind selects the branch, and owner and payload
 * are cast to the types that branch expects, so a mismatched kind fails with ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object payload;

    public ClickHandler(Object obj, Object obj2, int i) {
        this.kind = i;
        this.owner = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(View view) {
        int defaultIndex;
        switch (this.kind) {
            case 0:
                EnterInfoFragment enterInfoFragment = (EnterInfoFragment) this.owner;
                TextView errorMessage = (TextView) this.payload;
                int i = EnterInfoFragment.DEFAULT_INDEX;
                Intrinsics.checkNotNullParameter(enterInfoFragment, "this$0");
                EditText editText = enterInfoFragment.nameInput;
                String name = String.valueOf(editText == null ? null : editText.getText());
                EditText editText2 = enterInfoFragment.phoneInput;
                String phone = String.valueOf(editText2 == null ? null : editText2.getText());
                String message;
                // Checks run in order and only the first failure is reported: empty, over 10
                // characters, edge spaces, then phone length, then digits.
                if (name.length() == 0) {
                    message = "Name cannot be empty";
                } else if (name.length() > 10) {
                    message = "Name cannot be longer than 10 characters";
                } else if (name.charAt(0) == ' ' || name.charAt(name.length() - 1) == ' ') {
                    message = "Name cannot have leading or trailing spaces";
                } else if (phone.length() != 10) {
                    message = "Phone number must be 10 digits";
                } else {
                    message = "Done";
                    int length = phone.length();
                    // Each character must be an ASCII digit; "98765 4321" fails on the space.
                    for (int i2 = 0; i2 < length; i2++) {
                        if (!StringsKt.contains("0123456789", phone.charAt(i2), false, 2)) {
                            message = "Phone number must contain valid digits";
                            break;
                        }
                    }
                }
                // The sentinel "Done" marks success, so no error text may ever equal it.
                if (!Intrinsics.areEqual(message, "Done")) {
                    errorMessage.setText(message);
                    errorMessage.setVisibility(View.VISIBLE);
                    return;
                } else if (!enterInfoFragment.sending) {
                    enterInfoFragment.sending = true;
                    errorMessage.setText("");
                    errorMessage.setVisibility(View.GONE);
                    nb.AppState appState = nb.AppState.INSTANCE;
                    // The code "+91" is prepended here only; the raw 10-digit phone is what goes
                    // to the callback.
                    nb.AppState.api().getOtpFunc(62, "+91" + phone).enqueue(new EnterInfoFragment.OtpSendCallback(errorMessage, enterInfoFragment, name, phone));
                    return;
                } else {
                    return;
                }
            case 1:
                TransactionHistoryAdapter transactionHistoryAdapter = (TransactionHistoryAdapter) this.owner;
                HistoryItem historyItem = (HistoryItem) this.payload;
                Intrinsics.checkNotNullParameter(transactionHistoryAdapter, "this$0");
                Intrinsics.checkNotNullParameter(historyItem, "$currentItem");
                transactionHistoryAdapter.onItemClick.invoke(historyItem);
                return;
            case 2:
                BotActivity botActivity = (BotActivity) this.owner;
                View view2 = (View) this.payload;
                int i4 = BotActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(botActivity, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$this_apply");
                // Opens HomeActivity only when ExitHandler is not initialized, then always
                // finishes this screen.
                if (!ExitHandler.initialized) {
                    botActivity.startActivity(new Intent(view2.getContext(), HomeActivity.class));
                }
                botActivity.finish();
                return;
            case 3:
                GameActivity gameActivity = (GameActivity) this.owner;
                View view3 = (View) this.payload;
                defaultIndex = GameActivity.REQUEST_INDEX;
                Intrinsics.checkNotNullParameter(gameActivity, "this$0");
                Intrinsics.checkNotNullParameter(view3, "$this_apply");
                if (!ExitHandler.initialized) {
                    gameActivity.startActivity(new Intent(view3.getContext(), HomeActivity.class));
                }
                gameActivity.finish();
                return;
            case 4:
                Dialog dialog = (Dialog) this.owner;
                HomeActivity homeActivity = (HomeActivity) this.payload;
                defaultIndex = HomeActivity.MENU_INDEX;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // The menu dialog is dismissed before the add-money dialog opens, so the two never
                // stack.
                dialog.dismiss();
                new AddMoneyDialog(homeActivity).show();
                return;
            case 5:
                Function0 function0 = (Function0) this.owner;
                HomeActivity homeActivity2 = (HomeActivity) this.payload;
                defaultIndex = HomeActivity.MENU_INDEX;
                Intrinsics.checkNotNullParameter(function0, "$onFilter");
                Intrinsics.checkNotNullParameter(homeActivity2, "this$0");
                // The filter callback runs first so that refreshLeagues sees the new filter before
                // the sheet closes.
                function0.invoke();
                homeActivity2.refreshLeagues();
                homeActivity2.closeFilterSheet();
                return;
            case 6:
                TournamentListAdapter tournamentListAdapter = (TournamentListAdapter) this.owner;
                LeagueItem leagueItem = (LeagueItem) this.payload;
                Intrinsics.checkNotNullParameter(tournamentListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(leagueItem, "$item");
                tournamentListAdapter.listener.onLeagueSelected(leagueItem);
                return;
            case 7:
                Function1 onDismiss = (Function1) this.owner;
                Dialog dialog2 = (Dialog) this.payload;
                Intrinsics.checkNotNullParameter(onDismiss, "$onDismiss");
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                // Reports an empty string to the listener before the dialog closes.
                onDismiss.invoke("");
                dialog2.dismiss();
                return;
            case 8:
                FAQActivity faqActivity = (FAQActivity) this.owner;
                TutorialVideo tutorialVideo = (TutorialVideo) this.payload;
                int i5 = FAQActivity.LIST_INDEX;
                Intrinsics.checkNotNullParameter(faqActivity, "this$0");
                Intrinsics.checkNotNullParameter(tutorialVideo, "$it");
                SoundManager soundManager = SoundManager.INSTANCE;
                // Music stops before the video dialog opens so the two do not play over each
                // other.
                SoundManager.stopMusic();
                VideoDialogs.showVideoDialog(faqActivity, tutorialVideo.getName(), tutorialVideo.getLink(), new FAQActivity.VideoCloseListener(faqActivity));
                return;
            default:
                Dialog dialog3 = (Dialog) this.owner;
                TutorialActivity tutorialActivity = (TutorialActivity) this.payload;
                defaultIndex = TutorialActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                Intrinsics.checkNotNullParameter(tutorialActivity, "this$0");
                dialog3.dismiss();
                // Result -1 is Activity.RESULT_OK, reported to the caller before finishing.
                tutorialActivity.setResult(-1);
                tutorialActivity.finish();
                return;
        }
    }
}
