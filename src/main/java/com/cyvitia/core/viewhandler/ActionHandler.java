/*
 * Connects a text-and-button cell to a TextPairModel and forwards the cell's action to an optional
 * callback. The constructor hands the model and this handler to the holder's binding. Callers then
 * fill model.first and model.second, and the binding calls onAction.
 */
package com.cyvitia.core.viewhandler;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.binding.CellTextAndButtonBinding;
import com.cyvitia.core.cell.TextAndButtonHolder;

public final class ActionHandler implements ActionListener {

    public final TextPairModel model = new TextPairModel();

    private final CellTextAndButtonBinding binding;
    private final ActionCallback callback;

    public ActionHandler(final TextAndButtonHolder holder, final ActionCallback callback) {
        this.binding = holder.binding;
        this.binding.setModel(model);
        this.binding.setHandler(this);
        this.callback = callback;
    }

    @Override
    public void onAction() {
        // With no callback the action is ignored entirely, including the tag lookup.
        if (callback != null) {
            Integer position = (Integer) binding.getRoot().getTag(AppResources.IdRes.tag_id_position);

            // the position is read but not passed on to the callback
            if (position != null) {
                position.intValue();
            }

            callback.onAction();
        }
    }

    public interface ActionCallback {

        void onAction();

    }
}
