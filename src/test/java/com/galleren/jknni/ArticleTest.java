/*
 * Tests the article and video screens against the local site kept in SiteTest's site field. Each
 * test builds an activity from an intent carrying NewsID, the first category id and author_name,
 * waits until the screen has filled, then checks its text, web content, related lists, tools and
 * navigation. Tests that stop the site check the failure paths, then start it again from DATA. The
 * SpeakingTextToSpeech shadow keeps a speaking flag from speak() until stop(), so the screen's
 * voice button can be checked both for reading and for stopping.
 */
package com.galleren.jknni;

import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galleren.jknni.activities.Dashboard;
import com.galleren.jknni.activities.NewsDetailActivity;
import com.galleren.jknni.activities.VideoDetailsActivity;
import com.galleren.jknni.activities.YoutubeActivity;
import com.galleren.jknni.utils.ZoomTextView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the shadow for every test in this class.
 */
@Config(shadows = ArticleTest.SpeakingTextToSpeech.class)
public class ArticleTest extends SiteTest {

    /** The engine shadow, speaking from speak() until stop(), as a real engine does. */
    @Implements(TextToSpeech.class)
    public static class SpeakingTextToSpeech extends ShadowTextToSpeech {
        /**
         * False until speak() is called.
         */
        private boolean speaking;

        @Implementation
        @Override
        protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
            speaking = true;
            // Calling super keeps the base shadow's record of what was spoken, which voice() reads
            // back.
            return super.speak(text, queueMode, params, utteranceId);
        }

        @Implementation
        @Override
        protected int stop() {
            speaking = false;
            // Calling super keeps the base shadow's stopped state, which isStopped() reports.
            return super.stop();
        }

        @Implementation
        protected boolean isSpeaking() {
            return speaking;
        }
    }

    /**
     * Only the first category becomes CATEGORY_IDS. Example: id 117 with categories [9, 4] gives
     * NewsID "117" and CATEGORY_IDS "9".
     */
    private static Intent open(Class<?> screen, JsonObject post, String author) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("NewsID", post.get("id").getAsString())
                .putExtra("CATEGORY_IDS", post.getAsJsonArray("categories").get(0).getAsString())
                .putExtra("author_name", author);
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Re-formats the post's WordPress date with the same parse pattern, so "MMMM dd yyyy" gives
     * the long form checked on tvPubDate and "dd MMM yyyy" the short form checked on authorTv.
     */
    private static String readable(JsonObject post, String pattern) throws Exception {
        return new SimpleDateFormat(pattern, Locale.US).format(
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(post.get("date").getAsString()));
    }

    /**
     * The engine the screen created last.
     */
    private static ShadowTextToSpeech voice() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void articleShowsThePostAndItsRelatedPostsPaged() throws Exception {
        List<JsonObject> politics = posts(9);
        // The first post of category 9 is opened; the others are expected, in the same order, as
        // its related rows.
        JsonObject post = politics.get(0);
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, open(NewsDetailActivity.class, post, "Desk"))
                .setup().visible().get();
        View screen = article.findViewById(android.R.id.content);
        idleUntil(() -> rows(screen, R.id.related) > 0 && text(screen, R.id.tvTitle).length() > 0);
        // The title is compared after HTML decoding, since the screen shows it as plain text.
        assertEquals(Html.fromHtml(post.get("title").getAsString()).toString(), text(screen, R.id.tvTitle));
        assertEquals(readable(post, "MMMM dd yyyy"), text(screen, R.id.tvPubDate));
        assertEquals("Politics", text(screen, R.id.tvCat));
        // The author line is the author_name extra, " | ", and the short date.
        assertEquals("Desk | " + readable(post, "dd MMM yyyy"), text(screen, R.id.authorTv));
        // The read-aloud text starts with the title and a full stop, then the body.
        assertTrue(text(screen, R.id.webViewTv).startsWith(post.get("title").getAsString() + ". Reporters"));
        // The WebView gets the raw content HTML, not the decoded text.
        assertEquals(post.get("content").getAsString(), shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        // The first related page holds 5 rows.
        assertEquals(5, rows(screen, R.id.related));
        RecyclerView related = screen.findViewById(R.id.related);
        // The first related row is the next post, so the open article is left out of its own
        // related list.
        assertEquals(Html.fromHtml(politics.get(1).get("title").getAsString()).toString(),
                text(related.getChildAt(0), R.id.newsTitleTv));

        android.support.v4.widget.NestedScrollView scroll = screen.findViewById(R.id.scrollview);
        // Scrolling to the end of the NestedScrollView asks for the next related page. The wait
        // ends when every other post is a row: with 8 posts in the category, 5 rows grow to 7.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        idleUntil(() -> rows(screen, R.id.related) == politics.size() - 1);
    }

    @Test
    public void authorFailureShowsRetryAndRetryLoadsTheArticle() throws Exception {
        JsonObject post = posts(9).get(0);
        // Stopped before the screen is built, so its first request fails.
        site.stop();
        View screen = Robolectric.buildActivity(NewsDetailActivity.class, open(NewsDetailActivity.class, post, "Desk"))
                .setup().get().findViewById(android.R.id.content);
        // The failure shows the no_connection text rather than the article.
        idleUntil(() -> shows(screen, text(R.string.no_connection)));
        // The site is started again before the click so that the retried request succeeds.
        site = wordpress.WordPressStandIn.start(DATA, 443);
        screen.findViewById(R.id.retryButton).performClick();
        idleUntil(() -> text(screen, R.id.tvTitle).length() > 0);
        assertEquals(post.get("title").getAsString(), text(screen, R.id.tvTitle));
    }

    @Test
    public void unknownArticleStaysBlankWithoutAToast() {
        // A post with id 999 in category 9, an id the site has no post for.
        JsonObject missing = new JsonObject();
        missing.addProperty("id", 999);
        com.google.gson.JsonArray categories = new com.google.gson.JsonArray();
        categories.add(9);
        missing.add("categories", categories);
        View screen = Robolectric.buildActivity(NewsDetailActivity.class, open(NewsDetailActivity.class, missing, "Desk"))
                .setup().get().findViewById(android.R.id.content);
        // The first related page is requested after the answer, whatever it was.
        idleUntil(() -> rows(screen, R.id.related) > 0);
        // No toast, an empty title, and the share bar, related header and zoom layout all stay
        // GONE.
        assertNull(ShadowToast.getLatestToast());
        assertEquals("", text(screen, R.id.tvTitle));
        for (int id : new int[]{R.id.belowShareLayout, R.id.related1, R.id.zoomLayoutLinear}) {
            assertEquals(View.GONE, screen.findViewById(id).getVisibility());
        }
    }

    @Test
    public void articleToolsZoomReadAloudShareAndNavigate() throws Exception {
        JsonObject post = posts(9).get(0);
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, open(NewsDetailActivity.class, post, "Desk"))
                .setup().visible().get();
        View screen = article.findViewById(android.R.id.content);
        idleUntil(() -> text(screen, R.id.tvTitle).length() > 0);
        String link = post.get("link").getAsString();

        WebView web = screen.findViewById(R.id.webView);
        // Each zoom-in click adds 30 to the text zoom and each zoom-out click takes 30 off. From
        // 100, for example: 130 after the zoom-in, then 100, then 70 after the two zoom-outs.
        int zoom = web.getSettings().getTextZoom();
        screen.findViewById(R.id.fabZoomIn).performClick();
        assertEquals(zoom + 30, web.getSettings().getTextZoom());
        screen.findViewById(R.id.ivZoomOut).performClick();
        screen.findViewById(R.id.ivZoomOut).performClick();
        assertEquals(zoom - 30, web.getSettings().getTextZoom());

        screen.findViewById(R.id.ibVoice).performClick();
        // The spoken text is the read-aloud text followed by three newlines and " Thank you".
        assertEquals(text(screen, R.id.webViewTv) + "\n\n\n Thank you", voice().getLastSpokenText());
        // The second click finds the engine speaking through the shadow's flag and stops it.
        screen.findViewById(R.id.ibVoice).performClick();
        assertTrue(voice().isStopped());

        screen.findViewById(R.id.shareFab).performClick();
        // Sharing goes through a chooser; the wrapped intent in EXTRA_INTENT carries the post link
        // as EXTRA_TEXT.
        assertEquals(link, ((Intent) shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT));
        screen.findViewById(R.id.imgPin).performClick();
        Intent pin = shadowOf(article).getNextStartedActivity();
        // The pin button opens a URI whose url and media query parameters are the post link and
        // its featured image.
        assertEquals(link, pin.getData().getQueryParameter("url"));
        assertEquals(post.get("featured_image_link").getAsString(), pin.getData().getQueryParameter("media"));
        // The toolbar title opens Dashboard.
        screen.findViewById(R.id.tvToolbarTitle).performClick();
        assertEquals(Dashboard.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.playbtn).performClick();
        Intent play = shadowOf(article).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), play.getComponent().getClassName());
        // The play button passes the post's video_url on to YoutubeActivity unchanged.
        assertEquals(post.get("video_url").getAsString(), play.getStringExtra("video_url"));
        screen.findViewById(R.id.ivBackBtn).performClick();
        // The back button finishes the article.
        assertTrue(article.isFinishing());
    }

    @Test
    public void longTextIsReadAloudInChunks() throws Exception {
        JsonObject post = posts(9).get(0);
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class, open(NewsDetailActivity.class, post, "Desk"))
                .setup().get();
        idleUntil(() -> ((TextView) article.findViewById(R.id.tvTitle)).length() > 0);
        StringBuilder longText = new StringBuilder();
        // "The valley wakes up. " is 21 characters, so the loop stops after 191 repeats, at 4011
        // characters.
        while (longText.length() < 4010) {
            longText.append("The valley wakes up. ");
        }
        ((TextView) article.findViewById(R.id.webViewTv)).setText(longText);
        article.findViewById(R.id.ibVoice).performClick();
        List<String> chunks = voice().getSpokenTextList();
        // Joined, the chunks give back the whole text, so nothing is dropped or added. Each chunk
        // is at most 20 characters and holds only whole words from the sentence, so no word is cut
        // between two chunks.
        assertEquals(longText.toString(), String.join("", chunks));
        for (String chunk : chunks) {
            assertTrue(chunk.length() <= 20);
            for (String word : chunk.trim().split(" ")) {
                assertTrue(word, java.util.Arrays.asList("The", "valley", "wakes", "up.").contains(word));
            }
        }
    }

    @Test
    public void videoArticleReadsWithItsIntroAndRelatedRowsReplaceIt() throws Exception {
        List<JsonObject> videos = posts(5);
        JsonObject post = videos.get(0);
        VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class,
                open(VideoDetailsActivity.class, post, "Desk").putExtra("from_video", "true")).setup().visible().get();
        View screen = video.findViewById(android.R.id.content);
        idleUntil(() -> rows(screen, R.id.related) > 0 && text(screen, R.id.tvTitle).length() > 0);
        assertEquals(post.get("title").getAsString(), text(screen, R.id.tvTitle));
        // Category 5 is shown as Videos.
        assertEquals("Videos", text(screen, R.id.tvCat));
        assertEquals(post.get("content").getAsString(), shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);

        screen.findViewById(R.id.ibVoice).performClick();
        String read = text(screen, R.id.webViewTv);
        // The video screen speaks "Please listen carefully" and two newlines first, then the shown
        // text without its first 10 characters, then the same closing as an article.
        assertEquals("Please listen carefully\n\n" + read.substring(10) + "\n\n\n Thank you", voice().getLastSpokenText());

        screen.findViewById(R.id.imgPin).performClick();
        // The pin's media parameter is the featured image here too.
        assertEquals(post.get("featured_image_link").getAsString(),
                shadowOf(video).getNextStartedActivity().getData().getQueryParameter("media"));

        RecyclerView related = screen.findViewById(R.id.related);
        // Tapping the first related row opens the next video, videos.get(1), in a new
        // VideoDetailsActivity and finishes this one, so related videos replace the screen instead
        // of stacking up.
        related.getChildAt(0).findViewById(R.id.rootLinear).performClick();
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(VideoDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(videos.get(1).get("id").getAsString(), next.getStringExtra("NewsID"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void videoRelatedPageThatFailsLoadsOnTheNextScroll() throws Exception {
        List<JsonObject> politics = posts(9);
        VideoDetailsActivity video = Robolectric.buildActivity(VideoDetailsActivity.class,
                open(VideoDetailsActivity.class, politics.get(0), "Desk").putExtra("from_video", "true")).setup().visible().get();
        View screen = video.findViewById(android.R.id.content);
        // On the video screen the first related page holds 9 rows.
        idleUntil(() -> rows(screen, R.id.related) == 9);
        android.support.v4.widget.NestedScrollView scroll = screen.findViewById(R.id.scrollview);
        View spinner = screen.findViewById(R.id.bottomLayout);
        // Stopped after the first page, so the next page request fails.
        site.stop();
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        // The bottom spinner shows as soon as the scroll asks for a page, and the wait checks that
        // the failure hides it again.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        idleUntil(() -> spinner.getVisibility() == View.GONE);
        site = wordpress.WordPressStandIn.start(DATA, 443);
        scroll.scrollTo(0, 0);
        // A new scroll to the end is needed to ask again; the page that failed is requested once
        // more rather than skipped, so the list still ends at every other post.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
        idleUntil(() -> rows(screen, R.id.related) == politics.size() - 1);
    }

    @Test
    public void youtubeScreenShowsTheVideoUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class)
                .putExtra("video_url", "https://video.example/watch/117");
        YoutubeActivity player = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        // The URL reaches the WebView exactly as given in the extra.
        assertEquals("https://video.example/watch/117",
                shadowOf((WebView) player.findViewById(R.id.youtubeWebView)).getLastLoadedUrl());
    }

    @Test
    public void notificationLaunchShowsTheSplashWhileLoadingAndBackOpensDashboard() throws Exception {
        JsonObject post = posts(9).get(0);
        // A notification launch carries from=notification and no author name.
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class,
                open(NewsDetailActivity.class, post, null).putExtra("from", "notification")).setup().get();
        View screen = article.findViewById(android.R.id.content);
        // While loading, this launch shows the app name instead of the loading text.
        assertTrue(shows(screen, text(R.string.app_name)) && !shows(screen, text(R.string.loading)));
        idleUntil(() -> text(screen, R.id.tvTitle).length() > 0);
        article.onBackPressed();
        // Back from a notification launch starts Dashboard and finishes the article.
        assertEquals(Dashboard.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
        assertTrue(article.isFinishing());
    }

    @Test
    public void pinchGrowsTheArticleTextUpToItsLimit() throws Exception {
        NewsDetailActivity article = Robolectric.buildActivity(NewsDetailActivity.class,
                open(NewsDetailActivity.class, posts(9).get(0), "Desk")).setup().visible().get();
        ZoomTextView text = article.findViewById(R.id.webViewTv);
        float before = text.getTextSize();
        // Each pinch grows the text. After three pinches the size has reached its limit, and a
        // fourth pinch leaves it unchanged within 0.01.
        pinch(text);
        float grown = text.getTextSize();
        assertTrue(grown > before);
        pinch(text);
        pinch(text);
        float limit = text.getTextSize();
        pinch(text);
        assertEquals(limit, text.getTextSize(), 0.01f);
        assertTrue(limit > grown);
    }

    /** Two fingers spreading from 20 px apart to 400 px apart. */
    private static void pinch(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        // All events share the time t until the moves start; the first finger goes down alone at x
        // 190.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{ids[0]},
                new MotionEvent.PointerCoords[]{at(190)}, 0, 0, 1, 1, 0, 0, 0, 0));
        // The pointer index goes in the action's index bits, so the second pointer, at index 1, is
        // the one going down, at x 210.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, new MotionEvent.PointerCoords[]{at(190), at(210)}, 0, 0, 1, 1, 0, 0, 0, 0));
        for (int step = 1; step <= 10; step++) {
            // 20 ms between moves, so the gesture spreads over time.
            t += 20;
            // Each step moves each finger 19 px outward; step 10 reaches 190 - 190 = 0 and 210 +
            // 190 = 400.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, ids,
                    new MotionEvent.PointerCoords[]{at(190 - 19 * step), at(210 + 19 * step)}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        // Index 1 goes up first, then the first finger ends the gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, new MotionEvent.PointerCoords[]{at(0), at(400)}, 0, 0, 1, 1, 0, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, new MotionEvent.PointerProperties[]{ids[0]},
                new MotionEvent.PointerCoords[]{at(0)}, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private static MotionEvent.PointerCoords at(float x) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        // A fixed y, so only the horizontal spread changes.
        coords.y = 20;
        return coords;
    }
}
