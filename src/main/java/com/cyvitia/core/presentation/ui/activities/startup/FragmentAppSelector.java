/*
 * Spinner screen for choosing a group customer, acting as the view for AppSelectorPresenterImpl.
 * After the first layout pass it asks the presenter to load customers. It rebuilds the spinner
 * with a placeholder at position 0 followed by the loaded customers. On refresh it applies the
 * selected customer unless the placeholder is selected. Load failures, offline state and a
 * finished switch are reported through dialogs, a toast, or the GymSelectorListener found on the
 * parent fragment or the activity.
 */
package com.cyvitia.core.presentation.ui.activities.startup;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.application.Application;
import com.cyvitia.core.binding.FragmentAppSelectorBinding;
import com.cyvitia.core.domain.model.GroupCustomer;
import com.cyvitia.core.domain.model.GroupCustomer2;
import com.cyvitia.core.fragment.ChoiceDialogFragment;
import com.cyvitia.core.fragment.FragmentUtils;
import com.cyvitia.core.presentation.ui.presenters.CollectionPresenter;
import com.cyvitia.core.util.AppUtils;
import com.cyvitia.core.viewhandler.Refreshable;

import java.io.Serializable;
import java.util.Collection;

/**
 * Shows a spinner with all group customers and lets the user choose one of them.
 */
public final class FragmentAppSelector extends com.hannesdorfmann.mosby.mvp.MvpFragment implements
        ChoiceDialogFragment.DialogueListener, CollectionPresenter.CollectionView, Refreshable {
	/**
	 * Set in onCreateView and cleared in onDestroy, so showItems and refresh require the
	 * fragment's view to exist.
	 */
	private FragmentAppSelectorBinding binding;

	/**
	 * Identifiers passed to ChoiceDialogFragment and matched in onDialogueResult to tell the two
	 * dialogs apart.
	 */
	private enum DIALOGUE_ID {
		ErrorLoadingCollection,
		ErrorNoNet
	}

	public static Bundle newArguments() {
		return new Bundle();
	}
	@Override
	public void onDialogueResult(Serializable identifier, int button) {
		if (identifier instanceof DIALOGUE_ID) {
			switch ((DIALOGUE_ID) identifier) {
			case ErrorLoadingCollection:
				final GymSelectorListener listener = AppUtils.findInstance(GymSelectorListener.class, getParentFragment(), getActivity());
				if (listener != null) {
					listener.showLoadingError();
				} // else ignore.
				break;
			case ErrorNoNet:
				break;
			}
		}
	}

    @Override
    public void onDialogueItemsSelected(Serializable identifier, int[] which, CharSequence[] choices) {

    }

    /**
     * Builds the placeholder group customer shown as the first spinner entry.
     */
    private static GroupCustomer placeholderGym(final String name) {
        // refresh identifies this entry by its spinner position 0, not by its "None" ID.
        return GroupCustomer2.builder()
                .cyvitiaId("None")
                .name(name)
                .weight(0).build();
    }

    /**
     * Dropdown list helper item.
     * Holds a reference to the group customer and shows its name.
     */
    private static final class GymItem {
        final GroupCustomer gym;

        public GymItem(final GroupCustomer gym) {
            this.gym = gym;
        }

        @Override
        public String toString() {
            // ArrayAdapter shows each item's toString, so the spinner lists customer names.
            return gym.getName();
        }
    }

    /**
     * Callback interface implemented by a containing component to react on the outcome of the
     * choice process.
     */
    public interface GymSelectorListener {
        /**
         * The user confirmed the dialog about failing to load the group customers.
         */
        void showLoadingError();

        /**
         * The chosen group customer has been applied.
         */
        void showConnectionRequired();
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, AppResources.LayoutRes.fragment_app_selector, container, false);
        // Placeholder entry shown first.
        final ArrayAdapter<GymItem> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);
        // The placeholder is added before any data, here and in showItems, so position 0 always
        // holds it.
        adapter.add(new GymItem(placeholderGym(getString(AppResources.StringIds.choose_your_gym))));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spinner.setAdapter(adapter);
        binding.setListener(this);
        final View view = binding.getRoot();
        final View root = view;
        // Deferring the load to the first layout pass means the spinner exists and is laid out
        // when the results come back.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Attach global layout listener once, then remove on first access.
                root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Load group customer data set.
                ((CollectionPresenter) getPresenter()).refresh();
            }
        });

        return view;
    }

    @Override
    public void showItems(Collection<GroupCustomer> gyms) {
        final ArrayAdapter<GymItem> adapter = (ArrayAdapter<GymItem>) binding.spinner.getAdapter();
        // The old position is reused, not the old customer: if position 2 was selected, position 2
        // is reselected after the reload, whatever customer now sits there.
        final int selectedPos = binding.spinner.getSelectedItemPosition();
        // Notifications are paused during the clear and re-add, then sent once by
        // notifyDataSetChanged.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        // Placeholder entry shown first.
        adapter.add(new GymItem(placeholderGym(getString(AppResources.StringIds.choose_your_gym))));
        for (final GroupCustomer gym : gyms) {
            adapter.add(new GymItem(gym));
        }
        adapter.notifyDataSetChanged();
        // Reselect previous position if possible.
        if (selectedPos > 0) {
            binding.spinner.setSelection(selectedPos);
        }
    }

    private boolean isUiReady() {
        // Dialogs and toasts are shown only while the fragment is visible to the user and has a
        // view; otherwise the message is dropped.
        return getUserVisibleHint() && getView() != null;
    }

    @Override
    public void showRetry() {
        if (isUiReady()) {
            // Uses the ErrorLoadingCollection ID, which onDialogueResult handles by calling the
            // listener's showLoadingError.
            ChoiceDialogFragment.newInstance(getResources(), DIALOGUE_ID.ErrorLoadingCollection,
                    AppResources.StringIds.warning, AppResources.StringIds.error_failed_loading_group_customers)
                    .show(getChildFragmentManager(), "error");
        }
    }

    @Override
    public void showOffline() {
        if (isUiReady()) {
            Toast.makeText(getContext(), AppResources.StringIds.please_connect, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showSyncing() {
        // The presenter calls this when the device is offline before a switch; the ErrorNoNet
        // result is ignored in onDialogueResult.
        if (isUiReady()) {
            ChoiceDialogFragment.newInstance(getResources(), DIALOGUE_ID.ErrorNoNet,
                    AppResources.StringIds.warning, AppResources.StringIds.warning_internet_needed)
                    .show(getChildFragmentManager(), "error");
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Both the customer load and the customer switch drive this one tagged dialog through
        // setLoading.
        FragmentUtils.showOrDismissDialog(getChildFragmentManager(),
                "progress", loading, null);
    }

    @Override
    public void refresh() {
        // Apply the selected group customer unless the placeholder entry is selected.
        final int selectedPos = binding.spinner.getSelectedItemPosition();
        // Example: with the placeholder at 0 selected nothing happens; at position 1 the first
        // loaded customer is sent to the presenter.
        if (selectedPos != 0) {
            ((CollectionPresenter) getPresenter()).updateGroupCustomers(((GymItem) binding.spinner.getSelectedItem()).gym);
        }
    }

    @Override
    public void showEmpty() {
        // UpdateFinishedAction calls this after a customer switch succeeds, so control is handed
        // to the listener instead of showing an empty list.
        final GymSelectorListener listener = AppUtils.findInstance(GymSelectorListener.class, getParentFragment(), getActivity());
        if (listener != null) {
            listener.showConnectionRequired();
        }
    }

    @Override
    public com.hannesdorfmann.mosby.mvp.MvpPresenter createPresenter() {
        return new AppSelectorPresenterImpl(getContext());
    }

    @Override
    public void onDestroy() {
        binding = null; // Clean up binding reference.
        super.onDestroy();
        // The RefWatcher from Application.getBus watches this destroyed fragment, so a leak is
        // reported if it is not collected.
        com.squareup.leakcanary.RefWatcher refWatcher = Application.getBus(getContext());
        refWatcher.watch(this);
    }
}
