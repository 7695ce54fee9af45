/* Stand-in for the order service's answer to one action (billing is not rebuilt). */
package com.createorder;

public interface BillingCallbackResult {
    void onResult(int resultCode, String action, String[] result);
}
