/*
 * Builds a message dialog from its arguments. By default the dialog is a MaterialDialog with the
 * message as its content; when the full-screen flag is set it is instead a themed Dialog showing
 * the progress layout with the message. createArguments writes the bundle that onCreateDialog
 * reads, and with no arguments the dialog falls back to no message and the non-full-screen form.
 * Both forms have cancelling on an outside touch turned off.
 */
package com.cyvitia.core.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.util.AppUtils;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class MessageDialogFragment extends DialogFragment {

    // An empty or null message is not stored, so getString later yields null; for example,
    // createArguments("", true) stores only arg_full_screen = true.
    public static Bundle createArguments(String message, boolean fullScreen) {
        Bundle arguments = new Bundle();

        if (!TextUtils.isEmpty(message)) {
            arguments.putString("arg_message", message);
        }

        arguments.putBoolean("arg_full_screen", fullScreen);
        return arguments;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final boolean fullScreen;
        String message = null;

        // Check for arguments
        Bundle arguments = getArguments();

        if (arguments != null) {
            message = arguments.getString("arg_message");
            // A missing flag defaults to false, giving the MaterialDialog form.
            fullScreen = arguments.getBoolean("arg_full_screen", false);
        }
        else {
            fullScreen = false;
        }

        // Build dialog
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        final boolean cancelable = isCancelable();
        // The builder is built only in the non-full-screen branch, so these cancel settings shape
        // only the MaterialDialog.
        builder.cancelable(cancelable);

        if (cancelable) {
            builder.cancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    AppUtils.findInstanceInFragments(DialogHost.class, getParentFragment(), getActivity());
                }
            });
        }

        Dialog dialog;

        if (fullScreen) {
            FullScreenDialog fullScreenDialog = new FullScreenDialog(getActivity(), getTheme());
            // messageView already exists because FullScreenDialog inflates its layout in the
            // constructor; a null message leaves the text empty.
            fullScreenDialog.messageView.setText(message);
            dialog = fullScreenDialog;
        }
        else {
            builder.content(message);
            builder.alwaysCallMultiChoiceCallback();
            dialog = builder.build();
        }

        // Applies to whichever dialog was chosen, so only back or an explicit call can cancel it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getActivity());
        // Hands the destroyed dialog to the RefWatcher from Application.getBus.
        refWatcher.watch(this);
    }

    // An empty marker interface that the cancel listener searches for among the parent fragment
    // and activity.
    @SuppressWarnings("unused")
    public interface DialogHost {
    }

    // Inflates its content in the constructor so the enclosing fragment can set the message before
    // the dialog is shown; the view becomes the content only in onCreate.
    private final class FullScreenDialog extends Dialog {
        /**
         * Package-visible so onCreateDialog can set the text directly.
         */
        TextView messageView;

        private View contentView;
        private ProgressBar progressBar;

        public FullScreenDialog(Context context, int themeResId) {
            super(context, themeResId);

            contentView = View.inflate(getContext(), AppResources.LayoutRes.fragment_progress_dialogue, null);

            // Get widgets
            progressBar = (ProgressBar) contentView.findViewById(android.R.id.progress);
            messageView = (TextView) contentView.findViewById(android.R.id.message);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The view inflated in the constructor is installed here, once the dialog is first
            // created.
            setContentView(contentView);
        }
    }
}
