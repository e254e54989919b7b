package com.cyvitia.core.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyvitia.core.AppConfig;
import com.cyvitia.core.AppResources.AnimRes;
import com.cyvitia.core.AppResources.AttrResources;
import com.cyvitia.core.AppResources.DrawableRes;
import com.cyvitia.core.AppResources.IdRes;
import com.cyvitia.core.AppResources.IntegerRes;
import com.cyvitia.core.fragment.BaseListFragment;
import com.cyvitia.core.fragment.ListScrollCallbacks;

/**
 * This class contains helper methods for working with view objects.
 */
public final class ViewUtils {

    /**
     * Returns the top margin in whichever layout parameter container the view might already
     * depend on.
     */
    public static int getTopMargin(View view) {
        // The cast throws ClassCastException when the params are not MarginLayoutParams, and a
        // NullPointerException when the view has no params yet; setTopMargin checks the type
        // first, this method does not.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return layoutParams.topMargin;
    }

    /**
     * Sets the top margin in whichever layout parameter table the view might
     * already depend on.
     */
    public static void setTopMargin(View view, int topMargin) {
        // Views whose params carry no margins are left alone rather than failing on the cast.
        if (ViewGroup.MarginLayoutParams.class.isInstance(view.getLayoutParams())) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // setLayoutParams requests a new layout, so it is called only when the value really
            // changes.
            if (layoutParams.topMargin != topMargin) {
                layoutParams.topMargin = topMargin;
                view.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Sets the layout parameter's width and height to the specified values if
     * they are not set already.
     */
    public static void setLayoutSize(View view, int width, int height) {
        // Both dimensions are compared first so that at most one layout request is made, even when
        // width and height both change.
        boolean updateRequired = false;
        // Assumes the view already has layout params; a view that has none throws here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.width != width) {
            layoutParams.width = width;
            updateRequired = true;
        }
        if (layoutParams.height != height) {
            layoutParams.height = height;
            updateRequired = true;
        }

        if (updateRequired) {
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * Cross fades the view and displays a progress spinner.
     */
    public static Animator crossFade(Context context, final View contentView, final View progressView, boolean shouldCrossFade) {
        return crossFadeWithListener(context, contentView, progressView, shouldCrossFade, null);
    }

    /**
     * Cross fades the view and displays a progress spinner.
     */
    public static Animator crossFadeWithListener(Context context, final View contentView, final View progressView, boolean shouldCrossFade, final Animator.AnimatorListener listener) {
        Animator animator;

        if (shouldCrossFade) {
            final Resources resources = context.getResources();

            // With shouldCrossFade true, the animator is started here and handed back so the
            // caller can cancel it; otherwise the views switch state at once and null is returned.
            animator = new AnimatorSet();
            ((AnimatorSet) animator).playTogether(
                    ObjectAnimator.ofFloat(progressView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f)
            );
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Alpha is reset when the animation starts so the spinner does not flash at
                    // full opacity for a frame before the fade begins.
                    progressView.setAlpha(0f);
                    progressView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Content is removed from layout only after the fade ends, so it stays visible
                    // while its alpha drops.
                    contentView.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });

            animator.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
            animator.start();
        } else {
            // The instant path clears any running view animations so a stale animation cannot
            // restore the old state afterwards.
            contentView.clearAnimation();
            progressView.clearAnimation();
            contentView.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            animator = null;
        }

        return animator;
    }

    /**
     * Starts a spinning icon (progress spinner) under the {@param view}
     * and rotates it.
     *
     * @param view the progress drawable will be set to the background of the view
     */
    public static void startProgressSpinner(final View view) {
        if (view != null) {
            final Resources resources = view.getResources();
            final RotateDrawable drawable = (RotateDrawable) resources.getDrawable(DrawableRes.progress);
            if (drawable != null) {
                final GradientDrawable progressDrawable = (GradientDrawable) drawable.getDrawable();

                if (progressDrawable != null) {
                    // The inner gradient is forced to the full level of 10000, so only the
                    // RotateDrawable's level changes the angle during the animation.
                    progressDrawable.setLevel(10000);
                }
                view.setBackgroundDrawable(drawable);
                // Animating level from 0 to 10000 on a RotateDrawable covers its whole configured
                // rotation range once per cycle.
                ObjectAnimator animation = ObjectAnimator.ofInt(drawable, "level", 0, 10000);
                animation.setRepeatCount(ObjectAnimator.INFINITE);
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(resources.getInteger(IntegerRes.config_progressAnimTime));
                animation.start();
                // The animator is kept in a view tag so stopProgressSpinner can find and cancel
                // it; without the tag the infinite animation would keep running.
                view.setTag(IdRes.tag_id_view_animation, animation);
            }
        }
    }

    /**
     * Stops the progress spinner animation.
     */
    public static void stopProgressSpinner(final View view) {
        final ValueAnimator animation = (ValueAnimator) view.getTag(IdRes.tag_id_view_animation);
        if (animation != null) {
            // The tag is cleared before cancel so a second stop call does nothing.
            view.setTag(IdRes.tag_id_view_animation, null);
            animation.cancel();
            view.setRotation(0f);
        }
    }

    /**
     * Starts a spinning icon (progress spinner) over the {@param contentView}
     * and rotates it.
     *
     * <p> If the content view has a pending cross-fade animation, it will be cancelled.
     * <p> Nothing happens while the spinner view already has a spinner animation.
     * <p> If the spinner view has no drawable, a default progress drawable is set and sized to
     * the content view height minus the vertical padding of the spinner view.
     *
     * @param contentView to be cross-faded to the rotating progress spinner image
     * @param spinnerView shows the rotating spinner drawable
     */
    public static void startImageSpinner(final View contentView, final ImageView spinnerView) {
        // The spinner's tag doubles as the "already spinning" flag, which makes repeated start
        // calls no-ops until stopImageSpinner clears it.
        if (spinnerView.getTag(IdRes.tag_id_view_animation) == null) {
            // Cancel any pending cross-fade animator of the content view.
            final Animator lastAnimator = (Animator) contentView.getTag(IdRes.tag_id_view_animation);
            if (lastAnimator != null) {
                lastAnimator.cancel();
            }

            final Resources resources = spinnerView.getResources();
            // A drawable already set on the spinner view is animated as is; the default drawable
            // and its sizing apply only when the view has none.
            Drawable imageDrawable = spinnerView.getDrawable();
            RotateDrawable rotateDrawable;
            if (imageDrawable == null) {
                // Set default image drawable
                rotateDrawable = (RotateDrawable) resources.getDrawable(DrawableRes.progress);
                imageDrawable = rotateDrawable;
                if (imageDrawable == null) {
                    return;
                }

                final GradientDrawable progressDrawable = (GradientDrawable) rotateDrawable.getDrawable();
                if (progressDrawable != null) {
                    progressDrawable.setLevel(10000);

                    // Size the spinner to the content height without the spinner's vertical padding.
                    if (contentView.getHeight() > 0 && contentView.getHeight() > 0) {
                        // mutate() keeps the size change from spreading to other users of the same
                        // drawable resource, which share constant state.
                        progressDrawable.mutate();
                        // Size is content height minus the spinner's vertical padding, e.g. 48 -
                        // (8 + 8) = 32; if the padding is as large as the height or larger, the
                        // full content height is used.
                        progressDrawable.setSize(
                                contentView.getHeight() -
                                        (spinnerView.getPaddingTop() + spinnerView.getPaddingBottom()) > 0
                                        ? contentView.getHeight() -
                                        (spinnerView.getPaddingTop() + spinnerView.getPaddingBottom())
                                        : contentView.getHeight(),
                                contentView.getHeight() -
                                        (spinnerView.getPaddingTop() + spinnerView.getPaddingBottom()) > 0
                                        ? contentView.getHeight() -
                                        (spinnerView.getPaddingTop() + spinnerView.getPaddingBottom())
                                        : contentView.getHeight());
                    }
                }
                spinnerView.setImageDrawable(imageDrawable);
            }

            ObjectAnimator animation = ObjectAnimator.ofInt(imageDrawable, "level", 0, 10000);
            animation.setRepeatCount(ObjectAnimator.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            animation.setDuration(resources.getInteger(IntegerRes.config_progressAnimTime));
            // The tag is set before any animation starts, so a start call made while the
            // cross-fade is still running sees a spinner as already active.
            spinnerView.setTag(IdRes.tag_id_view_animation, animation);

            // Cross-fade from content to rotating spinner image
            final Animator.AnimatorListener listener = null;
            AnimatorSet crossFadeAnimator = new AnimatorSet();
            crossFadeAnimator.playTogether(
                    ObjectAnimator.ofFloat(spinnerView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(contentView, "alpha", 1f, 0f)
            );
            crossFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    spinnerView.setAlpha(0f);
                    spinnerView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.VISIBLE);

                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reset contentView to defaults.
                    contentView.setTag(IdRes.tag_id_view_animation, null);
                    // INVISIBLE rather than GONE keeps the content's space in layout, so the
                    // spinner over it does not shift.
                    contentView.setVisibility(View.INVISIBLE);
                    spinnerView.setVisibility(View.VISIBLE);

                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            crossFadeAnimator.setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime));
            // The cross-fade is stored on the content view so a later start or stop can cancel or
            // end it partway through.
            contentView.setTag(IdRes.tag_id_view_animation, crossFadeAnimator);
            crossFadeAnimator.start();
            // The rotation starts together with the fade, so the spinner is already turning as it
            // appears.
            animation.start();
        }
    }

    /**
     * <p> If the spinner view has a pending cross-fade animation, from content, it will be canceled and
     * make visible the content.
     *
     * @see #startImageSpinner(android.view.View, android.widget.ImageView) for
     * clarification on the parameters.
     */
    public static void stopImageSpinner(View contentView, ImageView spinnerView) {
        // The spinner tag holds the rotation animator; when it is null no spinner is running and
        // the method does nothing.
        final Animator animator = (Animator) spinnerView.getTag(IdRes.tag_id_view_animation);
        if (animator != null) {
            spinnerView.setTag(IdRes.tag_id_view_animation, null);
            animator.cancel();

            // Cancel the currently playing content animation, if there is one
            final Animator contentAnimator = (Animator) contentView.getTag(IdRes.tag_id_view_animation);
            if (contentAnimator != null) {
                // end() rather than cancel() runs the pending fade to completion, so its end
                // listener sets its final visibility before the reverse fade starts.
                contentAnimator.end();
            }

            final Animator.AnimatorListener listener = null;
            AnimatorSet crossFadeAnimator = new AnimatorSet();
            crossFadeAnimator.playTogether(
                    ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f),
                    ObjectAnimator.ofFloat(spinnerView, "alpha", 1f, 0f)
            );
            crossFadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    contentView.setAlpha(0f);
                    contentView.setVisibility(View.VISIBLE);
                    spinnerView.setVisibility(View.VISIBLE);

                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reset contentView to defaults.
                    contentView.setTag(IdRes.tag_id_view_animation, null);
                    // The spinner is kept INVISIBLE rather than GONE, which matches the layout
                    // space reserved by startImageSpinner.
                    spinnerView.setVisibility(View.INVISIBLE);
                    contentView.setVisibility(View.VISIBLE);

                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            crossFadeAnimator.setDuration(spinnerView.getResources().getInteger(android.R.integer.config_mediumAnimTime));
            contentView.setTag(IdRes.tag_id_view_animation, crossFadeAnimator);
            crossFadeAnimator.start();
        }
    }

    /**
     * Slides the view in from below or out downwards when its visibility differs from the
     * requested one.
     *
     * @param view     to be animated
     * @param duration animation duration
     * @param show     non-zero to show the view, zero to hide it
     */
    public static void slideFromBottom(final View view, int duration, int show) {
        // Runs only when the current visibility differs from the requested one; both INVISIBLE and
        // GONE count as hidden.
        if (show != 0 && view.getVisibility() != View.VISIBLE
                || show == 0 && view.getVisibility() == View.VISIBLE) {
            final boolean isVisible = view.getVisibility() == View.VISIBLE;
            float translationY;
            if (isVisible) {
                // Hiding slides the view down by its own height; showing first moves it one height
                // down, then animates it back to 0.
                translationY = view.getHeight();
            } else {
                translationY = 0f;
                view.setTranslationY(view.getHeight());
            }
            ViewCompat.animate(view).translationY(translationY).setDuration(duration).setInterpolator(new DecelerateInterpolator()).setListener(new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View animatedView) {
                    // A view being shown becomes visible when the animation starts, and a view
                    // being hidden is removed only when it ends.
                    if (!isVisible) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(View animatedView) {
                    if (isVisible) {
                        view.setVisibility(View.GONE);
                    }
                }
            }).start();
        }
    }

    /**
     * Animate a height change for the {@code view} from {@code fromHeight} to {@code finalHeight}.
     * When {@code finalHeight} is reached, the original layout height is restored.
     */
    public static ValueAnimator createHeightAnimator(View view, int fromHeight, int finalHeight) {

        // If the view has no layout params, finalHeight is used as the height to restore.
        int originalHeight = view.getLayoutParams() != null ? view.getLayoutParams().height : finalHeight;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromHeight, finalHeight);
        // The listener gets finalHeight as its target and originalHeight as the height to apply,
        // so the last frame puts back the original value, such as WRAP_CONTENT, instead of a fixed
        // pixel count.
        valueAnimator.addUpdateListener(
                HeightUpdateListener.create(view, finalHeight, originalHeight)
        );

        return valueAnimator;
    }

    /**
     * Sets the top padding to the provided view if it is does not have that value already.
     */
    public static void setTopPadding(final View view, final int padding) {
        if (view == null || view.getPaddingTop() == padding) {
            return;
        }
        view.setPadding(view.getPaddingLeft(), padding, view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Removes the global layout listener with the method available on the running SDK version.
     */
    public static void removeGlobalLayoutListener(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view == null || listener == null) {
            return;
        }
        // removeOnGlobalLayoutListener exists only from JELLY_BEAN on; older versions have only
        // the deprecated spelling.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Creates an animator set of height and alpha animations that can be used by views which need to
     * animate complete hide behaviour starting from whatever its height currently is.
     *
     * @param view to be animated
     * @return animator which must be started manually
     */
    public static AnimatorSet collapseAndFadeOut(final View view) {
        final int animatorTime = view.getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // The measured height is read when the animator is built, so the collapse starts from the
        // size at that moment, not from the size when it is later started.
        final int startHeight = view.getMeasuredHeight();

        final AnimatorSet hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(
                createHeightAnimator(view, startHeight, 0),
                ObjectAnimator.ofFloat(view, "alpha", 1f, 0f)
        );
        hideAnimator.setDuration(animatorTime);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hide after when animation is complete
                view.setVisibility(View.GONE);
            }
        });
        return hideAnimator;
    }

    /**
     * Hides the soft keyboard and removes focus from the provided EditText view.
     */
    public static void hideKeyboard(EditText editText) {
        IBinder windowToken = editText.getWindowToken();
        // With no window token the view is not attached, so there is no keyboard to hide; focus is
        // still cleared.
        if (windowToken != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
        editText.clearFocus();
    }

    /**
     * Animates the visibility of the provided view with the specified
     * fragment used to add/remove top padding after the view shows/hides.
     */
    public static void toggleSlideAnimation(final View view, BaseListFragment baseListFragment, final boolean shouldBeVisible) {
        // Check if there is a pending animation on the view.
        if (view.getTag(IdRes.tag_id_view_animation) != null) {
            return;
        }

        int startMargin;
        int endMargin;
        // The measured height must already be known; a view that was never measured gives 0 and no
        // visible slide.
        final int bannerHeight = view.getMeasuredHeight();

        if (shouldBeVisible) {
            if (view.getVisibility() == View.VISIBLE) {
                return;
            }

            view.setVisibility(View.VISIBLE);

            // List padding changes at the start of the slide in both directions, not when the
            // animation ends.
            baseListFragment.setTopPaddingAndSelect(bannerHeight, Integer.MIN_VALUE);
            // Showing moves the top margin from -height to 0; hiding moves it from 0 to -height.
            startMargin = -bannerHeight;
            endMargin = 0;
        } else {
            // Make sure view is currently visible before attempting to collapse it
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }

            startMargin = 0;
            endMargin = -bannerHeight;

            baseListFragment.setTopPaddingAndSelect(0, Integer.MIN_VALUE);
        }

        final Resources resources = view.getResources();
        final ValueAnimator animator = ValueAnimator.ofInt(startMargin, endMargin);
        animator.setDuration(resources.getInteger(android.R.integer.config_shortAnimTime));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(
                MarginUpdateListener.create(view, endMargin, shouldBeVisible));

        // Indicate that this view has animation
        view.setTag(IdRes.tag_id_view_animation, animator);
        animator.start();
    }

    /**
     * Listens for taps and swipe down gestures and hides the soft keyboard.
     * @param context context used for the display metrics and the gesture detector
     * @param childFragmentView primary fragment display view
     * @return ListScrollCallbacks.TouchListener
     */
    public static ListScrollCallbacks.TouchListener createSwipeDownHandler(final Context context,
                                                                           final View childFragmentView) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The threshold is given in dp and scaled by density, so the swipe distance is the same
        // physically on every screen.
        final float swipeDownThreshold = AppConfig.defaultThreshold * metrics.density;
        GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return ViewUtils.hideKeyboardFor(context, childFragmentView);
            }

            @Override
            public boolean onScroll(MotionEvent downEvent, MotionEvent thisEvent, float distanceX,
                                    float distanceY) {
                // A swipe down hides the keyboard.
                if (downEvent != null && thisEvent != null) {
                    // A positive difference means the finger moved down since the gesture began.
                    float yDistance = thisEvent.getY() - downEvent.getY();
                    if (yDistance > swipeDownThreshold) {
                        ViewUtils.hideKeyboardFor(context, childFragmentView);
                    }
                }

                // Returns false so scroll events are not consumed and the list still scrolls.
                return false;
            }
        };
        final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(context, gestureListener);

        // Touches go to the gesture detector through the fragment touch callback.
        return new FragmentTouchHandler(gestureDetector);
    }

    /**
     * Finds the current edit field out of the children of {@param view}
     * and hides the keyboard for that edit field.
     *
     * @return true if the soft keyboard was hidden.
     */
    public static boolean hideKeyboardFor(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentView = view;

        // If found one or more child view groups, loop through those children.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // For a group, only an active direct child or a nested group that succeeds counts; the
            // group itself is never the target.
            currentView = null;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childView = viewGroup.getChildAt(i);

                // If the child view is a view group, perform recursion with that group.
                if (childView instanceof ViewGroup) {
                    // If the keyboard is hidden for the group, return.
                    if (hideKeyboardFor(context, childView)) {
                        return true;
                    }
                } else if (imm.isActive(childView)) {
                    // The first active non-group child wins, and later siblings are not checked.
                    currentView = childView;
                    break;
                }
            }
        } else if (!imm.isActive(view)) {
            // If there are no child views, let imm determine if the selected view
            // is actually the current one.
            currentView = null;
        }

        // Hide the keyboard for the current view.
        if (currentView != null) {
            // The result is whether the IME actually hid, so false can still follow a cleared
            // focus.
            boolean hideSoftKeyboard = imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
            currentView.clearFocus();
            return hideSoftKeyboard;
        } else {
            return false;
        }
    }

    /**
     * Hides the keyboard from the view contained in the provided window token.
     */
    public static void hideKeyboardFromToken(Context context, IBinder windowToken) {
        // Hide keyboard from provided view
        InputMethodManager inputManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Shows or hides a given view with animation for the top dock.
     */
    public static void setVisibleWithDockAnimation(final View view, final boolean visible) {
        int newVisibility = visible ? View.VISIBLE : View.GONE;
        final int visibility = view.getVisibility();

        if (newVisibility != visibility) {
            // Cancel existing animation
            if (view.getAnimation() != null) {
                // The listener is removed before cancel so the old end callback cannot apply a
                // stale visibility.
                view.getAnimation().setAnimationListener(null);
                view.getAnimation().cancel();
            }

            int animResource;
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                // Animate from not visible to visible
                if (view.getHeight() <= 0) {
                    // View's measurements has not been taken yet. Set the view to INVISIBLE and set
                    // onGlobalLayout to reattempt action once view has been laid out.
                    view.setVisibility(View.INVISIBLE);

                    ViewTreeObserver treeObserver = view.getViewTreeObserver();
                    treeObserver.addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    // The one-shot listener removes itself before retrying so it
                                    // is not triggered again by every layout pass.
                                    removeGlobalLayoutListener(view, this);
                                    setVisibleWithDockAnimation(view, visible);
                                }
                            }
                    );

                    return;
                } else {
                    view.setVisibility(View.VISIBLE);
                    animResource = AnimRes.dock_top_enter;
                }
            } else {
                // Animate from visible to not visible
                animResource = AnimRes.dock_top_exit;
            }

            Animation animation = AnimationUtils.loadAnimation(view.getContext(), animResource);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When animation is finished clear the animation and set
                    // the real visibility
                    view.clearAnimation();
                    // The final visibility is applied only on end, so an exit animation can be
                    // seen before the view is set GONE.
                    view.setVisibility(visible ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            view.startAnimation(animation);
        }
    }

    /**
     * Sets the icon of the provided action bar to the provided vector drawable resource id.
     */
    public static void setActionBarNavigationIcon(ActionBar actionBar, int vectorSrcId) {
        // Set navigation icon
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            Context context = actionBar.getThemedContext();
            Resources resources = context.getResources();
            Resources.Theme theme = context.getTheme();
            TypedValue outValue = new TypedValue();

            theme.resolveAttribute(AttrResources.colorControlNormal, outValue, true);
            // The attribute can hold a color resource or a raw color value; a resource id above 0
            // is looked up, otherwise the data field is the color itself.
            int navIconColor = outValue.resourceId > 0
                    ? resources.getColor(outValue.resourceId)
                    : outValue.data;
            // Adds up the navigation indicator
            android.support.graphics.drawable.VectorDrawableCompat drawable = BitmapUtils.getVectorDrawable(context, vectorSrcId);
            if (drawable != null) {
                drawable.setTint(navIconColor);
                actionBar.setHomeAsUpIndicator(drawable);
            }
        } else {
            actionBar.setHomeAsUpIndicator(vectorSrcId);
        }
    }

    /**
     * Sets the icon of the provided toolbar to the provided vector drawable resource id.
     */
    public static void setToolbarNavigationIcon(Toolbar toolbar, int vectorSrcId) {
        // Set navigation icon
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            Context context = toolbar.getContext();
            Resources resources = toolbar.getResources();
            Resources.Theme theme = toolbar.getContext().getTheme();
            TypedValue outValue = new TypedValue();

            theme.resolveAttribute(AttrResources.colorControlNormal, outValue, true);
            int navIconColor = outValue.resourceId != 0
                    ? android.support.v4.content.res.ResourcesCompat.getColor(resources, outValue.resourceId, theme)
                    : outValue.data;
            // Adds up the navigation indicator

            android.support.graphics.drawable.VectorDrawableCompat drawable = BitmapUtils.getVectorDrawable(context, vectorSrcId);
            if (drawable != null) {
                drawable.setTint(navIconColor);
                toolbar.setNavigationIcon(drawable);
            }
        } else {
            toolbar.setNavigationIcon(vectorSrcId);
        }
    }

    /**
     * Callback that receives a view.
     */
    public interface ViewCallback {
        /**
         * Called with the view.
         */
        void onViewReady(final View view);
    }

}
