/*
 * Runs a payment flow: it requests a payment token, lets a subclass act on it, polls the payment
 * status, and returns a result intent to the caller. initiatePayment posts the order parameters
 * and routes the reply to tokenCallback. tokenCallback stores transactionId and token in
 * orderParams, and checkPaymentStatus later reads them to post a status check that verifyCallback
 * answers. Non-terminal outcomes go through sendDroppedUserStatus, whose missing-token branch and
 * both callbacks end in cancelPayment; terminal ones go through finishWithStatus and returnResult.
 * Shared state is orderParams, the single progressDialog, retryCount and pollState, which gates
 * delayed re-checks and is set to 5 once the payment ends.
 */
package app.payment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import compat.BaseActivity;
import compat.TopBar;

import api.DroppedStatusCases;
import api.FailureCallback;
import api.PaymentApi;
import api.StatusCheckCases;
import api.SuccessCallback;

import storage.BundleBuilder;

import http.ApiClient;

import util.OrderUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import handler.CallbackHandler;

import org.json.JSONException;
import org.json.JSONObject;

import enums.EnumUtils;

public abstract class BasePaymentActivity extends CheckoutActivity
{

    /**
     * Number of delayed status re-checks made so far; verifyCallback stops scheduling re-checks
     * once it reaches 5.
     */
    public int retryCount;
    public ProgressDialog progressDialog;
    /**
     * Picks the status-check endpoint; a value of 4 also adds paymentCode to the status-check
     * parameters.
     */
    public int paymentType;
    /**
     * Set while a token or status request is outstanding and cleared by the callbacks; saved under
     * PAYMENT_IN_PROGRESS in onSaveInstanceState.
     */
    public boolean paymentInProgress;
    public final String tag = getClass().getName();
    /**
     * Poll gate, starting at 0: a delayed re-check runs only when this is 3, and every ending path
     * sets it to 5 so that a scheduled re-check is dropped.
     */
    public int pollState;
    /**
     * Shared failure handler for token and status requests: it hides progress and ends the payment
     * as FAILED without a toast.
     */
    public FailureCallback failureCallback;
    /**
     * Handles status-check replies, re-polling while the reported status is not final.
     */
    public SuccessCallback verifyCallback;
    /**
     * Handles the token reply requested by initiatePayment.
     */
    public SuccessCallback tokenCallback;

    public BasePaymentActivity()
    {
        pollState = 0;
        failureCallback = new FailureCallback() {
            @Override
            public void onFailure(String s)
            {
                progressDialog.dismiss();
                paymentInProgress = false;
                eventLogger.log(44, toString(), Collections.singletonMap("failure_message", s));
                failPayment("Unable to process request.", false);
            }
        };
        verifyCallback = new SuccessCallback() {
            @Override
            public void onSuccess(String s)
            {
                String s1 = tag;
                paymentInProgress = false;
                HashMap<String, String> hashmap = new HashMap<String, String>();
                try {
                    JSONObject jsonobject = new JSONObject(s);
                    // a pending status is polled again, at most five times
                    if (!jsonobject.get("txStatus").equals("SUCCESS") && !jsonobject.get("txStatus").equals("FAILURE") && !jsonobject.get("txStatus").equals("FAILED") && !jsonobject.get("txStatus").equals("CANCELLED") && retryCount < 5)
                    {
                        // Starting from 0, the first five non-terminal replies each schedule a
                        // re-check. The sixth sees retryCount 5 and falls through to
                        // finishWithStatus, which sends a dropped-user status because the txStatus
                        // is not final.
                        retryCount = 1 + retryCount;
                        eventLogger.log(42, toString(), null);
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run()
                            {
                                if (pollState == 3)
                                    checkPaymentStatus();
                            }
                        }, 2500L);
                        return;
                    }
                    // For a final reply, or once retries are used up, every non-null key is copied
                    // as a string into the result map, so the caller receives all fields of the
                    // reply, such as txStatus.
                    Iterator<String> iterator = jsonobject.keys();
                    do
                    {
                        if (!iterator.hasNext())
                            break;
                        String s2 = iterator.next();
                        if (s2 != null)
                        {
                            jsonobject.get(s2);
                            hashmap.put(s2, jsonobject.get(s2).toString());
                        }
                    } while (true);
                    progressDialog.dismiss();
                    eventLogger.log(43, toString(), null);
                    finishWithStatus(hashmap);
                }
                catch (JSONException jsonexception) {
                    jsonexception.printStackTrace();
                    eventLogger.log(44, toString(), Collections.singletonMap("failure_message", jsonexception.getMessage()));
                    String s3 = tag;
                    failPayment("Error in payment verification", false);
                }
            }
        };
        tokenCallback = new SuccessCallback() {
            @Override
            public void onSuccess(String s)
            {
                String s1 = tag;
                paymentInProgress = false;
                progressDialog.dismiss();
                try {
                    JSONObject jsonobject = new JSONObject(s);
                    // The token reply carries status, transactionId and jwtToken. The last two are
                    // stored in orderParams, with jwtToken under the key token, because
                    // checkPaymentStatus and sendDroppedUserStatus read them from there.
                    if (jsonobject.get("status").equals("OK"))
                    {
                        String s2 = tag;
                        orderParams.put("transactionId", jsonobject.getString("transactionId"));
                        orderParams.put("token", jsonobject.getString("jwtToken"));
                        eventLogger.log(37, toString(), null);
                        // The subclass continues the payment from here; any exception it throws
                        // lands in the catch below and fails the payment.
                        onTokenReceived(jsonobject);
                        return;
                    }
                    String s3 = tag;
                    // A non-OK reply fails the payment with the server's message passed on as
                    // txMsg.
                    String s4 = jsonobject.getString("message");
                    eventLogger.log(38, toString(), Collections.singletonMap("failure_message", s4));
                    failPayment(s4, false);
                    return;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    eventLogger.log(38, toString(), Collections.singletonMap("failure_message", "Unable to process this request"));
                    failPayment("Unable to process this request", false);
                }
            }
        };
    }

    /**
     * Reports that the user left an unfinished payment, then cancels it. The reply's content does
     * not change the outcome, because the success and failure callbacks both set pollState to 5
     * and call cancelPayment.
     */
    public void sendDroppedUserStatus()
    {
        String s = "";
        try
        {
            // A failure to show the dialog is only logged, so the report is still sent.
            showProgress("", "Please wait...");
        }
        catch (Exception exception)
        {
            eventLogger.log(34, toString(), null);
        }
        eventLogger.log(46, toString(), null);
        String stage = getStage();
        int i = paymentType;
        HashMap<String, String> hashmap = orderParams;
        SuccessCallback successcallback = new SuccessCallback() {
            @Override
            public void onSuccess(String s)
            {
                String s1 = tag;
                pollState = 5;
                eventLogger.log(47, toString(), null);
                progressDialog.dismiss();
                cancelPayment();
            }
        };
        FailureCallback failurecallback = new FailureCallback() {
            @Override
            public void onFailure(String s)
            {
                pollState = 5;
                eventLogger.log(48, toString(), Collections.singletonMap("failure_message", s));
                progressDialog.dismiss();
                cancelPayment();
            }
        };
        // Any stage other than TEST selects the production host. In TEST the path also gets the
        // billpay/ prefix; otherwise it gets the empty s.
        StringBuilder builder = new StringBuilder()
                .append("TEST".equals(stage) ? "https://test.cashfree.com/" : "https://www.cashfree.com/");
        int caseIndex = DroppedStatusCases.cases[EnumUtils.ordinal(i)];
        String url = builder.append(new StringBuilder().append(stage.equals("TEST") ? "billpay/" : s)
                .append("upi/droppedUserStatus").toString()).toString();
        // Lazily creates the shared client with a single-thread executor; checkPaymentStatus uses
        // the same instance.
        if (ApiClient.instance == null) {
            ApiClient client = new ApiClient();
            ApiClient.instance = client;
            client.executor = Executors.newSingleThreadExecutor();
            client.callbackHandler = new CallbackHandler();
        }
        ApiClient apiClient = ApiClient.instance;
        // Needs the token from the token response; before it, the payment is cancelled directly.
        if (hashmap.get("token") == null) {
            pollState = 5;
            if (progressDialog != null)
                progressDialog.dismiss();
            cancelPayment();
            return;
        }
        // The token is sent as a Bearer header, and the log line prints only a placeholder for it.
        String authorization = "Bearer ".concat(hashmap.get("token"));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization);
        Log.d("BaseApi", String.format("%s :%s", "Authorization", "<redacted>"));
        HashMap<String, String> params = new HashMap<>();
        String orderId = hashmap.get("orderId");
        String appId = hashmap.get("appId");
        String transactionId = hashmap.get("transactionId");
        params.put("orderId", orderId);
        params.put("appId", appId);
        params.put("transactionId", transactionId);
        // Identifies the payment by orderId, appId and the transactionId saved from the token
        // reply.
        apiClient.post(url, headers, params, successcallback, failurecallback);
    }

    /**
     * Requests a payment token for payment mode i; the reply goes to tokenCallback and any error
     * to failureCallback. i indexes SubmitCases.cases at i - 1, so it must be at least 1.
     */
    public void initiatePayment(int i)
    {
        eventLogger.log(36, toString(), null);
        try
        {
            showProgress("Initiating Payment", "Please wait...");
        }
        catch (Exception exception)
        {
            eventLogger.log(35, toString(), null);
        }
        paymentInProgress = true;
        PaymentApi paymentApi = new PaymentApi();
        String s = getStage();
        HashMap<String, String> hashmap = orderParams;
        SuccessCallback successcallback = tokenCallback;
        FailureCallback failurecallback = failureCallback;
        StringBuilder builder = new StringBuilder().append(paymentApi.getBaseUrl(s));
        int[] cases = PaymentApi.SubmitCases.cases;
        // 0 means that no payment mode was given
        if (i == 0) {
            // throw null raises a NullPointerException, so no request is sent.
            throw null;
        }
        int caseIndex = cases[i - 1];
        String billpay = "billpay/";
        StringBuilder pathBuilder;
        String path;
        // Mapped cases 1 and 2 select the two mode-specific processpayment paths, and any other
        // value falls back to the UPI submit path. In TEST each path gets the billpay/ prefix.
        switch (caseIndex) {
            case 1:
                {
                    pathBuilder = new StringBuilder();
                    pathBuilder.append(!s.equals("TEST") ? "" : billpay);
                    path = "/amazonpayment/processpayment";
                    break;
                }
            case 2:
                {
                    pathBuilder = new StringBuilder();
                    pathBuilder.append(!s.equals("TEST") ? "" : billpay);
                    path = "/phonepepayment/processpayment";
                    break;
                }
            default:
                {
                    pathBuilder = new StringBuilder();
                    pathBuilder.append(!s.equals("TEST") ? "" : billpay);
                    path = "checkout/post/upi-submit";
                    break;
                }
        }
        String url = builder.append(pathBuilder.append(path).toString()).toString();
        ApiClient apiClient = paymentApi.getClient();
        // Request headers are built from the tokenData entry of orderParams.
        Map headers = paymentApi.getHeaders(hashmap.get("tokenData"));
        String paymentMode = paymentApi.getParam(hashmap, "paymentMode");
        String orderId = paymentApi.getParam(hashmap, "orderId");
        String orderCurrency = paymentApi.getParam(hashmap, "orderCurrency");
        String paymentModes = paymentApi.getParam(hashmap, "paymentModes");
        String source = paymentApi.getParam(hashmap, "source");
        String orderNote = paymentApi.getParam(hashmap, "orderNote");
        String appId = paymentApi.getParam(hashmap, "appId");
        String customerName = paymentApi.getParam(hashmap, "customerName");
        String customerEmail = paymentApi.getParam(hashmap, "customerEmail");
        String customerPhone = paymentApi.getParam(hashmap, "customerPhone");
        String tokenData = paymentApi.getParam(hashmap, "tokenData");
        String orderAmount = paymentApi.getParam(hashmap, "orderAmount");
        String vendorSplit = paymentApi.getParam(hashmap, "vendorSplit");
        String notifyUrl = paymentApi.getParam(hashmap, "notifyUrl");
        String accountNumber = paymentApi.getParam(hashmap, "accountNumber");
        String ifsc = paymentApi.getParam(hashmap, "ifsc");
        String paymentSplits = paymentApi.getParam(hashmap, "paymentSplits");
        // Request body: each order field is copied by name from orderParams, and paymentMode is
        // left out when it is empty.
        HashMap<String, String> hashmap1 = new HashMap<>();
        if (!paymentMode.isEmpty())
            hashmap1.put("paymentMode", paymentMode);

        // Mode 3 also sends phonePeVersionCode and tags. tags is sent unless orderParams holds it
        // with an empty value, so an absent key still adds whatever getParam returns.
        if (i == 3) {
            hashmap1.put("phonePeVersionCode", paymentApi.getParam(hashmap, "phonePeVersionCode"));
            paymentApi.getParam(hashmap, "phonePeVersionCode");
            if (!hashmap.containsKey("tags") || !paymentApi.getParam(hashmap, "tags").isEmpty()) {
                hashmap1.put("tags", paymentApi.getParam(hashmap, "tags"));
                paymentApi.getParam(hashmap, "tags");
            }
        }
        hashmap1.put("orderId", orderId);
        hashmap1.put("orderCurrency", orderCurrency);
        hashmap1.put("source", source);
        hashmap1.put("paymentModes", paymentModes);
        hashmap1.put("orderNote", orderNote);
        hashmap1.put("appId", appId);
        hashmap1.put("tokenData", tokenData);
        hashmap1.put("customerName", customerName);
        hashmap1.put("customerEmail", customerEmail);
        hashmap1.put("customerPhone", customerPhone);
        hashmap1.put("orderAmount", orderAmount);
        hashmap1.put("vendorSplit", vendorSplit);
        hashmap1.put("notifyUrl", notifyUrl);
        hashmap1.put("paymentSplits", paymentSplits);
        hashmap1.put("accountNumber", accountNumber);
        hashmap1.put("ifsc", ifsc);

        apiClient.post(url, headers, hashmap1, successcallback, failurecallback);
    }

    /**
     * Ends the payment as FAILED, with s as txMsg and the stored orderId when one exists; flag
     * adds a short toast. FAILED is final for finishWithStatus, so this returns a result rather
     * than sending a dropped-user status.
     */
    public void failPayment(String s, boolean flag)
    {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        String s1 = OrderUtils.getOrderId(prefs);
        if (s1 != null)
            hashmap.put("orderId", s1);
        hashmap.put("txMsg", s);
        hashmap.put("txStatus", "FAILED");
        if (flag)
            Toast.makeText(this, "Payment failed.", 0).show();
        finishWithStatus(hashmap);
    }

    /**
     * Posts a status check for the current transaction, and verifyCallback handles the reply and
     * may call this again after a delay. It relies on the token and transactionId that
     * tokenCallback saved.
     */
    public void checkPaymentStatus()
    {
        paymentInProgress = true;
        eventLogger.log(41, toString(), null);
        try
        {
            showProgress("Checking", "Please wait while we check the status of your payment.");
        }
        catch (Exception exception)
        {
            eventLogger.log(33, toString(), null);
        }
        getApplicationContext();
        String s = getStage();
        int i = paymentType;
        HashMap<String, String> hashmap = orderParams;
        SuccessCallback successcallback = verifyCallback;
        FailureCallback failurecallback = failureCallback;
        StringBuilder builder = new StringBuilder()
                .append("TEST".equals(s) ? "https://test.cashfree.com/" : "https://www.cashfree.com/");
        // The mapped case picks the status path the same way initiatePayment picks its submit
        // path, and the TEST stage again adds billpay/.
        int caseIndex = StatusCheckCases.cases[EnumUtils.ordinal(i)];
        String billpay = "billpay/";
        StringBuilder pathBuilder;
        String path;
        switch (caseIndex) {
            case 1:
                {
                    pathBuilder = new StringBuilder();
                    pathBuilder.append(!s.equals("TEST") ? "" : billpay);
                    path = "amazonpayment/checkstatus";
                    break;
                }
            case 2:
                {
                    pathBuilder = new StringBuilder();
                    pathBuilder.append(!s.equals("TEST") ? "" : billpay);
                    path = "phonepepayment/checkstatus";
                    break;
                }
            default:
                {
                    pathBuilder = new StringBuilder();
                    pathBuilder.append(!s.equals("TEST") ? "" : billpay);
                    path = "upi/checkStatusPayRequest";
                    break;
                }
        }
        String url = builder.append(pathBuilder.append(path).toString()).toString();
        if (ApiClient.instance == null) {
            ApiClient client = new ApiClient();
            ApiClient.instance = client;
            client.executor = Executors.newSingleThreadExecutor();
            client.callbackHandler = new CallbackHandler();
        }
        ApiClient apiClient = ApiClient.instance;
        String authorization = "Bearer ".concat(hashmap.get("token"));
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Authorization", authorization);
        Log.d("BaseApi", String.format("%s :%s", "Authorization", "<redacted>"));
        Log.d("VerifyOrderApi", "Payment verification params");
        HashMap<String, String> params = new HashMap<>();
        String orderId = hashmap.get("orderId");
        String appId = hashmap.get("appId");
        String transactionId = hashmap.get("transactionId");
        params.put("orderId", orderId);
        Log.d("VerifyOrderApi", "orderId" + orderId);
        params.put("appId", appId);
        Log.d("VerifyOrderApi", "appId" + appId);
        params.put("transactionId", transactionId);
        Log.d("VerifyOrderApi", "transactionId" + transactionId);
        // Payment type 4 also sends the paymentCode stored in orderParams.
        if (i == 4) {
            String paymentCode = hashmap.get("paymentCode");
            params.put("paymentCode", paymentCode);
            Log.d("VerifyOrderApi", "paymentCode" + paymentCode);
        }
        apiClient.post(url, headers, params, successcallback, failurecallback);
    }

    @Override
    public void onBackPressed()
    {
        // confirmOnExit defaults to true. When it is set, Yes reports a dropped user and cancels,
        // while No only closes the dialog and keeps the payment open.
        if (Boolean.parseBoolean(prefs.getString("confirmOnExit", Boolean.TRUE.toString())))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(0x1080027);
            builder.setTitle("Exiting payment");
            builder.setMessage("Are you sure you want to exit payment?");
            android.content.DialogInterface.OnClickListener onclicklistener = new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int i)
                {
                    String s = tag;
                    sendDroppedUserStatus();
                }
            };
            builder.setPositiveButton("Yes", onclicklistener);
            builder.setNegativeButton("No", null);
            Dialog alertdialog = builder.create();
            // The dialog is not shown while the activity is finishing.
            if (!isFinishing())
                alertdialog.show();
        } else
        {
            sendDroppedUserStatus();
        }
    }

    /**
     * Hands map back to the calling activity as extras of a RESULT_OK (-1) intent with a fixed
     * type extra, then clears and saves the store and finishes the activity.
     */
    public static void returnResult(Activity activity, Map<String, String> map)
    {
        Intent intent = new Intent();
        intent.putExtra("type", "CashFreeResponse");
        Map.Entry<String, String> entry;
        // The update clause runs after each body step, so each entry is put as an extra right
        // after it is read.
        for (Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator(); iterator.hasNext(); intent.putExtra(entry.getKey(), entry.getValue()))
            entry = iterator.next();

        activity.setResult(-1, intent);
        BundleBuilder store = new BundleBuilder(6);
        store.clear();
        store.save(activity);
        activity.finish();
    }

    /**
     * Shows the top bar's home button and locks the orientation: any non-zero i requests landscape
     * (0) and zero requests portrait (1). Exceptions from either step are ignored.
     */
    public static void applyOrientation(BaseActivity baseactivity, int i)
    {
        try
        {
            TopBar topBar = baseactivity.getTopBar();
            Objects.requireNonNull(topBar);
            topBar.setHomeVisible(true);
        }
        catch (Exception exception) { }
        try
        {
            if (i != 0)
            {
                baseactivity.setRequestedOrientation(0);
                return;
            } else
            {
                baseactivity.setRequestedOrientation(1);
                return;
            }
        }
        catch (Exception exception1)
        {
            return;
        }
    }

    /**
     * Returns PROD when the stage preference is unset; only the exact value TEST selects the test
     * host and the billpay/ prefix.
     */
    @Override
    public String getStage()
    {
        return prefs.getString("stage", "PROD").toString();
    }

    /**
     * Ends the payment as CANCELLED without going through finishWithStatus, so no further
     * dropped-user report is sent; pollState 5 stops any scheduled re-check.
     */
    public void cancelPayment()
    {
        pollState = 5;
        sendEventLog("CANCELLED");
        HashMap<String, String> hashmap = new HashMap<String, String>();
        String s = OrderUtils.getOrderId(prefs);
        if (s != null)
            hashmap.put("orderId", s);
        hashmap.put("txStatus", "CANCELLED");
        returnResult(this, hashmap);
    }

    public abstract void onTokenReceived(JSONObject jsonobject)
        throws JSONException;

    /**
     * Routes a final status. SUCCESS, FAILURE or FAILED, in any letter case, is logged and
     * returned to the caller. A missing or other txStatus, such as PENDING or CANCELLED, is
     * treated as the user dropping out and goes to sendDroppedUserStatus, which ends in
     * cancelPayment.
     */
    public void finishWithStatus(Map<String, String> map)
    {
        pollState = 5;
        if (!map.containsKey("txStatus") || !map.get("txStatus").equalsIgnoreCase("SUCCESS") && !map.get("txStatus").equalsIgnoreCase("FAILURE") && !map.get("txStatus").equalsIgnoreCase("FAILED"))
        {
            sendDroppedUserStatus();
            return;
        } else
        {
            sendEventLog(map.get("txStatus"));
            returnResult(this, map);
            return;
        }
    }

    /**
     * Shows the single shared progress dialog, creating it as non-cancelable on first use. Title
     * and message change only when the dialog is not showing, so a call while it is visible keeps
     * the old text. Does nothing while the activity is finishing.
     */
    public void showProgress(String s, String s1)
    {
        if (!isFinishing())
        {
            if (progressDialog == null)
            {
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle(s);
                progressDialog.setMessage(s1);
                progressDialog.setCancelable(false);
                progressDialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialoginterface)
                    {
                        Objects.requireNonNull(BasePaymentActivity.this);
                    }
                });
            } else
            if (!progressDialog.isShowing())
            {
                progressDialog.setTitle(s);
                progressDialog.setMessage(s1);
            }
            progressDialog.show();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Dropping the reference makes a later showProgress build a new dialog.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle)
    {
        bundle.putBoolean("PAYMENT_IN_PROGRESS", paymentInProgress);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Only hides the dialog; the next showProgress reuses the same instance.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public boolean isConfirmOnExit()
    {
        return Boolean.parseBoolean(prefs.getString("confirmOnExit", Boolean.TRUE.toString()));
    }

    @Override
    public int getOrientation()
    {
        // Parses the orientation preference, with 0 when it is unset; a non-numeric value throws
        // NumberFormatException.
        return Integer.parseInt(prefs.getString("orientation", "0"));
    }
}
