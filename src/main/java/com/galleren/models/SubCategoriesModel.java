/*
 * Groups a top-level category with its sub-categories. SubCatArrList starts as an empty list, so
 * getSubCatArrList gives null only after setSubCatArrList(null).
 */
package com.galleren.models;

import java.util.ArrayList;

/**
 * A top-level category with the sub-categories whose parent it is.
 */
public class SubCategoriesModel {

    private String CatID;
    private String CatName;
    private String Parent;
    private String CatFirstChar;
    private ArrayList<SubCatModel> SubCatArrList = new ArrayList<>();

    public String getCatID() {
        return CatID;
    }

    public void setCatID(String catID) {
        CatID = catID;
    }

    public void setCatName(String catName) {
        CatName = catName;
    }

    public void setParent(String parent) {
        Parent = parent;
    }

    public void setCatFirstChar(String catFirstChar) {
        CatFirstChar = catFirstChar;
    }

    /**
     * Returns the list itself, not a copy, so adding to it changes this model.
     */
    public ArrayList<SubCatModel> getSubCatArrList() {
        return SubCatArrList;
    }

    public void setSubCatArrList(ArrayList<SubCatModel> subCatArrList) {
        SubCatArrList = subCatArrList;
    }

    /**
     * An inner, non-static class: every SubCatModel needs an enclosing SubCategoriesModel and is
     * created as parent.new SubCatModel().
     */
    public class SubCatModel {

        private String SubCatID;
        private String SubCatName;
        private String ParentCatID;
        private String SubCatFirstChar;

        public void setSubCatID(String subCatID) {
            SubCatID = subCatID;
        }

        public void setSubCatName(String subCatName) {
            SubCatName = subCatName;
        }

        public void setParentCatID(String parentCatID) {
            ParentCatID = parentCatID;
        }

        public void setSubCatFirstChar(String subCatFirstChar) {
            SubCatFirstChar = subCatFirstChar;
        }
    }
}
