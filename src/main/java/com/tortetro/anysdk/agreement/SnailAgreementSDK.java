package com.tortetro.anysdk.agreement;

import android.app.Activity;

/**
 * The user agreement that stands before the game: the application registers its callback at start,
 * and the agreement screen (AgreementActivity) reports a tap on agree or exit to it.
 */
public class SnailAgreementSDK {
    public interface AgreementCallback {
        void onClickAgree(Activity mActivity);

        void onClickExit();
    }

    static AgreementCallback callback;

    public static void init(AgreementCallback agreementCallback) {
        callback = agreementCallback;
    }
}
