package com.galleren.jknni;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galleren.jknni.activities.Dashboard;
import com.galleren.jknni.fragments.ModifiedHomeFragment;

import com.galleren.jknni.utils.AppData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import wordpress.WordPressStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against the WordPress stand-in, started in-process with the shipped data file.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SiteTest {

    protected static final File DATA = new File(WordPressStandIn.DEFAULT_DATA);
    protected WordPressStandIn site;
    private java.net.ServerSocket relay;
    private final java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);

    @Before
    public void startSite() throws Exception {
        AppData.getSingletonObject().setAuthorsList(null);
        site = WordPressStandIn.start(DATA, 443);
    }

    @After
    public void stopSite() throws Exception {
        if (relay != null) {
            relay.close();
        }
        if (site != null) {
            site.stop();
        }
    }

    /**
     * Moves the stand-in off 443 and puts a relay there that passes nothing on until
     * releaseAnswers(), so that the app's requests go out and their answers wait.
     */
    protected void holdAnswers() throws Exception {
        site.stop();
        site = WordPressStandIn.start(DATA, 0);
        relay = new java.net.ServerSocket(443);
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    java.net.Socket app = relay.accept();
                    Thread open = new Thread(() -> {
                        try {
                            held.await();
                            java.net.Socket server = new java.net.Socket("127.0.0.1", site.port());
                            relay(app, server);
                            relay(server, app);
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                    });
                    open.setDaemon(true);
                    open.start();
                }
            } catch (java.io.IOException closed) {
                // the test is over
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    protected void releaseAnswers() {
        held.countDown();
    }

    private static void relay(java.net.Socket from, java.net.Socket to) {
        Thread copy = new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (java.io.IOException e) {
                // a side closed
            }
        });
        copy.setDaemon(true);
        copy.start();
    }

    /** Runs the main looper, letting its clock move on, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("the screen never reached the expected state");
    }

    /** The shipped data file, to derive expectations from. */
    protected static JsonObject data() throws Exception {
        return new JsonParser().parse(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    protected static JsonArray array(String name) throws Exception {
        return data().getAsJsonArray(name);
    }

    /** Restarts the stand-in on the given data, a changed copy of the data file. */
    protected void serve(JsonObject data) throws Exception {
        File file = File.createTempFile("site", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        site.stop();
        site = WordPressStandIn.start(file, 443);
    }

    private static android.net.NetworkInfo network;

    /** Takes the device's network away, or gives it back, through the shadow ConnectivityManager. */
    protected static void setOnline(boolean online) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment
                .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (!online) {
            network = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? network : null);
    }

    protected static Dashboard dashboard() {
        return Robolectric.buildActivity(Dashboard.class).setup().visible().get();
    }

    /** Swipes the home pager to a tab once the tabs are there, and returns that tab's fragment. */
    protected static Fragment tab(Dashboard dashboard, int position) {
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        idleUntil(() -> pager.getAdapter() != null);
        pager.setCurrentItem(position);
        ModifiedHomeFragment home = (ModifiedHomeFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        String tag = "android:switcher:" + R.id.viewPager + ":" + position;
        idleUntil(() -> home.getChildFragmentManager().findFragmentByTag(tag) != null);
        return home.getChildFragmentManager().findFragmentByTag(tag);
    }

    protected static int rows(View root, int listId) {
        RecyclerView list = root.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Whether a shown TextView under root reads the text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String text(int resId) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(resId);
    }

    /** Scrolls the screen's NestedScrollView to its bottom, as a user's fling would. */
    protected static void scrollToBottom(View root) {
        NestedScrollView scroll = root.findViewById(R.id.nestedScrollView);
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    /** Titles of the posts in a category (null: all), newest first, as the data file gives them. */
    protected static java.util.List<JsonObject> posts(Integer category) throws Exception {
        java.util.List<JsonObject> kept = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement post : array("posts")) {
            JsonObject p = post.getAsJsonObject();
            if (category == null || p.getAsJsonArray("categories").get(0).getAsInt() == category) {
                kept.add(p);
            }
        }
        kept.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        return kept;
    }
}
