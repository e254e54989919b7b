/*
 * Checks runtime permissions whose names arrive in the launch intent, and reports the outcome back
 * as an activity result. onResume requests any missing permissions. onRequestPermissionsResult
 * records the answer in two flags, requiresCheck and permissionDenied. Both flags survive
 * recreation and decide what the next onResume does: finish, request again or show a dialog. From
 * that dialog the user can open this app's system settings page, which re-arms the check for the
 * next resume, or leave with RESULT_FIRST_USER.
 */
package com.cyvitia.core.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.PermissionChecker;
import com.cyvitia.core.fragment.ChoiceDialogFragment;

import java.io.Serializable;

/**
 * A base {@link android.app.Activity} that allows to test for Permissions required for the application.
 * An optional extra with a message resource id can be added to the intent extras.
 * The application ID is used to point to the settings page.
 */
public class PermissionsActivity extends AppCompatActivity implements ChoiceDialogFragment.DialogueListener {

    /**
     * Starts for result the permissions activity.
     */
    public static void startForResult(Activity activity, int requestCode, int titleId, String... permissions) {
        // A null options bundle means no launch options. The outcome returns to the calling
        // activity's onActivityResult with requestCode.
        ActivityCompat.startActivityForResult(activity, createIntent(activity, titleId, permissions), requestCode, null);
    }

    /**
     * The message resource id goes under its own extra; passing 0 means onCreate shows no message.
     */
    public static Intent createIntent(Context context, int str, String... storedNames) {
        Intent intent = new Intent(context, PermissionsActivity.class);
        intent.putExtra("com.cyvitia.core.permissions.EXTRA_PERMISSIONS", storedNames);
        intent.putExtra("com.cyvitia.core.permissions.EXTRA_MESSAGE_ID", str);
        return intent;
    }

    private PermissionChecker permissionChecker;
    /**
     * True when the next onResume must check and, if needed, request the permissions. It starts
     * true and is cleared once a permission result arrives.
     */
    private boolean requiresCheck;
    /**
     * Set when a result contains a denial; onResume resets it and shows the settings dialog, so
     * each denial shows the dialog once.
     */
    private boolean permissionDenied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without the permission extra, the intent saved by onSaveInstanceState is restored, so a
        // recreated activity still knows what to ask for.
        boolean hasPermissions = intent != null && intent.hasExtra("com.cyvitia.core.permissions.EXTRA_PERMISSIONS");
        if (!hasPermissions) {
            if (savedInstanceState != null) {
                intent = savedInstanceState.getParcelable("intent_state");
                if (intent != null) {
                    this.setIntent(intent);
                }
            }
            if (intent == null) {
                throw new RuntimeException("This Activity needs to be launched using the static startActivityForResult() method.");
            }
        }
        this.setContentView(AppResources.LayoutRes.activity_permissions);

        permissionChecker = new PermissionChecker(this);

        if (savedInstanceState != null) {
            // Missing keys mean a fresh start: check again, with no pending denial.
            requiresCheck = savedInstanceState.getBoolean("key_requires_check", true);
            permissionDenied = savedInstanceState.getBoolean("key_permission_denied", false);
        }
        else {
            requiresCheck = true;
            permissionDenied = false;
        }

        // If an extras with message is available display it.
        final int messageId = getIntent().getIntExtra("com.cyvitia.core.permissions.EXTRA_MESSAGE_ID", 0);
        TextView messageText = (TextView) this.findViewById(android.R.id.text1);
        // An id of 0, which is also the default when the extra is absent, leaves the text view
        // untouched.
        if (messageId != 0 && messageText != null) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(messageId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Intent intent = this.getIntent();
        if (intent != null) {
            // Saving the whole intent lets onCreate recover the permission list if the relaunch
            // intent lacks it.
            outState.putParcelable("intent_state", intent);
        }

        outState.putBoolean("key_requires_check", requiresCheck);
        outState.putBoolean("key_permission_denied", permissionDenied);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onRequestPermissionsResult clears this flag, so the resume that follows the system
        // permission prompt does not prompt again.
        if (this.requiresCheck) {
            final String[] permissions = this.getIntent().getStringArrayExtra("com.cyvitia.core.permissions.EXTRA_PERMISSIONS");
            // Perform the check, is the permission already available.
            if (permissionChecker.isAnyPermissionMissing(permissions)) {
                // One or more permission are missing -> ask for required permissions.
                ActivityCompat.requestPermissions(this, permissions, 0);
            }
            else {
                // Permission are available -> finish test.
                finishWithCancel();
            }
        }
        // Looking up the fragment tag first keeps a second dialog from stacking on one already
        // shown, for example one restored after a rotation.
        if (this.permissionDenied) {
            permissionDenied = false;
            FragmentManager fm = this.getSupportFragmentManager();
            if (fm.findFragmentByTag("dialogue_fragment") == null) {
                ChoiceDialogFragment
                        .create(this.getResources(), DIALOGUE_ID.MissingPermission, AppResources.StringIds.warning, AppResources.StringIds.default_permissions_message, AppResources.StringIds.settings, android.R.string.cancel)
                        .show(fm, "dialogue_fragment");
            }
        }
    }

    /**
     * Also used when everything is granted, so callers get RESULT_CANCELED both when nothing was
     * missing and when every permission was just granted.
     */
    private void finishWithCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 0 is handled, which is the request code passed to requestPermissions in
        // onResume.
        switch (requestCode) {
            case 0:
                boolean permissionGranted = true;
                requiresCheck = false; // False unless user toggles app permissions
                // A single denial fails the request, and an empty grantResults array leaves
                // permissionGranted true and finishes. Example: {GRANTED, DENIED} breaks at the
                // second entry and sets permissionDenied, so the dialog appears on the next
                // onResume.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        permissionGranted = false;
                        break;
                    }
                }
                if (permissionGranted)
                    finishWithCancel();
                else
                    permissionDenied = true;
        }
    }

    @Override
    public final void onDialogueResult(Serializable id, int which) {
        if (id instanceof DIALOGUE_ID) {
            final DIALOGUE_ID t = (DIALOGUE_ID) id;
            switch (t) {
                case MissingPermission:
                    switch (which) {
                        // The negative button opens this app's details page in system settings and
                        // re-arms the check, so onResume re-evaluates the permissions when the
                        // user returns.
                        case DialogInterface.BUTTON_NEGATIVE:
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                            requiresCheck = true; // When true in onResume, will check again for permissions.
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            // The positive button ends with RESULT_FIRST_USER, which is distinct
                            // from the RESULT_CANCELED used when permissions are present.
                            setResult(RESULT_FIRST_USER);
                            finish();
                            break;
                        default:
                    }
            }
        }
    }

    @Override
    public final void onDialogueItemsSelected(Serializable id, int[] which, CharSequence[] value) {
    }

    /**
     * Typed dialog id; onDialogueResult ignores ids of any other type.
     */
    private enum DIALOGUE_ID {
        MissingPermission
    }
}
