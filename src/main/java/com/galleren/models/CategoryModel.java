package com.galleren.models;

import java.io.Serializable;

/**
 * A news category; ID is "home" for the synthetic Home tab. Stored through Gson in MyPrefsFile,
 * and in the arguments of the fragments that show it.
 */
public class CategoryModel implements Serializable {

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
