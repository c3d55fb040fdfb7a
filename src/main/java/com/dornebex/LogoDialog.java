/*
 * Shows a dialog with a confirm button that closes it, and hides one view when
 * SDKSettings.isShowLogo is false. The layout, view ids and style are looked up by name through
 * ResourceUtil.
 */
package com.dornebex;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.dornebex.base.BaseDialog;
import com.dornebex.base.BasePresenter;
import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.widget.ViewFinder;

/**
 * logo 画面
 */
public class LogoDialog extends BaseDialog implements View.OnClickListener{
     
    private Button confirmButton; //确定

	public LogoDialog(Context context) {
		super(context,ResourceUtil.getStyleId(context, StringDecryptor.decrypt(new byte[]{}, new byte[] {})));
	}

	/**
	 * No presenter is used; the dialog only reacts to its own button.
	 */
	@Override
	protected BasePresenter createPresenter() {
		return null;
	}
 
	@Override
	protected void initViews(ViewFinder finder) {
		
		// SDKSettings.isShowLogo is read when initViews runs, so changing it affects only dialogs
		// set up later.
		if(!SDKSettings.isShowLogo){
			finder.setInVisible(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-40, -64, -50, -63, -39, -51, -39, -41, -29, -61, -45, -56, -45, -16, -43, -62, -35, -56, -39}, new byte[] {-68, -81})));
		}
		confirmButton = (Button) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-3, -50, -21, -49, -4, -61, -4, -39, -58, -51, -10, -58, -10, -2, -6, -50, -9, -57, -16, -45, -12}, new byte[] {-103, -95})));
		confirmButton.setOnClickListener(this);
		finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[] {})));
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{-100, 106, -118, 107, -99, 103, -99, 125, -89, 105, -105, 98, -105}, new byte[] {-8, 5}));
	}

	@Override
	public void onClick(View v) {
		// The id is resolved from the same name as confirmButton in initViews, so only that button
		// closes the dialog.
		if(v.getId() ==ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{-3, -50, -21, -49, -4, -61, -4, -39, -58, -51, -10, -58, -10, -2, -6, -50, -9, -57, -16, -45, -12}, new byte[] {-103, -95}))){
			dismissDiglogView();
		}
	} 
}
