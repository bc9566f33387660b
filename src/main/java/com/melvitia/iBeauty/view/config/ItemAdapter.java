/*
 * Backs an Android list with a mutable list of ItemView objects, each of which builds or refreshes
 * its own row view. Callers change the list through the add, insert, remove and set methods and
 * must then notify the list themselves, because none of these methods calls notifyDataSetChanged.
 * When an optional ViewTypeProvider is set, it supplies the type count and the per-position type;
 * otherwise BaseAdapter's defaults apply. getView reuses a recycled row only when the item stored
 * in that row's tag has the same class as the item at the position.
 */
package com.melvitia.iBeauty.view.config;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemAdapter extends BaseAdapter {
    protected List<ItemView> items = new ArrayList<ItemView>();
    private ViewTypeProvider viewTypeProvider;

    @Override
    public int getCount() {
        // A null list, which setItems accepts, counts as zero rows here.
        return this.items != null?this.items.size():0;
    }

    public void clearItems() {
        this.items.clear();
    }

    public void removeItemAt(int index) {
        this.items.remove(index);
    }

    public List<ItemView> getItems() {
        return this.items;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Keeps the caller's list object itself, so later edits through either reference show on both
     * sides.
     */
    public void setItems(List<ItemView> items) {
        this.items = items;
    }

    public void addItems(List<ItemView> items) {
        Iterator<ItemView> iterator = items.iterator();

        while(iterator.hasNext()) {
            ItemView item = iterator.next();
            this.items.add(item);
        }

    }

    public void setViewTypeProvider(ViewTypeProvider provider) {
        this.viewTypeProvider = provider;
    }

    @Override
    public int getViewTypeCount() {
        return this.viewTypeProvider != null?this.viewTypeProvider.getViewTypeCount():super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The provider receives the current item count along with the position.
        return this.viewTypeProvider != null?this.viewTypeProvider.getItemViewType(position, this.items.size()):super.getItemViewType(position);
    }

    public void addItem(ItemView item) {
        this.items.add(item);
    }

    public void insertItemFirst(ItemView item) {
        this.items.add(0, item);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView item = this.items.get(position);
        if(convertView == null) {
            convertView = item.createView();
            convertView.setTag(item);
        } else if(convertView.getTag().getClass() == item.getClass()) {
            convertView = item.updateView(convertView);
        } else {
            convertView = item.createView();
            convertView.setTag(item);
        }

        return convertView;
    }
}
