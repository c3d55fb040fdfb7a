/*
 * Checks the SDK's standalone dialogs on a plain activity: the agreement and policy links that
 * open WebDialogs, the confirm notice's styled spans and buttons, the listeners of separate
 * CustomDialogs, and the progress label of LoadingDialog2. Listeners append labels to the shared
 * heard list, so comparing that list at the end proves which callbacks ran and in what order. New
 * dialogs are taken with latestDialog and their views are found by resource name.
 */
package com.dornebex.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornebex.AgreementDialog;
import com.dornebex.ConfirmDialog;
import com.dornebex.CustomDialog;
import com.dornebex.LoadingDialog2;
import com.dornebex.PolicyDialog;
import com.dornebex.ScrollTextDialog;
import com.dornebex.WebDialog;
import com.dornebex.testing.SdkTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class MiscDialogsTest extends SdkTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds one label per callback; each test gets a new list because JUnit creates a fresh
     * instance per test.
     */
    private final List<String> heard = new ArrayList<>();

    /** Taps a link and checks that a WebDialog opens on the URL, then closes it. */
    private void linkOpensWebDialog(Dialog dialog, String link, String url) {
        // The link must put a WebDialog on top whose WebView shadow reports the given URL as the
        // last one loaded.
        click(view(dialog, link));
        Dialog web = latestDialog();
        assertTrue(web instanceof WebDialog);
        assertEquals(url, shadowOf((WebView) view(web, "dornebex_web_view")).getLastLoadedUrl());
        // Closing the web dialog leaves the calling dialog showing, so the next link can be
        // clicked.
        click(view(web, "dornebex_web_close"));
        assertFalse(web.isShowing());
    }

    @Test
    public void agreementAndPolicyLinksAndButtons() {
        AgreementDialog agreement = new AgreementDialog(activity);
        // The URLs are set as fields before show, and the links must open exactly these values.
        agreement.privacyUrl = server.url() + "/privacy.html";
        agreement.userUrl = server.url() + "/user.html";
        agreement.show();
        // The listeners are set after show, so the test only passes if the dialog reads them when
        // the button is clicked.
        agreement.setConfirmListener(v -> heard.add("agree"));
        agreement.setRefuseListener(v -> heard.add("refuse"));
        linkOpensWebDialog(agreement, "dornebex_agreement_privacy", server.url() + "/privacy.html");
        linkOpensWebDialog(agreement, "dornebex_agreement_user", server.url() + "/user.html");
        // Refuse is clicked before agree, and heard records both in that order.
        click(view(agreement, "dornebex_agreement_refuse"));
        click(view(agreement, "dornebex_agreement_agree"));

        PolicyDialog policy = new PolicyDialog(activity);
        policy.userUrl = server.url() + "/terms.html";
        policy.show();
        policy.setRefuseListener(v -> heard.add("policy refuse"));
        linkOpensWebDialog(policy, "dornebex_agreement_user", server.url() + "/terms.html");
        click(view(policy, "dornebex_agreement_refuse"));
        // Only the policy's refuse listener is set, so its entry follows the agreement's two.
        assertEquals(List.of("refuse", "agree", "policy refuse"), heard);
    }

    @Test
    public void confirmNoticeSpansOpenScrollTextAndButtonsAnswer() {
        ConfirmDialog.DialogClickListener listener = new ConfirmDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                heard.add("confirm");
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                heard.add("cancel");
            }
        };
        // setOnNoticeDialogClickListener returns the dialog, which lets it chain off the
        // constructor.
        ConfirmDialog notice = new ConfirmDialog(activity).setOnNoticeDialogClickListener(listener);
        notice.show();
        idle();
        TextView message = view(notice, "dornebex_confirm_message");
        Spanned text = (Spanned) message.getText();
        List<String> spans = new ArrayList<>();
        // getSpans returns every CharacterStyle, clickable and bold alike, and each is turned into
        // the text it covers.
        for (CharacterStyle span : text.getSpans(0, text.length(), CharacterStyle.class)) {
            spans.add(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
        // the clickable span first, then the bold ones
        assertEquals(List.of("《隐私保护指引》", "条款", "个人信息", "权限", "《用户服务协议》", "同意"), spans);
        // The first ClickableSpan is taken as the privacy link.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];

        // onClick is called directly with the message view instead of a touch, which is enough to
        // open the ScrollTextDialog.
        link.onClick(message);
        idle();
        Dialog scroll = latestDialog();
        assertTrue(scroll instanceof ScrollTextDialog);
        // The content must start with the linked title without its brackets.
        assertTrue(((TextView) view(scroll, "dornebex_scroll_content")).getText().toString().startsWith("隐私保护指引"));
        click(view(scroll, "dornebex_scroll_close"));
        assertFalse(scroll.isShowing());

        // Confirm closes the notice, so a second dialog is needed for the cancel button.
        click(view(notice, "dornebex_confirm_ok"));
        assertFalse(notice.isShowing());
        ConfirmDialog second = new ConfirmDialog(activity).setOnNoticeDialogClickListener(listener);
        second.show();
        click(view(second, "dornebex_confirm_cancel"));
        assertFalse(second.isShowing());
        assertEquals(List.of("confirm", "cancel"), heard);
    }

    @Test
    public void eachCustomDialogAnswersForItself() {
        // Each builder gets its own negative listener, which dismisses the dialog it is handed, so
        // cancel on the first must close only the first.
        CustomDialog first = new CustomDialog.Builder(activity).setnegativeButton((d, which) -> d.dismiss()).Create();
        first.show();
        CustomDialog second = new CustomDialog.Builder(activity).setnegativeButton((d, which) -> d.dismiss()).Create();
        second.show();
        click(view(first, "dornebex_custom_dialog_cancel"));
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void loadingDialog2MovesThePercentAlongTheBar() {
        LoadingDialog2.LoadingDialogBuilder builder = new LoadingDialog2.LoadingDialogBuilder(activity);
        // Progress is later set through the builder, not the dialog, after Create.
        LoadingDialog2 dialog = builder.Create();
        dialog.show();
        idle();
        // texts gathers the strings under the decor view, and the loading message must be among
        // them.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("正在加载资源，请稍候…"));
        TextView percent = view(dialog, "dornebex_loading2_percent");
        View bar = view(dialog, "dornebex_loading2_bar");
        // The bar must already be measured, because the label's position is worked out from its
        // width.
        assertTrue(bar.getMeasuredWidth() > 0);

        builder.setProgress(50);
        idle();
        assertEquals("50%", percent.getText().toString());
        // leftMargin is the label's horizontal position along the bar.
        int half = ((RelativeLayout.LayoutParams) percent.getLayoutParams()).leftMargin;
        builder.setProgress(100);
        idle();
        assertEquals("100%", percent.getText().toString());
        int full = ((RelativeLayout.LayoutParams) percent.getLayoutParams()).leftMargin;
        // At 100% the label's right edge lines up with the bar's end: for a 400px bar and a 40px
        // label, full is 360, and the 50% margin must lie strictly between 0 and 360.
        assertEquals(bar.getMeasuredWidth() - percent.getMeasuredWidth(), full);
        assertTrue(half > 0 && half < full);
    }
}
