/*
 * Three-second timeout for a cellular request. If it runs out while the manager's timer field is
 * still set, the listener gets a failure, and the field is then cleared.
 */
package com.unicom.xiaowo.login.network;

import android.os.CountDownTimer;

final class TimeoutTimer extends CountDownTimer {
    private MobileNetworkManager owner;
    private NetworkListener listener;

    public TimeoutTimer(MobileNetworkManager owner, NetworkListener listener) {
        //给定默认倒计时超时时间3s，每隔1s调用一次方法
        super(3000, 1000);
        this.owner = owner;
        this.listener = listener;
    }

    //每秒回调，无需处理
    @Override
    public final void onTick(long l) {

    }

    //倒计时结束，回调超时结果
    @Override
    public final void onFinish() {
        if (listener != null) {//回调结果
            if (owner.timer != null) {
                listener.onResult(false, null);
            }
        }
        // Cleared even without a listener, so a late onAvailable then reports nothing.
        owner.timer = null;
    }
}
