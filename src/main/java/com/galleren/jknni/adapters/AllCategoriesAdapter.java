/*
 * Binds a list of CategoryModel items to rows that show each name, and reports a tapped row back
 * to the FragmentAllCategories that created the adapter through CategoryClickListener.
 */
package com.galleren.jknni.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galleren.jknni.R;
import com.galleren.jknni.fragments.FragmentAllCategories;
import com.galleren.models.CategoryModel;

import java.util.ArrayList;

public class AllCategoriesAdapter extends RecyclerView.Adapter<AllCategoriesAdapter.ViewHolder> {


    private Context mContext;
    private ArrayList<CategoryModel> mList;

    public interface CategoryClickListener {
        void onItemClicked(int position, CategoryModel categoryModel);
    }
    CategoryClickListener categoryClickListener;

    /**
     * The fragment is both the context source and the click listener, so it must implement
     * CategoryClickListener and be attached to an activity when the adapter is built, because
     * getActivity supplies the context used to inflate rows.
     */
    public AllCategoriesAdapter(FragmentAllCategories fragment, ArrayList<CategoryModel> mList) {
        this.mContext = fragment.getActivity();
        this.mList = mList;
        this.categoryClickListener = fragment;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_categories, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int i) {
        final CategoryModel categoryModel = mList.get(i);

            holder.tvNavigation.setText(categoryModel.getName());
            holder.llNavigation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at bind time, so the
                    // reported item matches the row's current place in mList.
                    categoryClickListener.onItemClicked(
                            holder.getAdapterPosition(),mList.get(holder.getAdapterPosition()));
                }
            });


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNavigation;
        TextView char_nm;
        LinearLayout llNavigation;

        ViewHolder(View view) {
            super(view);
            tvNavigation = view.findViewById(R.id.tv_navigation);
            llNavigation = view.findViewById(R.id.ll_navigation);

        }
    }

}
