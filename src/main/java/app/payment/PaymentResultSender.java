/*
 * Ends a payment outside the main flow as CANCELLED or PENDING and finishes the given activity.
 * cancel and pending each fill a map with the stored orderId and a txStatus, then hand it to
 * finishWithResult. finishWithResult sets the result code from that status, clears and saves the
 * store, and finishes.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;

import storage.BundleBuilder;

import util.OrderUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PaymentResultSender
{

    public PaymentResultSender()
    {
    }

    public void cancel(Activity activity)
    {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        String s = OrderUtils.getOrderId(new BundleBuilder(6));
        if (s != null)
            hashmap.put("orderId", s);
        hashmap.put("txStatus", "CANCELLED");
        finishWithResult(activity, hashmap);
    }

    /**
     * Loads the store from the activity before reading the orderId, and passes s on as txMsg.
     */
    public void pending(Activity activity, String s)
    {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        BundleBuilder store = new BundleBuilder(6);
        store.load(activity);
        String s1 = OrderUtils.getOrderId(store);
        if (s1 != null)
            hashmap.put("orderId", s1);
        hashmap.put("txStatus", "PENDING");
        hashmap.put("txMsg", s);
        finishWithResult(activity, hashmap);
    }

    public final void finishWithResult(Activity activity, Map<String, String> map)
    {
        Intent intent = new Intent();
        intent.putExtra("type", "CashFreeResponse");
        Map.Entry<String, String> entry;
        for (Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext(); intent.putExtra(entry.getKey(), entry.getValue()))
            entry = iterator.next();

        // RESULT_OK (-1) is used for SUCCESS, INCOMPLETE or PENDING in any letter case. Anything
        // else, such as CANCELLED from cancel, keeps 0 (RESULT_CANCELED). txStatus must be present
        // in map.
        int i = 0;
        if (map.get("txStatus").equalsIgnoreCase("SUCCESS") || map.get("txStatus").equalsIgnoreCase("INCOMPLETE") || map.get("txStatus").equalsIgnoreCase("PENDING"))
            i = -1;
        activity.setResult(i, intent);
        BundleBuilder store = new BundleBuilder(6);
        store.clear();
        store.save(activity);
        activity.finish();
    }
}
