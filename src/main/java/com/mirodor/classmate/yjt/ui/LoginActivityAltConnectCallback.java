package com.mirodor.classmate.yjt.ui;

import com.mirodor.classmate.yjt.chat.RongImManager;

import io.rong.imlib.RongIMClient;

/**
 * RongIM cloud connect callback
 */
final class LoginActivityAltConnectCallback extends
        RongIMClient.ConnectCallback {
    /**
     * LoginActivity that creates this callback
     */
    final LoginActivity loginActivityAlt;

    /**
     * @param loginActivityAlt
     *            LoginActivity that creates this callback
     */
    LoginActivityAltConnectCallback(LoginActivity loginActivityAlt) {
        this.loginActivityAlt = loginActivityAlt;
    }

    @Override
    public final void onTokenIncorrect() {

    }

    /**
     * onSuccess
     * @param userid
     */
    @Override
    public final void onSuccess(String userid) {
        RongImManager.getInstance().registerListeners();
    }

    /**
     * onError
     * @param errorCode
     */
    @Override
    public final void onError(RongIMClient.ErrorCode errorCode) {

    }

}
