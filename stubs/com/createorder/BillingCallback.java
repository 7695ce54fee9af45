/* Stand-in for the order service's callback: the result handler of each action, by action name. */
package com.createorder;

import java.util.HashMap;
import java.util.Map;

public class BillingCallback {
    final Map<String, BillingCallbackResult> actions = new HashMap<String, BillingCallbackResult>();

    public void addAction(String action, BillingCallbackResult result) {
        actions.put(action, result);
    }
}
