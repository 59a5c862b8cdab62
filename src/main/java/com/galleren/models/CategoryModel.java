package com.galleren.models;

/**
 * A news category; ID is "home" for the synthetic Home tab. Stored through Gson in MyPrefsFile.
 */
public class CategoryModel {

    private String ID;
    private String Name;
    private String Slug;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getSlug() {
        return Slug;
    }

    public void setSlug(String slug) {
        Slug = slug;
    }
}
