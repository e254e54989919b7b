/*
 * Adds a draggable floating create-post button to a tabbed main activity and fades it in or out as
 * tabs change. onCreate waits for the first global layout, builds the button with its drag and tap
 * handling, and adds it above the content view. It also shows a two-step help overlay until a
 * preference records that the overlay was seen. onTabSelected asks the subclass's
 * shouldShowFloatingButton and runs at most one fade at a time. The fade's target visibility is
 * kept in a view tag, so a tab change during a fade can reverse it.
 */
package com.cyvitia.core.activity.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.hannesdorfmann.mosby.mvp.MvpPresenter;
import com.hannesdorfmann.mosby.mvp.MvpView;
import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.AppPrefs;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.fragment.ClickableDialogFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.util.ViewUtils;

public abstract class FloatingButtonActivity<V extends MvpView, P extends MvpPresenter<V>> extends MainActivityBase<V, P> implements ClickableDialogFragment.OnDialogClickListener{
    /**
     * Null until the first global layout creates the button; onTabSelected does nothing while it
     * is null.
     */
    ImageButton floatingButton;
    /**
     * The fade in progress, or null; both fade listeners reset it when their animation ends or is
     * cancelled.
     */
    private ObjectAnimator visibilityAnimator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        if (content != null) {
            ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    // The listener removes itself first, so the button is created only once per
                    // onCreate even though global layout fires repeatedly.
                    ViewUtils.removeGlobalLayoutListener(content, this);

                    final FloatingButtonActivity<V, P> activity = FloatingButtonActivity.this;
                    final ViewGroup container = content;

                    final Context context = container.getContext();
                    final ImageButton floatingButton = new ImageButton(context);
                    floatingButton.setBackgroundResource(AppResources.DrawableRes.add_floating_button_bg_selector);
                    final CreatePostMenu.FloatingButtonDragListener dragListener = new CreatePostMenu.FloatingButtonDragListener(floatingButton);
                    final GestureDetectorCompat gestureDetector = new GestureDetectorCompat(context, dragListener);
                    // The activity is passed as the PostTypeListener, so a tap on the button leads
                    // to this activity receiving the chosen post type.
                    floatingButton.setOnTouchListener(FloatingButtonTouchListener.create(gestureDetector, dragListener, context, floatingButton, activity));

                    final Resources res = context.getResources();
                    final int size = (int) res.getDimension(AppResources.DimenResources.floating_button_size);
                    final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
                    // The button starts at the bottom-end corner; these right and bottom margins
                    // are the values that FloatingButtonDragListener later changes during a drag.
                    lp.rightMargin = lp.bottomMargin = (int) res.getDimension(AppResources.DimenResources.default_margin_large);

                    // The button is added two parent levels above android.R.id.content, so it
                    // floats over the content view; the cast expects that grandparent to be a
                    // ViewGroup.
                    ViewGroup rootView = (ViewGroup) container.getParent().getParent();
                    rootView.addView(floatingButton, lp);

                    activity.floatingButton = floatingButton;

                    if (!AppPrefs.getBoolean("help_event_button_shown", false)) {
                        ClickableDialogFragment dialogFragment = new ClickableDialogFragment();
                        dialogFragment.setArguments(ClickableDialogFragment.createArguments(AppResources.LayoutRes.overlay_event_post,
                                AppResources.IdRes.overlayEventPostGotIt));
                        // The overlay cannot be cancelled, so only its got-it buttons, handled in
                        // onDialogClick, move the help flow on.
                        dialogFragment.setCancelable(false);
                        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleIds.Theme_CoreAppTheme_OverlayHelp);
                        dialogFragment.show(activity.getSupportFragmentManager(), "overlay_fragment");
                    }
                }
            });
        }
    }

    @Override
    public final void onDialogClick(ClickableDialogFragment dialog, View view) {
        // The first got-it swaps in the second overlay under the same "overlay_fragment" tag. The
        // second got-it dismisses it and stores the flag that stops the overlay on later launches.
        // Clicks on other views are ignored.
        if (view.getId() == AppResources.IdRes.overlayEventPostGotIt) {
            ClickableDialogFragment dialogFragment = new ClickableDialogFragment();
            dialogFragment.setArguments(ClickableDialogFragment.createArguments(AppResources.LayoutRes.overlay_event_move,
                    AppResources.IdRes.overlayEventMoveGotIt));
            dialogFragment.setCancelable(false);
            dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleIds.Theme_CoreAppTheme_OverlayHelp);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The old dialog is removed in the same transaction that adds its replacement, so only
            // one fragment stays under the tag.
            if (dialog != null)
                ft.remove(dialog);
            ft.add(dialogFragment, "overlay_fragment");
            ft.commit();
        } else if (view.getId() == AppResources.IdRes.overlayEventMoveGotIt) {
            FragmentUtils.dismissDialog(getSupportFragmentManager(), "overlay_fragment");

            AppPrefs p = Application.getPreferences();
            p.putBoolean("help_event_button_shown", true);
            p.commit();
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        super.onTabSelected(tab);

        if (floatingButton == null)
            return;

        final Resources res = getResources();
        // The tag holds the target of a running fade. Without one, the current visibility is used,
        // so a fade-out still in progress (visibility VISIBLE, tag GONE) counts as going hidden.
        Integer nextVisibility = (Integer) floatingButton.getTag(AppResources.IdRes.tag_id_next_visibility);
        if (nextVisibility == null) {
            nextVisibility = floatingButton.getVisibility();
        }

        final ObjectAnimator animator;
        if (shouldShowFloatingButton(tab)) {
            // Example: a fade-out is running (tag GONE) and a tab that shows the button is
            // selected. The visibility is still VISIBLE, but the tag is GONE, so a fade-in starts.
            // If the button is visible with no pending fade, no animator is made.
            if (floatingButton.getVisibility() == View.GONE || nextVisibility == View.GONE) {
                floatingButton.setTag(AppResources.IdRes.tag_id_next_visibility, View.VISIBLE);
                animator = ObjectAnimator.ofFloat(floatingButton, "alpha", 0, 1)
                        .setDuration(res.getInteger(android.R.integer.config_mediumAnimTime));
                animator.addListener(new AnimatorListenerAdapter() {
                    private void showButton() {
                        visibilityAnimator = null;

                        floatingButton.setTag(AppResources.IdRes.tag_id_next_visibility, null);
                        // Visibility and clickability change only when the fade ends or is
                        // cancelled, so during a fade-in the button stays GONE and cannot be
                        // clicked.
                        floatingButton.setVisibility(View.VISIBLE);
                        floatingButton.setClickable(true);

                        // Below Honeycomb, showing re-adds the button to the window's decor view
                        // and hiding removes it from its parent.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            Window window = getWindow();
                            ViewGroup decor = (ViewGroup) window.getDecorView();
                            decor.addView(floatingButton);
                        }
                    }
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        showButton();
                    }

                    @Override
                    public final void onAnimationCancel(Animator animation) {
                        showButton();
                    }
                });
            } else animator = null;
        } else {
            // This mirrors the show branch: a fade-out starts when the button is visible or a
            // fade-in toward VISIBLE is pending.
            if (floatingButton.getVisibility() == View.VISIBLE || nextVisibility == View.VISIBLE) {
                floatingButton.setTag(AppResources.IdRes.tag_id_next_visibility, View.GONE);
                animator = ObjectAnimator.ofFloat(floatingButton, "alpha", 1, 0)
                        .setDuration(res.getInteger(android.R.integer.config_mediumAnimTime));
                animator.addListener(new AnimatorListenerAdapter() {
                    private void hideButton() {
                        visibilityAnimator = null;

                        floatingButton.setTag(AppResources.IdRes.tag_id_next_visibility, null);
                        floatingButton.setVisibility(View.GONE);
                        floatingButton.setClickable(false);

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            ViewGroup container = (ViewGroup) floatingButton.getParent();
                            container.removeView(floatingButton);
                        }
                    }
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        hideButton();
                    }

                    @Override
                    public final void onAnimationCancel(Animator animation) {
                        hideButton();
                    }
                });
            } else animator = null;
        }
        if (animator != null) {
            // Cancelling the old animator runs its cancel handler first, which clears the field
            // and the tag; the tag is set back to the new target and the new one is then stored.
            if (visibilityAnimator != null) {
                Object targetVisibility = floatingButton.getTag(AppResources.IdRes.tag_id_next_visibility);
                visibilityAnimator.cancel();
                floatingButton.setTag(AppResources.IdRes.tag_id_next_visibility, targetVisibility);
            }

            // The new animator is stored before start, so a later tab change finds it and can
            // cancel it.
            visibilityAnimator = animator;
            animator.start();
        }
    }

    /**
     * Called on every tab selection; returning true keeps the button shown for that tab.
     */
    protected abstract boolean shouldShowFloatingButton(TabLayout.Tab tab);
}
