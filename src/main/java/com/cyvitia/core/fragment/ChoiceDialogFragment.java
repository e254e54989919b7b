/*
 * Each factory method packs a dialogue's settings into an arguments Bundle under fixed keys, and
 * onCreateDialog reads those keys back into a MaterialDialog builder, so the system can re-create
 * the fragment from its arguments alone. The keys that are present choose the mode: "arg_items"
 * adds a list, and "arg_multi" makes it multi-choice and also leaves out the button callback.
 * Results are sent when they happen, to a DialogueListener looked up then among the parent
 * fragment and the activity, so no listener reference is held. The caller's Serializable tag is
 * passed back with every result so one listener can tell several dialogues apart.
 */
package com.cyvitia.core.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.util.AppUtils;

import java.io.Serializable;

/**
 * Dialogue with a message and buttons, a single-choice list or a multi-choice list.
 * <p>Buttons and single choices are reported through {@link DialogueListener#onDialogueResult}
 * (button as {@code DialogInterface.BUTTON_*}, choice as its index); multi choices through
 * {@link DialogueListener#onDialogueItemsSelected}. The listener is the parent fragment or the
 * activity.</p>
 */
@SuppressWarnings({"WeakerAccess"})
public final class ChoiceDialogFragment extends DialogFragment {

    /**
     * Message dialogue with an OK button.
     */
    public static ChoiceDialogFragment newInstance(Resources resources, Serializable tag, int titleId, int messageId) {
        // Resolves the message id to text at once and delegates to the String overload, so only
        // text, never a resource id, is stored.
        return newInstance(resources, tag, titleId, resources.getString(messageId));
    }

    /**
     * Message dialogue with an OK button.
     */
    public static ChoiceDialogFragment newInstance(Resources resources, Serializable tag, int titleId, String message) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("arg_tag", tag);
        // A titleId of 0 or less gives a null title through text(), and onCreateDialog then sets
        // no title.
        arguments.putCharSequence("arg_title", text(resources, titleId));
        arguments.putCharSequence("arg_message", message);
        // The label comes from the platform's OK string; no negative or neutral label is stored,
        // so this dialogue has a single button.
        arguments.putCharSequence("arg_positive", resources.getString(android.R.string.ok));
        return withArguments(arguments);
    }

    /**
     * Single-choice list; {@code selected} is the checked index or -1.
     */
    public static ChoiceDialogFragment newInstance(Resources resources, Serializable tag, int titleId, CharSequence[] items, int selected) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("arg_tag", tag);
        arguments.putCharSequence("arg_title", text(resources, titleId));
        arguments.putCharSequenceArray("arg_items", items);
        // Handed unchanged to itemsCallbackSingleChoice; -1 leaves every item unchecked when the
        // list opens.
        arguments.putInt("arg_selected", selected);
        return withArguments(arguments);
    }

    /**
     * Message dialogue with up to three buttons (negative, positive, neutral) and optional items.
     */
    public static ChoiceDialogFragment newInstance(Serializable tag, int iconId, String title, String message,
                                                   String negative, String positive, String neutral,
                                                   CharSequence[] items) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("arg_tag", tag);
        // Stored as given, but applied only when above 0, so the -1 passed by create() means no
        // icon.
        arguments.putInt("arg_icon", iconId);
        arguments.putCharSequence("arg_title", title);
        arguments.putCharSequence("arg_message", message);
        // Null labels are stored as null and skipped when the dialogue is built, so only non-null
        // labels become buttons.
        arguments.putCharSequence("arg_negative", negative);
        arguments.putCharSequence("arg_positive", positive);
        arguments.putCharSequence("arg_neutral", neutral);
        // Items without "arg_multi" give a single-choice list with nothing preselected; the
        // buttons then still report through onAny.
        if (items != null) {
            arguments.putCharSequenceArray("arg_items", items);
            arguments.putInt("arg_selected", -1);
        }
        return withArguments(arguments);
    }

    /**
     * Single-choice list; {@code selected} is the checked index or -1.
     */
    public static ChoiceDialogFragment create(Resources resources, Serializable tag, int titleId, CharSequence[] items, int selected) {
        // Same dialogue as the matching newInstance overload.
        return newInstance(resources, tag, titleId, items, selected);
    }

    /**
     * Multi-choice list confirmed with the button {@code buttonId}.
     */
    public static ChoiceDialogFragment create(Resources resources, Serializable tag, CharSequence[] items, int[] checked, int buttonId) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("arg_tag", tag);
        arguments.putCharSequenceArray("arg_items", items);
        // A null array becomes an empty one, so nothing is pre-checked and the conversion in
        // onCreateDialog has a non-null array.
        arguments.putIntArray("arg_checked", checked != null ? checked : new int[0]);
        // This flag also stops onCreateDialog from adding the button callback, so this dialogue
        // reports only through onDialogueItemsSelected.
        arguments.putBoolean("arg_multi", true);
        // A buttonId of 0 or less leaves no positive label.
        arguments.putCharSequence("arg_positive", text(resources, buttonId));
        return withArguments(arguments);
    }

    /**
     * Message dialogue with a negative and a positive button.
     */
    public static ChoiceDialogFragment create(Resources resources, Serializable tag, int titleId, int messageId,
                                              int negativeId, int positiveId) {
        // The casts hold because text() returns either the String from getString or null; -1 means
        // no icon, and the nulls mean no neutral button and no list.
        return newInstance(tag, -1, (String) text(resources, titleId), (String) text(resources, messageId),
                (String) text(resources, negativeId), (String) text(resources, positiveId), null, null);
    }

    private static CharSequence text(Resources resources, int id) {
        // Any id of 0 or less counts as "no text" and gives null, which each builder step skips.
        return id > 0 ? resources.getString(id) : null;
    }

    private static ChoiceDialogFragment withArguments(Bundle arguments) {
        ChoiceDialogFragment fragment = new ChoiceDialogFragment();
        // Setting the arguments straight after construction is what lets the dialogue be rebuilt
        // after re-creation.
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Every factory above sets arguments through withArguments, so they are read here without
        // a null check.
        final Bundle arguments = getArguments();
        // Final so that the callbacks below can capture it and echo it back with each result.
        final Serializable tag = arguments.getSerializable("arg_tag");

        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

        // Defaults to -1 when the key is absent, so dialogues from the Resources-based factories
        // show no icon.
        int iconId = arguments.getInt("arg_icon", -1);
        if (iconId > 0) {
            builder.iconRes(iconId);
        }

        CharSequence title = arguments.getCharSequence("arg_title");
        if (title != null) {
            builder.title(title);
        }

        CharSequence message = arguments.getCharSequence("arg_message");
        if (message != null) {
            builder.content(message);
        }

        // A button appears only for a stored non-null label; the OK-only message dialogue, for
        // example, has just a positive button.
        CharSequence positive = arguments.getCharSequence("arg_positive");
        if (positive != null) {
            builder.positiveText(positive);
        }
        CharSequence negative = arguments.getCharSequence("arg_negative");
        if (negative != null) {
            builder.negativeText(negative);
        }
        CharSequence neutral = arguments.getCharSequence("arg_neutral");
        if (neutral != null) {
            builder.neutralText(neutral);
        }

        final CharSequence[] items = arguments.getCharSequenceArray("arg_items");
        if (items != null) {
            builder.items(items);
            if (arguments.getBoolean("arg_multi", false)) {
                int[] checked = arguments.getIntArray("arg_checked");
                // MaterialDialog takes the preselection as Integer[]; a missing array gives length
                // 0, so nothing is checked.
                Integer[] selected = new Integer[checked != null ? checked.length : 0];
                for (int i = 0; i < selected.length; i++) {
                    selected[i] = checked[i];
                }
                builder.itemsCallbackMultiChoice(selected, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                        // Unboxes the chosen indices so the listener gets a plain int[].
                        int[] indices = new int[which.length];
                        for (int i = 0; i < which.length; i++) {
                            indices[i] = which[i];
                        }
                        // Looked up at the moment of selection, so a parent or activity re-created
                        // since the dialogue opened is still found; with no listener the result is
                        // dropped.
                        DialogueListener listener = findListener();
                        if (listener != null) {
                            listener.onDialogueItemsSelected(tag, indices, text);
                        }
                        // Returning true accepts the selection.
                        return true;
                    }
                });
            } else {
                // The chosen index goes through onDialogueResult, the same method as the buttons;
                // indices are 0 or more while the button constants are negative, so the two never
                // collide.
                builder.itemsCallbackSingleChoice(arguments.getInt("arg_selected", -1), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        DialogueListener listener = findListener();
                        if (listener != null) {
                            listener.onDialogueResult(tag, which);
                        }
                        return true;
                    }
                });
            }
        }

        // Multi-choice dialogues skip this, so their confirm button sends no button result.
        if (!arguments.getBoolean("arg_multi", false)) {
            builder.onAny(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
                    int which;
                    // Maps the pressed action to DialogInterface.BUTTON_NEGATIVE (-2),
                    // BUTTON_NEUTRAL (-3) or, for POSITIVE and anything else, BUTTON_POSITIVE
                    // (-1).
                    switch (action) {
                        case NEGATIVE:
                            which = DialogInterface.BUTTON_NEGATIVE;
                            break;
                        case NEUTRAL:
                            which = DialogInterface.BUTTON_NEUTRAL;
                            break;
                        default:
                            which = DialogInterface.BUTTON_POSITIVE;
                            break;
                    }
                    DialogueListener listener = findListener();
                    if (listener != null) {
                        listener.onDialogueResult(tag, which);
                    }
                }
            });
        }

        // Building here, rather than keeping the dialogue, ties it to this fragment's lifecycle
        // and to the current arguments.
        return builder.build();
    }

    final DialogueListener findListener() {
        // Passes the parent fragment and the activity to AppUtils.findInstanceInFragments; every
        // caller checks the result for null before reporting.
        return AppUtils.findInstanceInFragments(DialogueListener.class, getParentFragment(), getActivity());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getActivity());
        // Hands the destroyed fragment to the LeakCanary RefWatcher from Application.getBus, which
        // reports it if the instance stays reachable.
        refWatcher.watch(this);
    }

    /**
     * Receives the results of a {@link ChoiceDialogFragment}.
     */
    public interface DialogueListener {

        /**
         * A button was pressed ({@code DialogInterface.BUTTON_*}) or a single choice made (its index).
         */
        void onDialogueResult(Serializable tag, int result);

        /**
         * The checked items of a multi-choice list were confirmed.
         */
        void onDialogueItemsSelected(Serializable tag, int[] which, CharSequence[] items);
    }
}
