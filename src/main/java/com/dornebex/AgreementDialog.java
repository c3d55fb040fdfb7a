package com.dornebex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dornebex.stringfrog.StringDecryptor;
import com.dornebex.util.ResourceUtil;

public class AgreementDialog extends Dialog {
    public String privacyUrl = "";
    public String userUrl = "";

    public AgreementDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(ResourceUtil.getLayoutId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        TextView privacyTextView = (TextView)findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        privacyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final AgreementDialog self = this;
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialog webDialog =  new WebDialog(self.getContext());
                webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                webDialog.url = self.privacyUrl;
                webDialog.show();
            }
        });

        TextView userTextView = (TextView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        userTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        userTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialog webDialog =  new WebDialog(self.getContext());
                webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                webDialog.url = self.userUrl;
                webDialog.show();
            }
        });

        this.setCancelable(false);
    }

    public void setConfirmListener(View.OnClickListener listener)
    {
        Button btn = (Button) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        btn.setOnClickListener(listener);
    }

    public void setRefuseListener(View.OnClickListener listener)
    {
        Button btn = (Button) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
        btn.setOnClickListener(listener);
    }
}
