/*
 * Shows a tournament's prize for each finishing place in a bottom sheet, reading the tournament
 * back from the fragment arguments whenever onCreateView runs. The first and second places are
 * always filled in. The third and fourth rows, and a refund text built from the three-player and
 * two-player splits, are shown only for four-player tables. Every other table size gets a fixed
 * refund text in that same view instead.
 */
package com.obvemex.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obvemex.R
import com.obvemex.remote.models.Tournament
import app.ludo.core.AppContextHolder as LocaleManager
import app.ludo.core.AppUtils.formatDecimal as getCurrencySingle

/**
 * The tournament is kept in the arguments, so the system can recreate the sheet after process
 * death or a configuration change.
 */
class WinningsModal() : BottomSheetDialogFragment() {

    /**
     * The tournament must be Serializable to go into the Bundle; the no-argument constructor
     * leaves arguments unset.
     */
    constructor(tournament: Tournament) : this() {
        arguments = Bundle().apply { putSerializable("tournament", tournament) }
    }

    /**
     * Read and cast again on each access; requireArguments throws if the sheet was built with the
     * no-argument constructor.
     */
    private val tournament get() = requireArguments().getSerializable("tournament") as Tournament

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        val winnings = tournament.winnings;

        val rootView = inflater.inflate(R.layout.modal_winnings, container, false);


        // The winnings list needs at least two entries here, or indexing throws; if getString
        // gives null, the text becomes null.
        rootView.findViewById<TextView>(R.id.first_winning).text = LocaleManager.getString(R.string.modal_winnings_distribution_first)?.format(getCurrencySingle(winnings[0]))
        rootView.findViewById<TextView>(R.id.second_winning).text = LocaleManager.getString(R.string.modal_winnings_distribution_second)?.format(getCurrencySingle(winnings[1]))

        // A four-player table needs at least four winnings entries for the two rows below.
        if (tournament.playersPerTable == 4) {
            rootView.findViewById<TextView>(R.id.third_winning).text = LocaleManager.getString(R.string.modal_winnings_distribution_third)?.format(getCurrencySingle(winnings[2]))
            rootView.findViewById<TextView>(R.id.fourth_winning).text = LocaleManager.getString(R.string.modal_winnings_distribution_fourth)?.format(getCurrencySingle(winnings[3]))

            rootView.findViewById<View>(R.id.third_place_layout).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.after_third_line).visibility = View.VISIBLE

            rootView.findViewById<View>(R.id.fourth_place_layout).visibility = View.VISIBLE
            rootView.findViewById<View>(R.id.after_fourth_line).visibility = View.VISIBLE

            rootView.findViewById<TextView>(R.id.refund_policy_4).apply {
                // The template takes five values in order: three from get3p, then two from get2p,
                // so those lists need at least three and two entries.
                val three = tournament.winningsDistribution.get3p()
                val two = tournament.winningsDistribution.get2p()
                text = LocaleManager.getString(R.string.modal_winnings_refund_policy_4)?.format(
                    getCurrencySingle(three[0]),
                    getCurrencySingle(three[1]),
                    getCurrencySingle(three[2]),
                    getCurrencySingle(two[0]),
                    getCurrencySingle(two[1])
                )
                visibility = View.VISIBLE
            }

        } else {
            rootView.findViewById<TextView>(R.id.refund_policy_4).apply {
                // The two-player text is set unformatted into the same view the four-player branch
                // uses.
                text = LocaleManager.getString(R.string.modal_winnings_refund_policy_2)
                visibility = View.VISIBLE
            }
        }

        return rootView;
    }
}
