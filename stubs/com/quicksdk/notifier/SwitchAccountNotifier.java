/*
 * Stand-in for QuickSDK's (a sign-in and billing aggregator) switch-account notifier. A switch is a
 * sign-in of another user, so it is a LoginNotifier (UserAdapter hands it to Connect.login).
 */
package com.quicksdk.notifier;

public interface SwitchAccountNotifier extends LoginNotifier {
}
