package com.dornebex.usercenter;

import com.dornebex.base.BaseActivity;
import com.dornebex.base.BasePresenter;
import com.dornebex.base.BaseView;

/**
 * @description 用户中心里只显示内容、不发请求的页面的基类：带 BaseActivity 的标题栏（返回、标题、关闭）
 * 和提示、进度，没有 Presenter；子类在 super.onCreate 之后把自己的内容放进内容区。
 */
public abstract class BaseUserActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> {

	/**
	 * 这类页面不发请求，没有 Presenter
	 */
	@Override
	protected BasePresenter<BaseView> CreatePresenter() {
		// Always null, so subclasses must not use a presenter.
		return null;
	}

	/**
	 * 内容由子类在 onCreate 中放入
	 */
	@Override
	protected void init() {
	}

	/**
	 * 没有经 baseSetContentView 放入的布局：子类自己填内容区
	 */
	@Override
	protected int getLayoutResId() {
		// 0 means the base inflates no layout of its own.
		return 0;
	}
}
