package com.cyvitia.core.activity.startup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.util.AppUtils;

import in.uncod.android.bypass.Bypass;

public final class MessageDialog extends DialogFragment {
    private static final String ARG_BUTTON = "arg_button";
    private static final String ARG_CHECKBOX_TEXT = "arg_checkbox_text";
    private static final String ARG_TEXT = "arg_text";

    final class MessageDialogBuilder extends MaterialDialog.a {
        public MessageDialogBuilder(Context context) {
            super(context);
        }
    }

    public interface ConfirmListener {
        void onConfirm(MessageDialog messageDialog, boolean checked);
    }

    public static Bundle newArguments(String text, String checkboxText, String buttonLabel) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putString(ARG_CHECKBOX_TEXT, checkboxText);
        args.putString(ARG_BUTTON, buttonLabel);
        return args;
    }

    @Override // android.support.v4.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final CheckBox checkBox;
        Bundle args = getArguments();
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), AppResources.StyleIds.MD_Light);
        MessageDialogBuilder builder = new MessageDialogBuilder(context);
        View viewInner = LayoutInflater.from(context).inflate(AppResources.LayoutRes.fragment_obsolition, null);
        if (args != null) {
            checkBox = (CheckBox) viewInner.findViewById(android.R.id.checkbox);
            TextView view = (TextView) viewInner.findViewById(android.R.id.text1);
            int textColorSecondary = com.afollestad.materialdialogs.a.a.a(context, android.R.attr.textColorSecondary, 0);
            int contentColor = com.afollestad.materialdialogs.a.a.a(context, AppResources.AttrResources.md_content_color, textColorSecondary);
            view.setTextColor(contentColor);
            view.setLineSpacing(0.0f, builder.I);
            view.setLinkTextColor(com.afollestad.materialdialogs.a.a.a(context, android.R.attr.textColorPrimary, 0));
            view.setTypeface(builder.b());
            checkBox.setTextColor(contentColor);
            checkBox.setTypeface(builder.b());
            checkBox.setText(args.getString(ARG_CHECKBOX_TEXT));
            String message = args.getString(ARG_TEXT);
            if (!TextUtils.isEmpty(message)) {
                view.setText((SpannedString) new Bypass(getActivity()).markdownToSpannable(message));
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
            builder.a(GravityEnum.CENTER);
            builder.d(args.getString(ARG_BUTTON));
            builder.e();
            builder.a(isCancelable());
            builder.c(new MaterialDialog.f() {
                @Override // com.afollestad.materialdialogs.MaterialDialog.f
                public final void a() {
                    ConfirmListener listener = AppUtils.findInstance(ConfirmListener.class, new Object[0]);
                    if (listener != null) {
                        listener.onConfirm(MessageDialog.this, checkBox.isChecked());
                    }
                }
            });
        }
        builder.a(viewInner);
        MaterialDialog dialog = builder.f();
        dialog.setCancelable(isCancelable());
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
