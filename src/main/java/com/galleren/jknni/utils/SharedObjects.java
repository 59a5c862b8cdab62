/*
 * Application subclass that keeps a static Context, turns on Stetho inspection and dump support,
 * and offers boolean settings stored in the default shared preferences through an inner editor
 * object. The Context-taking constructor must run before getContext or the preference helpers are
 * used, since all of them read the static field.
 */
package com.galleren.jknni.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;

import com.facebook.stetho.Stetho;

public class SharedObjects extends MultiDexApplication {

    public static Context context;
    public PreferencesEditor preferencesEditor = new PreferencesEditor();
    public SharedObjects(Context context) {
        SharedObjects.context = context;
        initializeStetho();
    }

    public static Context getContext(){
        return context;
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }

    public class PreferencesEditor{

        public void setBoolean(String key,boolean value){
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            editor.putBoolean(key,value);
            editor.commit();
        }

        /**
         * Missing keys read as true; if reading throws, for example when the key holds a
         * non-boolean value, the result is false instead.
         */
        public Boolean getBoolean(String key){
            try {
                return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
            }
            catch (Exception e){
                return false;
            }
        }
    }
    public void initializeStetho(){
        Stetho.InitializerBuilder initializerBuilder =
                Stetho.newInitializerBuilder(context);
        initializerBuilder.enableWebKitInspector(
                Stetho.defaultInspectorModulesProvider(context));
        initializerBuilder.enableDumpapp(
                Stetho.defaultDumperPluginsProvider(context));

        Stetho.initialize(initializerBuilder.build());
    }

}
