/*
 * Runnable that fills an end-of-game result view with a heading and up to four ranked players,
 * then requests the user's wallet status. Kind 0 targets the bot activity and any other kind
 * targets the game activity. The two branches follow the same steps and differ only in the
 * activity cast, the per-player label formatter and the callback given to the wallet request. Both
 * the heading text and the visibility of the prize labels depend on the getEnableRMG preference.
 * Items are read by position: entries 0 and 1 whenever the result view exists, and entries 2 and 3
 * unless the list has exactly two entries.
 */
package app.firstgame;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvemex.R;
import com.obvemex.remote.models.Player;
import com.obvemex.remote.models.RankItem;
import com.obvemex.ui.bot.BotActivity;
import com.obvemex.ui.game.GameActivity;
import com.obvemex.ui.game.WalletCallback;

import com.obvemex.ui.BaseActivity;
import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import com.obvemex.ServiceProvider;
import com.obvemex.ui.bot.WalletFetchCallback;

import java.util.Arrays;
import java.util.List;

public final class RankingUpdater implements Runnable {
    /**
     * 0 selects the bot branch and every other value selects the game branch; owner must match, or
     * the cast throws.
     */
    public final int kind;
    /**
     * Raw list of RankItem in rank order, where index 0 fills the first slot; it needs at least
     * two entries, and at least four unless it has exactly two.
     */
    public final List items;
    public final Object owner;
    /**
     * Used only when the flag is on, where AppUtils.formatAmount formats it into the
     * amount_won_text string.
     */
    public final float prize;

    public RankingUpdater(BaseActivity baseGameActivity, float prize, List<RankItem> items, int kind) {
        this.kind = kind;
        this.owner = baseGameActivity;
        this.prize = prize;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The cast requires owner to be a BotActivity; any other activity passed with kind
                // 0 throws ClassCastException.
                BotActivity botActivity = (BotActivity) this.owner;
                float amount = this.prize;
                List items = this.items;
                View view = botActivity.resultView;
                // A missing result view leaves the sub_heading reference null, so the heading step
                // is skipped entirely.
                TextView textView = view != null ? (TextView) view.findViewById(R.id.sub_heading) : null;
                if (textView != null) {
                    ServiceProvider appState = ServiceProvider.INSTANCE;
                    String subHeading;
                    // With the flag on, the heading is amount_won_text formatted with the prize as
                    // its single argument; with it off, the fixed amount_won_non_rmg_text is used
                    // and the prize is ignored.
                    if (ServiceProvider.prefs.getEnableRMG()) {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        String string;
                        // If the application context or its resources are missing, the text
                        // becomes null and the view is given null text instead of an exception
                        // being thrown.
                        if (context != null && (resources = context.getResources()) != null) {
                            string = resources.getString(R.string.amount_won_text);
                        } else {
                            string = null;
                        }
                        if (string != null) {
                            // Arrays.copyOf here only builds a one-element argument array, so the
                            // format string's single placeholder receives the formatted amount.
                            subHeading = String.format(string, Arrays.copyOf(new Object[]{AppUtils.formatAmount(amount)}, 1));
                        } else {
                            subHeading = null;
                        }
                    } else {
                        Context context = AppContextHolder.appContext;
                        Resources resources = context != null ? context.getResources() : null;
                        subHeading = resources != null ? resources.getString(R.string.amount_won_non_rmg_text) : null;
                    }
                    textView.setText(subHeading);
                }
                View view2 = botActivity.resultView;
                if (view2 != null) {
                    // All four prize fields are looked up first so that their visibility can be
                    // set together before any slot is filled.
                    TextView prizeFirst = view2.findViewById(R.id.prize_value_first);
                    TextView prizeSecond = view2.findViewById(R.id.prize_value_second);
                    TextView prizeThird = view2.findViewById(R.id.prize_value_third);
                    TextView prizeFourth = view2.findViewById(R.id.prize_value_fourth);
                    ServiceProvider appState2 = ServiceProvider.INSTANCE;
                    // Visibility 4 is View.INVISIBLE, so the prize labels keep their layout space
                    // but are hidden while the flag is off; names and scores still show.
                    if (!ServiceProvider.prefs.getEnableRMG()) {
                        prizeFirst.setVisibility(4);
                        prizeSecond.setVisibility(4);
                        prizeThird.setVisibility(4);
                        prizeFourth.setVisibility(4);
                    }
                    // Slot one loads the photo, name, prize label and score from the first item,
                    // then reveals its container with visibility 0, which is View.VISIBLE.
                    RankItem rankItem = (RankItem) items.get(0);
                    Player player = rankItem.getPlayer();
                    View photoFirst = view2.findViewById(R.id.photo_first);
                    // The ImageView cast requires photo_first to be an ImageView in the result
                    // layout.
                    botActivity.loadPlayerImage(player, (ImageView) photoFirst);
                    ((TextView) view2.findViewById(R.id.name_first)).setText(rankItem.getPlayer().getName());
                    // formatAmountLabel works from the whole RankItem rather than from prize, so
                    // the per-player labels are independent of the heading amount.
                    prizeFirst.setText(BotActivity.formatAmountLabel(rankItem));
                    ((TextView) view2.findViewById(R.id.score_value_first)).setText(String.valueOf(rankItem.getScore()));
                    view2.findViewById(R.id.first).setVisibility(0);
                    // Slot two repeats the same steps with the second item.
                    RankItem rankItem2 = (RankItem) items.get(1);
                    Player player2 = rankItem2.getPlayer();
                    View photoSecond = view2.findViewById(R.id.photo_second);
                    botActivity.loadPlayerImage(player2, (ImageView) photoSecond);
                    ((TextView) view2.findViewById(R.id.name_second)).setText(rankItem2.getPlayer().getName());
                    prizeSecond.setText(BotActivity.formatAmountLabel(rankItem2));
                    ((TextView) view2.findViewById(R.id.score_value_second)).setText(String.valueOf(rankItem2.getScore()));
                    view2.findViewById(R.id.second).setVisibility(0);
                    // Exactly two items fill only the first two slots; any other size also fills
                    // slots three and four from indices 2 and 3.
                    if (items.size() != 2) {
                        RankItem rankItem3 = (RankItem) items.get(2);
                        Player player3 = rankItem3.getPlayer();
                        View photoThird = view2.findViewById(R.id.photo_third);
                        botActivity.loadPlayerImage(player3, (ImageView) photoThird);
                        ((TextView) view2.findViewById(R.id.name_third)).setText(rankItem3.getPlayer().getName());
                        prizeThird.setText(BotActivity.formatAmountLabel(rankItem3));
                        ((TextView) view2.findViewById(R.id.score_value_third)).setText(String.valueOf(rankItem3.getScore()));
                        view2.findViewById(R.id.third).setVisibility(0);
                        RankItem rankItem4 = (RankItem) items.get(3);
                        Player player4 = rankItem4.getPlayer();
                        View photoFourth = view2.findViewById(R.id.photo_fourth);
                        botActivity.loadPlayerImage(player4, (ImageView) photoFourth);
                        ((TextView) view2.findViewById(R.id.name_fourth)).setText(rankItem4.getPlayer().getName());
                        prizeFourth.setText(BotActivity.formatAmountLabel(rankItem4));
                        ((TextView) view2.findViewById(R.id.score_value_fourth)).setText(String.valueOf(rankItem4.getScore()));
                        view2.findViewById(R.id.fourth).setVisibility(0);
                    }
                }
                // This request is made whether or not the result view exists; in the bot branch
                // the response goes to WalletFetchCallback.
                ServiceProvider.retrofit.walletStatusFunc(ServiceProvider.prefs.getUserId(), 62).enqueue(new WalletFetchCallback());
                return;
            default:
                // Game activity branch: the layout steps are the same as in the bot branch, but
                // the prize labels come from GameActivity.formatRankAmount.
                GameActivity gameActivity = (GameActivity) this.owner;
                float amount2 = this.prize;
                List items2 = this.items;
                View view3 = gameActivity.resultView;
                TextView textView2 = view3 != null ? (TextView) view3.findViewById(R.id.sub_heading) : null;
                if (textView2 != null) {
                    ServiceProvider appState = ServiceProvider.INSTANCE;
                    String subHeading;
                    // Same flag check as the bot branch: formatted amount_won_text when the flag
                    // is on, plain amount_won_non_rmg_text when it is off.
                    if (ServiceProvider.prefs.getEnableRMG()) {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        String string;
                        // A null context or null resources again give a null heading instead of an
                        // exception.
                        if (context != null && (resources = context.getResources()) != null) {
                            string = resources.getString(R.string.amount_won_text);
                        } else {
                            string = null;
                        }
                        if (string != null) {
                            subHeading = String.format(string, Arrays.copyOf(new Object[]{AppUtils.formatAmount(amount2)}, 1));
                        } else {
                            subHeading = null;
                        }
                    } else {
                        Context context = AppContextHolder.appContext;
                        Resources resources = context != null ? context.getResources() : null;
                        subHeading = resources != null ? resources.getString(R.string.amount_won_non_rmg_text) : null;
                    }
                    textView2.setText(subHeading);
                }
                View view4 = gameActivity.resultView;
                if (view4 != null) {
                    TextView prizeFirst = view4.findViewById(R.id.prize_value_first);
                    TextView prizeSecond = view4.findViewById(R.id.prize_value_second);
                    TextView prizeThird = view4.findViewById(R.id.prize_value_third);
                    TextView prizeFourth = view4.findViewById(R.id.prize_value_fourth);
                    ServiceProvider appState2 = ServiceProvider.INSTANCE;
                    // When the flag is off, the prize fields are made invisible (value 4) rather
                    // than removed from the layout.
                    if (!ServiceProvider.prefs.getEnableRMG()) {
                        prizeFirst.setVisibility(4);
                        prizeSecond.setVisibility(4);
                        prizeThird.setVisibility(4);
                        prizeFourth.setVisibility(4);
                    }
                    // The first and second slots are filled unconditionally once the result view
                    // exists.
                    RankItem rankItem5 = (RankItem) items2.get(0);
                    Player player5 = rankItem5.getPlayer();
                    View photoFirst = view4.findViewById(R.id.photo_first);
                    gameActivity.loadPlayerImage(player5, (ImageView) photoFirst);
                    ((TextView) view4.findViewById(R.id.name_first)).setText(rankItem5.getPlayer().getName());
                    // The per-player label comes from the item itself through formatRankAmount;
                    // prize affects only the heading.
                    prizeFirst.setText(GameActivity.formatRankAmount(rankItem5));
                    ((TextView) view4.findViewById(R.id.score_value_first)).setText(String.valueOf(rankItem5.getScore()));
                    view4.findViewById(R.id.first).setVisibility(0);
                    RankItem rankItem6 = (RankItem) items2.get(1);
                    Player player6 = rankItem6.getPlayer();
                    View photoSecond = view4.findViewById(R.id.photo_second);
                    gameActivity.loadPlayerImage(player6, (ImageView) photoSecond);
                    ((TextView) view4.findViewById(R.id.name_second)).setText(rankItem6.getPlayer().getName());
                    prizeSecond.setText(GameActivity.formatRankAmount(rankItem6));
                    ((TextView) view4.findViewById(R.id.score_value_second)).setText(String.valueOf(rankItem6.getScore()));
                    view4.findViewById(R.id.second).setVisibility(0);
                    // Exactly two items stop here; otherwise items 2 and 3 fill the third and
                    // fourth slots.
                    if (items2.size() != 2) {
                        RankItem rankItem7 = (RankItem) items2.get(2);
                        Player player7 = rankItem7.getPlayer();
                        View photoThird = view4.findViewById(R.id.photo_third);
                        gameActivity.loadPlayerImage(player7, (ImageView) photoThird);
                        ((TextView) view4.findViewById(R.id.name_third)).setText(rankItem7.getPlayer().getName());
                        prizeThird.setText(GameActivity.formatRankAmount(rankItem7));
                        ((TextView) view4.findViewById(R.id.score_value_third)).setText(String.valueOf(rankItem7.getScore()));
                        view4.findViewById(R.id.third).setVisibility(0);
                        RankItem rankItem8 = (RankItem) items2.get(3);
                        Player player8 = rankItem8.getPlayer();
                        View photoFourth = view4.findViewById(R.id.photo_fourth);
                        gameActivity.loadPlayerImage(player8, (ImageView) photoFourth);
                        ((TextView) view4.findViewById(R.id.name_fourth)).setText(rankItem8.getPlayer().getName());
                        prizeFourth.setText(GameActivity.formatRankAmount(rankItem8));
                        ((TextView) view4.findViewById(R.id.score_value_fourth)).setText(String.valueOf(rankItem8.getScore()));
                        view4.findViewById(R.id.fourth).setVisibility(0);
                    }
                }
                // Unlike the bot branch, the response goes to WalletCallback; the request still
                // runs when resultView is null.
                ServiceProvider.retrofit.walletStatusFunc(ServiceProvider.prefs.getUserId(), 62).enqueue(new WalletCallback());
                return;
        }
    }
}
