/*
 * Has the same structure, layout and resource names as AgreementDialog. It is a dialog that cannot
 * be cancelled, with two underlined links that each open a new WebDialog for privacyUrl or
 * userUrl, and setters that attach click handlers to the confirm and refuse buttons. The links
 * read the URL fields only when tapped, so the fields can be set at any time before a tap. The
 * button setters search the content view on each call, so onCreate must have run first.
 */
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

public class PolicyDialog extends Dialog {
    /**
     * Empty until the caller assigns a value. An empty value is passed to the WebDialog unchanged.
     */
    public String privacyUrl = "";
    public String userUrl = "";

    public PolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id below are resolved by name at runtime through ResourceUtil,
        // so a mismatch is not caught at compile time.
        this.setContentView(ResourceUtil.getLayoutId(getContext(), StringDecryptor.decrypt(new byte[]{-23, 107, -1, 106, -24, 102, -24, 124, -46, 101, -22, 118, -24, 97, -32, 97, -29, 112}, new byte[]{-115, 4})));
        TextView privacyTextView = (TextView)findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{126, -83, 104, -84, 127, -96, 127, -70, 69, -93, 125, -80, 127, -89, 119, -89, 116, -74, 69, -78, 104, -85, 108, -93, 121, -69}, new byte[]{26, -62})));
        // setFlags overwrites the paint's whole flag set with the underline flag; it does not add
        // to the current flags.
        privacyTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Lets the anonymous click listeners reach this dialog's context and URL fields.
        final PolicyDialog self = this;
        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebDialog webDialog =  new WebDialog(self.getContext());
                // Has to come before show(), because show triggers WebDialog's onCreate, which
                // sets the content view, and features cannot be requested after that.
                webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                webDialog.url = self.privacyUrl;
                webDialog.show();
            }
        });

        TextView userTextView = (TextView) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{68, -28, 82, -27, 69, -23, 69, -13, 127, -22, 71, -7, 69, -18, 77, -18, 78, -1, 127, -2, 83, -18, 82}, new byte[]{32, -117})));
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

        // Back presses and outside taps are ignored, so the dialog closes only when code dismisses
        // it, for example from an attached listener.
        this.setCancelable(false);
    }

    /**
     * Looks up the button when called, so call this only after the content view exists.
     */
    public void setConfirmListener(View.OnClickListener listener)
    {
        Button btn = (Button) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{-32, 87, -10, 86, -31, 90, -31, 64, -37, 89, -29, 74, -31, 93, -23, 93, -22, 76, -37, 89, -29, 74, -31, 93}, new byte[]{-124, 56})));
        btn.setOnClickListener(listener);
    }

    public void setRefuseListener(View.OnClickListener listener)
    {
        Button btn = (Button) findViewById(ResourceUtil.getId(getContext(), StringDecryptor.decrypt(new byte[]{3, -22, 21, -21, 2, -25, 2, -3, 56, -28, 0, -9, 2, -32, 10, -32, 9, -15, 56, -9, 2, -29, 18, -10, 2}, new byte[]{103, -123})));
        btn.setOnClickListener(listener);
    }
}
