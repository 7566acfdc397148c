/*
 * One click listener serves several screens: the kind number given to the constructor picks the
 * branch, and owner and payload hold the two captured objects that branch casts and uses. The
 * branches cover history items, leaving the bot or game screen, dialog transitions, league
 * filtering and registration, tutorial videos and closing the tutorial. The casts depend on the
 * constructor arguments matching the kind, and a mismatch throws ClassCastException only when the
 * view is clicked.
 */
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

import com.obvemex.ui.home.EventHandler;
import com.obvemex.ui.home.HomeModel;

import kotlin.text.StringsKt;

import com.obvemex.ui.settings.RulesVideoDialog;
import com.obvemex.utils.SoundService;
import com.obvemex.ui.settings.ActivityAction;
import com.obvemex.ServiceProvider;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Values 1 to 8 select a named branch; any other value, including 0, falls to the default
     * branch, which expects a Dialog owner and a TutorialActivity payload.
     */
    public final int kind;
    /**
     * Its type depends on kind: for example a TransactionHistoryAdapter for 1, a Function0 for 5
     * and a Function1 for 7.
     */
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
            // Forwards the tapped history item to the adapter's onItemClick callback.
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
                Intrinsics.checkNotNullParameter(botActivity, "this$0");
                Intrinsics.checkNotNullParameter(view2, "$this_apply");
                // HomeActivity is started only when HomeModel reports it is not open; the bot
                // screen finishes in both cases.
                if (!HomeModel.INSTANCE.isHomeOpened()) {
                    botActivity.startActivity(new Intent(view2.getContext(), HomeActivity.class));
                }
                botActivity.finish();
                return;
            // Same return-to-home steps as kind 2, applied to the game screen.
            case 3:
                GameActivity gameActivity = (GameActivity) this.owner;
                View view3 = (View) this.payload;
                defaultIndex = GameActivity.REQUEST_INDEX;
                Intrinsics.checkNotNullParameter(gameActivity, "this$0");
                Intrinsics.checkNotNullParameter(view3, "$this_apply");
                if (!HomeModel.INSTANCE.isHomeOpened()) {
                    gameActivity.startActivity(new Intent(view3.getContext(), HomeActivity.class));
                }
                gameActivity.finish();
                return;
            // The owning dialog is dismissed before AddMoneyDialog opens on the home activity.
            case 4:
                Dialog dialog = (Dialog) this.owner;
                HomeActivity homeActivity = (HomeActivity) this.payload;
                defaultIndex = HomeActivity.MENU_INDEX;
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                dialog.dismiss();
                new AddMoneyDialog(homeActivity).show();
                return;
            // The caller's filter callback runs first, so the league refresh that follows sees
            // whatever that callback changed; the filter sheet closes last.
            case 5:
                Function0 function0 = (Function0) this.owner;
                HomeActivity homeActivity2 = (HomeActivity) this.payload;
                defaultIndex = HomeActivity.MENU_INDEX;
                Intrinsics.checkNotNullParameter(function0, "$onFilter");
                Intrinsics.checkNotNullParameter(homeActivity2, "this$0");
                function0.invoke();
                homeActivity2.refreshLeagues();
                homeActivity2.closeFilterSheet();
                return;
            // Registers the captured league item through the EventHandler owner.
            case 6:
                EventHandler tournamentListAdapter = (EventHandler) this.owner;
                LeagueItem leagueItem = (LeagueItem) this.payload;
                Intrinsics.checkNotNullParameter(tournamentListAdapter, "this$0");
                Intrinsics.checkNotNullParameter(leagueItem, "$item");
                tournamentListAdapter.registerLeagueTournament(leagueItem);
                return;
            // The dismiss callback receives an empty string before the dialog closes.
            case 7:
                Function1 onDismiss = (Function1) this.owner;
                Dialog dialog2 = (Dialog) this.payload;
                Intrinsics.checkNotNullParameter(onDismiss, "$onDismiss");
                Intrinsics.checkNotNullParameter(dialog2, "$dialog");
                onDismiss.invoke("");
                dialog2.dismiss();
                return;
            // Music is stopped before the rules video dialog opens with the video's name and link
            // and a new ActivityAction built on the FAQ activity.
            case 8:
                FAQActivity faqActivity = (FAQActivity) this.owner;
                TutorialVideo tutorialVideo = (TutorialVideo) this.payload;
                Intrinsics.checkNotNullParameter(faqActivity, "this$0");
                Intrinsics.checkNotNullParameter(tutorialVideo, "$it");
                SoundService soundManager = SoundService.INSTANCE;
                soundManager.stopMusic();
                RulesVideoDialog.INSTANCE.show(faqActivity, tutorialVideo.getName(), tutorialVideo.getLink(), new ActivityAction(faqActivity));
                return;
            // setResult(-1) is Activity.RESULT_OK, so whoever started the tutorial sees a
            // successful result once the dialog closes and the activity finishes.
            default:
                Dialog dialog3 = (Dialog) this.owner;
                TutorialActivity tutorialActivity = (TutorialActivity) this.payload;
                defaultIndex = TutorialActivity.defaultIndex;
                Intrinsics.checkNotNullParameter(dialog3, "$dialog");
                Intrinsics.checkNotNullParameter(tutorialActivity, "this$0");
                dialog3.dismiss();
                tutorialActivity.setResult(-1);
                tutorialActivity.finish();
                return;
        }
    }
}
