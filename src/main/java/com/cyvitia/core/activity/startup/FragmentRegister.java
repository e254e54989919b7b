/*
 * Collects a registration on one screen and hands the result to the host activity. Arguments carry
 * the prefilled values, the identity provider data and two parallel lists of group ids and names
 * built by createArguments. Values the text fields do not hold (gender, photo and chosen group
 * indices) are kept in stateBundle and redrawn by the show methods after each change. Gender
 * changes come back through the choice dialogue callbacks and the photo through onActivityResult.
 * Submitting copies everything into RegistrationData and checks the required fields in a fixed
 * order. The first failure shows a warning dialogue; a valid form is passed to the
 * RegisterCallback.
 */
package com.cyvitia.core.activity.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvitia.core.R;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.datatype.json.JsonAdapter;
import com.cyvitia.core.fragment.BaseFragment;
import com.cyvitia.core.fragment.ChoiceDialogFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registration form: name, e-mail, password (not for social sign-up), photo, gender, groups and
 * the age confirmation. The filled in {@link RegistrationData} goes to the host's
 * {@link RegisterCallback}.
 */
public class FragmentRegister extends BaseFragment implements ChoiceDialogFragment.DialogueListener {

    // ************************************************************
    //   DIALOGUES
    // ************************************************************

    /**
     * Consists of dialogue IDs which can be invoked from this class.
     */
    private static enum DIALOGUE_ID {
        /**
         * Also used for the single warning dialogue raised by submit.
         */
        ErrorParameters,
        /**
         * Tag of the single-choice gender dialogue; its result arrives in onDialogueResult.
         */
        Gender,
        /**
         * Tag of the multi-choice groups dialogue; its result arrives in onDialogueItemsSelected.
         */
        Groups
    }

    // ************************************************************
    //   VIEWS
    // ************************************************************

    /**
     * Clickable views in the layout.
     */
    private static final int[] clickableIds = {
        R.id.buttonRegister,
        R.id.imageViewProfilePicture,
        R.id.textViewSex,
        R.id.textViewGroups,
        R.id.textViewTerms
    };

    /**
     * These view references are set in onCreateView and are valid only while the view exists.
     */
    private EditText editTextFirstName;
    private EditText editTextLastName;
    private EditText editTextEmail;
    private EditText editTextPassword;
    private TextView textViewGender;
    private TextView textViewGroups;
    private CheckBox checkBoxOver18;
    private ImageView imageViewPhoto;

    // ************************************************************
    //   ARGUMENTS
    // ************************************************************

    /**
     * Builds the arguments of the form; the provider values are set for a social sign-up.
     */
    public static Bundle createArguments(String firstName, String lastName, Uri imageUri, DBUser.GENDER gender,
                                         String providerId, String provider, String providerToken, String email,
                                         Uri terms, List<JsonAdapter.JsonUserGroup> groups) {
        // Group ids and names go into two lists of equal length, so one selection index picks the
        // matching entry from both; a null group list gives two empty lists.
        Bundle args = new Bundle();
        args.putString("first_name", firstName);
        args.putString("last_name", lastName);
        args.putParcelable("photo_uri", imageUri);
        args.putSerializable("gender", gender);
        args.putString("provider_id", providerId);
        args.putString("provider", provider);
        args.putString("provider_token", providerToken);
        args.putString("email", email);
        args.putParcelable("terms_uri", terms);
        ArrayList<String> groupIds = new ArrayList<>();
        ArrayList<String> groupNames = new ArrayList<>();
        if (groups != null) {
            for (JsonAdapter.JsonUserGroup group : groups) {
                groupIds.add(group.groupId());
                groupNames.add(group.name());
            }
        }
        args.putStringArrayList("group_ids", groupIds);
        args.putStringArrayList("group_names", groupNames);
        return args;
    }

    // ************************************************************
    //   LIFE CYCLE
    // ************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The form state lives in stateBundle, seeded once from the arguments.
        Bundle args = getArguments();
        // A missing gender is stored as unspecified, so later reads of this key never return null.
        if (!stateBundle.containsKey("gender") && args != null) {
            DBUser.GENDER gender = (DBUser.GENDER) args.getSerializable("gender");
            stateBundle.putSerializable("gender", gender != null ? gender : DBUser.GENDER.unspecified);
            stateBundle.putParcelable("photo_uri", args.getParcelable("photo_uri"));
            // Starts with no groups chosen; the entries are indices into the group lists of the
            // arguments.
            stateBundle.putIntArray("selected_groups", new int[0]);
        }
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate root view.
        View v = inflater.inflate(R.layout.fragment_register, container, false);

        editTextFirstName = (EditText) v.findViewById(R.id.editTextFirstName);
        editTextLastName = (EditText) v.findViewById(R.id.editTextLastName);
        editTextEmail = (EditText) v.findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) v.findViewById(R.id.editTextPassword);
        textViewGender = (TextView) v.findViewById(R.id.textViewSex);
        textViewGroups = (TextView) v.findViewById(R.id.textViewGroups);
        checkBoxOver18 = (CheckBox) v.findViewById(R.id.checkBoxOver18);
        imageViewPhoto = (ImageView) v.findViewById(R.id.imageViewProfilePicture);

        Bundle args = getArguments();
        // Prefills only on first creation; after recreation the text fields restore their own
        // typed text.
        if (savedInstanceState == null && args != null) {
            editTextFirstName.setText(args.getString("first_name"));
            editTextLastName.setText(args.getString("last_name"));
            editTextEmail.setText(args.getString("email"));
        }

        // A social sign-up needs no password.
        if (args != null && !TextUtils.isEmpty(args.getString("provider_id"))) {
            editTextPassword.setVisibility(View.GONE);
        }

        // Without groups to choose from the row is hidden.
        if (args == null || args.getStringArrayList("group_ids") == null || args.getStringArrayList("group_ids").isEmpty()) {
            // Hiding the row also keeps handleClick from opening the groups dialogue without
            // arguments or group names.
            textViewGroups.setVisibility(View.GONE);
        }

        showGender();
        showGroups();
        showPhoto();

        FragmentUtils.setClickListeners(v, clickableIds, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClick(view);
            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Image picked from the gallery.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            stateBundle.putParcelable("photo_uri", data.getData());
            showPhoto();
        }
    }

    // ************************************************************
    //   VIEWS - state
    // ************************************************************

    private void showGender() {
        DBUser.GENDER gender = (DBUser.GENDER) stateBundle.getSerializable("gender");
        if (gender == DBUser.GENDER.male) {
            textViewGender.setText(R.string.gender_male);
        } else if (gender == DBUser.GENDER.female) {
            textViewGender.setText(R.string.gender_female);
        } else {
            textViewGender.setText(R.string.gender_unspecified);
        }
    }

    private void showGroups() {
        // Example: names [A, B, C] with selection [0, 2] shows "A, C"; no selection sets the text
        // to null.
        List<String> names = getArguments() != null ? getArguments().getStringArrayList("group_names") : null;
        int[] selected = stateBundle.getIntArray("selected_groups");
        StringBuilder joined = new StringBuilder();
        if (names != null && selected != null) {
            for (int index : selected) {
                if (joined.length() > 0) {
                    joined.append(", ");
                }
                joined.append(names.get(index));
            }
        }
        textViewGroups.setText(joined.length() > 0 ? joined.toString() : null);
    }

    private void showPhoto() {
        Uri photoUri = stateBundle.getParcelable("photo_uri");
        ViewGroup.LayoutParams params = imageViewPhoto.getLayoutParams();
        // Falls back to the placeholder drawable when no photo URI is stored, using the view's
        // layout size for the image.
        ImageLoader.loadImage(this, imageViewPhoto, photoUri, R.drawable.user_profile_holder, params.width, params.height);
    }

    // ************************************************************
    //   LISTENERS - Click
    // ************************************************************

    final void handleClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonRegister) {
            submit();
        } else if (id == R.id.imageViewProfilePicture) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // The result comes back to onActivityResult with the same request code 2.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.image_chooser_title)), 2);
        } else if (id == R.id.textViewSex) {
            String[] genderItems = getResources().getStringArray(R.array.gender_items);
            DBUser.GENDER gender = (DBUser.GENDER) stateBundle.getSerializable("gender");
            // The preselected item uses the order 0 unspecified, 1 male, 2 female, which
            // onDialogueResult maps back.
            int index = gender == DBUser.GENDER.male ? 1 : gender == DBUser.GENDER.female ? 2 : 0;
            ChoiceDialogFragment.create(getResources(), DIALOGUE_ID.Gender, -1, genderItems, index)
                    .show(getChildFragmentManager(), "FragmentRegister_dialogue_tag");
        } else if (id == R.id.textViewGroups) {
            // Only reachable when the row is visible, which needs a non-empty group list in the
            // arguments.
            List<String> names = getArguments().getStringArrayList("group_names");
            ChoiceDialogFragment.create(getResources(), DIALOGUE_ID.Groups,
                    names.toArray(new CharSequence[names.size()]), stateBundle.getIntArray("selected_groups"), R.string.choose)
                    .show(getChildFragmentManager(), "FragmentRegister_dialogue_tag");
        } else if (id == R.id.textViewTerms) {
            Uri terms = getArguments() != null ? (Uri) getArguments().getParcelable("terms_uri") : null;
            if (terms != null) {
                AppUtils.openUri(getActivity(), terms);
            }
        }
    }

    /**
     * Client-side validation of the form, then the call into the host.
     */
    final void submit() {
        // An empty bundle stands in for missing arguments, so the provider fields then read as
        // null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        RegistrationData data = new RegistrationData();
        data.firstName = editTextFirstName.getText().toString().trim();
        data.lastName = editTextLastName.getText().toString().trim();
        data.email = editTextEmail.getText().toString().trim();
        // Read even when the field is hidden for a social sign-up; the check below ignores it
        // then.
        data.password = editTextPassword.getText().toString().trim();
        data.birthDate = checkBoxOver18.isChecked();
        data.gender = (DBUser.GENDER) stateBundle.getSerializable("gender");
        data.photoUri = stateBundle.getParcelable("photo_uri");
        data.providerId = args.getString("provider_id");
        data.provider = args.getString("provider");
        data.providerToken = args.getString("provider_token");
        data.groupIds = new ArrayList<>();
        List<String> allGroupIds = args.getStringArrayList("group_ids");
        int[] selected = stateBundle.getIntArray("selected_groups");
        // Maps selection indices to server ids; with ids [g1, g2, g3] and selection [0, 2],
        // groupIds becomes [g1, g3].
        if (allGroupIds != null && selected != null) {
            for (int index : selected) {
                data.groupIds.add(allGroupIds.get(index));
            }
        }

        // The checks run in order and only the first failure is reported; for example, an empty
        // first name and a bad e-mail show only the first-name error.
        int errorId = 0;
        if (TextUtils.isEmpty(data.firstName)) {
            errorId = R.string.error_first_name_required;
        } else if (TextUtils.isEmpty(data.lastName)) {
            errorId = R.string.error_last_name_required;
        } else if (!AppUtils.isValidEmail(data.email)) {
            errorId = R.string.error_invalid_email;
        } else if (TextUtils.isEmpty(data.providerId) && TextUtils.isEmpty(data.password)) {
            errorId = R.string.error_login_parameters_missing;
        }

        if (errorId != 0) {
            FragmentUtils.showChildDialog(this, "FragmentRegister_dialogue_tag", R.string.warning,
              getString(errorId), DIALOGUE_ID.ErrorParameters);
            return;
        }

        // Get host callback interface.
        RegisterCallback registerCallback = AppUtils.findInstance(RegisterCallback.class, getActivity());
        // When no host implements the callback, the valid form is silently dropped.
        if (registerCallback != null) {
            registerCallback.registerUser(data);
        }
    }

    // ************************************************************
    //   LISTENERS - DialogueListener
    // ************************************************************

    @Override public final void onDialogueResult(Serializable id, int result) {
        if (id == DIALOGUE_ID.Gender) {
            // Same order as the gender_items array.
            stateBundle.putSerializable("gender", result == 1 ? DBUser.GENDER.male :
                    result == 2 ? DBUser.GENDER.female : DBUser.GENDER.unspecified);
            showGender();
        }
    }

    @Override
    public final void onDialogueItemsSelected(Serializable tag, int[] which, CharSequence[] items) {
        if (tag == DIALOGUE_ID.Groups) {
            // Replaces the whole selection with the dialogue's chosen indices.
            stateBundle.putIntArray("selected_groups", which);
            showGroups();
        }
    }

    // ************************************************************
    //   CALLBACK
    // ************************************************************

    /**
     * Values of the registration form.
     */
    public static final class RegistrationData {
        public String firstName;
        public String lastName;
        public String email;
        /** Empty for a social sign-up. */
        public String password;
        /** The user confirmed being 18 or over (sent as the age check). */
        public boolean birthDate;
        public DBUser.GENDER gender;
        /**
         * Built in the order of the selection indices; empty when nothing is chosen.
         */
        public List<String> groupIds;
        /**
         * Either the photo from the arguments or the image last picked from the gallery.
         */
        public Uri photoUri;
        /** Id of the user at the identity provider; empty for an e-mail sign-up. */
        public String providerId;
        /**
         * Copied from the arguments; null when the form was opened without provider data.
         */
        public String provider;
        public String providerToken;
    }

    /**
     * Defines the required interface for an activity hosting this fragment.
     */
    public interface RegisterCallback {

        /**
         * Register button clicked with a valid form.
         * @param data the values of the form.
         */
        void registerUser(RegistrationData data);

    }

}
