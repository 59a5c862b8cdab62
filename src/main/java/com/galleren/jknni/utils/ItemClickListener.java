/*
 * Callback passing a clicked row's position and its subcategory item.
 */
package com.galleren.jknni.utils;

import com.galleren.models.SubCategoriesModel;

public interface ItemClickListener<T> {
    void onItemClicked(int position, SubCategoriesModel item);
}
