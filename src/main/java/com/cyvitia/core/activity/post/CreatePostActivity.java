/*
 * Composes a text or photo post for one event and hands it to CyvitiaService. A loader first
 * fetches the event and the current user. Until both arrive, image picking and sending do nothing.
 * An image comes from the camera or the gallery, after a storage-permission check, and is
 * processed by a crop task, optionally with an overlay drawn on top. selectedImageUri holds the
 * source image and croppedImageUri holds the processed result, and both survive activity
 * recreation. The post parcel carries croppedImageUri, and the service's reply comes back through
 * LocalResultReceiver, which closes the screen.
 */
package com.cyvitia.core.activity.post;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.ads.BaseEntityLoader;
import com.cyvitia.core.ads.BitmapCropTask;
import com.cyvitia.core.ads.SafeAsyncTask;
import com.cyvitia.core.activity.ActivityFactory;
import com.cyvitia.core.activity.ImageSelectorActivity;
import com.cyvitia.core.activity.PermissionsActivity;
import com.cyvitia.core.activity.base.MvpActivityBase;
import com.cyvitia.core.activity.main.FeedCellBinder;
import com.cyvitia.core.activity.main.MainCallbacks;
import com.cyvitia.core.activity.main.events.EventOperations;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.ImageLoader;
import com.cyvitia.core.application.PermissionChecker;
import com.cyvitia.core.application.Providers;
import com.cyvitia.core.application.CyvitiaService;
import com.cyvitia.core.cell.CellHolder;
import com.cyvitia.core.datatype.OutboxPostParcel;
import com.cyvitia.core.fragment.ChoiceDialogFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.fragment.MessageDialogFragment;
import com.cyvitia.core.presentation.ui.Presenters;
import com.cyvitia.core.storage.dbmodel.DBEvent;
import com.cyvitia.core.storage.dbmodel.DBUser;
import com.cyvitia.core.util.BitmapUtils;
import com.cyvitia.core.util.Logger;
import com.cyvitia.core.util.UriStreams;
import com.cyvitia.core.util.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * Screen for composing a text or photo post for one event; the post is handed to CyvitiaService
 * and the result comes back through LocalResultReceiver.
 */
public class CreatePostActivity extends MvpActivityBase implements LoaderManager.LoaderCallbacks<Object>,
                                                                   MainCallbacks.RefreshListener,
                                                                   ChoiceDialogFragment.DialogueListener {
    /**
     * Looked up by ordinal from the ":image_source" extra in onDataLoaded, so the order of the
     * constants decides whether 0 means camera or gallery.
     */
    public enum IMAGE_SOURCE {
        Camera,
        Gallery
    }

    /**
     * Bound to the thread that creates the activity, the main thread, so posted work and receiver
     * callbacks run on the UI thread.
     */
    private final Handler handler = new Handler();

    ImagePostHolder imagePostHolder;
    TextPostHolder textPostHolder;
    POST_TYPE postType;
    DBEvent event;
    DBUser user;

    /**
     * The source image. openCamera sets it before launching the capture, and processImage and
     * onRestoreInstanceState also set it. applyFilter reprocesses this original, not the crop.
     */
    Uri selectedImageUri = null;
    /**
     * Output of the last successful crop task. It is the only image sendPost puts into the parcel.
     */
    Uri croppedImageUri = null;
    /**
     * Non-null while a crop task is running; applyFilter refuses to start another until the
     * running task clears this in onResult.
     */
    SafeAsyncTask<?, ?, ?> imageTask = null;
    private PermissionChecker permissionChecker;
    /**
     * If either permission is missing, pickImageSource routes through PermissionsActivity with
     * request code 3 instead of opening a picker.
     */
    private static final String[] REQUIRED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                          Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The preview fade in progress. Its listener sets this to null when the fade ends or is
     * cancelled.
     */
    private AnimatorSet currentAnimator = null;
    /**
     * Passed to the service with each post. onDestroy nulls the field, but a receiver already
     * handed to the service keeps its own weak link.
     */
    LocalResultReceiver resultReceiver;

    /**
     * Passed to dialogs as a Serializable id, and cast back in onDialogueResult.
     */
    private enum DIALOGUE_ID {
        InvalidParameter,
        ImageChooser,
    }

    /**
     * Stored in the intent as an ordinal and read back through values(), so reordering the
     * constants changes which layout an existing intent opens.
     */
    public enum POST_TYPE {
        Photo,
        Text
    }

    @Override
    public final com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        return new Presenters.DefaultPresenter<>(this);
    }

    /**
     * Throws IllegalArgumentException for a null type or an empty event id.
     */
    public static Intent newIntent(Context context, POST_TYPE postType, String eventId, int overlayResId) {
        if (postType == null || TextUtils.isEmpty(eventId)) {
            throw new IllegalArgumentException("Please specify valid post type and event id");
        }
        Intent intent = new Intent(context, CreatePostActivity.class);
        intent.putExtra(":post_type", postType.ordinal());
        intent.putExtra("arg_event_id", eventId);
        // Only a positive overlay id is stored. When it is absent, onActivityResult reads the
        // default of -1, and processImage takes the checkbox-filter path. For example, passing 0
        // leaves no extra, so the image goes through FilterImageTask.
        if (overlayResId > 0) {
            intent.putExtra(":image_overlay", overlayResId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentUtils.updateHomeAsUp(this, true);

        setContentView(AppResources.layout.activity_create_post);
        textPostHolder = new TextPostHolder(findViewById(AppResources.id.container_text_post));
        textPostHolder.addPhotoButton.setOnClickListener(v -> switchToPhotoPost());

        findViewById(AppResources.id.buttonPost).setOnClickListener(v -> sendPost());

        permissionChecker = new PermissionChecker(this);
        imagePostHolder = new ImagePostHolder(findViewById(AppResources.id.container_image_post));
        imagePostHolder.imageContainer.setOnClickListener(v -> pickImageSource());
        if (imagePostHolder.filterCheckBox != null) {
            imagePostHolder.filterCheckBox.setEnabled(false);
            imagePostHolder.filterCheckBox.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> applyFilter(isChecked));
        }

        String eventId = null;
        if (getIntent() != null) {
            eventId = getIntent().getStringExtra("arg_event_id");
        }
        if (TextUtils.isEmpty(eventId)) {
            finish();
        }
        if (getIntent() != null) {
            // Falls back to Text when the extra is missing. Any stored value must be a valid
            // ordinal, or the array index throws.
            postType = POST_TYPE.values()[getIntent().getIntExtra(":post_type", POST_TYPE.Text.ordinal())];
        }
        else {
            postType = POST_TYPE.Text;
        }
        // Exactly one container is visible. switchToPhotoPost can later change a Text screen to
        // Photo, but nothing switches back.
        switch (postType) {
            case Photo:
                textPostHolder.itemView.setVisibility(View.GONE);
                imagePostHolder.itemView.setVisibility(View.VISIBLE);
                break;
            case Text:
                textPostHolder.itemView.setVisibility(View.VISIBLE);
                imagePostHolder.itemView.setVisibility(View.GONE);
                break;
        }
        imagePostHolder.closeButton.setOnClickListener(v -> clearImage());
        // The user id from preferences and the event id become the loader's arguments. The loader
        // id 1 must match the cases in onCreateLoader, onLoadFinished and onLoaderReset.
        String source = AppPrefs.getString(AppConfig.PrefKeys.USER_ID_KEY);
        Bundle args = new Bundle();
        args.putString("arg_user_id", source);
        args.putString("arg_event_id", eventId);
        getSupportLoaderManager().initLoader(1, args, this);
        // Created with the main-thread handler, so the service's reply is delivered on the UI
        // thread.
        resultReceiver = new LocalResultReceiver(handler, this);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the URIs written in onSaveInstanceState. When onDataLoaded runs with a non-null
        // selectedImageUri it shows the saved crop instead of opening a picker again.
        selectedImageUri = savedInstanceState.getParcelable("selected_image_uri");
        croppedImageUri = savedInstanceState.getParcelable("cropped_image_uri");
        Logger.logDebug(getClass().getSimpleName(), "onRestoreInstanceState: " + croppedImageUri);
    }

    /**
     * Fades the picture and the close button in or out together. When showing, both views are made
     * visible at alpha 0 when the fade starts. When hiding, they become GONE only when the fade
     * ends or is cancelled, so the fade-out stays visible.
     */
    final void toggleImagePreview(boolean showPreview, final Bitmap bitmap) {
        final float startAlpha = showPreview ? 0f : 1f;
        final float endAlpha = showPreview ? 1f : 0f;

        // Cancelling the previous fade runs its finish logic first, so a fade-out interrupted by a
        // fade-in still applies its end state before the new fade begins.
        if (currentAnimator != null) {
            currentAnimator.cancel();
            currentAnimator = null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(imagePostHolder.imagePicture, "alpha", startAlpha, endAlpha),
                ObjectAnimator.ofFloat(imagePostHolder.closeButton, "alpha", startAlpha, endAlpha)
                         );
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onAnimationFinished();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (showPreview) {
                    imagePostHolder.imagePicture.setAlpha(startAlpha);
                    imagePostHolder.closeButton.setAlpha(startAlpha);
                    imagePostHolder.imagePicture.setVisibility(View.VISIBLE);
                    imagePostHolder.closeButton.setVisibility(View.VISIBLE);
                    imagePostHolder.imagePicture.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationFinished();
            }

            // Cancel and end both call this method, and repeating it changes nothing. On a
            // fade-out it sets the given bitmap, which is null from clearImage, and so releases
            // the displayed image.
            private void onAnimationFinished() {
                if (!showPreview) {
                    imagePostHolder.imagePicture.setImageBitmap(bitmap);
                    imagePostHolder.imagePicture.setVisibility(View.GONE);
                    imagePostHolder.closeButton.setVisibility(View.GONE);
                }
                currentAnimator = null;
            }
        });

        int animTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        animatorSet.setDuration(animTime);
        this.currentAnimator = animatorSet;
        animatorSet.start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsumed;
        // The Up button leaves with RESULT_CANCELED and posts nothing.
        if (item.getItemId() == android.R.id.home) {
            FragmentUtils.updateHomeAsUp(this, false);
            setResult(Activity.RESULT_CANCELED);
            finish();
            isConsumed = true;
        }
        else {
            isConsumed = super.onOptionsItemSelected(item);
        }
        return isConsumed;
    }

    /**
     * A refresh leaves this screen for the start activity and closes it.
     */
    @Override
    public final void onRefresh() {
        startActivity(new Intent(this, ActivityFactory.getActivityClass(ActivityFactory.CLASS_TAG.ActivityStart)));
        finish();
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        // Only id 1 creates a loader; any other id returns null.
        Loader loader = null;
        switch (id) {
            case 1:
                loader = new LocalDataLoader(this, args);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object result) {
        switch (loader.getId()) {
            case 1:
                LocalDataLoader localLoader = (LocalDataLoader) loader;
                this.user = localLoader.user;
                this.event = localLoader.event;
                // Posted rather than called directly, so onDataLoaded, which may launch a picker,
                // runs after this loader callback returns.
                handler.post(this::onDataLoaded);
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        Logger.logDebug(getClass().getName(), "Resetting loader with id " + loader.getId());
        switch (loader.getId()) {
            case 1:
                this.user = null;
                this.event = null;
                break;
        }
    }

    @Override
    public final void onDialogueResult(Serializable dialogueId, int which) {
        FragmentUtils.dismissDialog(getSupportFragmentManager(), ":fragment_dialogue");
        DIALOGUE_ID id = (DIALOGUE_ID) dialogueId;

        switch (id) {
            case ImageChooser:
                // Index 0 opens the camera and any other index opens the gallery, so
                // image_source_items must list the camera option first.
                if (which == 0) {
                    openCamera();
                }
                else {
                    openGallery();
                }
                break;
        }
    }

    @Override
    public final void onDialogueItemsSelected(Serializable dialogueId, int[] selectedIndex,
                                              CharSequence[] selectedValues) {
        // different from on dialogue result
    }

    /**
     * Does nothing before the event loads. The camera-or-gallery choice is offered only when the
     * device has a camera and the event is live; otherwise the gallery opens directly.
     */
    final void pickImageSource() {
        if (event != null) {
            if (permissionChecker.isAnyPermissionMissing(REQUIRED_PERMISSIONS)) {
                PermissionsActivity.startForResult(this, 3, AppResources.string.images_permission_message,
                                                   REQUIRED_PERMISSIONS);
            }
            else {
                if (BitmapUtils.hasCamera(this) && EventOperations.isLive(event)) {
                    Resources resources = getResources();
                    String[] items = resources.getStringArray(AppResources.array.image_source_items);
                    ChoiceDialogFragment.newInstance(resources, DIALOGUE_ID.ImageChooser,
                                                     AppResources.string.image_chooser_title, items, -1)
                                        .show(getSupportFragmentManager(), ":fragment_dialogue");
                }
                else {
                    openGallery();
                }

            }
        }
    }

    /**
     * Request code 2 marks the gallery result in onActivityResult.
     */
    final void openGallery() {
        if (event != null && event != null) {
            Intent imageIntent = ImageSelectorActivity.newIntent(this);
            startActivityForResult(imageIntent, 2);
        }
    }

    /**
     * Creates an empty temporary file in the app pictures directory and asks the camera to write
     * into it under request code 1. The file name gets a random middle part, for example
     * camera_image123.jpg.
     */
    final void openCamera() {
        File pictures = BitmapUtils.getAppPicturesDir(this);
        try {
            File imageFile = File.createTempFile("camera_image", ".jpg", pictures);
            Uri imageUri = Uri.fromFile(imageFile);
            // Saved before launching because the camera writes to EXTRA_OUTPUT and may return no
            // data. onActivityResult then falls back to this uri.
            this.selectedImageUri = imageUri;

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            startActivityForResult(cameraIntent, 1);
        } catch (IOException e) {
            Logger.logError(getClass().getName(), "Failed to create image for camera");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("selected_image_uri", selectedImageUri);
        outState.putParcelable("cropped_image_uri", croppedImageUri);
    }

    @Override
    protected void onDestroy() {
        resultReceiver = null;
        if (imageTask != null) {
            imageTask.cancel(true);
            imageTask = null;
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                Logger.logDebug(getClass().getName(), "Received OK imageUri: " + (data != null ? data.getData() : "null"));
                if(resultCode == Activity.RESULT_OK) {
                    // Prefers a uri returned by the camera and otherwise uses the output file
                    // created in openCamera.
                    Uri imageUri = data == null || data.getData() == null ? this.selectedImageUri : data.getData();
                    processImage(imageUri, getIntent().getIntExtra(":image_overlay", -1));
                }
                else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            case 2:
                Logger.logDebug(getClass().getName(), "Received OK imageUri: " + (data != null ? data.getData() : "null"));
                if(resultCode == Activity.RESULT_OK) {
                    Uri imageUri = data == null ? null : data.getData();
                    processImage(imageUri, getIntent().getIntExtra(":image_overlay", -1));
                }
                else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
                break;
            // RESULT_CANCELED from the permission screen re-runs pickImageSource on a later
            // message, which checks the permissions again.
            case 3:
                if (resultCode == Activity.RESULT_CANCELED) {
                    Handler handler = new Handler();
                    handler.post(this::pickImageSource);
                }
                break;
        }
    }

    /**
     * A null uri is only logged, and the current image state stays as it was.
     */
    private void processImage(Uri uri, int overlayResId) {
        if (uri != null) {
            // With an overlay from the intent, that overlay is always applied and the filter
            // checkbox is ignored.
            if (overlayResId != -1) {
                BitmapCropTask.BitmapPostProcessor overlayFilter = new OverlayFilter(overlayResId);
                BitmapCropTask task = new ScaleImageTask(this);
                task.execute(1080, uri, overlayFilter);
                imageTask = task;
            }
            else {
                TypedArray berkeleyColors;
                BitmapCropTask.BitmapPostProcessor overlayFilter = null;
                if (imagePostHolder.filterCheckBox != null && imagePostHolder.filterCheckBox.isChecked()) {
                    berkeleyColors = getResources().obtainTypedArray(AppResources.array.filter_images);
                    int colorId = 0;
                    // Only the first entry of filter_images is used. getResourceId returns the
                    // default 0 for an entry that is not a resource, and the next check then skips
                    // the filter.
                    if (berkeleyColors.length() > 0) {
                        colorId = berkeleyColors.getResourceId(0, 0);
                    }
                    if (colorId > 0) {
                        overlayFilter = new OverlayFilter(colorId);
                    }
                    // The TypedArray must be recycled after use, whether or not a filter was
                    // built.
                    berkeleyColors.recycle();
                }
                BitmapCropTask task = new FilterImageTask(this);
                task.execute(1080, uri, overlayFilter);
                imageTask = task;
            }
            // The source uri is replaced and the old crop is discarded before the task finishes,
            // so sendPost refuses the post until onResult sets the new crop.
            selectedImageUri = uri;
            croppedImageUri = null;
        }
        else {
            Logger.logDebug(getClass().getName(), "Image URI is set to null!!.");
        }
    }

    /**
     * Carries any typed text over as the caption, then cross-fades to the photo layout;
     * PhotoPostSwitchListener switches postType when the fade ends.
     */
    final void switchToPhotoPost() {
        String text = textPostHolder.postText.getEditableText().toString();
        if (!TextUtils.isEmpty(text)) {
            imagePostHolder.caption.setText(text);
        }
        imagePostHolder.itemView.setVisibility(View.INVISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(imagePostHolder.itemView, "alpha", 0f, 1f),
                                 ObjectAnimator.ofFloat(textPostHolder.itemView, "alpha", 1f, 0f));
        animatorSet.addListener(new PhotoPostSwitchListener(this));
        animatorSet.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animatorSet.start();
    }

    /**
     * Does nothing until both the event and the user have loaded, so early taps on the post button
     * are ignored without any message.
     */
    final void sendPost() {
        if (event != null && user != null) {
            String message;
            switch (postType) {
                case Photo:
                    // A photo post needs a processed image; the parcel carries croppedImageUri,
                    // which is null while processing is still under way or after it failed.
                    if (croppedImageUri == null) {
                        FragmentUtils.showActivityDialog(this, ":fragment_dialogue", AppResources.string.warning,
                                                        getString(AppResources.string.enter_post_image),
                                                        DIALOGUE_ID.InvalidParameter);
                        return;
                    }
                    message = imagePostHolder.caption.getText().toString().trim();
                    break;
                case Text:
                    message = textPostHolder.postText.getText().toString().trim();
                    if (!TextUtils.isEmpty(message)) {
                        message = message.replaceAll(".*(\\\\n)+$", "");
                    }
                    if (TextUtils.isEmpty(message)) {
                        FragmentUtils.showActivityDialog(this, ":fragment_dialogue", AppResources.string.warning,
                                                        getString(AppResources.string.enter_post_message),
                                                        DIALOGUE_ID.InvalidParameter);
                        return;
                    }
                    break;
                default:
                    message = null;
                    break;
            }
            Intent intent = new Intent(getApplicationContext(), CyvitiaService.class);
            // The parcel carries the event's numeric id, the trimmed message, the crop uri and the
            // user's id. A text post normally carries a null crop uri.
            OutboxPostParcel parcel = new OutboxPostParcel(event.getId().longValue(), message, croppedImageUri,
                                                           user.cyvitiaUserId, 0.0F, 0.0F);
            intent.setAction("CyvitiaService.intent.action.sendpost");
            intent.putExtra("post", parcel);
            intent.putExtra("action_listener", resultReceiver);
            startService(intent);
            // The progress dialog stays up until LocalResultReceiver dismisses it.
            FragmentUtils.showOrDismissDialog(getSupportFragmentManager(), ":progress", true, null);
        }
    }

    /**
     * Runs only when no crop task is active and an image has been chosen. Toggles that arrive
     * during processing are dropped.
     */
    final void applyFilter(boolean applyFilter) {
        if (imageTask == null && selectedImageUri != null) {
            // Reprocesses the original image rather than the current crop, so unchecking the box
            // restores the unfiltered image instead of stacking overlays.
            Uri uri = selectedImageUri;
            BitmapCropTask.BitmapPostProcessor overlayFilter = null;
            if (applyFilter) {
                TypedArray filterImages = getResources().obtainTypedArray(AppResources.array.filter_images);
                int filterId = 0;
                if (filterImages.length() > 0) {
                    filterId = filterImages.getResourceId(0, 0);
                }
                if (filterId != 0) {
                    overlayFilter = new OverlayFilter(filterId);
                }
                filterImages.recycle();
            }
            // ScaleImageTask swaps the bitmap in place when the preview is already visible, so
            // toggling the filter does not replay the fade.
            BitmapCropTask task = new ScaleImageTask(this);
            task.execute(1080, uri, overlayFilter);
            imageTask = task;
        }
    }

    /**
     * Both URIs are cleared before the checkbox is unchecked. The checkbox listener then calls
     * applyFilter with no selected image, so it starts no task.
     */
    final void clearImage() {
        selectedImageUri = null;
        croppedImageUri = null;
        toggleImagePreview(false, null);
        // The checkbox stays disabled until a later crop succeeds.
        if (imagePostHolder.filterCheckBox != null) {
            imagePostHolder.filterCheckBox.setChecked(false);
            imagePostHolder.filterCheckBox.setEnabled(false);
        }
    }

    final void onDataLoaded() {
        Logger.logDebug(getClass().getSimpleName(), "onDataLoaded");
        // For text posts, loads the sender photo sized to the view's current width and height.
        if (user != null && postType == POST_TYPE.Text) {
            Providers.getSessionManager();
            ImageLoader.loadImage(textPostHolder.senderPicture, FeedCellBinder.userPhotoUri(user),
                                  AppResources.drawable.user_profile_holder,
                                  textPostHolder.senderPicture.getWidth(), textPostHolder.senderPicture.getHeight());
        }
        // With no image yet, an ":image_source" extra opens the matching picker right away. With a
        // restored crop, the preview is shown instead.
        if (selectedImageUri == null) {
            int imageSource = getIntent().getIntExtra(":image_source", -1);
            if (imageSource != -1) {
                switch (IMAGE_SOURCE.values()[imageSource]) {
                    case Camera:
                        openCamera();
                        break;
                    case Gallery:
                        openGallery();
                        break;
                }
            }
        }
        else if (croppedImageUri != null) {
            Providers.getSessionManager();
            ImageLoader.loadImage(imagePostHolder.imagePicture, croppedImageUri, -1, -1, -1);
            toggleImagePreview(true, null);
        }
    }

    /**
     * Reads the event and user named in its arguments into fields. Either can be null when no
     * matching row exists, which keeps the screen inert.
     */
    public static class LocalDataLoader extends BaseEntityLoader {
        DBEvent event;
        DBUser user;

        public LocalDataLoader(Context context, Bundle args) {
            super(context, args);
        }

        @Override
        protected final Object loadData() throws Exception {
            this.event = DBEvent.findByCyvitiaId(extras.getString("arg_event_id"));
            this.user = DBUser.findByCyvitiaUserId(extras.getString("arg_user_id"));
            return null;
        }
    }

    /**
     * Used for intent overlays and for filter toggles. It keeps an already visible preview in
     * place and only replaces its bitmap.
     */
    private final class ScaleImageTask extends BitmapCropTask {

        public ScaleImageTask(CreatePostActivity activity) {
            super(activity);
        }

        /**
         * Shows the wait dialog under the same tag that onResult dismisses.
         */
        @Override
        protected final void onStart2() {
            MessageDialogFragment ongoingDialogue = new MessageDialogFragment();
            ongoingDialogue.setArguments(MessageDialogFragment.createArguments(getString(AppResources.string.wait_image_processing),
                                                                               false));
            ongoingDialogue.show(getSupportFragmentManager(), ":fragment_dialogue");
        }

        @Override
        protected final void onResult(Bitmap processed) {
            Bitmap result = (Bitmap) processed;
            FragmentUtils.dismissDialog(getSupportFragmentManager(), ":fragment_dialogue");
            CreatePostActivity activity = CreatePostActivity.this;
            Uri croppedUri = this.croppedUri;
            // Cleared before anything else, so applyFilter can start a new task once this one
            // reports.
            activity.imageTask = null;
            if (croppedUri != null) {
                activity.croppedImageUri = croppedUri;
                // If the preview is already visible, only the bitmap changes. Otherwise the
                // preview fades in with the new result.
                if (activity.imagePostHolder.imagePicture.getVisibility() == View.VISIBLE) {
                    activity.imagePostHolder.imagePicture.setImageBitmap(result);
                }
                else {
                    activity.toggleImagePreview(true, result);
                }
                if (activity.imagePostHolder.filterCheckBox != null && !activity.imagePostHolder.filterCheckBox.isEnabled()) {
                    activity.imagePostHolder.filterCheckBox.setEnabled(true);
                }
            }
            else {
                // On failure croppedImageUri keeps its earlier value: null after processImage, or
                // the previous crop after applyFilter.
                Toast.makeText(activity, AppResources.string.error_couldnt_process_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Used for images picked without an intent overlay. Unlike ScaleImageTask, it always fades the
     * preview in from transparent.
     */
    private final class FilterImageTask extends BitmapCropTask {

        public FilterImageTask(CreatePostActivity activity) {
            super(activity);
        }

        @Override
        protected final void onStart2() {
            MessageDialogFragment ongoingDialogue = new MessageDialogFragment();
            ongoingDialogue.setArguments(MessageDialogFragment.createArguments(getString(AppResources.string.wait_image_processing),
                                                                               false));
            ongoingDialogue.show(getSupportFragmentManager(), ":fragment_dialogue");
        }

        @Override
        protected final void onResult(Bitmap processed) {
            Bitmap result = (Bitmap) processed;
            FragmentUtils.dismissDialog(getSupportFragmentManager(), ":fragment_dialogue");
            CreatePostActivity activity = CreatePostActivity.this;
            Uri croppedUri = this.croppedUri;
            activity.imageTask = null;
            if (croppedUri != null) {
                activity.croppedImageUri = croppedUri;
                activity.toggleImagePreview(true, result);
                if (activity.imagePostHolder.filterCheckBox != null && !activity.imagePostHolder.filterCheckBox.isEnabled()) {
                    activity.imagePostHolder.filterCheckBox.setEnabled(true);
                }
            }
            else {
                Toast.makeText(activity, AppResources.string.error_couldnt_process_image, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds the text-post views once, so each is looked up a single time.
     */
    static final class TextPostHolder extends CellHolder {
        public final ImageView senderPicture;
        public final EditText postText;
        public final Button addPhotoButton;

        TextPostHolder(View itemView) {
            super(itemView);
            senderPicture = (ImageView) itemView.findViewById(AppResources.id.imageViewSenderPicture);
            postText = (EditText) itemView.findViewById(AppResources.id.editTextViewPost);
            addPhotoButton = (Button) itemView.findViewById(AppResources.id.buttonAddPhoto);
        }
    }

    /**
     * filterCheckBox can be null when the layout lacks it, and every use in this activity checks
     * for that.
     */
    static final class ImagePostHolder extends CellHolder {
        public final ImageView imagePicture;
        public final EditText caption;
        public final ImageButton closeButton;
        public final ViewGroup imageContainer;
        public final CheckBox filterCheckBox;

        ImagePostHolder(View itemView) {
            super(itemView);
            imagePicture = (ImageView) itemView.findViewById(AppResources.id.imageViewPicture);
            // Uses the same view id as the text post, so each container needs its own view with
            // that id.
            caption = (EditText) itemView.findViewById(AppResources.id.editTextViewPost);
            imageContainer = (ViewGroup) itemView.findViewById(AppResources.id.container_post_image);
            // Runs once after the first layout and then removes itself. It sets the image area's
            // minimum height to its width, keeping it at least square: a width of 720 px gives a
            // minimum height of 720.
            imageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    ViewUtils.removeGlobalLayoutListener(imageContainer, this);
                    int width = imageContainer.getWidth();
                    imageContainer.setMinimumHeight(width);
                }
            });
            closeButton = (ImageButton) itemView.findViewById(AppResources.id.buttonClose);
            filterCheckBox = (CheckBox) itemView.findViewById(AppResources.id.apply_filter_checkbox);
        }
    }

    /**
     * Delivers the service's reply to the activity and ends the screen.
     */
    @SuppressLint("ParcelCreator")
    private static class LocalResultReceiver extends ResultReceiver {
        /**
         * A weak link, so a service holding this receiver does not keep a closed activity alive. A
         * reply that arrives after the activity is collected is ignored.
         */
        private final WeakReference<CreatePostActivity> activityRef;

        public LocalResultReceiver(Handler handler, CreatePostActivity activity) {
            super(handler);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            CreatePostActivity activity = activityRef.get();
            if (activity != null) {
                FragmentUtils.showOrDismissDialog(activity.getSupportFragmentManager(), ":progress", false, null);
                Toast.makeText(activity,
                               resultCode == Activity.RESULT_OK ? AppResources.string.post_queued : AppResources.string.error_post_queue_failed,
                               Toast.LENGTH_SHORT).show();
                // Either result code finishes the screen with RESULT_OK. Only the toast text tells
                // success from failure.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    /**
     * Draws a drawable resource, stretched to the full image size, over the processed bitmap.
     */
    private static final class OverlayFilter implements BitmapCropTask.BitmapPostProcessor {

        private final int overlayResId;

        public OverlayFilter(int id) {
            this.overlayResId = id;
        }

        @Override
        public final Bitmap postProcess(Context context, Bitmap original) throws Exception {
            // Build the URI to the overlay resource
            Uri.Builder uriBuilder = new Uri.Builder();
            // Builds an android.resource uri from the package name and the numeric resource id, so
            // the overlay can be opened as a stream.
            uriBuilder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                      .authority(context.getPackageName())
                      .appendPath(String.valueOf(overlayResId));
            Uri overlayUri = uriBuilder.build();
            InputStream fin = null;
            Bitmap overlay = null;
            try {
                fin = UriStreams.openInputStream2(context, overlayUri);
                overlay = BitmapUtils.decodeSampledBitmap(fin, 0);
                fin.close();
                // Setting the stream to null after closing it stops the finally block from closing
                // it a second time.
                fin = null;
                // Width and height are scaled separately, so the overlay exactly covers the image
                // even when their proportions differ. A 1080×1080 image with a 540×720 overlay
                // gives scales of 2.0 and 1.5.
                float scaleByWidth = (float) original.getWidth() / (float) overlay.getWidth();
                float scaleByHeight = (float) original.getHeight() / (float) overlay.getHeight();
                Matrix matrix = new Matrix();
                matrix.preScale(scaleByWidth, scaleByHeight);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);
                // Draws straight into the input bitmap and returns that same object. A Canvas
                // requires a mutable bitmap, so the input must be mutable.
                Canvas canvas = new Canvas(original);
                canvas.drawBitmap(overlay, matrix, paint);
            } finally {
                if (overlay != null) {
                    overlay.recycle();
                }
                if (fin != null) {
                    fin.close();
                }

            }
            return original;
        }
    }

}
