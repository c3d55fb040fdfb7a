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

	@Override
	protected BasePresenter createPresenter() {
		return null;
	}
 
	@Override
	protected void initViews(ViewFinder finder) {
		
		if(!SDKSettings.isShowLogo){
			finder.setInVisible(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[] {})));
		}
		confirmButton = (Button) finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[] {})));
		confirmButton.setOnClickListener(this);
		finder.getView(ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[] {})));
	}

	@Override
	protected int getLayoutResId() {
		return ResourceUtil.getLayoutId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[] {}));
	}

	@Override
	public void onClick(View v) {
		if(v.getId() ==ResourceUtil.getId(getViewContext(), StringDecryptor.decrypt(new byte[]{}, new byte[] {}))){
			dismissDiglogView();
		}
	} 
}
