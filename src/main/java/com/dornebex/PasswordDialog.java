package com.dornebex;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dornebex.base.BaseDialog;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.DatabaseHelper;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.widget.ViewFinder;

public class PasswordDialog extends BaseDialog<PasswordCallback,UserPwdPresenter> implements PasswordCallback, View.OnClickListener,OnTabChangeListener {
	private TabHost tabHost;
	private EditText accountInput;
	private EditText codeInput;
	private EditText phoneInput;
	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;
	private ImageButton backButton;
	private ImageButton closeButton;
	private TextView linkText;
	private Button submitButton;

	public PasswordDialog(Context viewContext) {
		super(viewContext, ResourceUtil.getStyleId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
	}
	@Override
	protected int getLayoutResId () {
		return ResourceUtil.getLayoutId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{},new byte[]{}));
	}

	@Override
	protected UserPwdPresenter createPresenter() {
		return new UserPwdPresenter();
	}

	@Override
	protected void initViews(ViewFinder viewFinder) {
		Context viewContext = getViewContext();
		accountInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		codeInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		phoneInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		oldPwdInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		newPwdInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		confirmPwdInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		backButton = (ImageButton) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		linkText = (TextView) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		submitButton = (Button) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		closeButton = (ImageButton) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));

		submitButton.setOnClickListener(this);
		linkText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		SharedPreferences sp = getViewContext().getSharedPreferences(
				 StringDecryptor.decrypt(new byte[]{},new byte[]{}),
				Context.MODE_PRIVATE);
		String account = sp.getString( StringDecryptor.decrypt(new byte[]{},new byte[]{}), "");
		accountInput.setText(account);
		phoneInput.setText(account);

		setCancelable(false);

		initTabs(viewFinder);
	}

	private void highlightTab(int currTab) {
		TabWidget tabWidget = tabHost.getTabWidget();
		int count = tabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = tabWidget.getChildAt(i);
			ImageView image = ((ImageView) view.findViewById( ResourceUtil
					.getId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
			image.setVisibility(currTab == i ? View.VISIBLE : View.INVISIBLE);
			TextView tv = (TextView) view.findViewById( ResourceUtil.getId(
					getViewContext(),  StringDecryptor.decrypt(new byte[]{},new byte[]{})));
			String s = currTab == i ?  StringDecryptor.decrypt(new byte[]{},new byte[]{}) :  StringDecryptor.decrypt(new byte[]{},new byte[]{});
			tv.setTextColor(Color.parseColor(s));
		}
	}

	private void initTabs(ViewFinder viewFinder) {
		Activity activity = (Activity) getViewContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		tabHost = (TabHost) viewFinder.getView(android.R.id.tabhost);
		tabHost.setup();
		View indicator;
		Context viewContext = getViewContext();
		indicator = inflater.inflate(ResourceUtil.getLayoutId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})), null);
		TextView title = (TextView) indicator.findViewById(ResourceUtil.getId(
				viewContext,  StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		title.setText( StringDecryptor.decrypt(new byte[]{},new byte[]{}));
		TabSpec tc = tabHost.newTabSpec( StringDecryptor.decrypt(new byte[]{},new byte[]{}))
				.setIndicator(indicator)
				.setContent( ResourceUtil.getId(getViewContext(),
						 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		tabHost.addTab(tc);

		indicator = inflater.inflate(ResourceUtil.getLayoutId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})), null);
		title = (TextView) indicator.findViewById(ResourceUtil.getId(
				viewContext,  StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		title.setText( StringDecryptor.decrypt(new byte[]{},new byte[]{}));
		tc = tabHost.newTabSpec( StringDecryptor.decrypt(new byte[]{},new byte[]{}))
				.setIndicator(indicator)
				.setContent( ResourceUtil.getId(getViewContext(),
						 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
		tabHost.addTab(tc);

		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);

		//手动设置初始tab样式
		highlightTab(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id ==  ResourceUtil.getId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
			if (tabHost.getCurrentTab() == 0) {
				submitFindPwd();
			} else {
				submitModifyPwd();
			}
		} else if (id ==  ResourceUtil.getId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
			DialogViewManager.getInstance().startDialogView(getViewContext(),
					ForgetPwdDialog.class);
			dismissDiglogView();
		} else if (id ==  ResourceUtil.getId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{},new byte[]{}))
				|| id ==  ResourceUtil.getId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
			DialogViewManager.getInstance().startDialogView(getViewContext(),
					ForgetPwdDialog.class);
			dismissDiglogView();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		highlightTab(tabHost.getCurrentTab());
	}

	// 恢复密码
	private void submitFindPwd() {
		String account = accountInput.getText().toString();
		String code = codeInput.getText().toString();

		presenter.userFindPwd(getViewContext(), account, code);
	}

	// 修改密码
	private void submitModifyPwd() {
		String account = phoneInput.getText().toString();
		String oldPwd = oldPwdInput.getText().toString();
		String newPwd = newPwdInput.getText().toString();
		String conPwd = confirmPwdInput.getText().toString();

		presenter.userModifyPwd(getViewContext(), account, oldPwd, newPwd,
				conPwd);
	}

	@Override
	public void receiveUserFindPwd(int result, String userId) {
		//找回密码
		if (result == 0) {
			Context context = getViewContext();
			String msgString;
			if (codeInput.getText().toString()
					.contains( StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
				msgString = getViewContext().getString(
						 ResourceUtil.getStringId(getViewContext(),
								 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
			} else {
				msgString = getViewContext().getString(
						 ResourceUtil.getStringId(getViewContext(),
								 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
			}

			ToastUtil.show(context, msgString);
			dismissDiglogView();
		} else if (result == -1) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					 ResourceUtil.getStringId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
		} else if (result == -2) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					 ResourceUtil.getStringId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
		} else if (result == -10) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					 ResourceUtil.getStringId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
		} else if (result == -11) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					 ResourceUtil.getStringId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
		}
	}

	@Override
	public void receiveUserModifyPwd(int result, String userId) {
		if (result == 0) {
			ToastUtil.show(getViewContext(),
					getViewContext()
							.getString( ResourceUtil.getStringId(
									getViewContext(),
									 StringDecryptor.decrypt(new byte[]{},new byte[]{}))));

			// 获得sharedPreferences
			SharedPreferences sp = getViewContext()
					.getSharedPreferences(
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			String account = phoneInput.getText().toString();
			String pwd = newPwdInput.getText().toString();
			editor.putString( StringDecryptor.decrypt(new byte[]{},new byte[]{}),
					pwd);
			editor.commit();

			//更改数据库
			DatabaseHelper db = new DatabaseHelper(getViewContext());
			StringBuilder sb = new StringBuilder();
			sb.append( StringDecryptor.decrypt(new byte[]{},new byte[]{}))
					.append(System.currentTimeMillis())
					.append(
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))
					.append(pwd)
					.append(
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))
					.append(account)
					.append( StringDecryptor.decrypt(new byte[]{},new byte[]{}));
			db.excuteSql(sb.toString());

			dismissDiglogView();
		} else if (result == -1) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					 ResourceUtil.getStringId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
		} else if (result == -2) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					 ResourceUtil.getStringId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
		} else if (result == -9) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					 ResourceUtil.getStringId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{},new byte[]{}))));
		}
	}
}
