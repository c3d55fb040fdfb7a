/*
 * Base for dialogs paired with a presenter. The constructor builds and attaches the presenter,
 * registers the dialog with DialogViewManager and posts show() to the main looper. The first show
 * runs onCreate, which sets the subclass layout and passes a ViewFinder over the decor view to
 * initViews. dismissDiglogView undoes the registration and the attachment before closing.
 */
package com.dornebex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornebex.DialogViewManager;
import com.dornebex.LoadingDialog;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewFinder;

/**
 * @description 对话框视图基类：创建逻辑类，加入对话框栈，显示后设置布局并初始化视图
 */
public abstract class BaseDialog<V extends BaseView, P extends BasePresenter<V>> extends Dialog implements BaseView {

	protected P presenter;

	private final Context viewContext;

	public BaseDialog(Context context) {
		this(context, 0);
	}

	/**
	 * createPresenter runs during construction, before subclass field initializers, so it must not
	 * rely on subclass fields.
	 */
	@SuppressWarnings("unchecked")
	public BaseDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.viewContext = context;
		presenter = createPresenter();
		if (presenter != null) {
			presenter.attachView((V) this);
		}
		// Registration happens at construction, so closing with plain dismiss() leaves this dialog
		// registered; dismissDiglogView is the matching exit.
		DialogViewManager.getInstance().pushOneDialogView(this);
		// 子类的字段在构造结束后才初始化，显示放到构造之后
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Non-Activity contexts always show; for a finishing Activity show is skipped, so
				// onCreate and initViews never run.
				if (!(viewContext instanceof Activity) || !((Activity) viewContext).isFinishing()) {
					show();
				}
			}
		});
	}

	protected abstract P createPresenter();

	protected abstract int getLayoutResId();

	protected abstract void initViews(ViewFinder viewFinder);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views exist only from here on, so initViews is the earliest point at which subclasses
		// can touch them.
		setContentView(getLayoutResId());
		initViews(new ViewFinder(getWindow().getDecorView()));
	}

	@Override
	public Context getViewContext() {
		return viewContext;
	}

	/**
	 * 关闭对话框并移出对话框栈
	 */
	public void dismissDiglogView() {
		DialogViewManager.getInstance().popOneDialogView(this);
		if (presenter != null) {
			// Detaching before dismiss means a request answered later finds a null view in
			// BasePresenter and skips the progress calls.
			presenter.detachView();
		}
		dismiss();
	}

	@Override
	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			ToastUtil.show(viewContext, msg);
		}
	}

	@Override
	public void showToastRes(String resStr) {
		showToast(resStr);
	}

	@Override
	public void showProgressDialog() {
		showProgressDialog("");
	}

	@Override
	public void showProgressDialog(String value) {
		// Outside an Activity both progress overloads do nothing.
		if (viewContext instanceof Activity) {
			LoadingDialog.show((Activity) viewContext, value);
		}
	}

	@Override
	public void dismissProgressDialog() {
		LoadingDialog.dismiss();
	}
}
