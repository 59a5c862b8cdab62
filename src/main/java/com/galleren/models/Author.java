package com.galleren.models;

/**
 * A WordPress user as the users route gives it. Stored through Gson in MyPrefsFile.
 */
public class Author {

    private String ID;
    private String Slug;
    private String Name;
    private String Link;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setSlug(String slug) {
        Slug = slug;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setLink(String link) {
        Link = link;
    }
}
