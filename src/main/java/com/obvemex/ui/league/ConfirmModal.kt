/*
 * Asks the user to confirm paying a league entry fee in a bottom sheet. Tapping join runs the
 * caller's callback and then closes the sheet. The close button only closes it.
 */
package com.obvemex.ui.league

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obvemex.R
import app.ludo.core.AppContextHolder as LocaleManager

/**
 * The callback and fee live only in constructor fields, so an instance the system recreates has
 * lost them and closes at once.
 */
class ConfirmModal(private val entryFee: Int = 0, private val cb: () -> Unit = {}) : BottomSheetDialogFragment() {

    override fun getTheme() = R.style.CustomBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-null state means the system rebuilt this instance, so the fee is 0 and the
        // callback empty.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.modal_confirm_payment, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The fee is passed as an Int into the amount template, with no decimal formatting.
        view.findViewById<TextView>(R.id.entry_fee_value).text = LocaleManager.getString(R.string.amount)?.format(entryFee)

        view.findViewById<View>(R.id.close_button).setOnClickListener {
            dismiss()
        }

        view.findViewById<TextView>(R.id.join_btn).setOnClickListener {
            // Runs while the sheet is still attached, since dismiss comes after it.
            cb()

            dismiss()
        }
    }
}
