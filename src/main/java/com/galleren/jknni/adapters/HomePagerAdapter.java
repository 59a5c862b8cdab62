/*
 * Supplies one ViewPager page per CategoryModel, titled with the category name. getItem chooses
 * the fragment type. A category whose slug is in AppConstants.VIDEO_ARRAY gets FragmentVideo.
 * Otherwise position 0 gets FragmentHomelatest and every other position gets OtherHomeFragment.
 */
package com.galleren.jknni.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.galleren.jknni.fragments.FragmentHomelatest;
import com.galleren.jknni.fragments.FragmentVideo;
import com.galleren.jknni.fragments.OtherHomeFragment;
import com.galleren.jknni.utils.AppConstants;
import com.galleren.models.CategoryModel;

import java.util.List;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private final List<CategoryModel> catArrayList;

    public HomePagerAdapter(List<CategoryModel> catArrayList, FragmentManager fm){
        super(fm);
        // The size is read before the field is set, so a null list throws here.
        Log.e("SIZE_MENUS","-----------------"+catArrayList.size());
        this.catArrayList = catArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        // The video check comes first, so a video slug at position 0 still gets FragmentVideo
        // rather than the latest-news page.
        if(isContainedIN(catArrayList.get(position).getSlug())) {
            return FragmentVideo.newInstance(false, catArrayList.get(position));
        } else {
            if(position!=0) {
                return OtherHomeFragment.newInstance(false, catArrayList.get(position));
            }
            else {
                return FragmentHomelatest.newInstance(catArrayList.get(position));
            }
        }
    }

    /**
     * Linear scan with equalsIgnoreCase, so a slug differing from an entry only in letter case
     * matches; the slug must not be null since the method is called on it.
     */
    private boolean isContainedIN(String slug){
        String [] names = AppConstants.VIDEO_ARRAY;
        for(int i=0;i<names.length;i++){
            if(slug.equalsIgnoreCase(names[i])){
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Count and titles come from the same list getItem reads, keeping tabs and pages aligned.
        return catArrayList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return catArrayList.get(position).getName();
    }


}
