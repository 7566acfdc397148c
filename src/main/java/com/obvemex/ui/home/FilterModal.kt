package com.obvemex.ui.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obvemex.R

/**
 * The modal toggles fields on the filter it is given, in place. Pass a clone if the caller's
 * filter must stay unchanged until Apply.
 */
class FilterModal(private val filter: Filter, private val onApply: (Filter) -> Unit) :
    BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(
            R.layout.modal_filter,
            container, false
        )
        view.findViewById<TextView>(R.id.clear_all).apply {
            setOnClickListener {
                // Clear all hands back a fresh, empty Filter. The edited instance is left as it
                // was.
                this@FilterModal.onApply(Filter())
                dismiss()
            }
        }

        view.findViewById<TextView>(R.id.apply).apply {
            setOnClickListener {
                // Apply hands back the same instance the modal has been editing.
                this@FilterModal.onApply(filter)
                dismiss()
            }
        }

        val t1: TextView = view.findViewById(R.id.two_player)
        val t2: TextView = view.findViewById(R.id.four_player)
        val t3: TextView = view.findViewById(R.id.placeholder1)
        val t4: TextView = view.findViewById(R.id.placeholder2)
        val t5: TextView = view.findViewById(R.id.placeholder3)
        val t6: TextView = view.findViewById(R.id.placeholder4)
        val t7: TextView = view.findViewById(R.id.placeholder5)
        // Paints the initial selection state before any click happens.
        setColorState(t1, t2, t3, t4, t5, t6, t7)

        t1.apply {
            setOnClickListener {
                filter.playerFilter._2 = !filter.playerFilter._2
                // Every toggle repaints all seven views, so the colours always mirror the filter's
                // current fields.
                setColorState(t1, t2, t3, t4, t5, t6, t7)

            }
        }

        t2.apply {
            setOnClickListener {
                filter.playerFilter._4 = !filter.playerFilter._4
                setColorState(t1, t2, t3, t4, t5, t6, t7)

            }
        }
        t3.apply {
            setOnClickListener {
                filter.amountFilter._0_50 = !filter.amountFilter._0_50
                setColorState(t1, t2, t3, t4, t5, t6, t7)

            }
        }
        t4.apply {
            setOnClickListener {
                filter.amountFilter._51_200 = !filter.amountFilter._51_200
                setColorState(t1, t2, t3, t4, t5, t6, t7)

            }
        }
        t5.apply {
            setOnClickListener {
                filter.amountFilter._201_500 = !filter.amountFilter._201_500
                setColorState(t1, t2, t3, t4, t5, t6, t7)

            }
        }
        t6.apply {
            setOnClickListener {
                filter.amountFilter._501_2000 = !filter.amountFilter._501_2000
                setColorState(t1, t2, t3, t4, t5, t6, t7)

            }
        }
        t7.apply {
            setOnClickListener {
                filter.amountFilter._2001_ = !filter.amountFilter._2001_
                setColorState(t1, t2, t3, t4, t5, t6, t7)

            }
        }
        return view
    }

    /**
     * A selected option gets the selected background and yellow text. Anything else gets the
     * unselected background and red text.
     */
    private fun setViewColor(v: TextView, predicate: Boolean) {
        if (predicate) {
            v.setBackgroundResource(R.drawable.selected_filter_bg)
            v.setTextColor(Color.parseColor("#FBBF27"))
        } else {
            v.setBackgroundResource(R.drawable.unselected_filter_bg)
            v.setTextColor(Color.parseColor("#9F1822"))
        }
    }

    /**
     * The parameter names do not describe the fields. Each view is paired with the field passed
     * next to it: _0_50, _51_200, _201_500, _501_2000 and _2001_, in that order.
     */
    private fun setColorState(
        twoPlayer: TextView,
        fourPlayer: TextView,
        noEntryRange: TextView,
        oneToFiveRange: TextView,
        sixToTenRange: TextView,
        elevenToTwentyRange: TextView,
        twentyOnePlusRange: TextView
    ) {
        setViewColor(twoPlayer, filter.playerFilter._2)
        setViewColor(fourPlayer, filter.playerFilter._4)
        setViewColor(noEntryRange, filter.amountFilter._0_50)
        setViewColor(oneToFiveRange, filter.amountFilter._51_200)
        setViewColor(sixToTenRange, filter.amountFilter._201_500)
        setViewColor(elevenToTwentyRange, filter.amountFilter._501_2000)
        setViewColor(twentyOnePlusRange, filter.amountFilter._2001_)
    }

}
