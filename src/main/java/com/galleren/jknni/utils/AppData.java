package com.galleren.jknni.utils;

import com.galleren.models.Author;
import com.galleren.models.CategoryModel;

import java.util.ArrayList;

/**
 * Process-wide data shared between screens. The author list stays null until it is set, and the
 * list screens fetch the authors only while it is null.
 */
public class AppData {

    private static AppData singletonObject;

    private ArrayList<CategoryModel> allCategories;
    private boolean firstTime;
    private ArrayList<Author> authorsList;

    public static synchronized AppData getSingletonObject() {
        if (singletonObject == null) {
            singletonObject = new AppData();
        }
        return singletonObject;
    }

    public void setAllCategories(ArrayList<CategoryModel> allCategories) {
        this.allCategories = allCategories;
    }

    public void setFirstTime(boolean firstTime) {
        this.firstTime = firstTime;
    }

    public void setAuthorsList(ArrayList<Author> authorsList) {
        this.authorsList = authorsList;
    }

    public ArrayList<Author> getAuthors() {
        return authorsList;
    }
}
