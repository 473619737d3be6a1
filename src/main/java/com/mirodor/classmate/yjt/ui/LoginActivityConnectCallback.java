package com.mirodor.classmate.yjt.ui;

import com.mirodor.classmate.yjt.chat.RongImManager;

import io.rong.imlib.RongIMClient;

/**
 * rongCloud Connect CallBack
 */
final class LoginActivityConnectCallback extends
		RongIMClient.ConnectCallback {
	/**
	 * LoginActivity that creates this callback
	 */
	final LoginActivity loginActivity;

	/**
	 *  @param loginActivity
	 *            LoginActivity that creates this callback
	 */
	LoginActivityConnectCallback(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}

	/**
	 * Token incorrect
	 */
	@Override
	public final void onTokenIncorrect() {

	}

	/**
	 * Connect success
	 * @param userId the user id
	 */
	@Override
	public final void onSuccess(String userId) {
		RongImManager.getInstance().registerListeners();
	}

	/**
	 * Connect failed
	 * @param e error enum
	 */
	@Override
	public final void onError(RongIMClient.ErrorCode e) {

	}

}
