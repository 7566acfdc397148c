/*
 * Lets the user choose an amount to add, either typed or built with the +5000, +1000 and +200
 * buttons, plus an optional offer from SplashState.offers. When OK is tapped with a positive
 * amount, the dialog is handed to AddMoneyClickListener. The text field drives the state: every
 * change re-parses it into amount, refreshes the OK label and redraws the spinner. The collapsed
 * spinner row shows the amount plus the selected offer's bonus. The quick buttons add to amount
 * and rewrite the field, which runs the same watcher. selectedOffer is set by the spinner listener
 * and read when that row is drawn.
 */
package app.bankwithdraw

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.obvemex.ui.Loader as LoadingDialog
import app.ludo.core.AppContextHolder as AppResources
import app.ludo.core.AppUtils.toVisibility
import app.splash.SplashState
import com.obvemex.ServiceProvider as AppState
import com.obvemex.R
import com.obvemex.remote.models.Offers
import kotlin.math.min
import kotlin.math.round

class AddMoneyDialog(context: Context) : Dialog(context) {
    /**
     * Null until the spinner reports a selection. While it is null, the bonus counts as 0.
     */
    @JvmField var selectedOffer: Offers? = null
    lateinit var amountEdit: AppCompatEditText
    /**
     * Starts at 1000, which is the first value written into the field.
     */
    private var amount: Int = 1000
    private lateinit var okButtonText: TextView
    lateinit var errorText: TextView

    /**
     * Does nothing when the application context or resources are unavailable.
     */
    fun showError(stringRes: Int) {
        AppResources.appContext?.resources?.getString(stringRes)?.let {
            errorText.text = it
            errorText.visibility = View.VISIBLE
        }
    }

    private fun updateOkButtonText() {
        // The string resource is used as a format pattern, with amount as its only argument.
        okButtonText.text =
            AppResources.appContext?.resources?.getString(R.string.add_money_text)?.format(amount)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_money)
        findViewById<View>(R.id.amount_container).visibility = View.VISIBLE;
        val okButton = findViewById<View>(R.id.ok_button)
        okButtonText = findViewById(R.id.ok_button_text);
        errorText = findViewById(R.id.error_text)
        val cancelButton = findViewById<ImageView>(R.id.cancel_button)
        amountEdit = findViewById(R.id.amount_edit)
        val offerSpinner = findViewById<Spinner>(R.id.offer_spinner)
        // The offer section is hidden when SplashState.offers is empty.
        findViewById<View>(R.id.offer_container)
            .visibility = (SplashState.offers.isNotEmpty()).toVisibility()
        // The adapter is backed directly by SplashState.offers.
        val offerAdapter = object : ArrayAdapter<Offers>(context, R.layout.offer_item, SplashState.offers) {
            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                // Each drop-down row shows its own offer's code and message.
                val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.offer_item, parent, false)

                    if(SplashState.offers.isNotEmpty()) {
                        view.findViewById<TextView>(R.id.item_text).text =
                            SplashState.offers[position].code;
                        view.findViewById<TextView>(R.id.message_text).text =
                            SplashState.offers[position].message;
                    }

                return view
            }
            // The collapsed row shows the total for the selected offer. For example, amount 1000
            // with a 10% bonus and a max of 50 gives round(100.0)=100, capped to 50, so 1050 is
            // shown. With no max it shows 1100, and with no selection it shows 1000.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.offer_item, parent, false)
                if(SplashState.offers.isNotEmpty()) {
                    // Amount plus the selected offer's bonus, capped by its maximum bonus when set
                    view.findViewById<TextView>(R.id.item_text).text =
                        AppResources.appContext?.resources?.getString(R.string.amount)?.format(
                            selectedOffer?.maxBonusAmount
                                ?.let { amount + min(round((amount * (selectedOffer?.bonusPercentage ?: 0)/100.0)).toInt(), it) } ?: (
                                    amount + round((amount * (selectedOffer?.bonusPercentage ?: 0)/100.0)).toInt()));
                    view.findViewById<TextView>(R.id.code_text).text =
                        SplashState.offers[position].code;
                }
                // The offer message appears only in the drop-down, never in the collapsed row.
                view.findViewById<TextView>(R.id.message_text).visibility = View.GONE;

                return view
            }
        }
        offerSpinner.adapter = offerAdapter
        offerSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stores the chosen offer and redraws the spinner, so the total reflects that
                // offer's bonus.
                selectedOffer = parent.getItemAtPosition(position) as Offers
                offerAdapter.notifyDataSetChanged();

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // With no selection, the first offer is used.
                selectedOffer = parent?.getItemAtPosition(0) as Offers
                offerAdapter.notifyDataSetChanged();
            }
        }

        // The text is set before the watcher is attached, so this initial value does not trigger
        // it.
        amountEdit.setText(amount.toString())
        amountEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // More than 7 characters shows an error and returns early, so amount keeps its
            // previous value and the label is not updated. Text that does not parse, such as an
            // empty field or "-", sets amount to 0, which OK then rejects.
            override fun afterTextChanged(s: Editable?) {
                try {
                    errorText.visibility = View.GONE;
                    if((s.toString().length) > 7) {
                        showError(R.string.should_less_than_)
                        return;
                    }
                    amount = s.toString().toInt()
                } catch (e: NumberFormatException) {
                    amount = 0
                }
                updateOkButtonText()
                offerAdapter.notifyDataSetChanged();
            }
        })

        findViewById<TextView>(R.id.five_k_counter).setOnClickListener {
            // setText runs the watcher, which re-parses the field and updates the OK label.
            amount += 5000;
            amountEdit.setText(amount.toString());
            offerAdapter.notifyDataSetChanged();
        }
        findViewById<TextView>(R.id.one_k_counter).setOnClickListener {
            amount += 1000;
            amountEdit.setText(amount.toString());
            offerAdapter.notifyDataSetChanged();
        }
        findViewById<TextView>(R.id.two_h_counter).setOnClickListener {
            amount += 200;
            amountEdit.setText(amount.toString());
            offerAdapter.notifyDataSetChanged()
        }
        // The label reads as the amount paid when offers exist, and as a plain amount otherwise.
        findViewById<TextView>(R.id.amount_label).text = if (SplashState.offers.isNotEmpty()) AppResources.appContext?.resources?.getString(R.string.you_pay_text) else AppResources.appContext?.resources?.getString(R.string.amount_text)
        cancelButton.setOnClickListener { dismiss() }
        okButton.setOnClickListener {
            // A zero or negative amount shows an error; any other amount goes to the order.
            if (amount <= 0) {
                showError(R.string.amount_should_greater_than_zero)
                return@setOnClickListener
            }
            AddMoneyClickListener(this, 1).onClick(it)
        }
        amountEdit.requestFocus()
        // A new LoadingDialog is stored in AppState.loader each time this dialog is created.
        AppState.loader = LoadingDialog(context, false)
    }

    /**
     * The argument is ignored, so touches outside the dialog never cancel it.
     */
    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(false)
    }

    override fun show() {
        val window = window
        // The soft input mode is set before show, so the keyboard opens with the dialog. After
        // show, the window gets a transparent background, full width and content height.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        super.show()
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
