/*
 * A dialog that first links a bank account to the user and then lets them request a withdrawal.
 * onCreate wires the views through initRes and sets each control's text and listeners. The OK
 * button then branches on isVerified. When no account is stored, addBankDetails sends the entered
 * details for checking, showConfirmation asks the user to accept the name the server returned, and
 * linkBeneficiary saves the bank code and account number to prefs. When an account is stored,
 * doTransaction checks the amount and passes it to transactAmount. handleDeleteBank clears the
 * stored details after the server removes them, and every path calls setVerifiedUI so the controls
 * match prefs.
 */
package com.obvemex.ui.bank

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.obvemex.BuildConfig
import com.obvemex.R
import com.obvemex.ServiceProvider
import com.obvemex.ServiceProvider.prefs
import com.obvemex.ServiceProvider.retrofit
import com.obvemex.ServiceProvider.toast
import com.obvemex.remote.models.Bank
import com.obvemex.remote.models.BankDetails
import com.obvemex.remote.models.Beneficiary
import com.obvemex.remote.models.StatusResponse
import com.obvemex.remote.models.StatusVerification
import com.obvemex.remote.models.Verification
import com.obvemex.ui.Loader
import com.obvemex.ui.profile.ConfirmModal
import com.obvemex.ui.profile.ConfirmText
import com.obvemex.utils.LocaleManager
import com.obvemex.utils.getHtmlFromResource
import com.obvemex.utils.getVisibility
import kotlin.math.roundToInt
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * winnings is the upper bound for a withdrawal, and transactAmount receives an amount only after
 * all checks pass. initPagination is called after each link response.
 */
class WithdrawMoneyDialog(context: Context,  private val supportFragmentManager: FragmentManager, private val winnings: Float, val initPagination: () -> Unit, private val transactAmount : (amount : Int) -> Unit) :
    Dialog(context) {
    private lateinit var cancelButton: TextView
    private lateinit var deleteBank: TextView
    private lateinit var okButton: TextView
    /**
     * An empty code means no bank is chosen, and the OK button refuses to verify in that state.
     */
    private var currBank = Bank("", "")
    /**
     * Read from prefs on every access, so hints and checks use the limit that applies at that
     * moment.
     */
    private val minWithdrawLimit : Int
        get() = if (prefs.isFirstWithdraw) prefs.firstWithdrawLimit else prefs.secondWithdrawLimit

    lateinit var loader : Loader
    private lateinit var bankCodeSpinner : AutoCompleteTextView
    private lateinit var accountNumberEdit : EditText
    private lateinit var amountEdit: EditText
    private lateinit var amountContainer : View
    lateinit var errorText : TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_transaction)
        initRes()
        amountEdit.hint = LocaleManager.getString(R.string.withdraw_limit)?.format(minWithdrawLimit)
        accountNumberEdit.hint = LocaleManager.getString(R.string.unable_to_change_bank_details)
        findViewById<TextView>(R.id.amount_label).text = LocaleManager.getString(R.string.amount_text)

        // The dropdown is 40% of the window height, so a 2000 px window gives 800 px. If the
        // height cannot be read, 1000 is used, which gives 400.
        bankCodeSpinner.dropDownHeight = (0.4f * (when {
            // API 30 and above reads the current window metrics; older versions fill
            // DisplayMetrics from the default display.
            Build.VERSION.SDK_INT >= 30 -> {
                window?.windowManager?.currentWindowMetrics?.bounds?.height()
            }
            else -> {
                val displayMetrics = DisplayMetrics()
                window?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                displayMetrics.heightPixels
            }
        } ?: 1000)).roundToInt()

        val countries = FilterAdapter(context, R.layout.bank_item, ServiceProvider.prefs.banks)
        bankCodeSpinner.setAdapter(countries)
        // Shows the bank that initRes preselected, or nothing if currBank is still empty.
        bankCodeSpinner.setText(currBank.name)
        // Picking an item replaces currBank; typing text without picking leaves it unchanged.
        bankCodeSpinner.setOnItemClickListener { adapterView, _, position, _ ->
            currBank = adapterView?.getItemAtPosition(position) as Bank
        }
        bankCodeSpinner.setOnFocusChangeListener { _, hasFocus -> if(hasFocus) bankCodeSpinner.showDropDown() }
        countries.filter.filter("")
        accountNumberEdit.setText(ServiceProvider.prefs.accountNumber)

        cancelButton.text = LocaleManager.getString(R.string.cancel_text)
        cancelButton.setOnClickListener {
            dismiss()
        }
        deleteBank.text = getHtmlFromResource(R.string.clear_info)
        deleteBank.setOnClickListener {
            handleDeleteBank()
        }
        okButton.setOnClickListener {
            errorText.visibility = View.INVISIBLE
            // Unverified users go through bank verification; verified users go straight to the
            // amount checks.
            if(!isVerified) {
                if(currBank.code.isEmpty()) {
                    showErrorText("No bank selected.")
                    return@setOnClickListener
                }
                addBankDetails()
            }
            else doTransaction()
        }
        setVerifiedUI()
    }

    private fun initRes() {
        // Preselects the bank whose code matches the stored one; with no match, currBank keeps its
        // empty code.
        ServiceProvider.prefs.banks.firstOrNull { it.code ==  ServiceProvider.prefs.bankCode }?.let { currBank = it }
        cancelButton = findViewById(R.id.cancel_button)
        okButton = findViewById(R.id.ok_button)
        amountContainer = findViewById(R.id.amount_container)
        bankCodeSpinner = findViewById(R.id.bank_spinner)
        accountNumberEdit = findViewById(R.id.account_number_edit)
        amountEdit = findViewById(R.id.amount_edit)
        errorText = findViewById(R.id.error_text)
        deleteBank = findViewById(R.id.delete_bank)
        // Every lateinit view must be assigned here before onCreate touches it.
        loader = Loader(context)
    }

    private fun handleDeleteBank() {
        errorText.visibility = View.INVISIBLE
        ConfirmModal(ConfirmText(
            LocaleManager.getString(R.string.delete_bank_confirm),
            LocaleManager.getString(R.string.confirm_text),
            LocaleManager.getString(R.string.cancel_text)
        ), false, {
            loader.show()
            // Runs only after the user confirms in the modal.
            retrofit.removeBeneficiary(prefs.userId, BuildConfig.VERSION_CODE).enqueue(
                object : Callback<StatusResponse> {
                    override fun onResponse(
                        call: Call<StatusResponse>,
                        response: Response<StatusResponse>
                    ) {
                        loader.hide()
                        val body = response.body()
                        // A null body, such as from an error status, only hides the loader and
                        // shows no message.
                        if(body != null) {
                            if(!body.status) {
                                errorText.text = body.reason
                                errorText.visibility = View.VISIBLE
                            } else {
                                // Clearing both values makes isVerified false, so setVerifiedUI
                                // returns the form to verify mode.
                                prefs.bankCode = ""
                                prefs.accountNumber = ""
                                setVerifiedUI()
                            }
                        }
                    }

                    override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                        loader.hide()
                        toast(LocaleManager.getString(R.string.generic_error))
                    }
                }
            )
        }, {

        }).show(supportFragmentManager, null)
    }

    private fun doTransaction() {
        try {
            // toInt throws on blank, decimal or out-of-range text, for example "50.5", which lands
            // in the catch block below.
            val amount = amountEdit.text.toString().toInt()
            // Checks run in order. With winnings of 100 and a limit of 20, an input of 0 fails as
            // non-positive, 150 as above winnings, and 10 as below the limit. An input of 50 calls
            // transactAmount(50) and closes the dialog.
            if(amount <= 0) showError(R.string.should_be_positive_error)
            else if(amount > winnings) showError(R.string.should_be_less_than_winnings_error)
            else if(amount < minWithdrawLimit) showErrorText(LocaleManager.getString(R.string.should_be_greater_than_limit_error)?.format(minWithdrawLimit))
            else {
                transactAmount(amount)
                dismiss()
            }
        } catch (e : NumberFormatException) {
            showError(R.string.should_be_int_error)
        }
    }

    private fun addBankDetails() {
        // Sends the account number as typed, paired with the selected bank's code; nothing is
        // saved to prefs yet.
        loader.show()
        ServiceProvider.retrofit.verifyBankDetails(
            prefs.userId,
            BuildConfig.VERSION_CODE,
            BankDetails(
                accountNumberEdit.text.toString(),
                currBank.code
            )
        ).enqueue(
            object : Callback<StatusVerification> {
                override fun onResponse(
                    call: Call<StatusVerification>,
                    response: Response<StatusVerification>
                ) {
                    loader.dismiss()
                    val body = response.body()
                    if(body != null) {
                        if(body.status) {
                            // On success the user must still confirm the returned account holder
                            // before anything is linked.
                            showConfirmation(body.verification)
                        } else {
                            showErrorText(body.reason)
                        }
                    }
                }

                override fun onFailure(call: Call<StatusVerification>, t: Throwable) {
                    loader.dismiss()
                    showError(R.string.generic_error)
                }
            }
        )
    }

    /**
     * True only when both the stored bank code and the stored account number pass isStringSet.
     */
    private val isVerified: Boolean
        get() = prefs.bankCode.isStringSet() && prefs.accountNumber.isStringSet()

    fun setVerifiedUI() {
        // Reads the getter once so every control below uses the same value.
        val isVerified = isVerified
        okButton.text = LocaleManager.getString(if (isVerified) R.string.withdraw_text else R.string.verify_text)
        amountContainer.visibility = isVerified.getVisibility()
        deleteBank.visibility = isVerified.getVisibility()
        // Verified details are locked against editing and dimmed; they can only be cleared through
        // deleteBank.
        bankCodeSpinner.isEnabled = !isVerified
        accountNumberEdit.isEnabled = !isVerified
        val alpha = if(isVerified) .6f else 1.0f
        bankCodeSpinner.alpha = alpha
        accountNumberEdit.alpha = alpha
    }

    fun showError(errId: Int) {
        LocaleManager.getString(errId)?.let {
            errorText.text = it
            errorText.visibility = View.VISIBLE
        }
    }

    /**
     * Accepts null, for example a missing server reason, and still makes the error view visible.
     */
    fun showErrorText(text: String?) {
        errorText.let {
            it.text = text
            it.visibility = View.VISIBLE
        }
    }

    private fun showConfirmation(v: Verification) {
        ConfirmModal(ConfirmText(
            LocaleManager.getString(R.string.bank_verification_text)?.format(v.name, v.accountNumber, currBank.name),
            LocaleManager.getString(R.string.confirm_text),
            LocaleManager.getString(R.string.cancel_text)
        ), true, {
            loader.show()
            // The beneficiary uses the account number, name and bank code returned by
            // verification, plus the display name of the selected bank.
            retrofit.linkBeneficiary(
                prefs.userId, BuildConfig.VERSION_CODE,
                Beneficiary(
                    v.accountNumber, v.name,
                    v.bankCode, currBank.name
                )
            ).enqueue(object : Callback<StatusResponse> {
                override fun onResponse(
                    call: Call<StatusResponse>,
                    response: Response<StatusResponse>
                ) {
                    loader.dismiss()
                    val body = response.body()
                    if(body != null) {
                        if(body.status) {
                            // Stores the server-returned values, not the typed text, so later
                            // withdrawals use the verified account.
                            prefs.bankCode = v.bankCode
                            prefs.accountNumber = v.accountNumber
                            setVerifiedUI()
                        } else {
                            showErrorText(body.reason)
                        }
                    }
                    // Called after any response that arrives, whether the status is true, false or
                    // the body is null; it is skipped only in onFailure.
                    initPagination()
                }

                override fun onFailure(call: Call<StatusResponse>, t: Throwable) {
                    loader.dismiss()
                    showError(R.string.generic_error)
                }
            })
        }, {

        }).show(supportFragmentManager, null)
    }

    override fun show() {
        super.show()
        // Applied after super.show() so the window exists. This clears its background and makes it
        // full width with content height.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
