/*
 * Runs a profile editing screen: it loads the user, every user group and that user's group
 * memberships from the local database through a loader, fills the form from them, and keeps the
 * user's edits in fields until the update button is pressed. Gender, image source and group
 * choices go through child choice dialogs whose tags come back through the dialogue callbacks. A
 * new picture comes from the camera or the gallery after a storage permission check; it is cropped
 * by a background task, and its URI then replaces the shown picture. On update the form is checked
 * and packed into positional task parameters, and a background task uploads it, saves group
 * memberships and reports the result. Only one task at a time is tracked in currentTask, which
 * drives the progress dialog and is cancelled on destroy.
 */
package com.cyvitia.core.activity.main.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.cyvitia.core.activity.PermissionsActivity;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.BitmapCropTask;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.PermissionChecker;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.AppResources.ArrayRes;
import com.cyvitia.core.AppResources.DimenResources;
import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.AppResources.Ids;
import com.cyvitia.core.AppResources.LayoutRes;
import com.cyvitia.core.AppResources.StringIds;
import com.cyvitia.core.fragment.BaseFragment;
import com.cyvitia.core.fragment.ChoiceDialogFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.storage.dbmodel.DBUserGroup;
import com.cyvitia.core.storage.dbmodel.DBUserGroupMembers;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.util.BitmapUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.NetUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class FragmentEditProfile extends BaseFragment implements LoaderManager.LoaderCallbacks<Object>,
        ChoiceDialogFragment.DialogueListener, FragmentUtils.BackPressHandler {
    private static final String TAG = FragmentEditProfile.class.getName();

    /**
     * Views that share one click listener; each click is routed to OnClick, which branches on the
     * clicked view's id.
     */
    private static final int[] viewIds = {
        Ids.imageViewProfilePicture,
        Ids.imageViewAddProfilePicture,
        Ids.textViewSex,
        Ids.buttonUpdate,
        Ids.textViewHowInvolved
    };

    /**
     * Both must be granted before an image source is offered; if either is missing,
     * trackScreenView asks for them through PermissionsActivity first.
     */
    private static final String[] storagePermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Passed to each child dialog as its tag and handed back in the dialogue callbacks to tell
     * which dialog answered. NoInternet has no branch in either callback, so dismissing that
     * dialog changes nothing.
     */
    private enum DIALOGUE_TAG { Gender, ImageSource, Groups, NoInternet}

    /**
     * Holds the form's view lookups so they are done once per inflated layout. auxEmailField and
     * howInvolvedView are null-checked where they are used, since the layout may not contain them.
     */
    private final class ProfileViews {
        final EditText firstNameField;
        final EditText lastNameField;
        final RadioGroup ageRadioGroup;
        final TextView emailField;
        final EditText auxEmailField;
        final TextView genderField;
        final TextView howInvolvedView;
        final TextView howInvolvedTitleView;
        final View howInvolvedDivider;
        final ImageView profilePictureView;

        ProfileViews(View view) {
            firstNameField          = (EditText) view.findViewById(Ids.editTextName);
            lastNameField           = (EditText) view.findViewById(Ids.editTextSurname);
            ageRadioGroup           = (RadioGroup) view.findViewById(Ids.radioGroupAgeConfirmation);
            emailField              = (TextView) view.findViewById(Ids.editTextEmail);
            auxEmailField           = (EditText) view.findViewById(android.R.id.text1);
            genderField             = (TextView) view.findViewById(Ids.textViewSex);
            profilePictureView      = (ImageView) view.findViewById(Ids.imageViewProfilePicture);
            howInvolvedDivider      = view.findViewById(Ids.dividerHowInvolved);
            howInvolvedTitleView    = (TextView) view.findViewById(Ids.textViewTitleHowInvolved);
            howInvolvedView         = (TextView) view.findViewById(Ids.textViewHowInvolved);
        }
    }

    private PermissionChecker           permissionHelper;
    /**
     * Replaced on each onCreateView, so it always points at the current layout's views.
     */
    ProfileViews                        views;
    List<DBUserGroup>                   userGroups;
    /**
     * Positions into userGroups, not group ids; joinGroupNames and joinGroupIds turn them into
     * names or ids only when they are needed.
     */
    int[]                               selectedGroupIndices;
    /**
     * The picture to show and upload. It holds the camera's target file while the camera app runs,
     * the cropped result afterwards, or the user's existing photo URI once loading finishes.
     */
    Uri                                 imageUri = null;
    /**
     * The background task in flight, either image cropping or profile update. onStart leaves the
     * progress dialog up only while this is set, and onDestroy cancels it.
     */
    SafeAsyncTask<?,?,?>                currentTask = null;

    DBUser                              user = null;
    /**
     * Stays null until the gender dialog answers, so an unchanged gender is left out of the
     * update.
     */
    DBUser.GENDER                       gender = null;

    /**
     * LocalDataLoader.loadData reads the "user_id" key written here from its extras.
     */
    public static Bundle createArguments(String userId) {
        Bundle arguments = new Bundle();
        arguments.putString("user_id", userId);
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a picture URI chosen before the fragment was recreated, for example while the
        // camera app was in front; onLoadFinished then keeps it instead of the stored photo.
        imageUri = (Uri) stateBundle.getParcelable("image_uri");
        permissionHelper = new PermissionChecker(getContext());
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no task running, a progress dialog left over from before a restart is dismissed; a
        // running task dismisses it itself when it finishes.
        if (currentTask == null) {
            FragmentUtils.showOrDismissDialog(getChildFragmentManager(), "progress_fragment_tag", false, null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_edit_profile, container, false);
        views = new ProfileViews(view);
        
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FragmentEditProfile.this.OnClick(v);
            }
        };
        FragmentUtils.setClickListeners(view, viewIds, clickListener);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 1 is the only id handled by onCreateLoader and onLoadFinished; the arguments
        // carry the user id for the loader.
        getLoaderManager().initLoader(1, getArguments(), this);
    }

    @Override
    public Loader<Object> onCreateLoader(int i, Bundle bundle) {
        switch (i) {
            case 1:
                // The double cast lets the loader, typed by its base class, be returned as Loader
                // of Object.
                return (Loader<Object>) (Loader) new LocalDataLoader(getActivity(), bundle);
            default:
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        switch (loader.getId()) {
            case 1:
                // Results are read from the loader's public fields, not from data, because
                // loadData returns null.
                LocalDataLoader dataLoader = (LocalDataLoader) (Object) loader;
                DBUser user = dataLoader.user;
                List<DBUserGroup> userGroups = dataLoader.userGroups;
                Map<String, DBUserGroup> groupsById = dataLoader.groupsById;
                // Quits if the fragment has left its activity or if loading produced no user or no
                // group list, leaving the form empty.
                if (getActivity() == null || user == null || userGroups == null) return;
                this.user = user;
                this.userGroups = userGroups;

                // With no groups at all there is nothing to choose, so the whole "how involved"
                // row is hidden.
                if (userGroups.size() == 0) {
                    views.howInvolvedDivider.setVisibility(View.GONE);
                    views.howInvolvedView.setVisibility(View.GONE);
                    views.howInvolvedTitleView.setVisibility(View.GONE);
                }

                views.firstNameField.setText(user.firstName);
                views.lastNameField.setText(user.lastName);
                views.emailField.setText(user.email);
                if (views.auxEmailField != null) {
                    views.auxEmailField.setText(user.auxEmail);
                }
                // A URI restored from saved state, i.e. a picture picked before recreation, takes
                // precedence over the stored photo.
                if (imageUri == null) {
                    imageUri = FeedCellBinder.userPhotoUri(user);
                }
                showProfilePicture(imageUri);
                // Any gender other than male or female, including null, shows as unspecified.
                int genderResId = user.gender == DBUser.GENDER.male
                        ? StringIds.gender_male
                        : user.gender == DBUser.GENDER.female
                            ? StringIds.gender_female
                            : StringIds.gender_unspecified;
                views.genderField.setText(genderResId);
                // The age confirmation radio reflects DBUser's flag bit 4: yes when set, no
                // otherwise.
                views.ageRadioGroup.check(user.isFlagBit4() ? Ids.radioYes : Ids.radioNo);

                // Select the groups the user is a member of.
                List<Integer> selectedGroups = null;
                // Marks each position in the weight-ordered group list whose id is among the
                // memberships. For example, groups [A, B, C] and memberships {C} give
                // selectedGroupIndices [2]. With no memberships selectedGroups stays null before
                // it is converted.
                if (groupsById != null && groupsById.size() > 0) {
                    selectedGroups = new ArrayList<>(groupsById.size());
                    for (int i = 0; i < userGroups.size(); i++) {
                        DBUserGroup grp = userGroups.get(i);
                        if (groupsById.containsKey(grp.cyvitiaGroupId)) {
                            selectedGroups.add(i);
                        }
                    }
                }
                selectedGroupIndices = FragmentUtils.toIntArray(selectedGroups);
                if (views.howInvolvedView != null) {
                    String selectedNames = joinGroupNames(selectedGroupIndices, this.userGroups);
                    views.howInvolvedView.setText(selectedNames);
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {

    }

    /**
     * Handles every click from viewIds. The update button needs a loaded user; it validates the
     * names, packs the form into task parameters and starts the upload when online. The other
     * views open the gender, image or group choices.
     */
    private void OnClick(View view) {
        if (view.getId() == Ids.buttonUpdate && this.user != null) {
            String userId = this.user.cyvitiaUserId;
            Queue<String> errors = new LinkedList<>();

            String firstName = views.firstNameField.getText().toString().trim();
            if (TextUtils.isEmpty(firstName)) {
                errors.add(getString(StringIds.error_first_name_required));
            }
            String lastName = views.lastNameField.getText().toString().trim();
            if (TextUtils.isEmpty(lastName)) {
                errors.add(getString(StringIds.error_last_name_required));
            }
            // All errors are shown together, one per line; with both names blank the toast has two
            // lines, first name then last name.
            if (!errors.isEmpty()) {
                StringBuilder errorMessage = new StringBuilder(256);
                String error;
                while (null != (error = errors.poll())) {
                    if (errorMessage.length() > 0) { errorMessage.append("\n"); }
                    errorMessage.append(error);
                }
                Toast.makeText(getActivity(), errorMessage.toString(), Toast.LENGTH_LONG).show();
                return;
            }

            // ProfileFormData only gathers values here; the task receives them as positional
            // parameters in the order passed to execute below.
            ProfileFormData arguments = new ProfileFormData();
            arguments.userId = userId;
            arguments.firstName = firstName;
            arguments.lastName = lastName;
            if (this.views.auxEmailField != null) {
                String auxEmail = views.auxEmailField.getText().toString().trim();
                // A blank auxiliary email is left null rather than sent as an empty string.
                if (!TextUtils.isEmpty(auxEmail)) {
                    arguments.auxEmail = auxEmail;
                }
            }
            // The checked radio becomes the lower-cased text of the yes or no string resource.
            arguments.ageConfirmation = getString(views.ageRadioGroup.getCheckedRadioButtonId() == Ids.radioYes
                    ? StringIds.yes
                    : StringIds.no).toLowerCase();
            if (null != this.gender) {
                arguments.gender = this.gender;
            }
            if (null != this.imageUri) {
                arguments.imageUri = this.imageUri;
            }
            // Indices are turned into a comma-separated id list; for example, indices [0, 2] over
            // groups with ids x, y, z give "x,z". No selection gives null.
            arguments.groupIds = joinGroupIds(this.selectedGroupIndices, this.userGroups);

            if (NetUtils.isNetworkAvailable(getActivity())) {
                FragmentUtils.showOrDismissDialog(getChildFragmentManager(), "progress_fragment_tag", true, null);
                ProfileUpdateTask updateTask = new ProfileUpdateTask(getContext());
                // Parameter positions matter: userId 0, firstName 1, lastName 2, gender 3,
                // ageConfirmation 4, groupIds 5, auxEmail 6, imageUri 7. ProfileUpdateTask reads
                // group ids from position 5.
                updateTask.execute(
                    arguments.userId,
                    arguments.firstName,
                    arguments.lastName,
                    arguments.gender,
                    arguments.ageConfirmation,
                    arguments.groupIds,
                    arguments.auxEmail,
                    arguments.imageUri);
                // Stored so onStart keeps the progress dialog and onDestroy can cancel the upload.
                this.currentTask = updateTask;
            } else {
                String message = getString(StringIds.warning_internet_needed);
                FragmentUtils.showChildDialog(this, ":dialogue_tag", StringIds.warning, message, DIALOGUE_TAG.NoInternet);
            }
        } else if (view.getId() == Ids.textViewSex) {
            if (this.user != null) {
                String[] genderItems = getResources().getStringArray(ArrayRes.gender_items);
                // Dialog item positions are 0 unspecified, 1 male, 2 female, matching the which
                // values in onDialogueResult; a pending choice is preselected over the stored
                // gender.
                int index = 0;
                DBUser.GENDER gender = this.gender;
                if (gender == null) {
                    gender = this.user.gender;
                }
                if (gender == DBUser.GENDER.male) {
                    index = 1;
                } else if (gender == DBUser.GENDER.female) {
                    index = 2;
                }
                ChoiceDialogFragment dialog = ChoiceDialogFragment.create(view.getResources(), DIALOGUE_TAG.Gender, -1, genderItems, index);
                dialog.show(getChildFragmentManager(), ":dialogue_tag");
            }
        } else if (view.getId() == Ids.imageViewProfilePicture || view.getId() == Ids.imageViewAddProfilePicture) {
            trackScreenView();
        } else if (view.getId() == Ids.textViewHowInvolved) {
            List<DBUserGroup> userGroups = this.userGroups;
            // The groups dialog is only shown when groups are loaded; the current indices
            // preselect its items.
            if (userGroups != null && userGroups.size() != 0) {
                CharSequence[] items = new CharSequence[userGroups.size()];
                for (int i = 0; i < userGroups.size(); i++) {
                    items[i] = userGroups.get(i).name;
                }
                ChoiceDialogFragment dialog = ChoiceDialogFragment.create(
                        view.getResources(),
                        DIALOGUE_TAG.Groups,
                        items,
                        this.selectedGroupIndices,
                        StringIds.choose);
                dialog.show(getChildFragmentManager(), ":dialogue_tag");
            }
        }
    }

    /**
     * Despite its name, this starts the picture choice. It asks for storage permissions (request
     * 3) when any is missing, offers camera or gallery when the device has a camera, and opens the
     * gallery otherwise.
     */
    final void trackScreenView() {
        // Quits once the child fragment manager is destroyed, since no dialog could be shown on
        // it.
        if (getChildFragmentManager().isDestroyed()) {
            return;
        }
        if (permissionHelper.isAnyPermissionMissing(storagePermissions)) {
            startActivityForResult(
                    PermissionsActivity.createIntent(getActivity(), StringIds.images_permission_message, storagePermissions),
                    3);
        } else {
            Context context = getActivity();
            if (BitmapUtils.hasCamera(context)) {
                Resources resources = context.getResources();
                String[] items = resources.getStringArray(ArrayRes.image_source_items);
                ChoiceDialogFragment dialogueFragment = ChoiceDialogFragment.create(resources, FragmentEditProfile.DIALOGUE_TAG.ImageSource, -1, items, -1);
                dialogueFragment.show(getChildFragmentManager(), ":dialogue_tag");
            } else {
                openGallery();
            }
        }
    }

    /**
     * Request code 2 sends the picked image back to the gallery branch of onActivityResult.
     */
    private void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getString(StringIds.image_chooser_title)), 2);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The URI is written to BaseFragment's stateBundle, which onCreate reads back, not to
        // outState.
        stateBundle.putParcelable("image_uri", imageUri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 is the camera, 2 the gallery, 3 the permissions screen.
        switch (requestCode) {
        case 1:
            // Image captured by the camera app.
            Logger.logDebug(TAG, "Received OK imageUri: data==null " + (data == null));
            Logger.logDebug(TAG, "Intent data: " + (data == null? "null" : data.getData()));
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = data == null? null : data.getData();
                // A camera app may return no data and only write to the URI it was given in
                // EXTRA_OUTPUT, so the URI saved before launch is used.
                if (resultUri == null) {
                    // Fall back to the URI passed to the camera.
                    resultUri = this.imageUri;
                }
                // Cleared before cropping; it is set again only when the crop succeeds, so a
                // failed crop leaves no picture URI to upload.
                this.imageUri = null;
                processImage(resultUri);
            }
            break;
        case 2:
            // Image picked from the gallery.
            Logger.logDebug(TAG, "Received OK imageUri: data==null " + (data == null));
            Logger.logDebug(TAG, "Intent data: " + (data == null? "null" : data.getData()));
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = data == null? null : data.getData();
                imageUri = null;
                processImage(resultUri);
            }
            break;
        case 3:
            // When the permissions screen returns canceled, the picture flow is run again after
            // the current callback, via a posted Runnable.
            if (resultCode == Activity.RESULT_CANCELED) {
                new Handler().post(new Runnable() {
                    @Override
                    public final void run() {
                        trackScreenView();
                    }
                });
            }
            break;
        default:
            break;
        }
    }

    /**
     * Starts cropping the picked image and tracks it as the current task; a null URI starts
     * nothing and is only logged.
     */
    private void processImage(Uri resultUri) {
        if (resultUri != null) {
            BitmapCropTask task = new ImageProcessTask(getActivity());
            // The first argument 600 is passed through to BitmapCropTask as given.
            task.execute(600, resultUri);
            currentTask = task;
        } else {
            Log.wtf(TAG, "Image URI is set to null!!.");
        }
    }

    /**
     * Crops the picked image in the background, shows a wait dialog meanwhile, and on completion
     * shows the cropped file or a toast on failure.
     */
    private final class ImageProcessTask extends BitmapCropTask {

        public ImageProcessTask(Context context) {
            super(context);
        }

        @Override
        protected final void onStart2() {
            FragmentUtils.showOrDismissDialog(getChildFragmentManager(), "progress_fragment_tag", true, getString(StringIds.wait_image_processing));
        }

        @Override
        protected final void onResult(Bitmap results) {
            Bitmap bitmap = (Bitmap) results;
            Logger.logDebug(TAG, "Image processed with imageUri: " + croppedUri + ", result: " + bitmap);
            // Only the cropped file's URI is used, so the returned bitmap is recycled at once.
            if (bitmap != null) bitmap.recycle();

            FragmentUtils.showOrDismissDialog(getChildFragmentManager(), "progress_fragment_tag", false, null);
            Uri imageUri = croppedUri;

            // Cleared before the result is applied so onStart no longer keeps a progress dialog
            // for it.
            currentTask = null;
            if (imageUri != null) {
                FragmentEditProfile.this.imageUri = imageUri;
                showProfilePicture(imageUri);
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    Toast.makeText(activity, StringIds.error_couldnt_process_image, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        if (currentTask != null) {
            // cancel(false) lets a task that is already running finish its background work.
            currentTask.cancel(false);
            currentTask = null;
        }
        super.onDestroy();
    }

    final void showProfilePicture(Uri imageUri) {
        // The picture is loaded at a square size taken from the default_profile_picture dimension,
        // with the placeholder shown until it loads.
        int size = (int) getResources().getDimension(DimenResources.default_profile_picture);
        Providers.getSessionManager();
        int imagePlaceHolder = DrawableRes.user_profile_holder;
        ImageLoader.loadImage(this, views.profilePictureView, imageUri, imagePlaceHolder, size, size);
    }

    /**
     * Reads the user, all groups ordered by weight and that user's groups off the main thread;
     * results stay in public fields for onLoadFinished.
     */
    public static class LocalDataLoader extends BaseEntityLoader {
        public DBUser user;
        public List<DBUserGroup> userGroups;
        public Map<String, DBUserGroup> groupsById;

        public LocalDataLoader(Context context, Bundle arguments) {
            super(context, arguments);
        }

        @Override
        protected final Object loadData() throws Exception {
            String userId = extras.getString("user_id");
            this.user = DBUser.findByCyvitiaUserId(userId);
            this.userGroups = new Select().from(DBUserGroup.class).orderBy("weight").execute();
            // Joins groups to membership rows to find the groups this user belongs to; groupsById
            // then keys them by their group id.
            List<DBUserGroup> groups = new Select().from(DBUserGroup.class)
                    .innerJoin(DBUserGroupMembers.class).on("UserGroupMembers.userGroup=UserGroup._id")
                    .where("UserGroupMembers.user=?", this.user.getId()).execute();
            this.groupsById = new HashMap<>();
            for (DBUserGroup group : groups) {
                this.groupsById.put(group.cyvitiaGroupId, group);
            }
            return null;
        }
    }

    @Override
    public final void onDialogueResult(Serializable tag, int which) {
        if (tag instanceof DIALOGUE_TAG) {
            switch ((DIALOGUE_TAG) tag) {
            case Gender:
                int messageResId;
                switch (which) {
                    case 1:
                        messageResId = StringIds.gender_male;
                        gender = DBUser.GENDER.male;
                        break;
                    case 2:
                        messageResId = StringIds.gender_female;
                        gender = DBUser.GENDER.female;
                        break;
                    default:
                        messageResId = StringIds.gender_unspecified;
                        gender = DBUser.GENDER.unspecified;
                        break;
                }
                views.genderField.setText(messageResId);
                break;
            case ImageSource:
                if (which == 0) {
                    File picturesDir = BitmapUtils.getAppPicturesDir(getActivity());
                    try {
                        // The empty temp file in the app pictures dir is handed to the camera as
                        // its output target; keeping its URI in imageUri lets case 1 fall back to
                        // it if the result intent has no data.
                        imageUri = Uri.fromFile(File.createTempFile("camera_image", ".jpg", picturesDir));
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent, 1);
                    } catch (IOException e) {
                        // If the file cannot be created the camera is not started and the dialog
                        // ends with no change.
                        Logger.logError(TAG, "Failed to create image for camera");
                    }
                } else {
                    openGallery();
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Maps indices to group names joined by a comma with no space; for example, [1] over [A, B]
     * gives "B". Null or empty input gives null.
     */
    private static String joinGroupNames(int[] groupIndices, List<DBUserGroup> userGroups) {
        if (groupIndices == null || groupIndices.length == 0 || userGroups == null || userGroups.size() == 0) {
            return null;
        }
        StringBuilder selectedNames = new StringBuilder();
        for (int grpIndex : groupIndices) {
            if (selectedNames.length() > 0) {
                selectedNames.append(",");
            }
            DBUserGroup grp = userGroups.get(grpIndex);
            selectedNames.append(grp.name);
        }
        return selectedNames.toString();
    }

    /**
     * Same walk as joinGroupNames, but joins group ids; this string is what the update task later
     * splits on commas.
     */
    static String joinGroupIds(int[] groupIndices, List<DBUserGroup> userGroups) {
        if (groupIndices == null || groupIndices.length == 0 || userGroups == null || userGroups.size() == 0) {
            return null;
        }
        StringBuilder groupIds = new StringBuilder();
        for (int grpIndex : groupIndices) {
            if (groupIds.length() > 0) {
                groupIds.append(",");
            }
            DBUserGroup grp = userGroups.get(grpIndex);
            groupIds.append(grp.cyvitiaGroupId);
        }
        return groupIds.toString();
    }

    // Groups dialogue callback

    @Override
    public final void onDialogueItemsSelected(Serializable tag, int[] selectedIndices, CharSequence[] selectedSequences) {
        // Multi-choice result for the groups dialog: the indices are kept for the update, and the
        // chosen names are shown joined by comma and space. An empty choice clears the text while
        // still storing the indices.
        if (tag instanceof DIALOGUE_TAG) {
            switch ((DIALOGUE_TAG) tag) {
                case Groups:
                    this.selectedGroupIndices = selectedIndices;
                    if (selectedSequences == null || selectedSequences.length <= 0) {
                        views.howInvolvedView.setText(null);
                        return;
                    }
                    StringBuilder joinedNames = new StringBuilder();
                    for (CharSequence sequence : selectedSequences) {
                        if (joinedNames.length() > 0) {
                            joinedNames.append(", ");
                        }
                        joinedNames.append(sequence);
                    }
                    views.howInvolvedView.setText(joinedNames.toString());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Plain holder for the validated form; OnClick fills it and passes its fields to
     * ProfileUpdateTask.
     */
    public static final class ProfileFormData {
        public String userId;
        public String firstName;
        public String lastName;
        public String auxEmail;
        public String ageConfirmation;
        public DBUser.GENDER gender;
        public String groupIds;
        public Uri imageUri;
    }

    /**
     * Found on the parent fragment or the activity after a successful update and told about it.
     */
    public interface ProfileUpdateListener {
        void onProfileUpdated();
    }

    /**
     * Uploads the profile through ProfileRepository's PhotoUploadTask, then saves the chosen group
     * memberships for the returned user.
     */
    final class ProfileUpdateTask extends ProfileRepository.PhotoUploadTask {

        public ProfileUpdateTask(Context context) {
            super(context);
        }

        @Override
        protected final Object runTask(Object[] params) throws Exception {
            return uploadPhotoAndFetch(params);
        }

        @Override
        protected final DBUser uploadPhotoAndFetch(Object... params) throws Exception {
            DBUser cyvitiaUser = super.uploadPhotoAndFetch(params);
            // Group memberships are saved only when more than six parameters are passed; position
            // 5 holds the comma-separated ids, and an empty or null string gives null ids.
            if (params != null && params.length > 6) {
                String groupIds = (String) params[5];
                String[] ids = TextUtils.isEmpty(groupIds)? null : groupIds.split(",");
                ProfileRepository.saveGroupMemberships(cyvitiaUser, ids);
            }
            return cyvitiaUser;
        }

        @Override
        protected final void onResult(Object results) {
            Exception exception = getException();
            // Cleared before the isAdded check so a task finishing after the fragment is detached
            // is no longer tracked.
            currentTask = null;
            if (! FragmentEditProfile.this.isAdded()) {
                return;
            }
            FragmentUtils.showOrDismissDialog(FragmentEditProfile.this.getChildFragmentManager(), "progress_fragment_tag", false, null);
            if (exception != null) {
                // The warning dialog is shown only when AppUtils.handleAuthError returns true for
                // the exception.
                if (AppUtils.handleAuthError(exception, FragmentEditProfile.this.getActivity())) {
                    String message = NetUtils.getErrorMessage(FragmentEditProfile.this.getResources(), exception, StringIds.server_error_fmt, StringIds.please_connect);
                    FragmentUtils.showChildDialog(FragmentEditProfile.this, ":dialogue_tag", StringIds.warning, message, DIALOGUE_TAG.NoInternet);
                }
            } else {
                Toast.makeText(FragmentEditProfile.this.getActivity(), StringIds.profile_updated, Toast.LENGTH_SHORT).show();
                // The listener is looked up first on the parent fragment, then on the activity.
                ProfileUpdateListener listener = AppUtils.findInstance(ProfileUpdateListener.class, new Object[]{FragmentEditProfile.this.getParentFragment(), FragmentEditProfile.this.getActivity()});
                if (listener != null) {
                    listener.onProfileUpdated();
                }
            }
        }
    }

    // Back button

    @Override
    public final boolean onBackPressed() {
        // Pops one child back stack entry and reports the press as handled; with no entries, or if
        // popping throws IllegalStateException, it returns false so the back press is handled
        // elsewhere.
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStack();
                return true;
            } catch (IllegalStateException ignore) {
            }
        }
        return false;
    }
}
