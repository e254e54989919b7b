/*
 * Shows a referral screen: a caption with a bold title and plain description taken from the
 * arguments, an email field whose invite button hands a valid address and the referral id to an
 * EmailInviter found from the parent fragment or activity, and an info note that can be dismissed
 * for good through a preference flag.
 */
package com.cyvitia.core.activity.main.more;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvitia.core.R;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.fragment.ChoiceDialogFragment;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.ViewUtils;

public final class FragmentReferFriend extends Fragment {

    private static enum DIALOGUE_ID {
        ErrorParameters
    }

    /**
     * Stores the hide flag under the same key onCreateView reads, so the note stays hidden on
     * later visits, then animates the given view closed.
     */
    static void dismissInviteNote(final View fade) {
        final AppPrefs prefs = Application.getPreferences();
        prefs.putBoolean("hide_app_invite_note", true);
        prefs.commit();
        ViewUtils.collapseAndFadeOut(fade).start();
    }

    EditText emailInput;
    ViewGroup noteContainer;

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_refer_friend, container, false);
        emailInput = (EditText) root.findViewById(R.id.editTextEmail);
        noteContainer = (ViewGroup) root.findViewById(R.id.container_note);

        final View.OnClickListener actions = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (view.getId() == R.id.buttonClose) {
                    dismissInviteNote(noteContainer);
                } else if (view.getId() == R.id.buttonInvite) {
                    // Surrounding spaces are trimmed before validation, so an address typed or
                    // pasted with spaces can still pass.
                    final String email = emailInput.getText().toString().trim();
                    if (AppUtils.isValidEmail(email)) {
                        final EmailInviter inviter = AppUtils.findInstanceInFragments(EmailInviter.class,
                                getParentFragment(), getActivity());
                        final String referralId = getArguments().getString("arg_referral_id");
                        // Nothing happens when no inviter is found or the referral id is empty;
                        // the field is cleared only when inviteByEmail reports success.
                        if (inviter != null && !TextUtils.isEmpty(referralId)) {
                            if (inviter.inviteByEmail(email, referralId)) {
                                emailInput.setText(null);
                            }
                        }
                    } else {
                        // An invalid address opens a warning dialog in the child fragment manager
                        // and leaves the input as typed.
                        final ChoiceDialogFragment dialog =
                                ChoiceDialogFragment.newInstance(getResources(),
                                        DIALOGUE_ID.ErrorParameters,
                                        R.string.warning,
                                        getString(R.string.error_invalid_email));
                        dialog.show(getChildFragmentManager(), "_dialogue_tag");
                    }
                }
            }
        };

        final boolean showInviteNote = !AppPrefs.getBoolean("hide_app_invite_note", false);
        // The close listener is attached only while the note is visible; a hidden note is removed
        // from layout with GONE.
        if (showInviteNote) {
            final View v = noteContainer.findViewById(R.id.buttonClose);
            v.setOnClickListener(actions);
        } else {
            noteContainer.setVisibility(View.GONE);
        }

        final View v = root.findViewById(R.id.buttonInvite);
        v.setOnClickListener(actions);

        String title = getArguments().getString("arg_title");
        // Null title or description become empty strings so the caption never reads "null".
        if (title == null) {
            title = "";
        }
        String subtitle = getArguments().getString("arg_description");
        if (subtitle == null) {
            subtitle = "";
        }
        final SpannableStringBuilder sb = new SpannableStringBuilder(title + "\n" + subtitle);
        // Only the title's characters are bold; for title "Invite" the span covers 0 to 6, and the
        // newline and description stay plain.
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final TextView txtCaption = (TextView) root.findViewById(R.id.textViewMessage);
        txtCaption.setText(sb);
        return root;
    }

    /**
     * Implemented by a parent fragment or the activity; returning true clears the email field.
     */
    public interface EmailInviter {
        boolean inviteByEmail(final String email, final String referralId);
    }
}
