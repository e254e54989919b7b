/*
 * Provides ArrayAdapter bases for lists whose rows are CellItem wrappers tagged with a view type
 * that starts at 1. BaseCellAdapter builds each new row through a CellHolder factory chosen by
 * that type and reuses recycled rows through the holder stored on the view. It also manages an
 * optional placeholder row that appears while the list is empty and is removed before any add or
 * insert. CellAdapter supplies the factories from a sorted map keyed by view type.
 */
package com.cyvitia.core.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.core.AppResources;
import com.cyvitia.core.cell.CellHolder;

import java.util.SortedMap;

public final class CellAdapters {

    public static final class CellItem<T> {
        public final int viewType;
        public T data;
        /**
         * Extra values passed through to the bind hooks; BaseCellAdapter itself never reads them.
         */
        public Object[] args;

        public CellItem(int viewType, T data, Object... args) {
            this.data = data;
            this.viewType = viewType;
            this.args = args;
        }
    }

    public static abstract class BaseCellAdapter extends ArrayAdapter {
        protected final LayoutInflater inflater;
        /**
         * A value of -1 means no placeholder is configured, so showPlaceholder does nothing until
         * setPlaceholder supplies a type.
         */
        private int placeholderType = -1;
        private Object placeholderData = null;
        private CellItem placeholderItem = null;

        public BaseCellAdapter(Context context) {
            // The resource id -1 is never used, because getView is overridden and builds every row
            // through a CellHolder factory.
            super(context, -1);

            this.inflater = LayoutInflater.from(context);
        }

        protected abstract CellHolder.Factory getCellFactory(int viewType);

        protected abstract void initViewHolder(CellHolder viewHolder, CellItem item, int position, ViewGroup parent);
        protected abstract void bindViewHolder(CellHolder viewHolder, CellItem item, int position, ViewGroup parent);

        @Override
        public void add(Object object) {

            // Routing through addItem removes the placeholder first; passing anything other than a
            // CellItem throws ClassCastException.
            addItem((CellItem) object);
        }

        @Override
        public void insert(Object object, int index) {

            insertItem((CellItem) object, index);
        }

        public final void setPlaceholder(int type, Object data) {
            this.removePlaceholder();

            this.placeholderType = type;
            this.placeholderData = data;

            // The placeholder appears at once only if the list is already empty; otherwise it
            // waits until a notifyDataSetChanged finds zero items.
            if (this.getCount() == 0)
                this.showPlaceholder();
        }

        @Override
        public int getItemViewType(int position) {
            // View types are stored from 1, but the adapter contract expects 0 to
            // getViewTypeCount() minus 1, so 1 is subtracted; a type of 3 becomes 2.
            CellItem item = (CellItem) this.getItem(position);

            // starts from 0
            return (item.viewType - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CellItem item = (CellItem) this.getItem(position);
            CellHolder holder;
            if (convertView == null) {
                holder = this.getCellFactory(item.viewType).create(this.inflater);
                convertView = holder.itemView;

                this.initViewHolder(holder, item, position, parent);

            } else {
                // A recycled row must carry its CellHolder under tag_id_view_holder;
                // initViewHolder runs once for each created row, while bindViewHolder runs on
                // every call.
                holder = (CellHolder) convertView.getTag(AppResources.IdRes.tag_id_view_holder);
            }

            holder.bind(position);

            this.bindViewHolder(holder, item, position, parent);

            return convertView;
        }

        private void showPlaceholder() {

            // Checking placeholderItem keeps at most one placeholder in the list.
            if ((this.placeholderType != -1) && (this.placeholderItem == null)) {

                this.placeholderItem = new CellItem(this.placeholderType, this.placeholderData);
                super.add(this.placeholderItem);
            }
        }

        private void removePlaceholder() {

            if (this.placeholderItem != null) {

                super.remove(this.placeholderItem);
                this.placeholderItem = null;
            }
        }

        public final boolean hasPlaceholder() {

            return (this.placeholderItem != null);
        }

        public final void addItem(CellItem item) {

            this.removePlaceholder();

            super.add(item);
        }

        @Override
        public void clear() {

            // The reference is dropped along with the items, so the next notifyDataSetChanged on
            // the empty list can create the placeholder again.
            this.placeholderItem = null;
            super.clear();
        }

        public final void insertItem(CellItem item, int index) {

            this.removePlaceholder();
            super.insert(item, index);
        }

        @Override
        public void notifyDataSetChanged() {

            // Example: removing the last real row and then notifying leaves the count at 0, so the
            // placeholder is added before observers hear of the change.
            if (this.getCount() == 0)
                this.showPlaceholder();

            super.notifyDataSetChanged();
        }
    }

    public static abstract class CellAdapter extends BaseCellAdapter {

        private final SortedMap<Integer, CellHolder.Factory> cellFactories;
        private final int maxViewType;

        public CellAdapter(Context context, SortedMap<Integer, CellHolder.Factory> cellFactories) {
            super(context);

            if (cellFactories.size() == 0)
                throw new IllegalArgumentException("You need to add cell factories.");

            // Keys must start at 1 because getItemViewType subtracts 1; a factory under key 0
            // would map to type -1.
            if (cellFactories.get(0) != null)
                throw new IllegalStateException("cellFactories map MUST start cell ids from 1");

            this.cellFactories = cellFactories;
            this.maxViewType = cellFactories.lastKey();
        }

        @Override
        public int getViewTypeCount() {

            // With keys 1, 2 and 3 the count is 3, matching the shifted types 0 to 2; the count is
            // taken from the largest key, not the number of entries.
            return this.maxViewType;
        }

        @Override
        protected final CellHolder.Factory getCellFactory(int viewType) {

            return this.cellFactories.get(viewType);
        }

        @Override
        protected void initViewHolder(CellHolder viewHolder, CellItem item, int position, ViewGroup parent) {
        }
    }
}
