/*
 * Decides at launch whether the app can go straight to Dashboard or must first download categories
 * and authors. When an author list is already cached in MyPrefsFile, it waits SPLASH_TIME_OUT and
 * then opens Dashboard if the device is online. Otherwise it runs callAPI, which fetches the
 * categories and, from inside that response, the authors; only the authors response opens
 * Dashboard. Both lists are written to the AppData singleton and to MyPrefsFile, so a later launch
 * can take the cached path. Whenever the device is offline or a request fails, a bottom sheet that
 * cannot be cancelled offers retry, which reruns the full fetch chain, or exit.
 */
package com.galleren.jknni.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.galleren.jknni.R;
import com.galleren.jknni.utils.AppData;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.jknni.utils.MyPrefsFile;
import com.galleren.models.Author;
import com.galleren.models.CategoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before the cached path checks connectivity; the download path has no
     * fixed delay and moves on when the authors response arrives.
     */
    private static final int SPLASH_TIME_OUT = 1000;
    private BottomSheetDialog bottomSheetDialog;
    private Button retryButton;
    private Button exitButton;
    private MyPrefsFile mPrefsFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and fullscreen flags are set before super.onCreate and
        // setContentView, because a window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The dialog is built before any path can show it, since both the delayed runnable and
        // callAPI call show on it.
        initBottomSheetDialog();
        mPrefsFile = new MyPrefsFile(this);

        // Only the author list is checked here; a non-empty cached list means an earlier launch
        // got through callFetchAllAuthorsAPI.
        if (mPrefsFile.getAuthorList() != null && mPrefsFile.getAuthorList().size() > 0) {
            Log.e("AUTHORS", "--------------" + mPrefsFile.getAuthorList().size());
            Log.e("MENUS", "--------------" + mPrefsFile.getCategoryList().size());
            // Connectivity is checked after the delay rather than before, so going offline during
            // the wait still leads to the retry sheet.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // This method will be executed once the timer is over
                    if (MethodFactory.isOnline(SplashActivity.this)) {
                        Intent intent = new Intent(SplashActivity.this, Dashboard.class);
                        startActivity(intent);
                        finish();
                    } else {
                        bottomSheetDialog.show();
                    }
                }
            }, SPLASH_TIME_OUT);

        } else {
            // No cached authors, for example on a first launch, so everything is downloaded now.
            callAPI();
        }
    }

    private void initBottomSheetDialog() {
        bottomSheetDialog = new BottomSheetDialog(SplashActivity.this);
        View sheetView = LayoutInflater.from(SplashActivity.this).inflate(R.layout.bottom_sheet_dialog, null);
        bottomSheetDialog.setContentView(sheetView);
        // Neither an outside touch nor the back key closes the sheet, so the user must choose one
        // of its two buttons.
        bottomSheetDialog.setCanceledOnTouchOutside(false);
        bottomSheetDialog.setCancelable(false);
        retryButton = sheetView.findViewById(R.id.retryButton);
        exitButton = sheetView.findViewById(R.id.exitButton);
        bottomSheetDialog.create();

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Retry always takes the network path, even when cached data exists, and shows the
                // sheet again if the device is still offline.
                callAPI();
            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Exit closes the splash screen without opening Dashboard.
                finish();
            }
        });
    }

    /**
     * Single entry point for downloading; when offline it shows the sheet instead of starting a
     * request.
     */
    private void callAPI() {
        if (MethodFactory.isOnline(SplashActivity.this)) {
            fetchAllCategoriesAPI();
        } else {
            bottomSheetDialog.show();
        }
    }

    private void fetchAllCategoriesAPI() {
        Log.e("FETCH_ALLCATEGORIES", "-----------------https://newsportal.example/wp-json/wp/v2/categories?per_page=100");

        AndroidNetworking.get("https://newsportal.example/wp-json/wp/v2/categories?per_page=100")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("ALL_CATEGORIES", "-----------------" + response.toString());
                        // The authors request starts before the categories are parsed, so a
                        // JSONException below does not stop the authors callback from later
                        // opening Dashboard; in that case no category list is stored.
                        callFetchAllAuthorsAPI();
                        ArrayList<CategoryModel> modelsList = new ArrayList<>();
                        ArrayList<CategoryModel> justCategoryList = new ArrayList<>();
                        try {
                            // A Home entry with ID "home" always sits at index 0 of the full list
                            // but is left out of justCategoryList; for example, 5 server
                            // categories give lists of 6 and 5 entries.
                            CategoryModel model = new CategoryModel();
                            model.setID("home");
                            model.setName("Home");
                            model.setSlug("Home");
                            modelsList.add(model);

                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = (JSONObject) response.get(i);
                                CategoryModel categoryModel = new CategoryModel();
                                // Each field is passed through MethodFactory.getHtmlString before
                                // it is stored.
                                categoryModel.setID(MethodFactory.getHtmlString(jsonObject.getString("id")));
                                categoryModel.setName(MethodFactory.getHtmlString(jsonObject.getString("name")));
                                categoryModel.setSlug(MethodFactory.getHtmlString(jsonObject.getString("slug")));
                                modelsList.add(categoryModel);
                                justCategoryList.add(categoryModel);
                            }
                            Log.e("DATA_SIZE", "-----------------" + modelsList.size());
                            // Nothing is stored until the whole array has parsed, so an exception
                            // on any element skips all four stores.
                            AppData.getSingletonObject().setAllCategories(modelsList);
                            AppData.getSingletonObject().setFirstTime(true);
                            mPrefsFile.setCategoryList(modelsList);
                            mPrefsFile.setOnlyCategoryList(justCategoryList);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed categories request shows the sheet; its retry repeats the
                        // categories request, which in turn issues the authors request again.
                        bottomSheetDialog.show();
                        Log.e("SERVER_ERROR", "-----ALL_MENUS------" + anError.getErrorDetail());
                    }
                });
    }

    private void callFetchAllAuthorsAPI() {
        AndroidNetworking.get("https://newsportal.example/wp-json/wp/v2/users")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONArray(new JSONArrayRequestListener() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("AUTHORS", "-----#########---------" + response);
                        // With a null response nothing is stored and the splash screen stays open.
                        if (response != null) {
                            Author author;
                            ArrayList<Author> authorArrayList = new ArrayList<>();
                            // An empty array is stored as an empty list, and the Dashboard opens
                            // all the same.
                            if (response.length() > 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    // The try sits inside the loop, so a malformed element drops
                                    // only that author and the rest are still added.
                                    try {
                                        author = new Author();
                                        JSONObject jsonObject = (JSONObject) response.get(i);
                                        author.setID(jsonObject.getString("id"));
                                        author.setSlug(jsonObject.getString("slug"));
                                        author.setName(jsonObject.getString("name"));
                                        author.setLink(jsonObject.getString("link"));
                                        authorArrayList.add(author);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            AppData.getSingletonObject().setAuthorsList(authorArrayList);
                            mPrefsFile.setAuthorList(authorArrayList);
                            // On the download path, only this callback moves on to Dashboard, and
                            // it does so after both stores, so Dashboard starts with the authors
                            // already in AppData.
                            Intent intent = new Intent(SplashActivity.this, Dashboard.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // An authors failure shows the sheet even though categories may already be
                        // stored; retry starts again from the categories request.
                        bottomSheetDialog.show();
                    }
                });
    }

}
