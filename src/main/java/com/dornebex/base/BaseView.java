/*
 * Implemented by BaseDialog; BasePresenter calls its progress methods around each request.
 */
package com.dornebex.base;

import android.content.Context;

/**
 * @description 视图接口：对话框和页面共同的提示与进度显示
 */
public interface BaseView {

	Context getViewContext();

	void showToast(String msg);

	void showToastRes(String resStr);

	void showProgressDialog();

	void showProgressDialog(String value);

	void dismissProgressDialog();
}
