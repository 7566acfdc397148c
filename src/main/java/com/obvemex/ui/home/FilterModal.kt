/*
 * Shows a bottom sheet of seven toggle buttons for player counts and amount ranges. Each tap flips
 * the matching Filter field and repaints every button from the filter. Clear all hands a fresh
 * empty Filter to onApply, while Apply hands over the same filter object that the taps changed,
 * and both then dismiss the sheet. Button colors come only from filter state, so setColorState
 * runs once at creation and again after every change.
 */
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
 * filter must stay unchanged until Apply. An instance the system recreates has lost both and
 * closes at once.
 */
class FilterModal(private val filter: Filter = Filter(), private val onApply: (Filter) -> Unit = {}) :
    BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is null on first creation and non-null only when the system restores
        // the fragment.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(
            R.layout.modal_filter,
            container, false
        )
        // Clear all ignores the edited filter and reports an empty one, so notSet() is true on it
        // and Filter.isFilter passes every item.
        view.findViewById<TextView>(R.id.clear_all).apply {
            setOnClickListener {
                this@FilterModal.onApply(Filter())
                dismiss()
            }
        }

        view.findViewById<TextView>(R.id.apply).apply {
            setOnClickListener {
                // Passes the same object the taps mutated, not a copy, so the caller receives
                // every toggle made while the sheet was open.
                this@FilterModal.onApply(filter)
                dismiss()
            }
        }

        val twoPlayer: TextView = view.findViewById(R.id.two_player)
        val fourPlayer: TextView = view.findViewById(R.id.four_player)
        // The mapping of these layout ids to amount buckets is set only by which filter field each
        // click handler flips below.
        val range0To50: TextView = view.findViewById(R.id.placeholder1)
        val range51To200: TextView = view.findViewById(R.id.placeholder2)
        val range201To500: TextView = view.findViewById(R.id.placeholder3)
        val range501To2000: TextView = view.findViewById(R.id.placeholder4)
        val range2001Plus: TextView = view.findViewById(R.id.placeholder5)
        // Paints the starting selection, so a filter passed in with options already set shows them
        // highlighted.
        setColorState(twoPlayer, fourPlayer, range0To50, range51To200, range201To500, range501To2000, range2001Plus)

        twoPlayer.apply {
            setOnClickListener {
                // Flips one field and then repaints all seven buttons, of which only the tapped
                // one changes color.
                filter.playerFilter._2 = !filter.playerFilter._2
                setColorState(twoPlayer, fourPlayer, range0To50, range51To200, range201To500, range501To2000, range2001Plus)

            }
        }

        fourPlayer.apply {
            setOnClickListener {
                filter.playerFilter._4 = !filter.playerFilter._4
                setColorState(twoPlayer, fourPlayer, range0To50, range51To200, range201To500, range501To2000, range2001Plus)

            }
        }
        range0To50.apply {
            setOnClickListener {
                filter.amountFilter._0_50 = !filter.amountFilter._0_50
                setColorState(twoPlayer, fourPlayer, range0To50, range51To200, range201To500, range501To2000, range2001Plus)

            }
        }
        range51To200.apply {
            setOnClickListener {
                filter.amountFilter._51_200 = !filter.amountFilter._51_200
                setColorState(twoPlayer, fourPlayer, range0To50, range51To200, range201To500, range501To2000, range2001Plus)

            }
        }
        range201To500.apply {
            setOnClickListener {
                filter.amountFilter._201_500 = !filter.amountFilter._201_500
                setColorState(twoPlayer, fourPlayer, range0To50, range51To200, range201To500, range501To2000, range2001Plus)

            }
        }
        range501To2000.apply {
            setOnClickListener {
                filter.amountFilter._501_2000 = !filter.amountFilter._501_2000
                setColorState(twoPlayer, fourPlayer, range0To50, range51To200, range201To500, range501To2000, range2001Plus)

            }
        }
        range2001Plus.apply {
            setOnClickListener {
                filter.amountFilter._2001_ = !filter.amountFilter._2001_
                setColorState(twoPlayer, fourPlayer, range0To50, range51To200, range201To500, range501To2000, range2001Plus)

            }
        }
        return view
    }

    // Selected options get the selected background and one text color, unselected ones get the
    // other pair. Both colors are hex literals parsed on each call.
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
     * Each view is painted from the filter field of the same option.
     */
    private fun setColorState(
        twoPlayer: TextView,
        fourPlayer: TextView,
        range0To50: TextView,
        range51To200: TextView,
        range201To500: TextView,
        range501To2000: TextView,
        range2001Plus: TextView
    ) {
        setViewColor(twoPlayer, filter.playerFilter._2)
        setViewColor(fourPlayer, filter.playerFilter._4)
        setViewColor(range0To50, filter.amountFilter._0_50)
        setViewColor(range51To200, filter.amountFilter._51_200)
        setViewColor(range201To500, filter.amountFilter._201_500)
        setViewColor(range501To2000, filter.amountFilter._501_2000)
        setViewColor(range2001Plus, filter.amountFilter._2001_)
    }

}
