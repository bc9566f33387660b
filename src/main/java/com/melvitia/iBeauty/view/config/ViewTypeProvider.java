/*
 * Supplies ItemAdapter's view types and receives each position together with the list's current
 * count.
 */
package com.melvitia.iBeauty.view.config;

public interface ViewTypeProvider {

    int getViewTypeCount();

    int getItemViewType(int position, int count);
}
