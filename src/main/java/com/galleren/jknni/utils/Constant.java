/*
 * Builds the endpoint strings for the news site's WordPress REST API posts, categories, users and
 * search, plus the e-paper page, mostly from one base address.
 */
package com.galleren.jknni.utils;

public class Constant {

    public static final String BASE_URL = "https://newsportal.example/";
    public static final String GET_ALL_HOME_NEWS = BASE_URL+"wp-json/wp/v2/posts?categories";
    /**
     * Ends with an open categories parameter, so callers append the category id.
     */
    public static final String FETCH_NEWS_BY_CATEGORY_ID = BASE_URL+"wp-json/wp/v2/posts?categories=";
    public static final String FETCH_NEWS_BY_CATEGORY_ID_5 = BASE_URL+"wp-json/wp/v2/posts?categories=16";
    /**
     * Same open parameter, but asks for at most six posts per page.
     */
    public static final String FETCH_RELATED_BY_CATEGORY_ID = BASE_URL+"wp-json/wp/v2/posts?per_page=6&categories=";
    public static final String FETCH_ALLCATEGORIES =  BASE_URL+"wp-json/wp/v2/categories?per_page=100";
    public static final String FETCH_ALL_AUTHORS =  BASE_URL+"wp-json/wp/v2/users";
    public static final String SEARCH =  "https://newsportal.example/wp-json/wp/v2/posts/?search=";
    public static final String E_PAPER_URL="http://epaper.printedition.example/";

}
