package com.cyvitia.core.activity.main.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cyvitia.core.R;
import com.cyvitia.core.fragment.BaseFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.util.AppUtils;

/**
 * Invites friends to the app by e-mail, or by sharing the app on Facebook or Twitter; the work is
 * done by the host's {@link InviteListener}.
 */
public final class FragmentInviteToApp extends BaseFragment {

    /**
     * Passed with the error dialog, so the dialog can be told apart from other child dialogues.
     */
    private static enum DIALOGUE_ID {
        ErrorParameters
    }

    /**
     * Every id here gets the same click listener; onViewClicked must handle each of them.
     */
    private static final int[] clickableIds = {
        R.id.buttonInvite,
        R.id.buttonFacebook,
        R.id.buttonTwitter
    };

    EditText emailInput;

    @Override
    public final View onCreateView(final LayoutInflater inflater,
                                   final ViewGroup container, final Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_invite_to_app, container, false);
        emailInput = (EditText) root.findViewById(R.id.editTextEmail);
        FragmentUtils.setClickListeners(root, clickableIds, InviteClickListener.create(this));
        return root;
    }

    /**
     * Handles clicks on the clickable views.
     */
    static void onViewClicked(final FragmentInviteToApp fragment, final View view) {
        // Without a host listener, every click is ignored, including the e-mail check.
        final InviteListener listener = AppUtils.findInstanceInFragments(InviteListener.class,
                fragment.getParentFragment(), fragment.getActivity());
        if (listener == null) {
            return;
        }
        final int id = view.getId();
        if (id == R.id.buttonInvite) {
            // Trimmed, so surrounding spaces neither fail the check nor reach the invite.
            final String email = fragment.emailInput.getText().toString().trim();
            if (AppUtils.isValidEmail(email)) {
                // Cleared only when the invite is under way, so the address stays for a retry.
                if (listener.inviteByEmail(email)) {
                    fragment.emailInput.setText(null);
                }
            } else {
                FragmentUtils.showChildDialog(fragment, "FragmentInviteToApp_dialogue_tag", R.string.warning,
                        fragment.getString(R.string.error_invalid_email), DIALOGUE_ID.ErrorParameters);
            }
        } else if (id == R.id.buttonFacebook) {
            listener.shareInviteToFacebook();
        } else if (id == R.id.buttonTwitter) {
            listener.shareInviteToTwitter();
        }
    }

    /**
     * Implemented by the host that sends the invitations.
     */
    public interface InviteListener {
        boolean inviteByEmail(String email);

        void shareInviteToFacebook();

        void shareInviteToTwitter();
    }
}
