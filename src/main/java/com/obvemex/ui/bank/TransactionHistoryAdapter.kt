/*
 * Binds HistoryItem records to RecyclerView rows. Each row shows a signed naira amount, a
 * localized date, the message text and a query link. The query link hands its item to createQuery.
 * The info button is shown only on WITHDRAWAL_PROCESSING rows and calls showInfoDialog. setList
 * replaces the whole list and redraws every row.
 */
package com.obvemex.ui.bank

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obvemex.R
import com.obvemex.remote.models.HistoryItem
import com.obvemex.utils.LocaleManager
import com.obvemex.utils.getCurrency
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TransactionHistoryAdapter(
    private val locale: Locale,
    private var transactionHistoryList: List<HistoryItem>,
    private val showInfoDialog: () -> Unit,
    private val createQuery: (HistoryItem) -> Unit
) :
    RecyclerView.Adapter<TransactionHistoryAdapter.TransactionHistoryViewHolder>() {

    /**
     * The holder looks up the row's views once per inflated row, so rebinding a recycled row skips
     * the findViewById calls.
     */
    class TransactionHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var winningsAmount: TextView
        var time: TextView
        var query: TextView
        var winningsText: TextView
        val infoButton: ImageView

        init {
            winningsAmount = itemView.findViewById(R.id.transactionHistoryWinnings)
            time = itemView.findViewById(R.id.transactionHistoryTime)
            query = itemView.findViewById(R.id.transactionHistoryQuery)
            winningsText = itemView.findViewById(R.id.winningsText)
            infoButton = itemView.findViewById(R.id.info_button)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionHistoryViewHolder {
        val itemView: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.activity_transactionhistory_single_transaction, parent, false)
        return TransactionHistoryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TransactionHistoryViewHolder, position: Int) {
        val currentItem = transactionHistoryList[position]
        // The sign comes from the amount and only its absolute value is formatted: an amount of
        // -500 uses "-₦%s" and passes 500 to getCurrency.
        var formatStr = "+₦%s"
        if (currentItem.amount < 0)
            formatStr = "-₦%s"
        var amount = currentItem.amount
        if (amount < 0)
            amount = -amount

        holder.winningsAmount.text =
            if (currentItem.message == "DEPOSIT_BONUS") {
                String.format("+₦%s", currentItem.couponReward.getCurrency())
            } else {
                String.format(formatStr, amount.getCurrency())
            }
        // The date uses a 12-hour clock with a marker. The occurrences of "am" and "pm" in the
        // formatted text are swapped for localized strings, or kept when the lookup is null.
        holder.time.text = SimpleDateFormat(
            "dd MMMM yyyy hh:mm a",
            locale
        ).format(Date(currentItem.timestamp)).replace("am", LocaleManager.getString(R.string.am) ?: "am")
            .replace("pm", LocaleManager.getString(R.string.pm) ?: "pm")
        // The short message variant is used here, since isFull is left false.
        holder.winningsText.text = getMessage(currentItem.message)
        holder.query.text = LocaleManager.getString(R.string.bank_query_text)
        holder.query.setOnClickListener {
            createQuery(currentItem)
        }

        holder.infoButton.apply {
            // Visibility is set in both branches because holders are recycled; otherwise a reused
            // row would keep the previous item's button state.
            visibility = if (currentItem.message == "WITHDRAWAL_PROCESSING")
                View.VISIBLE
            else
                View.GONE

            setOnClickListener {
                showInfoDialog()
            }
        }
    }

    override fun getItemCount(): Int {
        return transactionHistoryList.size
    }

    /**
     * The list reference is swapped rather than merged. notifyDataSetChanged then rebinds every
     * visible row.
     */
    fun setList(list: List<HistoryItem>) {
        transactionHistoryList = list
        this.notifyDataSetChanged()
    }
}
