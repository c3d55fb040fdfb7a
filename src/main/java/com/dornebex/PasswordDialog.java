/*
 * Shows a two-tab password dialog: the first tab recovers a password from an account and a code,
 * and the second changes it from an account, the old password and the new one typed twice. Views
 * are found by resource names resolved at runtime through ResourceUtil. The submit button sends
 * the current tab's fields to a UserPwdPresenter. The presenter answers through receiveUserFindPwd
 * or receiveUserModifyPwd, which turn the integer result into a toast and close the dialog on 0. A
 * successful change also writes the new password to SharedPreferences and the local database
 * before closing.
 */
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

/**
 * Acts as its own PasswordCallback, click listener and tab listener, so every callback below runs
 * on this one instance and reads the same view fields.
 */
public class PasswordDialog extends BaseDialog<PasswordCallback,UserPwdPresenter> implements PasswordCallback, View.OnClickListener,OnTabChangeListener {
	/**
	 * Assigned in initTabs and read by highlightTab, onClick and onTabChanged, so it is null until
	 * initViews has run.
	 */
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

	/**
	 * The dialog theme is looked up by style name against the given context. initTabs later casts
	 * that same context to Activity, so it must be an Activity.
	 */
	public PasswordDialog(Context viewContext) {
		super(viewContext, ResourceUtil.getStyleId(viewContext,
				 StringDecryptor.decrypt(new byte[]{},new byte[]{})));
	}
	/**
	 * Resolved by layout name at runtime through ResourceUtil instead of a generated R constant.
	 */
	@Override
	protected int getLayoutResId () {
		return ResourceUtil.getLayoutId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{-35, -121, -53, -122, -36, -118, -36, -112, -26, -104, -40, -101, -54, -97, -42, -102, -35, -73, -35, -127, -40, -124, -42, -113},new byte[]{-71, -24}));
	}

	/**
	 * Supplies the presenter type that submitFindPwd and submitModifyPwd call through the
	 * inherited presenter field.
	 */
	@Override
	protected UserPwdPresenter createPresenter() {
		return new UserPwdPresenter();
	}

	@Override
	protected void initViews(ViewFinder viewFinder) {
		Context viewContext = getViewContext();
		// Each widget is found by turning a resource name into an id with ResourceUtil and passing
		// that id to ViewFinder. The casts assume the layout declares these ids with matching
		// widget types; otherwise a ClassCastException is thrown.
		accountInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{-48, -125, -58, -126, -47, -114, -47, -108, -21, -100, -61, -120, -21, -115, -41, -113, -37, -103, -38, -104},new byte[]{-76, -20})));
		codeInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{117, 35, 99, 34, 116, 46, 116, 52, 78, 60, 102, 40, 78, 47, 126, 40, 116},new byte[]{17, 76})));
		phoneInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{105, 36, 127, 37, 104, 41, 104, 51, 82, 59, 122, 47, 82, 38, 98, 47, 100, 45, 116, 20, 108, 40, 110, 36, 120, 37, 121},new byte[]{13, 75})));
		oldPwdInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{72, -89, 94, -90, 73, -86, 73, -80, 115, -72, 91, -84, 115, -89, 64, -84},new byte[]{44, -56})));
		newPwdInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{78, 93, 88, 92, 79, 80, 79, 74, 117, 66, 93, 86, 117, 92, 79, 69},new byte[]{42, 50})));
		confirmPwdInput = (EditText) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{124, -9, 106, -10, 125, -6, 125, -32, 71, -24, 111, -4, 71, -5, 119, -10, 126, -15, 106, -11},new byte[]{24, -104})));
		backButton = (ImageButton) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{104, -49, 126, -50, 105, -62, 105, -40, 83, -48, 123, -60, 83, -62, 109, -61, 103},new byte[]{12, -96})));
		linkText = (TextView) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{118, -116, 96, -115, 119, -127, 119, -101, 77, -109, 101, -121, 77, -105, 123, -109},new byte[]{18, -29})));
		submitButton = (Button) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{-35, -37, -53, -38, -36, -42, -36, -52, -26, -60, -50, -48, -26, -57, -52, -42, -44, -35, -51},new byte[]{-71, -76})));
		closeButton = (ImageButton) viewFinder.getView( ResourceUtil.getId(viewContext,
				 StringDecryptor.decrypt(new byte[]{104, -49, 126, -50, 105, -62, 105, -40, 83, -48, 123, -60, 83, -62, 109, -61, 103},new byte[]{12, -96})));

		// All four views send clicks to this dialog's onClick, which tells them apart by comparing
		// v.getId() with ids resolved again by name.
		submitButton.setOnClickListener(this);
		linkText.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// Fills both the recovery account and the change-password account from one saved
		// preference. getString returns the "" default when nothing is stored, which leaves both
		// fields blank.
		SharedPreferences sp = getViewContext().getSharedPreferences(
				 StringDecryptor.decrypt(new byte[]{},new byte[]{}),
				Context.MODE_PRIVATE);
		String account = sp.getString( StringDecryptor.decrypt(new byte[]{},new byte[]{}), "");
		accountInput.setText(account);
		phoneInput.setText(account);

		// Back presses and outside taps no longer close the dialog. It closes only through
		// dismissDiglogView in the handlers below.
		setCancelable(false);

		// Tabs are built after the inputs inside their content areas have been bound.
		initTabs(viewFinder);
	}

	/**
	 * Restyles every tab indicator so that only index currTab looks selected. For each child of
	 * the TabWidget, the marker image is VISIBLE when its index equals currTab and INVISIBLE
	 * otherwise, which keeps its space so the indicators do not shift. The title text takes one of
	 * two colors parsed by Color.parseColor. With two tabs and currTab 1, child 0 gets the hidden
	 * marker and the second color, and child 1 gets the shown marker and the first color.
	 */
	private void highlightTab(int currTab) {
		TabWidget tabWidget = tabHost.getTabWidget();
		int count = tabWidget.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = tabWidget.getChildAt(i);
			// findViewById is scoped to this indicator, so the same ids return this tab's own
			// image and title rather than another tab's.
			ImageView image = ((ImageView) view.findViewById( ResourceUtil
					.getId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{95, 106, 73, 107, 94, 103, 94, 125, 100, 113, 90, 103, 100, 107, 90, 115},new byte[]{59, 5}))));
			image.setVisibility(currTab == i ? View.VISIBLE : View.INVISIBLE);
			TextView tv = (TextView) view.findViewById( ResourceUtil.getId(
					getViewContext(),  StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4},new byte[]{-23, 97})));
			String s = currTab == i ?  StringDecryptor.decrypt(new byte[]{-95, 51, -60, 77, -61, 69, -78},new byte[]{-126, 117}) :  StringDecryptor.decrypt(new byte[]{-68, -86, -90, -86, -90, -86, -90},new byte[]{-97, -109});
			tv.setTextColor(Color.parseColor(s));
		}
	}

	/**
	 * Adds the tabs in a fixed order, so index 0 is the recovery tab and index 1 the change tab,
	 * which is the index test onClick relies on.
	 */
	private void initTabs(ViewFinder viewFinder) {
		// This cast throws ClassCastException if the dialog was built with a context that is not
		// an Activity.
		Activity activity = (Activity) getViewContext();
		LayoutInflater inflater = activity.getLayoutInflater();
		tabHost = (TabHost) viewFinder.getView(android.R.id.tabhost);
		// setup() must run before addTab on a TabHost that is found by id instead of being hosted
		// by a TabActivity.
		tabHost.setup();
		View indicator;
		Context viewContext = getViewContext();
		// Each tab inflates its own indicator from the same layout, because one view can have only
		// one parent. The null root means the indicator gets its layout params when the TabWidget
		// adds it.
		indicator = inflater.inflate(ResourceUtil.getLayoutId(viewContext,
				 StringDecryptor.decrypt(new byte[]{47, -45, 57, -46, 46, -34, 46, -60, 20, -48, 36, -37, 34, -46, 20, -56, 42, -34},new byte[]{75, -68})), null);
		TextView title = (TextView) indicator.findViewById(ResourceUtil.getId(
				viewContext,  StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4},new byte[]{-23, 97})));
		title.setText( StringDecryptor.decrypt(new byte[]{77, 30, 21, 114, 48, 9, 78, 56, 45, 112, 11, 22},new byte[]{-85, -105}));
		// setContent takes the id of a view that already sits inside the TabHost content frame of
		// the dialog layout.
		TabSpec tc = tabHost.newTabSpec( StringDecryptor.decrypt(new byte[]{},new byte[]{}))
				.setIndicator(indicator)
				.setContent( ResourceUtil.getId(getViewContext(),
						 StringDecryptor.decrypt(new byte[]{-57, 62, -47, 63, -58, 51, -58, 41, -4, 33, -44, 53, -4, 55, -54, 63, -57, 14, -45, 48, -51, 52, -49},new byte[]{-93, 81})));
		tabHost.addTab(tc);

		indicator = inflater.inflate(ResourceUtil.getLayoutId(viewContext,
				 StringDecryptor.decrypt(new byte[]{47, -45, 57, -46, 46, -34, 46, -60, 20, -48, 36, -37, 34, -46, 20, -56, 42, -34},new byte[]{75, -68})), null);
		title = (TextView) indicator.findViewById(ResourceUtil.getId(
				viewContext,  StringDecryptor.decrypt(new byte[]{-115, 14, -101, 15, -116, 3, -116, 25, -74, 21, -120, 3, -74, 21, -128, 21, -123, 4},new byte[]{-23, 97})));
		title.setText( StringDecryptor.decrypt(new byte[]{-101, 119, -47, 46, -21, 113, -102, 103, -7, 47, -33, 73},new byte[]{127, -56}));
		tc = tabHost.newTabSpec( StringDecryptor.decrypt(new byte[]{},new byte[]{}))
				.setIndicator(indicator)
				.setContent( ResourceUtil.getId(getViewContext(),
						 StringDecryptor.decrypt(new byte[]{48, 87, 38, 86, 49, 90, 49, 64, 11, 72, 35, 92, 11, 85, 59, 92, 61, 94, 45, 103, 36, 89, 58, 93, 56},new byte[]{84, 56})));
		tabHost.addTab(tc);

		tabHost.setCurrentTab(0);
		// The listener is registered after the current tab is set, so no onTabChanged call arrives
		// for the first tab and the first highlight has to be applied directly.
		tabHost.setOnTabChangedListener(this);

		//手动设置初始tab样式
		highlightTab(0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id ==  ResourceUtil.getId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{-35, -37, -53, -38, -36, -42, -36, -52, -26, -60, -50, -48, -26, -57, -52, -42, -44, -35, -51},new byte[]{-71, -76}))) {
			// Only the visible tab decides the path: index 0 sends the recovery fields, and any
			// other index sends the change fields.
			if (tabHost.getCurrentTab() == 0) {
				submitFindPwd();
			} else {
				submitModifyPwd();
			}
		} else if (id ==  ResourceUtil.getId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
			// This branch and the next one both hand over to ForgetPwdDialog through
			// DialogViewManager and then close this dialog. They differ only in which resolved ids
			// they match.
			DialogViewManager.getInstance().startDialogView(getViewContext(),
					ForgetPwdDialog.class);
			dismissDiglogView();
		} else if (id ==  ResourceUtil.getId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{104, -49, 126, -50, 105, -62, 105, -40, 83, -48, 123, -60, 83, -62, 109, -61, 103},new byte[]{12, -96}))
				|| id ==  ResourceUtil.getId(getViewContext(),
				 StringDecryptor.decrypt(new byte[]{},new byte[]{}))) {
			DialogViewManager.getInstance().startDialogView(getViewContext(),
					ForgetPwdDialog.class);
			dismissDiglogView();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		// Uses the index from tabHost instead of tabId, so highlighting follows the order in which
		// the tabs were added.
		highlightTab(tabHost.getCurrentTab());
	}

	// 恢复密码
	private void submitFindPwd() {
		// The fields are sent exactly as typed. No trimming or empty check happens here.
		String account = accountInput.getText().toString();
		String code = codeInput.getText().toString();

		presenter.userFindPwd(getViewContext(), account, code);
	}

	// 修改密码
	private void submitModifyPwd() {
		// The change tab takes its account from phoneInput, the same field receiveUserModifyPwd
		// reads again when saving. The confirmation is passed on without being compared here.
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
			// Result 0 is success: a message is picked, shown, and the dialog is closed. The codes
			// -1, -2, -10 and -11 each show their own string and keep the dialog open. Any other
			// code is ignored without feedback.
			Context context = getViewContext();
			String msgString;
			// The success text depends on whether the code the user typed contains a fixed
			// substring. That input, not the result, decides which of two string resources is
			// shown.
			if (codeInput.getText().toString()
					.contains( StringDecryptor.decrypt(new byte[]{17},new byte[]{81, -114}))) {
				msgString = getViewContext().getString(
						 ResourceUtil.getStringId(getViewContext(),
								 StringDecryptor.decrypt(new byte[]{-15, 60, -25, 61, -16, 49, -16, 43, -54, 35, -30, 55, -54, 53, -4, 61, -15, 12, -26, 54, -5, 39},new byte[]{-107, 83})));
			} else {
				msgString = getViewContext().getString(
						 ResourceUtil.getStringId(getViewContext(),
								 StringDecryptor.decrypt(new byte[]{-90, 20, -80, 21, -89, 25, -89, 3, -99, 11, -75, 31, -99, 29, -85, 21, -90, 36, -79, 30, -84, 15, -99, 11, -86, 20, -84, 30},new byte[]{-62, 123})));
			}

			ToastUtil.show(context, msgString);
			dismissDiglogView();
		} else if (result == -1) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					 ResourceUtil.getStringId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{-113, 123, -103, 122, -114, 118, -114, 108, -76, 100, -100, 112, -76, 114, -126, 122, -113, 75, -115, 117, -126, 120, -114, 112},new byte[]{-21, 20}))));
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
		// Result 0 saves the new password in two places before closing. The codes -1, -2 and -9
		// show an error string and leave the dialog open, and any other code does nothing.
		if (result == 0) {
			ToastUtil.show(getViewContext(),
					getViewContext()
							.getString( ResourceUtil.getStringId(
									getViewContext(),
									 StringDecryptor.decrypt(new byte[]{-67, -63, -85, -64, -68, -52, -68, -42, -122, -34, -82, -54, -122, -61, -74, -54, -80, -56, -80, -53, -67},new byte[]{-39, -82}))));

			// 获得sharedPreferences
			SharedPreferences sp = getViewContext()
					.getSharedPreferences(
							 StringDecryptor.decrypt(new byte[]{-118, -111, -100, -112, -117, -100, -117, -122, -79, -117, -99, -101, -100},new byte[]{-18, -2}), Context.MODE_PRIVATE);
			// commit() writes synchronously, so the preference is stored before the database
			// update and the dismissal run.
			Editor editor = sp.edit();
			// The account and password are read from the inputs when the reply arrives, not when
			// the request was sent. Edits made while waiting change what gets saved.
			String account = phoneInput.getText().toString();
			String pwd = newPwdInput.getText().toString();
			editor.putString( StringDecryptor.decrypt(new byte[]{47, 44, 44, 62, 40, 34, 45, 41},new byte[]{95, 77}),
					pwd);
			editor.commit();

			//更改数据库
			DatabaseHelper db = new DatabaseHelper(getViewContext());
			// The statement text is built from two fixed fragments with the current time in
			// milliseconds inserted as literal digits between them. The new password and the
			// account are passed separately as bind arguments, in that order.
			StringBuilder sb = new StringBuilder();
			sb.append( StringDecryptor.decrypt(new byte[]{20, -35, 5, -52, 21, -56, 97, -31, 46, -22, 40, -29, 30, -1, 36, -18, 46, -1, 37, -83, 18, -56, 21, -83, 45, -30, 38, -28, 47, -46, 53, -28, 44, -24, 97, -80, 97},new byte[]{65, -115}))
					.append(System.currentTimeMillis())
					.append(
							 StringDecryptor.decrypt(new byte[]{71, -85, 27, -22, 24, -8, 28, -28, 25, -17, 75, -74, 75, -76, 75, -36, 35, -50, 57, -50, 75, -22, 8, -24, 4, -2, 5, -1, 75, -74, 75, -76},new byte[]{107, -117}));
			db.excuteSql(sb.toString(), new Object[]{pwd, account});

			// Closing happens only after both the preference and the database have been written.
			dismissDiglogView();
		} else if (result == -1) {
			ToastUtil.show(getViewContext(), getViewContext().getString(
					 ResourceUtil.getStringId(getViewContext(),
							 StringDecryptor.decrypt(new byte[]{-11, 120, -29, 121, -12, 117, -12, 111, -50, 103, -26, 115, -50, 122, -2, 115, -8, 113, -24, 72, -9, 118, -8, 123, -12, 115},new byte[]{-111, 23}))));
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
