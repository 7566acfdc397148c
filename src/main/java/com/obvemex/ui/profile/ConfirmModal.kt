/*
 * Shows a confirm bottom sheet whose message and button labels come from a ConfirmText. Each
 * button first runs its own callback and then dismisses the sheet. A null message becomes empty
 * text on the HTML path but is set as is on the plain path.
 */
package com.obvemex.ui.profile

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.obvemex.R

/**
 * Bottom sheet showing a message with yes and no buttons; when isHTML is true the message is
 * parsed as HTML markup. An instance the system recreates has lost its callbacks and closes at
 * once.
 */
class ConfirmModal(private val text: ConfirmText = ConfirmText(null, null, null), private val isHTML: Boolean = false,
    private val positive: () -> Unit = {},
    private val negative: () -> Unit = {}): BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreation goes through the no-argument constructor, so text and callbacks here would
        // only be the default empty values.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.modal_confirm, container, false)

        if(isHTML) {
            // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24, so
            // older devices use the single-argument form.
            val textObj = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(text.text ?: "", Html.FROM_HTML_MODE_COMPACT)
            } else {
                Html.fromHtml(text.text ?: "")
            }

            view.findViewById<TextView>(R.id.confirm_text).text = textObj
        } else {
            view.findViewById<TextView>(R.id.confirm_text).text = text.text
        }

        val yesButton = view.findViewById<TextView>(R.id.positive)
        yesButton.text = text.positiveText
        // The callback runs before dismiss, so it still runs while the sheet is attached.
        yesButton.setOnClickListener {
            positive()
            dismiss()
        }

        val noButton = view.findViewById<TextView>(R.id.negative)
        noButton.text = text.negativeText
        noButton.setOnClickListener {
            negative()
            dismiss()
        }

        return view
    }
}
