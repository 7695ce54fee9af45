/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) error-report nodes: where in the
 * channel's flow an exception was caught.
 */
package com.quicksdk.ex;

public enum ExNode {
    INIT, LOGIN, LOGOUT, PAY, EXIT
}
