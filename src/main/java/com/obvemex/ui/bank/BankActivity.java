/*
 * Shows the user's wallet (deposit, winnings and total balance) and a paged transaction history in
 * a RecyclerView. onCreate stores a locale-adjusted context in AppContextHolder, which every later
 * string lookup reads, then wires the views, the adapter and a scroll listener. onResume calls
 * refreshData, which refetches wallet status and clears the history list so
 * fetchTransactionHistory starts again from the first page; PaginationScrollListener requests
 * further pages when the list end is reached. Retrofit callbacks update prefs, views and the
 * shared transactionHistory list, then post AdapterRefresher to redraw. Tapping a history row
 * opens a query dialog whose buttons depend on the row's message code.
 */
package com.obvemex.ui.bank;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obvemex.R;
import com.obvemex.remote.models.HistoryItem;
import com.obvemex.remote.models.TransactionHistory;
import com.obvemex.remote.models.WalletStatus;
import com.obvemex.ui.splash.SplashActivity;
import com.posthog.PostHog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.RandomAccess;

import com.google.firebase.analytics.ktx.ParametersBuilder;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.transition.Transition;

import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;

import androidx.core.content.ContextCompat;

import com.google.firebase.ktx.Firebase;

import kotlin.Unit;

import com.bumptech.glide.load.DecodeFormat;

import kotlin.collections.EmptyList;

import androidx.core.os.ConfigurationCompat;

import com.obvemex.ServiceProvider;

import com.obvemex.ui.BaseActivity;
import com.obvemex.ui.Loader;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import com.google.firebase.analytics.ktx.AnalyticsKt;

import kotlin.jvm.internal.Lambda;


import app.bankwithdraw.AdapterRefresher;
import app.bankwithdraw.BankButtonListener;
import app.bankwithdraw.CopyPaymentLinkAction;
import app.bankwithdraw.DialogButton;
import app.bankwithdraw.DismissDialogListener;
import app.bankwithdraw.RequestOrderData;
import app.bankwithdraw.RequestWithdrawData;
import app.bankwithdraw.ShowTransferQuery;
import app.bankwithdraw.ShowWalletQuery;
import app.bankwithdraw.TransactionHistoryAdapter;
import app.bankwithdraw.TransactionUtils;
import app.bankwithdraw.ViewLeaderboardQuery;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BankActivity extends BaseActivity {
    public static final int DEFAULT_INDEX;
    /**
     * Created in onCreate with an empty list and then handed transactionHistory through setItems;
     * AdapterRefresher posts redraw it after the list changes.
     */
    public TransactionHistoryAdapter adapter;
    /**
     * Guards against overlapping page requests: PaginationScrollListener sets it before calling
     * fetchTransactionHistory, and the history response callback clears it on any response.
     */
    public boolean isLoading;
    /**
     * False until the first history response after a clear; only that response decides whether the
     * empty-history text or the list is visible.
     */
    public boolean hasLoadedHistory;
    /**
     * Read from the launching intent's "fromNotification" extra, default false; exitBank uses it
     * to decide whether to start the splash screen.
     */
    public boolean fromNotification;
    public TextView addButtonText;
    public ConstraintLayout withdrawButton;
    public TextView withdrawButtonText;
    public TextView noTransactionHistoryText;
    public RecyclerView recyclerViewList;
    public TextView depositAmount;
    public TextView winningsAmount;
    public TextView totalBalance;
    /**
     * Shown by WithdrawAction while a withdraw request is being sent.
     */
    public Loader loader;
    /**
     * Paging cursor sent with each history request. It starts as the literal string "null" for the
     * first page and clearTransactionHistory resets it to that; each successful page replaces it
     * with the server's key, and the value "finished" makes fetchTransactionHistory return without
     * a request.
     */
    public String lastEvaluatedKey = "null";
    /**
     * Accumulates every page received since the last clear, in arrival order; it is emptied in
     * place rather than reassigned.
     */
    public List<HistoryItem> transactionHistory = new ArrayList<>();

    static {
        DEFAULT_INDEX = 0;
    }

    /**
     * Opens a mail composer addressed to the support and CC addresses with the given subject and
     * body. It first targets one mail app package directly; if startActivity throws, for example
     * because that app is not installed, it falls back to a generic SEND chooser. Only the
     * fallback skips a null subject or text.
     */
    public static final void sendSupportEmail(BankActivity activity, String subject, String text) {
        // SENDTO with a bare mailto: URI limits matches to email apps; the recipients come from
        // the extras, not the URI.
        Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("mailto:"));
        intent.putExtra("android.intent.extra.EMAIL", new String[]{"support@paystack.com"});
        intent.putExtra("android.intent.extra.CC", new String[]{"support@app-support.example"});
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setPackage("com.google.android.gm");
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Intent chooserIntent = new Intent("android.intent.action.SEND");
            chooserIntent.putExtra("android.intent.extra.EMAIL", new String[]{"support@paystack.com"});
            chooserIntent.putExtra("android.intent.extra.CC", new String[]{"support@app-support.example"});
            if (subject != null) {
                chooserIntent.putExtra("android.intent.extra.SUBJECT", subject);
            }
            if (text != null) {
                chooserIntent.putExtra("android.intent.extra.TEXT", text);
            }
            // message/rfc822 narrows the chooser to apps that handle email.
            chooserIntent.setType("message/rfc822");
            activity.startActivity(Intent.createChooser(chooserIntent, "Choose an Email client:"));
        }
    }

    /**
     * Opens a chat, through the chat app's web send link, with the phone number from prefs and the
     * given text pre-filled. getPackageInfo serves only as an install check: it throws
     * NameNotFoundException when the app is absent, which shows a localized toast instead of
     * opening anything.
     */
    public static final void openWhatsAppChat(BankActivity activity, String text) {
        try {
            try {
                activity.getPackageManager().getPackageInfo("com.whatsapp", 1);
                String url = "https://api.whatsapp.com/send?phone=" + ServiceProvider.prefs.getQueryPhoneNumber()
                        + "&text=" + URLEncoder.encode(text, "UTF-8");
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {
                Function1 messenger = ServiceProvider.toast;
                Context context = AppContextHolder.appContext;
                Resources resources;
                String string;
                // When AppContextHolder.appContext or its resources are null, the toast receives
                // null instead of text.
                if (context != null && (resources = context.getResources()) != null) {
                    string = resources.getString(R.string.toast_whatsapp_not_installed);
                } else {
                    string = null;
                }
                messenger.invoke(string);
            }
        } catch (Throwable throwable) {
            // URLEncoder.encode declares UnsupportedEncodingException; any throwable here is
            // rethrown as-is through rethrowUnchecked rather than wrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Stores the new deposit and winnings in prefs so onResume can show them before the next
     * fetch, then writes both and their sum to the views. Example: a deposit of 120.5 and winnings
     * of 30 give a total of 150.5, and each value passes through formatAmount.
     */
    public static final void updateBalances(BankActivity activity, float depositAmt, float winningsAmt) {
        ServiceProvider.prefs.setMoney(depositAmt);
        ServiceProvider.prefs.setWinnings(winningsAmt);
        activity.depositAmount.setText(activity.formatAmount(depositAmt));
        activity.winningsAmount.setText(activity.formatAmount(winningsAmt));
        activity.totalBalance.setText(activity.formatAmount(depositAmt + winningsAmt));
    }

    /**
     * Empties the history and restarts paging: the cursor returns to "null" and hasLoadedHistory
     * to false, so the next response decides the empty-state view again. The list is emptied in
     * place, the adapter refresh is posted, and the first page is requested.
     */
    public final void clearTransactionHistory() {
        lastEvaluatedKey = "null";
        hasLoadedHistory = false;
        List<HistoryItem> list = transactionHistory;
        // AcceptAllPredicate accepts every item, so both branches below remove all entries.
        AcceptAllPredicate predicate = AcceptAllPredicate.INSTANCE;
        // Removes every entry the predicate accepts, keeping the order of the rest.
        if (!(list instanceof RandomAccess)) {
            Iterator<HistoryItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                if ((Boolean) predicate.invoke(iterator.next())) {
                    iterator.remove();
                }
            }
        } else {
            // Compaction pass: kept items shift down to writeIndex; with the accept-all predicate
            // nothing is kept, so writeIndex stays 0.
            int writeIndex = 0;
            int lastIndex = list.size() - 1;
            for (int index = 0; index <= lastIndex; index++) {
                HistoryItem item = list.get(index);
                if ((Boolean) predicate.invoke(item)) {
                    continue;
                }
                if (writeIndex != index) {
                    list.set(writeIndex, item);
                }
                writeIndex++;
            }
            // Removes the tail from the end backwards, down to writeIndex, so no remaining element
            // has to shift. Example: 3 items with writeIndex 0 remove indexes 2, 1 and then 0.
            if (writeIndex < list.size()) {
                int removeIndex = list.size() - 1;
                if (writeIndex <= removeIndex) {
                    while (true) {
                        list.remove(removeIndex);
                        if (removeIndex == writeIndex) {
                            break;
                        }
                        removeIndex--;
                    }
                }
            }
        }
        // Posts the refresh to the UI thread so the emptied list is reflected before the
        // asynchronous request on the next line returns; the second argument is 0 here and 1 after
        // a page loads.
        runOnUiThread(new AdapterRefresher(this, 0));
        fetchTransactionHistory();
    }

    /**
     * Full reload run on every resume: balances first, then the history from page one. When prefs
     * mark this as the first withdrawal and the user settings do not yet record it as completed,
     * it also sends the first-withdrawal request with the user id and the fixed value 62;
     * FirstWithdrawCallback handles the reply.
     */
    public final void refreshData() {
        fetchWalletStatus();
        clearTransactionHistory();
        if (ServiceProvider.prefs.isFirstWithdraw()
                && !ServiceProvider.prefs.getUserSettings().getFirstWithdrawalCompleted()) {
            ServiceProvider.retrofit.firstWithdrawCompleted(ServiceProvider.prefs.getUserId(), 62)
                    .enqueue(new FirstWithdrawCallback());
        }
    }

    /**
     * Leaves the bank screen. When it was opened from a notification and
     * ServiceProvider.isAppRunning is false, the splash activity is started before finishing; the
     * activity finishes in every case.
     */
    public final void exitBank() {
        if (fromNotification) {
            if (!ServiceProvider.isAppRunning) {
                startActivity(new Intent(this, SplashActivity.class));
            }
        }
        finish();
    }

    /**
     * Setup order matters: the locale context must be stored before any string lookup through
     * AppContextHolder, and the balance views must be found before fetchWalletStatus, whose
     * callback writes to them. The first history page is not fetched here; onResume's refreshData
     * requests it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank);
        PostHog.Companion.screen("bank", null);
        String language = ServiceProvider.prefs.getLanguage();
        String languageCode;
        // Only the one fixed language name stored in prefs selects code "hi"; any other value,
        // including null, selects "en", since Objects.equals is null-safe.
        if (Objects.equals(language, "\u0939\u093f\u0902\u0926\u0940")) {
            languageCode = "hi";
        } else {
            languageCode = "en";
        }
        Context localeCtx;
        // API 24 and up builds a separate configuration context; older versions update this
        // activity's own resources in place and keep the activity itself as the context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale = new Locale(languageCode);
            // Locale.setDefault also changes the process default that String.format uses, as in
            // formatAmount.
            Locale.setDefault(locale);
            Configuration configuration = getResources().getConfiguration();
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            localeCtx = createConfigurationContext(configuration);
        } else {
            Locale locale = new Locale(languageCode);
            Locale.setDefault(locale);
            Resources resources = getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = locale;
            configuration.setLayoutDirection(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            localeCtx = this;
        }
        // Every later resource lookup in this class goes through this context, so its strings
        // follow the chosen language.
        AppContextHolder.appContext = localeCtx;
        // Glide loads the background at original size, since MIN_VALUE is Glide's original-size
        // marker. When the load reports ready, the background is set from the drawable resource
        // through ContextCompat, not from the loaded resource object.
        RequestBuilder background = Glide.with(getApplicationContext()).load(R.drawable.main_bg);
        background.into(new CustomTarget(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                View view = BankActivity.this.findViewById(R.id.bankConstraintLayout);
                view.setBackground(ContextCompat.getDrawable(BankActivity.this, R.drawable.main_bg));
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {}
        });
        fromNotification = getIntent().getBooleanExtra("fromNotification", false);
        // The first locale of the activity's resource configuration is passed to the adapter.
        Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
        // Adapter callback with no arguments; it opens the pending-withdraw dialog and returns
        // Unit, as Kotlin function types require.
        final class PendingWithdrawClick extends Lambda implements Function0 {
            @Override
            public Object invoke() {
                pendingWithdrawDialog();
                return Unit.INSTANCE;
            }

            public PendingWithdrawClick() {
                super(0);
            }
        }
        // Adapter callback for a tapped history row. It logs a queryClicked analytics event with
        // the row's tournament id, message and amount, maps the message code to a localized
        // explanation, then opens a query dialog whose buttons depend on the code's group. The
        // message must be non-null, because a String switch on null throws NullPointerException.
        final class QueryClick extends Lambda implements Function1 {
            @Override
            public Object invoke(Object o) {
                HistoryItem item = (HistoryItem) o;
                BankActivity activity = BankActivity.this;
                FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
                ParametersBuilder params = new ParametersBuilder();
                params.param("tournamentId", item.getTournamentId());
                params.param("message", item.getMessage());
                params.param("amount", item.getAmount());
                analytics.logEvent("queryClicked", params.getBundle());
                String message = item.getMessage();
                String amountMessage;
                // Each case loads the matching string from the locale context, or null when there
                // is none. Some codes share text: ENTRY_FEE_FIRST_GAME uses the entry-fee text,
                // WINNINGS_FIRST_GAME the winnings text and REFUND_FIRST_GAME the refund text.
                switch (message) {
                    case "DEPOSIT": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_DEPOSITED);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "ENTRY_FEE": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_ENTRY_FEE);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "SIGNUP_BONUS": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_SIGNUP_BONUS);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "REFUND": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_REFUND);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "REFERRAL_REWARD": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.referral_reward_text);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "ENTRY_FEE_FIRST_GAME": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_ENTRY_FEE);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    // The three withdrawal codes fill their template's placeholder with the row's
                    // transfer id; for example, transfer id T yields the template text with T in
                    // place. A missing template yields null.
                    case "WITHDRAWAL_PROCESSING": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        String template;
                        if (context != null && (resources = context.getResources()) != null) {
                            template = resources.getString(R.string.transaction_WITHDRAW_PROCESSING);
                        } else {
                            template = null;
                        }
                        if (template != null) {
                            amountMessage = String.format(template,
                                    Arrays.copyOf(new Object[]{item.getTransferId()}, 1));
                            break;
                        }
                        amountMessage = null;
                        break;
                    }
                    case "WINNINGS_FIRST_GAME": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_WINNINGS);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "WITHDRAWAL": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        String template;
                        if (context != null && (resources = context.getResources()) != null) {
                            template = resources.getString(R.string.transaction_WITHDRAW_SUCCESS);
                        } else {
                            template = null;
                        }
                        if (template != null) {
                            amountMessage = String.format(template,
                                    Arrays.copyOf(new Object[]{item.getTransferId()}, 1));
                            break;
                        }
                        amountMessage = null;
                        break;
                    }
                    case "DEPOSIT_CANCELLED": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_DEPOSIT_CNCL);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "SINGLE_PLAYER_ENTRY_FEE": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_league_entry_fee);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "WINNINGS": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_WINNINGS);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "SINGLE_PLAYER_REFUND": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_league_refund);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "TUTORIAL_BONUS": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_TUTORIAL_BONUS);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    // DEPOSIT_BONUS shows the row's own coupon message instead of a resource
                    // string.
                    case "DEPOSIT_BONUS":
                        amountMessage = item.getCouponMessage();
                        break;
                    case "WITHDRAWAL_REFUND": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        String template;
                        if (context != null && (resources = context.getResources()) != null) {
                            template = resources.getString(R.string.transaction_WITHDRAW_FAILED);
                        } else {
                            template = null;
                        }
                        if (template != null) {
                            amountMessage = String.format(template,
                                    Arrays.copyOf(new Object[]{item.getTransferId()}, 1));
                            break;
                        }
                        amountMessage = null;
                        break;
                    }
                    case "DEPOSIT_TIMEDOUT": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_DEPOSIT_TMOUT);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "WELCOME_BONUS": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_WELCOME_BONUS);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "REFERRER_BONUS": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_REFERRAL_BONUS);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "REFUND_FIRST_GAME": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_REFUND);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "DEPOSIT_FAILED": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_DEPOSIT_FAIL);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "SINGLE_PLAYER_WINNINGS": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_league_winnings);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "BANK_VERIFICATION": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_BANK_VERIFICATION);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    case "DEPOSIT_PROCESSING": {
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        if (context != null && (resources = context.getResources()) != null) {
                            amountMessage = resources.getString(R.string.transaction_DEPOSIT_PRCS);
                        } else {
                            amountMessage = null;
                        }
                        break;
                    }
                    // Unlisted codes get an empty explanation rather than null.
                    default:
                        amountMessage = "";
                        break;
                }
                // The dialog title comes from TransactionUtils, built from the raw message code.
                String queryDialogTitle = TransactionUtils.getTransactionLabel(item.getMessage(), true);
                // The four deposit codes take the final else branch. Withdrawal, single-player and
                // all remaining codes are handled in the branches directly below.
                if (!Arrays.asList("DEPOSIT_PROCESSING", "DEPOSIT_TIMEDOUT", "DEPOSIT", "DEPOSIT_FAILED")
                        .contains(item.getMessage())) {
                    // Withdrawal codes get a single email button built with RequestWithdrawData.
                    if (Arrays.asList("WITHDRAWAL_PROCESSING", "WITHDRAWAL_REFUND", "WITHDRAWAL")
                            .contains(item.getMessage())) {
                        DialogButton emailButton = new DialogButton(R.string.send_email,
                                new RequestWithdrawData(item, activity));
                        TransactionUtils.showQueryDialog(activity, queryDialogTitle, amountMessage, emailButton, null);
                    } else if (Arrays.asList("SINGLE_PLAYER_ENTRY_FEE", "SINGLE_PLAYER_WINNINGS",
                            "SINGLE_PLAYER_REFUND").contains(item.getMessage())) {
                        // Single-player codes get a chat button from ShowWalletQuery and a second
                        // button from ViewLeaderboardQuery.
                        DialogButton chatButton = new DialogButton(R.string.chat_with_us,
                                new ShowWalletQuery(activity, item));
                        DialogButton leaderboardButton = new DialogButton(R.string.view_leaderboard,
                                new ViewLeaderboardQuery(item, activity));
                        TransactionUtils.showQueryDialog(activity, queryDialogTitle, amountMessage, chatButton,
                                leaderboardButton);
                    } else {
                        // Every other code, including unlisted ones, gets only a chat button from
                        // ShowTransferQuery.
                        DialogButton chatButton = new DialogButton(R.string.chat_with_us,
                                new ShowTransferQuery(activity, item));
                        TransactionUtils.showQueryDialog(activity, queryDialogTitle, amountMessage, chatButton, null);
                    }
                } else {
                    // Deposit codes get an email button built with RequestOrderData.
                    DialogButton emailButton = new DialogButton(R.string.send_email, new RequestOrderData(item, activity));
                    // The copy-link button appears only for DEPOSIT_PROCESSING rows whose link is
                    // not "". A DEPOSIT_FAILED row, or a processing row with an empty link, passes
                    // null as the second button; a null link does not equal "", so it still gets
                    // the button.
                    DialogButton copyLinkButton = Objects.equals(item.getMessage(), "DEPOSIT_PROCESSING")
                            && !Objects.equals(item.getPaymentLink(), "")
                            ? new DialogButton(R.string.copy_payment_link, new CopyPaymentLinkAction(activity, item))
                            : null;
                    TransactionUtils.showQueryDialog(activity, queryDialogTitle, amountMessage, emailButton,
                            copyLinkButton);
                }
                return Unit.INSTANCE;
            }

            public QueryClick() {
                super(1);
            }
        }
        // The adapter starts with an empty list; setItems below hands it transactionHistory once
        // the list view is found.
        adapter = new TransactionHistoryAdapter(locale, EmptyList.INSTANCE, new PendingWithdrawClick(), new QueryClick());
        noTransactionHistoryText = findViewById(R.id.noTransactionHistory);
        Context context = AppContextHolder.appContext;
        String noHistoryString;
        Resources resources;
        if (context != null && (resources = context.getResources()) != null) {
            noHistoryString = resources.getString(R.string.no_transaction_history);
        } else {
            noHistoryString = null;
        }
        noTransactionHistoryText.setText(noHistoryString);
        recyclerViewList = findViewById(R.id.transactionHistory);
        // From here on, the adapter reads the same list that clearTransactionHistory and
        // fetchTransactionHistory change before posting AdapterRefresher.
        adapter.setItems(transactionHistory);
        recyclerViewList.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewList.setLayoutManager(layoutManager);
        // setHasFixedSize tells RecyclerView that content changes do not change its own size, so
        // it can skip resizing the list view when items change.
        recyclerViewList.setHasFixedSize(true);
        FirebaseAnalytics analytics = AnalyticsKt.getAnalytics(Firebase.INSTANCE);
        depositAmount = findViewById(R.id.depositAmount);
        winningsAmount = findViewById(R.id.winningsAmount);
        totalBalance = findViewById(R.id.total_balance);
        loader = new Loader(this, false);
        // Scrolling down to the last row requests the next history page through this listener.
        recyclerViewList.addOnScrollListener(new PaginationScrollListener(layoutManager, this));
        // The balance views were found just above, so the wallet callback can write to them.
        fetchWalletStatus();
        addButtonText = findViewById(R.id.bankAddtext);
        ((ConstraintLayout) findViewById(R.id.add_money_button))
                .setOnClickListener(new BankButtonListener(analytics, this, 0));
        withdrawButton = findViewById(R.id.withdraw_button);
        withdrawButtonText = findViewById(R.id.bankWithdrawText);
        // The add and withdraw buttons share BankButtonListener, told apart by its last argument:
        // 0 for add and 1 for withdraw.
        withdrawButton.setOnClickListener(new BankButtonListener(analytics, this, 1));
        // PREFER_RGB_565 asks Glide for the 16-bit bitmap format, which halves memory for these
        // icons where the image allows it.
        ImageView walletStatusImg = findViewById(R.id.walletInrIc);
        ((RequestBuilder) Glide.with(ServiceProvider.appContext).load(R.drawable.wallet_naira_ic)
                .format(DecodeFormat.PREFER_RGB_565)).into(walletStatusImg);
        // The back arrow and the system back action both go through exitBank.
        ImageView backButton = findViewById(R.id.backButton);
        ((RequestBuilder) Glide.with(ServiceProvider.appContext).load(R.drawable.back_icon)
                .format(DecodeFormat.PREFER_RGB_565)).into(backButton);
        ((ImageView) findViewById(R.id.backButton)).setOnClickListener(v -> exitBank());
    }

    /**
     * Shows a cancelable, full-width dialog with one button: the pending-withdrawal text goes
     * through AppUtils.toSpanned, and the localized okay button gets DismissDialogListener with
     * this dialog. Both strings become null when the locale context is missing.
     */
    private void pendingWithdrawDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_single_button);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setCancelable(true);
        TextView agreementText = dialog.findViewById(R.id.agreement_text);
        Context context = AppContextHolder.appContext;
        String okayText = null;
        Resources resources;
        String pendingText;
        if (context != null && (resources = context.getResources()) != null) {
            pendingText = resources.getString(R.string.withdraw_pending_text);
        } else {
            pendingText = null;
        }
        agreementText.setText(AppUtils.toSpanned(pendingText));
        TextView agreeButton = dialog.findViewById(R.id.agree_button);
        Context buttonContext = AppContextHolder.appContext;
        if (buttonContext != null) {
            Resources buttonResources = buttonContext.getResources();
            if (buttonResources != null) {
                okayText = buttonResources.getString(R.string.okay);
            }
        }
        agreeButton.setText(okayText);
        agreeButton.setOnClickListener(new DismissDialogListener(dialog, 1));
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // A transparent window background leaves only the layout's own drawing visible.
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
    }

    /**
     * Formats an amount by placing AppUtils.formatAmount's output into the localized amount
     * template. Returns an empty string, not null, when no locale context or resources are
     * available.
     */
    public final String formatAmount(float amount) {
        Context context = AppContextHolder.appContext;
        Resources resources;
        String string;
        if (context != null && (resources = context.getResources()) != null) {
            string = resources.getString(R.string.amount);
        } else {
            string = null;
        }
        return string != null
                ? String.format(string, new Object[]{AppUtils.formatAmount(amount)})
                : "";
    }

    /**
     * Requests the wallet status for the stored user asynchronously. A network failure shows the
     * fetch-error toast. A response without a body, which Retrofit gives for non-success HTTP
     * codes, is ignored. A false status shows the server's reason, and only a true status updates
     * prefs and the balance views through updateBalances.
     */
    public final void fetchWalletStatus() {
        ServiceProvider.retrofit.walletStatusFunc(ServiceProvider.prefs.getUserId(), 62).enqueue(new Callback<WalletStatus>() {
            @Override
            public void onFailure(Call<WalletStatus> call, Throwable t) {
                Function1 messenger = ServiceProvider.toast;
                Context context = AppContextHolder.appContext;
                Resources resources;
                String string;
                if (context != null && (resources = context.getResources()) != null) {
                    string = resources.getString(R.string.toast_transactions_fetch_error);
                } else {
                    string = null;
                }
                messenger.invoke(string);
            }

            @Override
            public void onResponse(Call<WalletStatus> call, Response<WalletStatus> response) {
                WalletStatus body = response.body();
                if (body != null) {
                    BankActivity activity = BankActivity.this;
                    if (!body.getStatus()) {
                        ServiceProvider.toast.invoke(body.getReason());
                        return;
                    }
                    BankActivity.updateBalances(activity, body.getMoney(), body.getWinnings());
                }
            }
        });
    }

    /**
     * Requests the next history page using lastEvaluatedKey and does nothing once the key is
     * "finished". clearTransactionHistory calls it for page one and PaginationScrollListener for
     * later pages.
     */
    public final void fetchTransactionHistory() {
        if (Objects.equals(lastEvaluatedKey, "finished")) {
            return;
        }
        ServiceProvider.retrofit.getTransactionHistoryFunc(ServiceProvider.prefs.getUserId(), 62, lastEvaluatedKey)
                .enqueue(new Callback<TransactionHistory>() {
                    @Override
                    public void onFailure(Call<TransactionHistory> call, Throwable t) {
                        Function1 messenger = ServiceProvider.toast;
                        Context context = AppContextHolder.appContext;
                        Resources resources;
                        String string;
                        if (context != null && (resources = context.getResources()) != null) {
                            string = resources.getString(R.string.toast_transactions_fetch_error);
                        } else {
                            string = null;
                        }
                        messenger.invoke(string);
                    }

                    @Override
                    public void onResponse(Call<TransactionHistory> call, Response<TransactionHistory> response) {
                        // isLoading is cleared for every response, with or without a body, so the
                        // scroll listener may request again.
                        BankActivity.this.isLoading = false;
                        TransactionHistory body = response.body();
                        // A missing body is replaced with a new TransactionHistory so the calls
                        // below have an object to read.
                        if (body == null) {
                            body = new TransactionHistory();
                        }
                        BankActivity activity = BankActivity.this;
                        // Only the first response after a clear chooses the visible view. If its
                        // list is empty, the empty text is shown and the method returns before
                        // checking the status or storing the cursor.
                        if (!activity.hasLoadedHistory) {
                            activity.hasLoadedHistory = true;
                            if (body.getTransactionHistory().isEmpty()) {
                                BankActivity.this.noTransactionHistoryText.setVisibility(View.VISIBLE);
                                BankActivity.this.recyclerViewList.setVisibility(View.GONE);
                                return;
                            }
                            BankActivity.this.noTransactionHistoryText.setVisibility(View.GONE);
                            BankActivity.this.recyclerViewList.setVisibility(View.VISIBLE);
                        }
                        // A false status shows the server's reason and leaves both the cursor and
                        // the list unchanged.
                        if (!body.getStatus()) {
                            ServiceProvider.toast.invoke(body.getReason());
                            return;
                        }
                        // The server's key becomes the next cursor, and a key of "finished" stops
                        // later fetches. Items are appended, then the adapter redraw is posted to
                        // the UI thread.
                        BankActivity.this.lastEvaluatedKey = body.getLastEvaluatedKey();
                        BankActivity.this.transactionHistory.addAll(body.getTransactionHistory());
                        BankActivity refreshTarget = BankActivity.this;
                        refreshTarget.runOnUiThread(new AdapterRefresher(refreshTarget, 1));
                    }
                });
    }

    /**
     * System back takes the same path as the back arrow, including the splash restart for
     * notification launches.
     */
    @Override
    public void onBackPressed() {
        exitBank();
    }

    /**
     * Each resume reloads through refreshData, then sets every label again from AppContextHolder.
     * Until the wallet response replaces it, the total comes from the balances cached in prefs;
     * for example, a cached deposit of 100 and winnings of 25 show 125 at first.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData();
        ((TextView) findViewById(R.id.balance_text))
                .setText(AppContextHolder.getString(R.string.bank_total_balance_text));
        TextView totalBalanceView = findViewById(R.id.total_balance);
        float money = ServiceProvider.prefs.getMoney();
        totalBalanceView.setText(formatAmount(ServiceProvider.prefs.getWinnings() + money));
        ((TextView) findViewById(R.id.bankDepositText))
                .setText(AppContextHolder.getString(R.string.bank_deposit_text));
        ((TextView) findViewById(R.id.bankWinningsText))
                .setText(AppContextHolder.getString(R.string.bank_winnings_text));
        addButtonText.setText(AppContextHolder.getString(R.string.bank_add_text));
        withdrawButtonText.setText(AppContextHolder.getString(R.string.bank_withdraw_text));
        ((TextView) findViewById(R.id.transaction_text))
                .setText(AppContextHolder.getString(R.string.bank_transaction_history_text));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The caller writes throw rethrowUnchecked(t), so the compiler treats the call as a throw;
        // this method always throws and never returns.
        throw (T) thrown;
    }
}
