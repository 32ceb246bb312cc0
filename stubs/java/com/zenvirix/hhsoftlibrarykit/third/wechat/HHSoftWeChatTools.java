// Stand-in for com.zenvirix.hhsoftlibrarykit.third.wechat.HHSoftWeChatTools (the library's WeChat payment
// bridge): a billing stand-in. There is no WeChat here, so pay() answers "failed" (unpaid); only a test's call to
// setPayResultForTest can make it answer otherwise.
package com.zenvirix.hhsoftlibrarykit.third.wechat;

import android.os.Handler;
import android.os.Looper;

import com.zenvirix.hhsoftlibrarykit.third.Event;

import org.greenrobot.eventbus.EventBus;

public class HHSoftWeChatTools {
    private static final int PAY_RESULT_FAILED = 2;
    private static HHSoftWeChatTools sInstance;
    private static volatile int sPayResult = PAY_RESULT_FAILED;

    public static synchronized HHSoftWeChatTools getInstance() {
        if (sInstance == null) {
            sInstance = new HHSoftWeChatTools();
        }
        return sInstance;
    }

    /** For tests only: the result the following payments answer (1 paid, 3 cancelled, other failed). */
    public static void setPayResultForTest(int payResult) {
        sPayResult = payResult;
    }

    /** Posts the payment's result as an Event.ThirdPayEvent on the main thread. */
    public void pay(HHSoftWeChatPayInfo payInfo) {
        final int payResult = sPayResult;
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new Event.ThirdPayEvent(payResult)));
    }
}
