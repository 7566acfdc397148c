/*
 * Supplies bank suggestions for a text field. The adapter starts with no items, and each run of
 * its filter replaces them with the banks whose names contain the typed text. performFiltering
 * builds the matches from the constructor list on the filter's worker thread. publishResults then
 * swaps them into the adapter on the UI thread. getView and getDropDownView render each bank's
 * name into the item_text view of the given layout.
 */
package com.obvemex.ui.bank

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.obvemex.R
import com.obvemex.remote.models.Bank
import java.util.Locale

class FilterAdapter(context: Context, private val resourceId: Int, banksList: List<Bank>) :
    ArrayAdapter<Bank>(context, resourceId) {


    private val bankList = ArrayList<Bank>(banksList)
    private val _filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val suggestions = arrayListOf<Bank>()

            // A null or blank constraint matches every bank, so clearing the field lists them all
            // again.
            if (constraint.isNullOrBlank())
                suggestions.addAll(banksList)
            else {
                // The match is case-insensitive and ignores surrounding spaces: typed " Fir"
                // becomes "fir" and matches a bank named "First Trust".
                val filterPattern = constraint.toString().toLowerCase(Locale.ROOT).trim()
                suggestions.addAll(banksList.filter {
                    it.name.toLowerCase(Locale.ROOT).contains(filterPattern)
                })
            }

            return FilterResults().apply {
                values = suggestions
                count = suggestions.size
            }
        }


        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            clear()
            @Suppress("UNCHECKED_CAST")
            results?.values?.let { addAll(it as List<Bank>) }
            notifyDataSetChanged()
        }

        // When a suggestion is picked, its bank name is the text placed into the field.
        override fun convertResultToString(resultValue: Any?): CharSequence {
            return (resultValue as Bank).name
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = LayoutInflater.from(context).inflate(resourceId, parent, false)
        }
        // The layout passed as resourceId must contain a TextView with id item_text, or this
        // lookup fails.
        val textView = view!!.findViewById<TextView>(R.id.item_text)
        textView.text = getItem(position)?.name

        return view
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    override fun getFilter(): Filter {
        return _filter
    }
}
