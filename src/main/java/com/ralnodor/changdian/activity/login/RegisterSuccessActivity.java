/*
 * Shows the pickup code that RegisterActivity passes under the "pickupPassword" extra, with the
 * base top bar hidden. Its to-index button opens MainActivity in a new task that clears the back
 * stack, then finishes.
 */
package com.ralnodor.changdian.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenvirix.hhsoftlibrarykit.ui.HHSoftUIBaseActivity;
import com.ralnodor.changdian.R;
import com.ralnodor.changdian.activity.MainActivity;

/**
 * 注册成功
 */
public class RegisterSuccessActivity extends HHSoftUIBaseActivity {

    private TextView pickupPasswordTextView, toIndexTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topViewManager().topView().setVisibility(View.GONE);
        // initView must run before the lines below, because it assigns the two TextView fields
        // they use.
        containerView().addView(initView());
        //取件码
        pickupPasswordTextView.setText(getIntent().getStringExtra("pickupPassword"));
        //跳到首页
        toIndexTextView.setOnClickListener(v -> {
            Intent intent = new Intent(getPageContext(), MainActivity.class);
            // NEW_TASK with CLEAR_TASK drops the whole back stack, so back from MainActivity
            // cannot reach the registration screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        });

    }

    private View initView() {
        View rootView = View.inflate(getPageContext(), R.layout.activity_register_success, null);
        pickupPasswordTextView = rootView.findViewById(R.id.tv_register_success_pickup_password);
        toIndexTextView = rootView.findViewById(R.id.tv_register_success_to_index);
        return rootView;
    }
    
}
