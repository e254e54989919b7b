/*
 * Dialog fragment that shows a markdown message, a checkbox and a single confirm button, all
 * configured from a Bundle built by newArguments. onCreateDialog inflates a custom layout and
 * styles its text and checkbox from the same MaterialDialog builder that later builds the dialog.
 * The positive button looks up a ConfirmListener and reports whether the box was ticked. With no
 * arguments the dialog still builds, but with the layout untouched and no button text or callback.
 */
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

    /**
     * Subclass whose only addition is read access to the builder's contentLineSpacingMultiplier
     * field, so the custom text view can use the builder's spacing.
     */
    final class MessageDialogBuilder extends MaterialDialog.Builder {
        public MessageDialogBuilder(Context context) {
            super(context);
        }

        float getContentLineSpacingMultiplier() {
            return contentLineSpacingMultiplier;
        }
    }

    /**
     * Looked up at confirm time through AppUtils.findInstance; receives this dialog and the
     * checkbox state when the positive button is pressed.
     */
    public interface ConfirmListener {
        void onConfirm(MessageDialog messageDialog, boolean checked);
    }

    /**
     * A null or empty text skips markdown rendering in onCreateDialog, leaving the layout's own
     * text in place.
     */
    public static Bundle newArguments(String text, String checkboxText, String buttonLabel) {
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putString(ARG_CHECKBOX_TEXT, checkboxText);
        args.putString(ARG_BUTTON, buttonLabel);
        return args;
    }

    @Override // android.support.v4.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the anonymous positive callback can read it; it is assigned only inside the
        // arguments branch, which is also the only place that callback is created.
        final CheckBox checkBox;
        Bundle args = getArguments();
        // Wrapping the activity in the MD_Light style makes the attribute lookups and the inflated
        // layout below use that theme instead of the activity's.
        ContextThemeWrapper context = new ContextThemeWrapper(getActivity(), AppResources.StyleIds.MD_Light);
        MessageDialogBuilder builder = new MessageDialogBuilder(context);
        View viewInner = LayoutInflater.from(context).inflate(AppResources.LayoutRes.fragment_obsolition, null);
        if (args != null) {
            checkBox = (CheckBox) viewInner.findViewById(android.R.id.checkbox);
            TextView view = (TextView) viewInner.findViewById(android.R.id.text1);
            int textColorSecondary = com.afollestad.materialdialogs.util.DialogUtils.resolveColor(context, android.R.attr.textColorSecondary, 0);
            // Falls back to the theme's secondary text colour when md_content_color does not
            // resolve, and that one falls back to 0.
            int contentColor = com.afollestad.materialdialogs.util.DialogUtils.resolveColor(context, AppResources.AttrResources.md_content_color, textColorSecondary);
            view.setTextColor(contentColor);
            // No added spacing, only the builder's multiplier, so the text follows the builder's
            // configured line spacing.
            view.setLineSpacing(0.0f, builder.getContentLineSpacingMultiplier());
            view.setLinkTextColor(com.afollestad.materialdialogs.util.DialogUtils.resolveColor(context, android.R.attr.textColorPrimary, 0));
            view.setTypeface(builder.getRegularFont());
            checkBox.setTextColor(contentColor);
            checkBox.setTypeface(builder.getRegularFont());
            checkBox.setText(args.getString(ARG_CHECKBOX_TEXT));
            String message = args.getString(ARG_TEXT);
            if (!TextUtils.isEmpty(message)) {
                // Bypass renders the markdown into spans, which the cast takes to be a
                // SpannedString; LinkMovementMethod makes the rendered links respond to taps.
                view.setText((SpannedString) new Bypass(getActivity()).markdownToSpannable(message));
                view.setMovementMethod(LinkMovementMethod.getInstance());
            }
            builder.buttonsGravity(GravityEnum.CENTER);
            builder.positiveText(args.getString(ARG_BUTTON));
            builder.limitIconToDefaultSize();
            // Cancelability comes from the fragment, so callers set it with setCancelable before
            // showing; it is applied again on the built dialog below.
            builder.cancelable(isCancelable());
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override // com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback
                public final void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                    // Resolved on each press rather than captured, so it follows whatever
                    // findInstance returns at that moment; when none is found nothing is reported.
                    ConfirmListener listener = AppUtils.findInstance(ConfirmListener.class, new Object[0]);
                    if (listener != null) {
                        listener.onConfirm(MessageDialog.this, checkBox.isChecked());
                    }
                }
            });
        }
        // The true argument wraps the custom view in a scroll view so long messages can scroll.
        builder.customView(viewInner, true);
        MaterialDialog dialog = builder.build();
        dialog.setCancelable(isCancelable());
        // Touches outside the dialog never dismiss it, even when it is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
