package com.ralnodor.changdian.base;

import android.app.Activity;
import android.os.Bundle;

import com.ralnodor.changdian.R;

/**
 * Notice dialog opened by the push service for messages of type "-1" (no extras).
 */
public class DiaLogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        // Only the confirm button closes the dialog; taps outside it do nothing.
        setFinishOnTouchOutside(false);
        findViewById(R.id.tv_dialog_sure).setOnClickListener(v -> finish());
    }
}
