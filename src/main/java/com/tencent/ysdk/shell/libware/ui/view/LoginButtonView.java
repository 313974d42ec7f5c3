/*
 * Builds a login button by inflating a layout into this LinearLayout and finding its icon and text
 * views by resource name, then lets callers restyle it after construction. Background, icon and
 * text updates are queued with post so they run from the view's message queue. The background and
 * icon lookups catch any Throwable and only log it, so a bad resource name leaves the button as it
 * was.
 */
package com.tencent.ysdk.shell.libware.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.ResourceHelper;
import com.tencent.ysdk.shell.framework.ShellContextHolder;
import com.tencent.ysdk.shell.ShellLog;

public class LoginButtonView extends LinearLayout {
    private static final String logTag = "YSDK.c";
    private ImageView iconView;
    private TextView textView;

    public LoginButtonView(Context context) {
        super(context);
        // The inflater uses the context held by ShellContextHolder, not the constructor's context,
        // and passing this as root attaches the inflated children directly to this view.
        LayoutInflater.from(ShellContextHolder.getInstance().getContext()).inflate(
                ResourceHelper.getLayoutId("com_tencent_ysdk_login_dialog_common_login_btn"), this);
        this.iconView = this.findViewById(ResourceHelper.getViewId("com_tencent_ysdk_login_dialog_common_login_icon"));
        this.textView = this.findViewById(ResourceHelper.getViewId("com_tencent_ysdk_login_dialog_common_login_text"));
    }

    public void setLoginBackground(final String background) {
        this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The drawable id is resolved by name inside the runnable, so a wrong name
                    // fails there, is logged under logTag, and the current background stays.
                    Drawable drawable = ShellContextHolder.getInstance().getContext().getResources().getDrawable(
                            ResourceHelper.getDrawableId(background));
                    LoginButtonView.this.setBackgroundDrawable(drawable);
                } catch (Throwable e) {
                    ShellLog.log(logTag, "updateLoginBg fail " + e.getMessage());
                }
            }
        });
    }

    public void setLoginIcon(final String icon) {
        // A null or empty name hides the icon at once without posting; setting an icon later
        // changes only the image, not the visibility.
        if (TextUtils.isEmpty(icon)) {
            this.iconView.setVisibility(GONE);
        } else {
            this.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LoginButtonView.this.iconView.setImageResource(ResourceHelper.getDrawableId(icon));
                    } catch (Throwable e) {
                        ShellLog.log(logTag, "updateLoginIcon fail " + e.getMessage());
                    }
                }
            });
        }
    }

    public void setLoginText(final String text) {
        this.post(new Runnable() {
            @Override
            public void run() {
                // Unlike setLoginIcon there is no empty check, so the text is applied exactly as
                // given.
                LoginButtonView.this.textView.setText(text);
            }
        });
    }

}
