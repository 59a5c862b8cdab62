package com.galleren.jknni;

import android.os.Looper;

import com.galleren.jknni.utils.AppData;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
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

    @Before
    public void startSite() throws Exception {
        AppData.getSingletonObject().setAuthorsList(null);
        site = WordPressStandIn.start(DATA, 443);
    }

    @After
    public void stopSite() {
        if (site != null) {
            site.stop();
        }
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
}
