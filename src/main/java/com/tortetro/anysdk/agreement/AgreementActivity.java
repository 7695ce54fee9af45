package com.tortetro.anysdk.agreement;

import android.app.Activity;
import android.os.Bundle;

import com.tortetro.anysdk.R;

/** The agreement screen: its text, an agree and an exit button, each reported to SnailAgreementSDK. */
public class AgreementActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snail_agreement);
        findViewById(R.id.snail_agreement_agree).setOnClickListener(v -> SnailAgreementSDK.callback.onClickAgree(this));
        findViewById(R.id.snail_agreement_exit).setOnClickListener(v -> SnailAgreementSDK.callback.onClickExit());
    }
}
