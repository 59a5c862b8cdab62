/*
 * Persists session values in one private SharedPreferences file: login flag, user identifiers,
 * password, access token, OTP, punch status, current coordinates, and author and category lists
 * serialized to JSON with Gson. An instance must be constructed with a Context before any accessor
 * runs. Every setter writes through the shared static editor and commits synchronously, and every
 * getter reads with a fallback default. logout clears every key in the file, not only the login
 * flag.
 */
package com.galleren.jknni.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galleren.models.Author;
import com.galleren.models.CategoryModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyPrefsFile {
    private static final String PREF_NAME = "jkbreakingnews.session";
    private static final String LOGGED_ID = "LOGGED_ID";
    private static final String USER_ID = "user_id";
    private static final String PASSWD = "password";
    private static final String ID = "id";
    private static final String PUNCH_STATUS = "punh_status";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String OTP_TAG = "otp";
    private static final String IS_LOGGED_IN = "IS_LOGGED_IN";
    private static final String ALL_AUTHORS = "all_authors";
    private static final String ALL_CATEGORIES = "all_categories";
    private static final String ONLY_CATEGORIES = "only_categories";
    private static final String IS_PUNCHED_IN = "is_punched_in";
    SharedPreferences pref;
    /**
     * Static, so each new instance replaces the editor that all instances write through; they all
     * edit the same file because the name and mode are fixed.
     */
    static SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String Auth_Token = "Auth_Token";
    private static final String Todays_Punch = "Todays_Punch";
    public MyPrefsFile(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setloggedin(boolean val) {
        editor.putBoolean(IS_LOGGED_IN, val);
        editor.commit();
    }

    public boolean isUserLoggedIn() {
        return pref.getBoolean(IS_LOGGED_IN, false);
    }

    public void setUserID(String userID) {
        editor.putString(USER_ID, userID);
        editor.commit();
    }

    public String getUserID() {
        return pref.getString(USER_ID, "");
    }
    public void setID(String id) {
        editor.putString(ID, id);
        editor.commit();
    }

    public String getID() {
        return pref.getString(ID, "");
    }

    public void setPassword(String password) {
        editor.putString(PASSWD, password);
        editor.commit();
    }

    public String getPassword() {
        return pref.getString(PASSWD, "");
    }



    public void setAccessToken(String token) {
        editor.putString(ACCESS_TOKEN, token);
        editor.commit();
    }

    public String getAccessToken() {
        return pref.getString(ACCESS_TOKEN, "");
    }

    public void setOTP(String userotp) {
        editor.putString(OTP_TAG, userotp);
        editor.commit();
    }

    public String getOTP() {
        return pref.getString(OTP_TAG, "");
    }


    public void logout(){
        // Clearing removes every key, including the cached author and category lists and the
        // coordinates, once committed.
        editor.clear();
        editor.commit();
    }

    public void setPunchStatus(boolean val){
        editor.putBoolean(IS_PUNCHED_IN, val);
        editor.commit();
    }
    public boolean getpunchStatus(){
        // Reads false until setPunchStatus has stored a value.
        return pref.getBoolean(IS_PUNCHED_IN, false);
    }

    public void setCurrentLatitude(double latitude) {
        // Doubles are stored as their String.valueOf text, e.g. 34.08 becomes "34.08", so callers
        // parse the getter's string back; before any set the getter yields "0.0".
        editor.putString("lat_current", String.valueOf(latitude));
        editor.commit();
    }

    public String getCurrentlatitude() {
        return pref.getString("lat_current", "0.0");
    }
    public void setCurrentLongitude(double longitude) {
        editor.putString("long_current", String.valueOf(longitude));
        editor.commit();
    }
    public String getCurrentLongitude() {
        return pref.getString("long_current", "0.0");
    }
    public void setAuthorList(List<Author> arraylist){
        Gson gson = new Gson();
        String json = gson.toJson(arraylist);
        editor.putString(ALL_AUTHORS,json);
        editor.commit();
    }
    public List<Author> getAuthorList(){
        Gson gson = new Gson();
        String json = pref.getString(ALL_AUTHORS,"");
        // The TypeToken subclass keeps the generic List<Author> type that a class literal would
        // lose, so Gson builds Author elements instead of maps; with nothing stored, the empty
        // default makes Gson return null rather than an empty list.
        Type type = new TypeToken<List<Author>>(){}.getType();
        return gson.fromJson(json,type);
    }

    public void setCategoryList(List<CategoryModel> arraylist){
        Gson gson = new Gson();
        String json = gson.toJson(arraylist);
        editor.putString(ALL_CATEGORIES,json);
        editor.commit();
    }
    public List<CategoryModel> getCategoryList(){
        Gson gson = new Gson();
        String json = pref.getString(ALL_CATEGORIES,"");
        Type type = new TypeToken<List<CategoryModel>>(){}.getType();
        // Same decoding as getAuthorList, so this also returns null when no category list has been
        // saved.
        return gson.fromJson(json,type);
    }
    /**
     * Same JSON scheme as setCategoryList but under its own key, so the two category lists are
     * saved and read independently.
     */
    public void setOnlyCategoryList(ArrayList<CategoryModel> arraylist){
        Gson gson = new Gson();
        String json = gson.toJson(arraylist);
        editor.putString(ONLY_CATEGORIES,json);
        editor.commit();
    }
    public List<CategoryModel> getOnlyCategoryList(){
        Gson gson = new Gson();
        String json = pref.getString(ONLY_CATEGORIES,"");
        Type type = new TypeToken<List<CategoryModel>>(){}.getType();
        return gson.fromJson(json,type);
    }

}
