/*
 * Holds one post's fields as strings, with no parsing or checks. NewsDate keeps the WordPress date
 * text, which MethodFactory.getFormattedDate parses only when a screen needs it. The ids stay
 * strings and are compared with equals, the way MethodFactory.getAuthorName matches an author id.
 */
package com.galleren.models;

/**
 * One post of a news list.
 */
public class NewsModel {

    private String NewsID;
    /**
     * WordPress form yyyy-MM-dd'T'HH:mm:ss; other text makes getFormattedDate throw
     * IllegalArgumentException.
     */
    private String NewsDate;
    private String NewsTitle;
    private String NewsImg;
    private String NewsLink;
    private String CategoryID;
    private String CategoryName;
    private String AuthorID;

    public String getNewsID() {
        return NewsID;
    }

    public void setNewsID(String newsID) {
        NewsID = newsID;
    }

    public String getNewsDate() {
        return NewsDate;
    }

    public void setNewsDate(String newsDate) {
        NewsDate = newsDate;
    }

    public String getNewsTitle() {
        return NewsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        NewsTitle = newsTitle;
    }

    public String getNewsImg() {
        return NewsImg;
    }

    public void setNewsImg(String newsImg) {
        NewsImg = newsImg;
    }

    public String getNewsLink() {
        return NewsLink;
    }

    public void setNewsLink(String newsLink) {
        NewsLink = newsLink;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getAuthorID() {
        return AuthorID;
    }

    public void setAuthorID(String authorID) {
        AuthorID = authorID;
    }
}
