/*
 * Records the bank tapped in an adapter view as the WithdrawDialog's selectedBank. The item at
 * that position must be a Bank, or the cast throws.
 */
package app.bankwithdraw

import android.view.View
import android.widget.AdapterView
import com.obvemex.remote.models.Bank

class BankItemClickListener(private val dialog: WithdrawDialog) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedBank =
            parent?.getItemAtPosition(position) as Bank;
        dialog.selectedBank = selectedBank;
    }
}
