/*
 * Stand-in for the third-party order (billing) service, which is not rebuilt: createThirdOrder
 * answers "action.create.order" on the main thread as unpaid, code 0 with no order number, unless
 * a test's own call to setOrderAnswer has set a code and an order number.
 */
package com.createorder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingService {
    private static boolean sandBox;
    private static int answerCode = 0;
    private static String answerOrder;

    public static void setSandBox(boolean on) {
        sandBox = on;
    }

    public static boolean isSandBox() {
        return sandBox;
    }

    /** For a test only: the answer of the next orders (code 1 and an order number for a paid one). */
    public static void setOrderAnswer(int code, String orderNumber) {
        answerCode = code;
        answerOrder = orderNumber;
    }

    public static void createThirdOrder(Activity activity, String accountId, String partnerId, String serverId, String extra, BillingCallback callback) {
        Log.i("BillingService", "createThirdOrder account=" + accountId + " partner=" + partnerId + " server=" + serverId + " sandBox=" + sandBox);
        final int code = answerCode;
        final String[] result = answerOrder == null ? new String[0] : new String[]{answerOrder};
        final BillingCallbackResult handler = callback.actions.get("action.create.order");
        if (handler != null) {
            new Handler(Looper.getMainLooper()).post(() -> handler.onResult(code, "action.create.order", result));
        }
    }
}
