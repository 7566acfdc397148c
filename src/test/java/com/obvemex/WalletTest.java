package com.obvemex;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.inspector.WindowInspector;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.obvemex.remote.models.AddMoneyOrder;
import com.obvemex.remote.models.BankDetails;
import com.obvemex.remote.models.Beneficiary;
import com.obvemex.remote.models.HistoryItem;
import com.obvemex.remote.models.LeagueRegisterReq;
import com.obvemex.remote.models.WithdrawMoneyOrder;
import com.obvemex.ui.bank.BankActivity;
import com.obvemex.ui.home.HomeActivity;
import com.obvemex.ui.league.LeagueActivity;
import com.obvemex.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.bankwithdraw.AddMoneyDialog;
import app.bankwithdraw.TransactionHistoryAdapter.TransactionViewHolder;
import app.bankwithdraw.TransactionUtils;
import app.bankwithdraw.WithdrawDialog;
import app.dialog.ConfirmDialogFragment;
import app.splash.ConfigCallback;
import app.splash.OffersCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet: the wallet screen and its history, a row's query, adding money and
 * withdrawing, from the lobby against the stand-in server; then the rules they rest on.
 */
public class WalletTest extends StandInTest {

    /**
     * Set by lobby; openWallet and the tests that press lobby buttons need lobby to have run
     * first.
     */
    private HomeActivity home;

    /** Signs a player in and opens the lobby, as the splash does once a user is stored. */
    private String lobby(String phone, String name) throws Exception {
        // signIn leaves the user in prefs, and splashRequests reads its user id from there, so
        // signIn must come first.
        String userId = signIn(phone, name).getUserId();
        splashRequests();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        // (the screens started so far, the splash's among them)
        while (shadowOf(home).getNextStartedActivity() != null) {
            continue;
        }
        return userId;
    }

    /**
     * The splash's config and offers requests, answered through its own callbacks (they store the
     * banks, withdrawal limits and query number, and the offers). Under Robolectric the splash
     * stops at its install check before sending them; one more request is left pending so that it
     * does not go on to the lobby itself.
     */
    private void splashRequests() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three, against the two requests sent below, leaves one still outstanding after both
        // callbacks have run.
        splash.pendingRequests = 3;
        String userId = ServiceProvider.prefs.getUserId();
        // The callbacks are given the splash, so they store the results where the splash itself
        // would.
        ServiceProvider.retrofit.getConfig(userId, 62).enqueue(new ConfigCallback(splash));
        ServiceProvider.retrofit.getOffers(userId, 62).enqueue(new OffersCallback(splash));
        settle();
    }

    /** The lobby's wallet entry: the screen it starts. */
    private ActivityController<BankActivity> openWallet() throws Exception {
        home.findViewById(R.id.wallet).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails here, rather than later, if the lobby's button started some other screen.
        assertEquals(BankActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the recorded intent, so the wallet gets whatever extras the lobby put in it.
        ActivityController<BankActivity> wallet = Robolectric.buildActivity(BankActivity.class, intent).setup();
        settle();
        return wallet;
    }

    /** Leaves the screen for another app and comes back. */
    private static void away(ActivityController<?> controller) throws Exception {
        // Runs the full return path. The tests rely on it to make the wallet show what changed on
        // the server while it was away, such as a paid order or a new prize.
        controller.pause().stop().restart().start().resume();
        settle();
    }

    /**
     * There are three overloads because a View, an Activity and a Dialog each have their own
     * findViewById. An id that isn't a text view fails the cast.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static RecyclerView history(BankActivity bank) {
        return bank.findViewById(R.id.transactionHistory);
    }

    /** The row at position, scrolled into view. */
    private static TransactionViewHolder row(BankActivity bank, int position) throws Exception {
        RecyclerView list = history(bank);
        // Rows are laid out only when on screen; without the scroll and settle, the holder for a
        // far position would be null.
        list.scrollToPosition(position);
        settle();
        return (TransactionViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** The first row with this label (short form), or null. */
    private static TransactionViewHolder row(BankActivity bank, String label) throws Exception {
        // Scans from the top, scrolling each row into view, and stops at the first exact label. A
        // missing label returns null, and the caller's next step then fails with a
        // NullPointerException.
        for (int i = 0; i < history(bank).getAdapter().getItemCount(); i++) {
            TransactionViewHolder holder = row(bank, i);
            if (holder.typeLabel.getText().toString().equals(label)) {
                return holder;
            }
        }
        return null;
    }

    private static List<String> labels(BankActivity bank) throws Exception {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < history(bank).getAdapter().getItemCount(); i++) {
            TransactionViewHolder holder = row(bank, i);
            // Each entry is a label plus its signed amount, such as "Winnings +₦250", in list
            // order, newest first.
            labels.add(holder.typeLabel.getText() + " " + holder.winnings.getText());
        }
        return labels;
    }

    /** A browser on the device, for the payment link. */
    private static void installBrowser() {
        // Adds a browser activity with an http VIEW filter, so the payment link the add-money flow
        // opens has an activity to resolve to. Tests that never confirm an order skip this.
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /** Opens the offer picker and taps the offer at position in its list (the focus of the picker, the newest window). */
    private static void pickOffer(Spinner offers, int position) throws Exception {
        offers.performClick();
        settle();
        // The picker is its own window. The newest global window is taken as the picker, and its
        // focused view as the list.
        List<View> windows = WindowInspector.getGlobalWindowViews();
        ListView list = (ListView) windows.get(windows.size() - 1).findFocus();
        // getChildAt counts only visible children, so it matches the position only while the list
        // is scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        settle();
    }

    private static Dialog latestDialog() {
        // Returns the most recently shown dialog, which may already be dismissed; tests call it
        // right after the click that opens the one they want.
        return ShadowDialog.getLatestDialog();
    }

    private static ConfirmDialogFragment confirmSheet(BankActivity bank) throws Exception {
        // Settles first so that a sheet shown in response to a reply is attached. If several are
        // added, the last in the manager's list wins.
        settle();
        ConfirmDialogFragment sheet = null;
        for (Fragment f : bank.getSupportFragmentManager().getFragments()) {
            if (f instanceof ConfirmDialogFragment && f.isAdded()) {
                sheet = (ConfirmDialogFragment) f;
            }
        }
        assertNotNull("a confirmation sheet", sheet);
        return sheet;
    }

    // ---- the jobs ----

    @Test
    public void theWalletShowsTheBalancesAndTheHistory() throws Exception {
        // A new player starts with a welcome bonus of 100 on the deposit balance and the prize
        // goes to winnings, so the total is 100 + 250 = 350.
        String userId = lobby("+2348011110001", "Ada");
        server.payPrize(userId, 250);
        BankActivity bank = openWallet().get();

        assertEquals("₦100", text(bank, R.id.depositAmount));
        assertEquals("₦250", text(bank, R.id.winningsAmount));
        assertEquals("₦350", text(bank, R.id.total_balance));
        assertEquals(View.VISIBLE, history(bank).getVisibility());
        assertEquals(View.GONE, bank.findViewById(R.id.noTransactionHistory).getVisibility());
        // newest first, each with its label, signed amount and date
        assertEquals(List.of("Winnings +₦250", "Welcome bonus +₦100"), labels(bank));
        TransactionViewHolder prize = row(bank, 0);
        // The date is a two-digit day, the month's name, a four-digit year and a 12-hour time
        // ending in AM or PM.
        assertTrue(prize.time.getText().toString().matches("\\d\\d [A-Z][a-z]+ \\d{4} \\d\\d:\\d\\d [AP]M"));
        // A prize row has no info mark; the pending withdrawal in aRowsQueryOpensAnEmailOrAChat
        // does.
        assertEquals(View.GONE, prize.infoButton.getVisibility());
        assertEquals("Need help?", prize.query.getText().toString());
    }

    @Test
    public void anEmptyHistorySaysSoUntilTheFirstTransaction() throws Exception {
        // Set before lobby, so the new player's account is created with nothing in it.
        server.setWelcomeBonus(0);
        lobby("+2348011110002", "Bola");
        ActivityController<BankActivity> wallet = openWallet();
        BankActivity bank = wallet.get();
        assertEquals("₦0", text(bank, R.id.total_balance));
        assertEquals(View.VISIBLE, bank.findViewById(R.id.noTransactionHistory).getVisibility());
        assertEquals("No transactions yet", text(bank, R.id.noTransactionHistory));
        assertEquals(View.GONE, history(bank).getVisibility());

        // an order from the wallet's own add-money button, paid in the browser
        installBrowser();
        bank.findViewById(R.id.add_money_button).performClick();
        Dialog add = latestDialog();
        // Confirms the dialog's default amount of 1000, which the history row below then shows.
        add.findViewById(R.id.ok_button).performClick();
        settle();
        // The started activity is the payment link opened in the browser; the order stays unpaid.
        assertNotNull(shadowOf(bank).getNextStartedActivity());
        // Coming back to the wallet shows the new order: the empty note goes and the list appears.
        away(wallet);

        assertEquals(View.GONE, bank.findViewById(R.id.noTransactionHistory).getVisibility());
        assertEquals(View.VISIBLE, history(bank).getVisibility());
        assertEquals(List.of("Deposit processing +₦1000"), labels(bank));
    }

    @Test
    public void aRowsQueryOpensAnEmailOrAChat() throws Exception {
        String userId = lobby("+2348011110003", "Chidi");
        // a deposit (not paid), a league entry and a pending withdrawal
        server.payPrize(userId, 1500);
        // The order is made through the API rather than the dialog, so no browser is needed. Being
        // the player's only order, its id is the first the server lists.
        ServiceProvider.retrofit.addMoney(userId, 62, new AddMoneyOrder(1000, "null")).execute();
        String orderId = server.orderIds(userId).get(0);
        String leagueId = ServiceProvider.retrofit.singlePlayerListTournament(userId, 62).execute().body()
                .getTournamentList().get(0).getTournamentId();
        // Entering the first listed league produces the league entry row.
        assertTrue(ServiceProvider.retrofit.singlePlayerRegisterInTournament(userId, 62,
                new LeagueRegisterReq(leagueId)).execute().body().getStatus());
        // The bank is verified and linked before the withdrawal, which takes 1000 of the 1500
        // prize.
        ServiceProvider.retrofit.verifyBankDetails(userId, 62,
                new BankDetails("0123456789", "057")).execute();
        ServiceProvider.retrofit.linkBeneficiary(userId, 62,
                new Beneficiary("0123456789", "Jide Nwosu", "057", "Zenith Bank")).execute();
        ServiceProvider.retrofit.withdraw(userId, 62, new WithdrawMoneyOrder(1000)).execute();
        BankActivity bank = openWallet().get();
        ClipboardManager clipboard = (ClipboardManager) bank.getSystemService(Context.CLIPBOARD_SERVICE);

        // a pending deposit: an email with the order's data, and its payment link to copy
        row(bank, "Deposit processing").query.performClick();
        Dialog query = latestDialog();
        assertEquals("Deposit is being processed", text(query, R.id.title_text));
        assertEquals("Your deposit is being processed.", text(query, R.id.body_text));
        assertEquals("Copy payment link", text(query, R.id.second_button));
        // The second button copies the order's link, and the clip must match the server's own pay
        // path for this order.
        query.findViewById(R.id.second_button).performClick();
        assertEquals(server.url() + "pay/" + orderId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(bank, "Deposit processing").query.performClick();
        // The ok button sends the email; settle lets it start before the intent is read.
        latestDialog().findViewById(R.id.ok_button).performClick();
        settle();
        Intent email = shadowOf(bank).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("com.google.android.gm", email.getPackage());
        assertEquals("Deposit query, order " + orderId, email.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // The amount is written as a float, 1000.0, even though 1000 was ordered.
        assertTrue(body, body.contains("Reference: " + orderId + "\nAmount: 1000.0\n"));
        assertTrue(body, body.contains("Payment link: " + server.url() + "pay/" + orderId + "\nLogin id: +2348011110003"));

        // a pending withdrawal: its info mark, and an email with the transfer's data
        TransactionViewHolder withdrawal = row(bank, "Withdrawal processing");
        assertEquals("-₦1000", withdrawal.winnings.getText().toString());
        assertEquals(View.VISIBLE, withdrawal.infoButton.getVisibility());
        withdrawal.infoButton.performClick();
        assertEquals("Your withdrawal is being processed. It usually reaches your bank within a day.",
                text(latestDialog(), R.id.agreement_text));
        latestDialog().dismiss();
        withdrawal.query.performClick();
        query = latestDialog();
        assertEquals("Your withdrawal (transfer 1001) is being processed.", text(query, R.id.body_text));
        // A withdrawal query has no second button, since it has no link to copy.
        assertEquals(View.GONE, query.findViewById(R.id.second_button).getVisibility());
        query.findViewById(R.id.ok_button).performClick();
        settle();
        email = shadowOf(bank).getNextStartedActivity();
        assertEquals("Withdrawal query, transfer TRF_1001", email.getStringExtra(Intent.EXTRA_SUBJECT));
        body = email.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and end of the body are checked; the lines between are free to change.
        assertTrue(body, body.startsWith("Hello, I have a query about my withdrawal.\nTransfer code: TRF_1001\nTransfer id: 1001\nAmount: 1000.0\n"));
        assertTrue(body, body.endsWith("Recipient: RCP_057/0123456789\nLogin id: +2348011110003"));

        // a league row: its leaderboard, and a chat, which needs WhatsApp
        row(bank, "League entry fee").query.performClick();
        query = latestDialog();
        assertEquals("View leaderboard", text(query, R.id.second_button));
        // The league row's second button opens the league screen on its leaderboard, for the
        // league that was entered.
        query.findViewById(R.id.second_button).performClick();
        Intent board = shadowOf(bank).getNextStartedActivity();
        assertEquals(LeagueActivity.class.getName(), board.getComponent().getClassName());
        assertEquals(leagueId, board.getStringExtra("tournamentId"));
        assertTrue(board.getBooleanExtra("showLeaderboard", false));
        row(bank, "League entry fee").query.performClick();
        latestDialog().findViewById(R.id.ok_button).performClick();
        settle();
        // Without the chat app nothing is started; only a toast says so.
        assertNull(shadowOf(bank).getNextStartedActivity());
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package with that name is enough for the chat to open.
        shadowOf(bank.getPackageManager()).installPackage(whatsApp);
        // A welcome bonus row's ok button reads Chat with us and starts the chat straight away,
        // with no settle needed.
        row(bank, "Welcome bonus").query.performClick();
        query = latestDialog();
        assertEquals("You got a welcome bonus.", text(query, R.id.body_text));
        assertEquals("Chat with us", text(query, R.id.ok_button));
        query.findViewById(R.id.ok_button).performClick();
        Intent chat = shadowOf(bank).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        Uri uri = chat.getData();
        // Compares the link up to and including text=, the five characters the +5 covers. The text
        // itself is decoded by getQueryParameter below.
        assertEquals("https://api.whatsapp.com/send?phone=+2348000000000&text=", uri.toString().substring(0, uri.toString().indexOf("text=") + 5));
        // Fields that a welcome bonus lacks are left empty rather than dropped.
        assertEquals("Hello, I have a query about a transaction.\nType: WELCOME_BONUS\nUser id: " + userId
                + "\nTournament id: \nReference: \nOrder id: \nApp version: 62", uri.getQueryParameter("text"));
    }

    @Test
    public void moneyAddedFromTheLobbyShowsOnceThePaymentIsMade() throws Exception {
        String userId = lobby("+2348011110004", "Dayo");
        installBrowser();
        home.findViewById(R.id.add_money_button).performClick();
        settle();
        AddMoneyDialog add = (AddMoneyDialog) latestDialog();
        EditText amount = add.findViewById(R.id.amount_edit);
        // The dialog opens with 1000 filled in, and the button label stays generic for that
        // default.
        assertEquals("1000", amount.getText().toString());
        assertEquals("Add money", text(add, R.id.ok_button_text));
        add.findViewById(R.id.five_k_counter).performClick();
        add.findViewById(R.id.one_k_counter).performClick();
        add.findViewById(R.id.two_h_counter).performClick();
        // Each counter adds to the current amount: 1000 + 5000 + 1000 + 200 = 7200, and the button
        // then names the sum.
        assertEquals("7200", amount.getText().toString());
        assertEquals("Add ₦7200", text(add, R.id.ok_button_text));
        // settle lets the offer rows recompute for the new amount.
        amount.setText("500");
        settle();
        // the first-deposit offer comes first: 100% of 500 on top; the player picks the other, 10%
        Spinner offers = add.findViewById(R.id.offer_spinner);
        assertEquals("FIRST100", text(offers.getSelectedView(), R.id.code_text));
        // The row shows the amount with its bonus: 500 + 100% of 500 = 1000.
        assertEquals("₦1000", text(offers.getSelectedView(), R.id.item_text));
        pickOffer(offers, 1);
        assertEquals("PLUS10", text(offers.getSelectedView(), R.id.code_text));
        // With the 10% offer: 500 + 50 = 550.
        assertEquals("₦550", text(offers.getSelectedView(), R.id.item_text));
        add.findViewById(R.id.ok_button).performClick();
        settle();
        assertFalse(add.isShowing());
        List<String> orders = server.orderIds(userId);
        // Exactly one order exists, so confirming sent a single request.
        assertEquals(1, orders.size());
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        // The browser is opened on the order's payment link on the server.
        assertEquals(server.url() + "pay/" + orders.get(0), pay.getDataString());

        // not paid yet: the wallet shows the order as processing, the balance as it was
        ActivityController<BankActivity> wallet = openWallet();
        BankActivity bank = wallet.get();
        // The balance is still the welcome bonus alone: the order adds a processing row but no
        // money until it is paid.
        assertEquals("₦100", text(bank, R.id.depositAmount));
        assertEquals(List.of("Deposit processing +₦500", "Welcome bonus +₦100"), labels(bank));

        assertTrue(server.markOrderPaid(orders.get(0)));
        away(wallet);
        // 100 + 500 + the 10% bonus of 50 = 650, all on the deposit balance, with the bonus listed
        // as its own row above the deposit.
        assertEquals("₦650", text(bank, R.id.depositAmount));
        assertEquals("₦650", text(bank, R.id.total_balance));
        assertEquals(List.of("Deposit bonus +₦50", "Deposit +₦500", "Welcome bonus +₦100"), labels(bank));
        row(bank, "Deposit bonus").query.performClick();
        // The bonus row's query shows the offer's own description.
        assertEquals("10% bonus on every deposit", text(latestDialog(), R.id.body_text));
    }

    @Test
    public void aBankIsVerifiedAndLinkedThenWinningsAreWithdrawnAndTheBankRemoved() throws Exception {
        String userId = lobby("+2348011110005", "Emeka");
        server.payPrize(userId, 1500);
        ActivityController<BankActivity> wallet = openWallet();
        BankActivity bank = wallet.get();

        bank.findViewById(R.id.withdraw_button).performClick();
        settle();
        WithdrawDialog withdraw = (WithdrawDialog) latestDialog();
        // With no bank linked, the dialog verifies instead of withdrawing and hides the amount
        // field.
        assertEquals("Verify", text(withdraw, R.id.ok_button));
        assertEquals(View.GONE, withdraw.findViewById(R.id.amount_container).getVisibility());
        // the searchable bank list
        AutoCompleteTextView banks = withdraw.findViewById(R.id.bank_spinner);
        banks.requestFocus();
        // Typing filters the bank list while the field has focus; "zen" leaves one match, which
        // performCompletion puts into the field.
        banks.setText("zen");
        settle();
        assertTrue(banks.isPopupShowing());
        assertEquals(1, banks.getAdapter().getCount());
        banks.setListSelection(0);
        banks.performCompletion();
        assertEquals("Zenith Bank", banks.getText().toString());
        ((EditText) withdraw.findViewById(R.id.account_number_edit)).setText("0123456789");
        withdraw.findViewById(R.id.ok_button).performClick();
        settle();

        // the holder's name to confirm; then the bank is linked and the wallet refreshed
        ConfirmDialogFragment sheet = confirmSheet(bank);
        // The sheet shows the holder name the server returned alongside the account number and
        // bank that were entered.
        assertEquals("Please check your bank details. Name: Jide Nwosu, account number: 0123456789, bank: Zenith Bank.",
                text(sheet.getView(), R.id.confirm_text));
        sheet.getView().findViewById(R.id.positive).performClick();
        settle();
        // The same dialog switches to withdrawing in place once the bank is linked.
        assertEquals("Withdraw", text(withdraw, R.id.ok_button));
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.amount_container).getVisibility());
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.delete_bank).getVisibility());
        // Verification takes 50 from the deposit balance, 100 - 50 = 50, and is listed as the
        // newest row.
        assertEquals("₦50", text(bank, R.id.depositAmount));
        assertEquals("Bank verification -₦50", labels(bank).get(0));

        // more than the winnings is refused; the winnings themselves go
        EditText amount = withdraw.findViewById(R.id.amount_edit);
        assertEquals("Minimum ₦1000", amount.getHint().toString());
        amount.setText("1501");
        withdraw.findViewById(R.id.ok_button).performClick();
        // Refused inside the dialog without any settle, since 1501 is more than the 1500 winnings.
        assertEquals("The amount can't be more than your winnings.", text(withdraw, R.id.error_text));
        assertTrue(withdraw.isShowing());
        amount.setText("1500");
        withdraw.findViewById(R.id.ok_button).performClick();
        settle();
        assertFalse(withdraw.isShowing());
        assertEquals("Your withdrawal of ₦1500 is being processed.", text(latestDialog(), R.id.agreement_text));
        assertEquals("₦0", text(bank, R.id.winningsAmount));
        // All 1500 leaves the winnings at once and shows as a processing row while the transfer is
        // pending.
        assertEquals("Withdrawal processing -₦1500", labels(bank).get(0));

        // removing the bank asks first
        latestDialog().dismiss();
        bank.findViewById(R.id.withdraw_button).performClick();
        settle();
        withdraw = (WithdrawDialog) latestDialog();
        // Reopened, the dialog shows the linked bank's name in the search field.
        assertEquals("Zenith Bank", ((TextView) withdraw.findViewById(R.id.bank_spinner)).getText().toString());
        withdraw.findViewById(R.id.delete_bank).performClick();
        sheet = confirmSheet(bank);
        assertEquals("Do you want to remove your bank details?", text(sheet.getView(), R.id.confirm_text));
        sheet.getView().findViewById(R.id.positive).performClick();
        settle();
        assertEquals("Verify", text(withdraw, R.id.ok_button));
        // Removal clears the bank code in prefs and the account number on the server.
        assertEquals("", ServiceProvider.prefs.getBankCode());
        assertFalse(ServiceProvider.retrofit.walletStatusFunc(userId, 62).execute().body()
                .getBeneficiaryDetails().getAccountNumber().length() > 0);
    }

    // ---- the rules ----

    @Test
    public void addMoneyTakesAWholePositiveAmountOfAtMostSevenDigits() throws Exception {
        String userId = lobby("+2348011110006", "Funke");
        installBrowser();
        home.findViewById(R.id.add_money_button).performClick();
        settle();
        Dialog add = latestDialog();
        EditText amount = add.findViewById(R.id.amount_edit);
        TextView error = add.findViewById(R.id.error_text);
        // Eight digits are too large. Anything that is not a whole number above zero gets the same
        // zero message, including a decimal, a negative, letters and empty text.
        String[][] refused = {
                {"12345678", "The amount is too large."},
                {"0", "The amount should be greater than zero."},
                {"-5", "The amount should be greater than zero."},
                {"12.5", "The amount should be greater than zero."},
                {"abc", "The amount should be greater than zero."},
                {"", "The amount should be greater than zero."},
        };
        for (String[] c : refused) {
            amount.setText(c[0]);
            add.findViewById(R.id.ok_button).performClick();
            settle();
            assertEquals(c[0], c[1], error.getText().toString());
            assertEquals(c[0], View.VISIBLE, error.getVisibility());
            assertTrue(c[0], add.isShowing());
        }
        // None of the refused amounts reached the server.
        assertTrue(server.orderIds(userId).isEmpty());
        amount.setText("9999999");
        // Editing the amount hides the error left by the last refused case.
        assertEquals(View.GONE, error.getVisibility());
        // 9999999 is the largest seven-digit amount, and it is accepted.
        add.findViewById(R.id.ok_button).performClick();
        settle();
        assertEquals(1, server.orderIds(userId).size());
    }

    @Test
    public void theOfferRowShowsTheAmountWithItsBonusCappedAtTheOffersMaximum() throws Exception {
        lobby("+2348011110007", "Gbenga");
        home.findViewById(R.id.add_money_button).performClick();
        settle();
        Dialog add = latestDialog();
        EditText amount = add.findViewById(R.id.amount_edit);
        Spinner offers = add.findViewById(R.id.offer_spinner);
        // No browser is needed, since nothing is confirmed here.
        assertEquals(View.VISIBLE, add.findViewById(R.id.offer_container).getVisibility());
        assertEquals("You pay", text(add, R.id.amount_label));
        // Worked through: 999 + 999 = 1998; 1000 + 1000 = 2000; 5000 gets the 1000 cap, making
        // 6000; 5000 + 500 = 5500; 15 + 1.5 = 16.5, shown as 17.
        String[][] cases = {
                // offer position, amount, shown: FIRST100 is 100% up to 1000, PLUS10 10% uncapped
                {"0", "999", "₦1998"},
                {"0", "1000", "₦2000"},
                {"0", "5000", "₦6000"},
                {"1", "5000", "₦5500"},
                {"1", "15", "₦17"},
        };
        for (String[] c : cases) {
            // (the spinner's own path: Robolectric's setSelection(int) hands the listener no view)
            offers.setSelection(Integer.parseInt(c[0]), false);
            amount.setText(c[1]);
            // settle lets the selected row redraw for the new amount before it is read.
            settle();
            assertEquals(c[1], c[2], text(offers.getSelectedView(), R.id.item_text));
        }
    }

    @Test
    public void historyPagesAreAppendedInTurnUntilFinished() throws Exception {
        String userId = lobby("+2348011110008", "Hauwa");
        // 22 prizes of 1 to 22, plus the welcome bonus, make 23 history items.
        for (int i = 1; i <= 22; i++) {
            server.payPrize(userId, i);
        }
        BankActivity bank = openWallet().get();
        RecyclerView list = history(bank);
        // The first page holds 10 items.
        assertEquals(10, list.getAdapter().getItemCount());
        List<Integer> counts = new ArrayList<>();
        // the player scrolls down to the end of the list, three times
        for (int i = 0; i < 3; i++) {
            // Scrolls at most 100 steps of 40 px, stopping once the list can't scroll further
            // down.
            for (int step = 0; step < 100 && list.canScrollVertically(1); step++) {
                list.scrollBy(0, 40);
            }
            settle();
            counts.add(list.getAdapter().getItemCount());
        }
        // The first scroll loads a second page of 10, making 20; the next adds the last 3, making
        // 23; the third finds nothing more.
        assertEquals(List.of(20, 23, 23), counts);
        // The last page sets the key to "finished", and the third scroll then loads nothing.
        assertEquals("finished", bank.lastEvaluatedKey);
        List<String> labels = labels(bank);
        // Newest first: the prize of 22, paid last, heads the list, down to 1, followed by the
        // bonus.
        for (int i = 0; i < 22; i++) {
            assertEquals("Winnings +₦" + (22 - i), labels.get(i));
        }
        assertEquals("Welcome bonus +₦100", labels.get(22));
    }

    @Test
    public void withdrawTakesAWholePositiveAmountWithinTheWinningsAndAtLeastTheLimit() throws Exception {
        String userId = lobby("+2348011110009", "Ife");
        // a bank linked earlier: the player signs in again and it comes with the login
        ServiceProvider.retrofit.verifyBankDetails(userId, 62,
                new BankDetails("1234567890", "044")).execute();
        ServiceProvider.retrofit.linkBeneficiary(userId, 62,
                new Beneficiary("1234567890", "Ada Okafor", "044", "Access Bank")).execute();
        // The 1000 prize is the player's whole winnings, so 1000 is both the most allowed and the
        // first minimum.
        server.payPrize(userId, 1000);
        signIn("+2348011110009", "Ife");
        ActivityController<BankActivity> wallet = openWallet();
        BankActivity bank = wallet.get();

        bank.findViewById(R.id.withdraw_button).performClick();
        settle();
        WithdrawDialog withdraw = (WithdrawDialog) latestDialog();
        EditText amount = withdraw.findViewById(R.id.amount_edit);
        // -1000 is a whole number, so it gets the above-zero message rather than the whole-number
        // one. 1001 clears the minimum but is over the winnings.
        String[][] refused = {
                {"abc", "The amount should be a whole number."},
                {"", "The amount should be a whole number."},
                {"999.5", "The amount should be a whole number."},
                {"0", "The amount should be greater than zero."},
                {"-1000", "The amount should be greater than zero."},
                {"1001", "The amount can't be more than your winnings."},
                {"999", "The amount should be at least ₦1000."},
        };
        for (String[] c : refused) {
            amount.setText(c[0]);
            withdraw.findViewById(R.id.ok_button).performClick();
            // Each refusal keeps the dialog open, and the error is read with no settle in between.
            assertEquals(c[0], c[1], text(withdraw, R.id.error_text));
            assertTrue(c[0], withdraw.isShowing());
        }
        // exactly the winnings and the first limit
        amount.setText("1000");
        withdraw.findViewById(R.id.ok_button).performClick();
        settle();
        assertFalse(withdraw.isShowing());
        assertEquals("₦0", text(bank, R.id.winningsAmount));

        // once the first withdrawal is reported, the second limit applies
        server.payPrize(userId, 9000);
        latestDialog().dismiss();
        // away lets the wallet load the new prize before the dialog is opened again.
        away(wallet);
        bank.findViewById(R.id.withdraw_button).performClick();
        settle();
        withdraw = (WithdrawDialog) latestDialog();
        amount = withdraw.findViewById(R.id.amount_edit);
        assertEquals("Minimum ₦5000", amount.getHint().toString());
        amount.setText("4999");
        withdraw.findViewById(R.id.ok_button).performClick();
        assertEquals("The amount should be at least ₦5000.", text(withdraw, R.id.error_text));
        amount.setText("5000");
        withdraw.findViewById(R.id.ok_button).performClick();
        settle();
        // 9000 - 5000 = 4000.
        assertEquals("₦4000", text(bank, R.id.winningsAmount));
    }

    @Test
    public void eachTransactionTypeHasItsLabelAndQueryText() throws Exception {
        lobby("+2348011110010", "Jide");
        BankActivity bank = openWallet().get();
        // An empty body means the query shows none. An unknown type falls back to its own name for
        // both label and title.
        String[][] types = {
                // type, row label, query title, query text
                {"DEPOSIT", "Deposit", "Deposit", "Money was added to your deposit balance."},
                {"DEPOSIT_PROCESSING", "Deposit processing", "Deposit is being processed", "Your deposit is being processed."},
                {"DEPOSIT_FAILED", "Deposit failed", "Deposit has failed", "Your deposit failed. Any money taken will be returned."},
                {"DEPOSIT_CANCELLED", "Deposit cancelled", "Deposit was cancelled", "Your deposit was cancelled."},
                {"DEPOSIT_TIMEDOUT", "Deposit timed out", "Deposit has timed out", "Your deposit timed out."},
                {"DEPOSIT_BONUS", "Deposit bonus", "Deposit bonus", "10% bonus on every deposit"},
                {"ENTRY_FEE", "Entry fee", "Entry fee", "The entry fee for a game was taken from your balance."},
                {"ENTRY_FEE_FIRST_GAME", "Entry fee", "Entry fee", "The entry fee for a game was taken from your balance."},
                {"REFUND", "Refund", "Refund", "An entry fee was refunded to your balance."},
                {"REFUND_FIRST_GAME", "Refund", "Refund", "An entry fee was refunded to your balance."},
                {"WINNINGS", "Winnings", "Winnings", "You won this amount in a game."},
                {"WINNINGS_FIRST_GAME", "Winnings", "Winnings", "You won this amount in a game."},
                {"SINGLE_PLAYER_ENTRY_FEE", "League entry fee", "League entry fee", "The entry fee for a league was taken from your balance."},
                {"SINGLE_PLAYER_WINNINGS", "League winnings", "League winnings", "You won this amount in a league."},
                {"SINGLE_PLAYER_REFUND", "League refund", "League refund", "A league entry fee was refunded to your balance."},
                {"WITHDRAWAL", "Withdraw", "Withdraw", "Your withdrawal (transfer 77) was sent to your bank."},
                {"WITHDRAWAL_PROCESSING", "Withdrawal processing", "Withdrawal is being processed", "Your withdrawal (transfer 77) is being processed."},
                {"WITHDRAWAL_REFUND", "Withdrawal refund", "Withdrawal refund", "Your withdrawal (transfer 77) failed. The amount was returned to your winnings."},
                {"WITHDRAWAL_FAILED", "Withdrawal failed", "Withdrawal has failed", ""},
                {"BANK_VERIFICATION", "Bank verification", "Bank verification", "The bank verification charge was taken from your balance."},
                {"SIGNUP_BONUS", "Sign-up bonus", "Sign-up bonus", "You got a sign-up bonus."},
                {"WELCOME_BONUS", "Welcome bonus", "Welcome bonus", "You got a welcome bonus."},
                {"TUTORIAL_BONUS", "Tutorial bonus", "Tutorial bonus", "You got a bonus for finishing the tutorial."},
                {"REFERRAL_REWARD", "Referral reward", "Referral reward", "You earned this reward when a friend you referred added money."},
                {"REFERRER_BONUS", "Referrer bonus", "Referrer bonus", "You got a referral bonus."},
                {"REFEREE_BONUS", "Referral sign-up bonus", "Referral sign-up bonus", ""},
                {"SOMETHING_NEW", "SOMETHING_NEW", "SOMETHING_NEW", ""},
        };
        for (String[] t : types) {
            assertEquals(t[0], t[1], TransactionUtils.getTransactionLabel(t[0], false));
            // One item serves every type: its bonus text is what the deposit bonus body shows, and
            // its 77 is the transfer number the withdrawal bodies show.
            HistoryItem item = new HistoryItem(t[0], 10f, 1f, "10% bonus on every deposit", 0L, "", "", "", "77", "");
            // Calls the adapter's click handler directly, so no row has to be laid out or scrolled
            // to.
            bank.adapter.onItemClick.invoke(item);
            Dialog query = latestDialog();
            assertEquals(t[0], t[2], text(query, R.id.title_text));
            assertEquals(t[0], t[3], text(query, R.id.body_text));
            // Dismissed so that the next type's dialog becomes the latest.
            query.dismiss();
        }
    }
}
