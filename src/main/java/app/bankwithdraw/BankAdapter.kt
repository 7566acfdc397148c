/*
 * Adapter for Bank items that shows each bank's name and narrows the list with a case-insensitive
 * substring search. BankFilter keeps the list given at construction. It computes matches in
 * performFiltering, which runs on a worker thread, and then replaces the adapter's contents in
 * publishResults. The superclass constructor receives no items, so the adapter starts empty and
 * shows rows only after a filter pass publishes results.
 */
package app.bankwithdraw

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.obvemex.R
import com.obvemex.remote.models.Bank
import java.util.ArrayList
import java.util.Locale

class BankAdapter(
    context: Context,
    private val layoutResource: Int,
    banksList: List<com.obvemex.remote.models.Bank>
) :
    ArrayAdapter<Bank>(context, layoutResource) {
    private val filter: BankFilter

    override fun getFilter(): Filter {
        return filter
    }

    /**
     * Reuses convertView when one is given. Each row shows only the bank name, in item_text.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            val inflater = LayoutInflater.from(context)
            convertView = inflater.inflate(layoutResource, parent, false)
        }

        val bankNameTextView = convertView?.findViewById<TextView>(
            R.id.item_text
        )

        // Get the current item from your list
        val currentItem = getItem(position)

        // Set text for the views based on the current item
        bankNameTextView?.text = currentItem?.name

        return convertView!!
    }

    /**
     * Drop-down rows use the same layout and binding as the collapsed view.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflate the same layout as the spinner view
        return getView(position, convertView, parent)
    }

    class BankFilter(
        private val originalList: List<com.obvemex.remote.models.Bank>,
        private val adapter: BankAdapter
    ) :
        Filter() {
        /**
         * Returns the bank's name, so picking a suggestion puts that name into the text field.
         */
        override fun convertResultToString(resultValue: Any?): CharSequence {
            return (resultValue as Bank).name
        }

        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            val suggestions: MutableList<com.obvemex.remote.models.Bank> = ArrayList()

            // A null or blank query returns every bank. Otherwise the trimmed, lowercased query
            // must occur in the lowercased name, so " state " matches "State Bank".
            if (constraint == null || constraint.isBlank()) {
                suggestions.addAll(originalList)
            } else {
                val filterPattern =
                    constraint.toString().lowercase(Locale.ROOT)
                        .trim()
                for (bank in originalList) {
                    if (bank.name.lowercase(Locale.ROOT).contains(filterPattern)) {
                        suggestions.add(bank)
                    }
                }
            }

            val results = Filter.FilterResults()
            results.values = suggestions
            results.count = suggestions.size
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
            // The list is cleared first, so each result set replaces the shown items rather than
            // being appended.
            adapter.clear()
            val values = results?.values
            if (values != null) {
                adapter.addAll(values as List<com.obvemex.remote.models.Bank>)
            }
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The filter receives banksList itself as its full list.
     */
    init {
        val originalList = ArrayList<Bank?>(banksList)
        // Setup custom filter
        filter = BankFilter(banksList, this)
    }
}
