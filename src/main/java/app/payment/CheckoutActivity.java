package app.payment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.u_2;

import compat.BaseActivity;

import storage.BundleBuilder;

import model.OrderData;

import analytics.EventLogger;

import api.RequestSender;

import java.util.HashMap;

import lombok.SneakyThrows;

public class CheckoutActivity extends BaseActivity
{

    public EventLogger eventLogger;
    public BundleBuilder prefs;
    public HashMap<String, String> orderParams;
    public static final int DEFAULT_CODE = 0;
    public PaymentResultSender resultSender;

    public CheckoutActivity()
    {
    }

    public void sendEventLog(String s)
    {
        eventLogger.log(u_2.P(s), toString(), null);
        String s1 = eventLogger.toString();
        HashMap<String, String> hashmap = new HashMap();
        hashmap.put("eventLog", s1);
        (new RequestSender()).send(getApplicationContext(), getStage(), hashmap, null, new EmptyCallback());
    }

    @SneakyThrows
    public void loadOrderData(Boolean flag)
    {
        HashMap<String, String> hashmap = ((OrderData)prefs.storedData).params;
        if (hashmap != null)
            orderParams = hashmap;
        // Reached when stored data had no params and none were set before; the activity then ends
        // as PENDING without building an order logger.
        if (orderParams.size() == 0)
        {
            eventLogger = new EventLogger("not_available", "1.7.15", "not_available", this, "app-sdk");
            eventLogger.log(56, "internal-sdk-error - Something went wrong. Please check the txn status using our backend API.", null);
            sendEventLog("PENDING");
            resultSender = new PaymentResultSender();
            resultSender.pending(this, "internal-sdk-error - Something went wrong. Please check the txn status using our backend API.");
            return;
        }
        eventLogger = new EventLogger(orderParams.get("appId"), "1.7.15", orderParams.get("orderId"), this, orderParams.get("source"));
        // A false flag turns on the replay check; startPayment always passes false, so every fresh
        // launch is checked.
        if (!flag.booleanValue()) {
            boolean flag1 = true;
            // an order is refused when its id and token match the last started one
            if (orderParams != null && orderParams.containsKey("orderId") && orderParams.containsKey("tokenData")) {
                String s = orderParams.get("orderId");
                String s1 = orderParams.get("tokenData");
                String s2 = prefs.getString("lastOrderID", "");
                String s3 = prefs.getString("lastTokenData", "");
                if (s2.equals(s) && s3.equals(s1))
                    flag1 = false;
            }
            // A repeat of the last started orderId and tokenData is refused and reported as
            // PENDING, so one token is not submitted twice.
            if (!flag1)
            {
                eventLogger.log(55, "internal-sdk-error - Something went wrong. Please check the txn status using our backend API.", null);
                sendEventLog("PENDING");
                resultSender = new PaymentResultSender();
                resultSender.pending(this, "internal-sdk-error - Something went wrong. Please check the txn status using our backend API.");
                return;
            }
        }
        // Orders without a currency default to INR before anything is stored or sent.
        if (!orderParams.containsKey("orderCurrency"))
            orderParams.put("orderCurrency", "INR");
        // Recorded after the replay check passes, so the next launch with the same id and token is
        // refused.
        prefs.putString("lastOrderID", orderParams.get("orderId"));
        prefs.putString("lastTokenData", orderParams.get("tokenData"));
        prefs.save(this);
        return;
    }

    /**
     * Stage comes from order params here, falling back to PROD; BasePaymentActivity reads it from
     * prefs instead.
     */
    public String getStage()
    {
        String s = "PROD";
        if (orderParams.containsKey("stage"))
            s = orderParams.get("stage");
        return s;
    }

    public void showExitDialog()
    {
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(this)).setIcon(0x1080027).setTitle("Exiting payment").setMessage("Are you sure you want to exit payment?").setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialoginterface, int i)
            {
                resultSender.cancel(CheckoutActivity.this);
                exitHelper.onExit();
                eventLogger.log(32, toString(), null);
                sendEventLog("CANCELLED");
            }
        }).setNegativeButton("No", null).create();
        // A dialog shown on a finishing activity would fail, so it is skipped then.
        if (!isFinishing())
            alertdialog.show();
    }

    @Override
    public void onBackPressed()
    {
        // confirmOnExit defaults to true when absent, so the dialog is shown unless it is stored
        // as a false string.
        if (isConfirmOnExit())
            showExitDialog();
        else
            resultSender.cancel(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        prefs = new BundleBuilder(6);
        prefs.load(this);
        try {
            // Any stored nonzero orientation gives landscape (0), zero gives portrait (1); a
            // non-numeric value throws and the orientation is left unchanged.
            if (getOrientation() != 0)
                setRequestedOrientation(0);
            else
                setRequestedOrientation(1);
        } catch (Exception e) {

        }
        startPayment();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Persists the last order id and token so the replay check still holds after the process
        // ends.
        prefs.save(this);
    }

    public boolean isConfirmOnExit()
    {
        return Boolean.parseBoolean(prefs.getString("confirmOnExit", Boolean.TRUE.toString()));
    }

    public void startPayment()
    {
        loadOrderData(Boolean.valueOf(false));
    }

    public int getOrientation()
    {
        return Integer.parseInt(prefs.getString("orientation", "0"));
    }
}
