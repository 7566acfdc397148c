/*
 * RecyclerView adapter that shows history entries, one inflated row per HistoryItem. Each row
 * holds a signed ₦ amount, a localized date and time, a type label, query text and an info icon.
 * The list is held by reference and replaced as a whole through setItems, which redraws every row.
 * The query text gets a ClickHandler built from this adapter and the item, and the info icon runs
 * onInfoClick. Text comes from string resources of the global application context, with fallbacks
 * where that lookup fails.
 */
package app.bankwithdraw;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvemex.R;
import com.obvemex.remote.models.HistoryItem;

import app.auth.ClickHandler;
import app.ludo.core.AppContextHolder;
import app.ludo.core.AppUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryAdapter.TransactionViewHolder> {
    /**
     * Locale for the date pattern; it decides the month names and the am/pm markers that
     * onBindViewHolder later replaces.
     */
    public final Locale locale;
    /**
     * setItems stores the caller's list itself, and getItemCount and onBindViewHolder read it
     * directly, so changing it without setItems leaves the shown rows stale.
     */
    public List<HistoryItem> items;
    public final Function0<Unit> onInfoClick;
    public final Function1<HistoryItem, Unit> onItemClick;

    /**
     * Caches the five views of one row, looked up once when the row is created, so binding does no
     * repeated findViewById calls.
     */
    public static final class TransactionViewHolder extends RecyclerView.ViewHolder {
        public final ImageView infoButton;
        public TextView query;
        public TextView time;
        public TextView typeLabel;
        public TextView winnings;

        public TransactionViewHolder(View view) {
            super(view);
            View winningsView = view.findViewById(R.id.transactionHistoryWinnings);
            // Each lookup must find its view in the row layout; a missing id fails here right
            // away, not later during binding.
            Intrinsics.checkNotNullExpressionValue(winningsView, "itemView.findViewById(R.…ansactionHistoryWinnings)");
            this.winnings = (TextView) winningsView;
            View timeView = view.findViewById(R.id.transactionHistoryTime);
            Intrinsics.checkNotNullExpressionValue(timeView, "itemView.findViewById(R.id.transactionHistoryTime)");
            this.time = (TextView) timeView;
            View queryView = view.findViewById(R.id.transactionHistoryQuery);
            Intrinsics.checkNotNullExpressionValue(queryView, "itemView.findViewById(R.….transactionHistoryQuery)");
            this.query = (TextView) queryView;
            View labelView = view.findViewById(R.id.winningsText);
            Intrinsics.checkNotNullExpressionValue(labelView, "itemView.findViewById(R.id.winningsText)");
            this.typeLabel = (TextView) labelView;
            View infoView = view.findViewById(R.id.info_button);
            Intrinsics.checkNotNullExpressionValue(infoView, "itemView.findViewById(R.id.info_button)");
            this.infoButton = (ImageView) infoView;
        }
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged, which rebinds every visible row
     * without per-item diffing, so any size change works, including an empty list.
     */
    public final void setItems(List<HistoryItem> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public TransactionHistoryAdapter(Locale locale, List<HistoryItem> items, Function0<Unit> onInfoClick, Function1<? super HistoryItem, Unit> onItemClick) {
        this.locale = locale;
        this.items = items;
        this.onInfoClick = onInfoClick;
        this.onItemClick = (Function1<HistoryItem, Unit>) onItemClick;
    }

    @Override
    public TransactionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_transactionhistory_single_transaction, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "itemView");
        return new TransactionViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(TransactionViewHolder viewHolder, int i) {
        String amountFormat;
        String amountText;
        String amText;
        String pmText;
        TransactionViewHolder holder = viewHolder;
        Intrinsics.checkNotNullParameter(holder, "holder");
        HistoryItem historyItem = this.items.get(i);
        // Zero counts as positive, so an amount of 0 shows with a plus sign.
        if (historyItem.getAmount() >= 0.0f) {
            amountFormat = "+₦%s";
        } else {
            amountFormat = "-₦%s";
        }
        float amount = historyItem.getAmount();
        // The sign lives in the format string, so only the magnitude is formatted; for example,
        // -250.5 becomes "-₦" followed by AppUtils.formatAmount of 250.5.
        if (amount < 0.0f) {
            amount = -amount;
        }
        TextView winningsView = holder.winnings;
        // Deposit bonuses show the coupon reward instead of the amount, always with a plus sign.
        if (Intrinsics.areEqual(historyItem.getMessage(), "DEPOSIT_BONUS")) {
            amountText = String.format("+₦%s", Arrays.copyOf(new Object[]{AppUtils.formatAmount(historyItem.getCouponReward())}, 1));
        } else {
            amountText = String.format(amountFormat, Arrays.copyOf(new Object[]{AppUtils.formatAmount(amount)}, 1));
        }
        Intrinsics.checkNotNullExpressionValue(amountText, "format(this, *args)");
        winningsView.setText(amountText);
        TextView timeView = holder.time;
        // hh is the 12-hour clock, so the locale's am/pm marker follows the time, and MMMM spells
        // out the month name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy hh:mm a", this.locale);
        Date date = new Date(historyItem.getTimestamp());
        Context context = AppContextHolder.appContext;
        String queryText = null;
        Resources amResources;
        if (context == null || (amResources = context.getResources()) == null) {
            amText = null;
        } else {
            amText = amResources.getString(R.string.am);
        }
        String dateText = simpleDateFormat.format(date);
        Intrinsics.checkNotNullExpressionValue(dateText, "SimpleDateFormat(\"dd MMM…e(currentItem.timestamp))");
        // Falls back to the literal marker when resources are unavailable, so the replace below
        // then swaps "am" for itself.
        if (amText == null) {
            amText = "am";
        }
        // Replacement is case-sensitive (ignoreCase false), so only a lowercase "am" is swapped,
        // and every occurrence in the text is swapped.
        String withAm = StringsKt.replace(dateText, "am", amText, false);
        Context context2 = AppContextHolder.appContext;
        Resources pmResources;
        if (context2 == null || (pmResources = context2.getResources()) == null) {
            pmText = null;
        } else {
            pmText = pmResources.getString(R.string.pm);
        }
        if (pmText == null) {
            pmText = "pm";
        }
        // Same step for "pm", applied to the text already converted for "am".
        timeView.setText(StringsKt.replace(withAm, "pm", pmText, false));
        // false asks for the short label variant of the status codes.
        holder.typeLabel.setText(TransactionUtils.getTransactionLabel(historyItem.getMessage(), false));
        TextView queryView = holder.query;
        Context context3 = AppContextHolder.appContext;
        Resources queryResources;
        if (!(context3 == null || (queryResources = context3.getResources()) == null)) {
            queryText = queryResources.getString(R.string.bank_query_text);
        }
        // A null text, when resources are unavailable, leaves the view empty.
        queryView.setText(queryText);
        holder.query.setOnClickListener(new ClickHandler(this, historyItem, 1));
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden icon takes no space in the row.
        ImageView infoButton = holder.infoButton;
        // The info button is only shown for withdrawals still being processed.
        infoButton.setVisibility(Intrinsics.areEqual(historyItem.getMessage(), "WITHDRAWAL_PROCESSING") ? 0 : 8);
        // A new listener is set on each bind, replacing the one left from whatever item the reused
        // row showed before.
        infoButton.setOnClickListener(v -> onInfoClick.invoke());
    }
}
