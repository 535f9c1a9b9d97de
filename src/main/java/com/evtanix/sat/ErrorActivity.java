/*
 * Shows the error layout and hands the back button to ErrorRetryListener; system back starts
 * MainActivity with the slide-in animation and finishes this screen.
 */
package com.evtanix.sat;

import android.content.Intent;
import android.os.Bundle;

/**
 * 功能描述：Error <br/>
 *
 */
public class ErrorActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);

        findViewById(R.id.back_btn).setOnClickListener(new ErrorRetryListener(this));
    }

    final void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivityWithAnim(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        goToMain();
    }
}
