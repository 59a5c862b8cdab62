/*
 * Changes the served data before any activity starts: the newest post is dated three hours ago,
 * and the second is dated three days ago with a featured_image_link that is no image. serve()
 * publishes the edited object, and newest and second keep references into it, so the expected
 * values come from the same data the rows show. The first test then checks the author and date
 * line, the article intent, the image zoom dialog and the share buttons. The second checks the
 * horizontal strip's click.
 */
package com.galleren.jknni;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galleren.jknni.activities.Dashboard;
import com.galleren.jknni.activities.NewsDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rows of the Home tab's lists, on a data file whose newest post is three hours old and whose
 * second newest has a link that is no image.
 */
public class ListRowsTest extends SiteTest {

    /**
     * WordPress date pattern with no time zone; SimpleDateFormat formats and parses it in the
     * default zone, so the test and the app agree.
     */
    private static final String WP = "yyyy-MM-dd'T'HH:mm:ss";
    private JsonObject newest;
    private JsonObject second;

    /**
     * Must run before dashboard(), or the first requests would get the unedited data.
     */
    private void startWithRecentPosts() throws Exception {
        JsonObject data = data();
        newest = data.getAsJsonArray("posts").get(0).getAsJsonObject();
        // 3 * 3600_000 ms = 10,800,000 ms, three hours before now.
        newest.addProperty("date", new SimpleDateFormat(WP, Locale.US).format(new Date(System.currentTimeMillis() - 3 * 3600_000L)));
        second = data.getAsJsonArray("posts").get(1).getAsJsonObject();
        // 3 * 86400_000 ms = 259,200,000 ms, three days before now.
        second.addProperty("date", new SimpleDateFormat(WP, Locale.US).format(new Date(System.currentTimeMillis() - 3 * 86400_000L)));
        second.addProperty("featured_image_link", "https://site.example/gallery/latest");
        serve(data);
    }

    /**
     * Author ids index the users array from one: author 1 reads users[0].
     */
    private static String author(JsonObject post) throws Exception {
        return array("users").get(post.get("author").getAsInt() - 1).getAsJsonObject().get("name").getAsString();
    }

    @Test
    public void rowsOpenTheArticleReadTheAuthorLineZoomImagesAndShareTheLink() throws Exception {
        startWithRecentPosts();
        Dashboard dashboard = dashboard();
        View root = tab(dashboard, 0).getView();
        idleUntil(() -> rows(root, R.id.recyclerView) == 10);
        RecyclerView list = root.findViewById(R.id.recyclerView);
        View first = list.getChildAt(0);
        View next = list.getChildAt(1);
        String link = newest.get("link").getAsString();

        String line = ((TextView) first.findViewById(R.id.authorDateTimeTv)).getText().toString();
        // Either 2 or 3 hours is accepted, so the check holds however the app rounds the elapsed
        // time.
        assertTrue(line, line.matches(author(newest) + " \\| [23] hours ago"));
        // The three-day-old post shows an absolute dd MMM yyyy date, parsed back from the date
        // string written above.
        assertEquals(author(second) + " | " + new SimpleDateFormat("dd MMM yyyy", Locale.US).format(
                new SimpleDateFormat(WP, Locale.US).parse(second.get("date").getAsString())),
                ((TextView) next.findViewById(R.id.authorDateTimeTv)).getText().toString());

        first.findViewById(R.id.rootLinear).performClick();
        Intent article = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(newest.get("id").getAsString(), article.getStringExtra("NewsID"));
        assertEquals(newest.getAsJsonArray("categories").get(0).getAsString(), article.getStringExtra("CATEGORY_IDS"));
        assertEquals(author(newest), article.getStringExtra("author_name"));

        // The second post's image link is no image, so tapping it opens no dialog; this is checked
        // before the first post's tap, since getLatestAlertDialog keeps the last dialog shown.
        next.findViewById(R.id.imageView).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        first.findViewById(R.id.imageView).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        first.findViewById(R.id.shareFab).performClick();
        // The share chooser wraps the send intent in EXTRA_INTENT, and the link sits in that inner
        // intent's EXTRA_TEXT.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(link, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        first.findViewById(R.id.fbIv).performClick();
        assertTrue(shadowOf(dashboard).getNextStartedActivity().getData().toString().contains(android.net.Uri.encode(link)));
        first.findViewById(R.id.twitterIv).performClick();
        assertEquals(link, shadowOf(dashboard).getNextStartedActivity().getData().getQueryParameter("url"));
        // No WhatsApp package is installed in the test environment, so the app only shows its
        // not-installed toast.
        first.findViewById(R.id.whatsIb).performClick();
        assertEquals(text(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stripRowsOpenTheArticle() throws Exception {
        Dashboard dashboard = dashboard();
        View root = tab(dashboard, 0).getView();
        // Both lists must have rows before the strip's first child can be clicked.
        idleUntil(() -> rows(root, R.id.horizantalRv) > 0 && rows(root, R.id.recyclerView) > 0);
        RecyclerView strip = root.findViewById(R.id.horizantalRv);
        strip.getChildAt(0).findViewById(R.id.rootRelative).performClick();
        Intent article = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(posts(16).get(0).get("id").getAsString(), article.getStringExtra("NewsID"));
        // Strip rows pass the strip's category, "16", as CATEGORY_IDS.
        assertEquals("16", article.getStringExtra("CATEGORY_IDS"));
    }
}
