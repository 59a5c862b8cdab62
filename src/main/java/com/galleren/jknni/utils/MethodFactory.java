package com.galleren.jknni.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.galleren.jknni.R;
import com.galleren.models.Author;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers shared by the screens: connectivity, text and date formatting, author names, row
 * animation and sharing.
 */
public class MethodFactory {

    private static final String WP_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * HTML to plain text: entities are decoded and tags dropped.
     */
    public static String getHtmlString(String html) {
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * A WordPress date (yyyy-MM-dd'T'HH:mm:ss, the site's local time) as a Date.
     */
    public static Date getFormattedDate(String date) {
        try {
            return new SimpleDateFormat(WP_DATE, Locale.US).parse(date);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a WordPress date: " + date, e);
        }
    }

    /**
     * Whole hours from the date until now.
     */
    public static long getTimeDiffInHours(Date date) {
        return (System.currentTimeMillis() - date.getTime()) / HOUR;
    }

    /**
     * The calendar date of a WordPress date, for reading, such as "05 Nov 2026".
     */
    public static String getDateOnly(String date) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(getFormattedDate(date));
    }

    /**
     * How long ago the date was, such as "12 minutes ago" or "5 hours ago".
     */
    public static String getFinalTimeDiff(Date date) {
        long diff = Math.max(0, System.currentTimeMillis() - date.getTime());
        if (diff < HOUR) {
            return plural(diff / MINUTE, "minute") + " ago";
        }
        if (diff < 24 * HOUR) {
            return plural(diff / HOUR, "hour") + " ago";
        }
        return plural(diff / (24 * HOUR), "day") + " ago";
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s");
    }

    /**
     * The device's offset from UTC now, in milliseconds.
     */
    public static long getDateDifference() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis());
    }

    /**
     * The name of the author with that id in AppData's list; empty when there is no list or no
     * such author.
     */
    public static String getAuthorName(String id) {
        List<Author> authors = AppData.getSingletonObject().getAuthors();
        if (authors != null) {
            for (Author author : authors) {
                if (author.getID() != null && author.getID().equals(id)) {
                    return author.getName();
                }
            }
        }
        return "";
    }

    /**
     * Slides in a row bound past the last animated position, and gives the last animated position
     * after it.
     */
    public static int setRvAnimation(FragmentActivity context, RecyclerView.ViewHolder holder, int position, int lastPosition) {
        if (position > lastPosition) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            return position;
        }
        return lastPosition;
    }

    public static void shareNews(Activity activity, String title, String link) {
        activity.startActivity(Intent.createChooser(sendIntent(title, link), title));
    }

    /**
     * Sends the link to the Facebook app, or opens Facebook's web share page where it is not
     * installed.
     */
    public static void shareFacebook(Activity activity, String title, String link) {
        Intent intent = sendIntent(title, link).setPackage("com.facebook.katana");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(link)));
        }
        activity.startActivity(intent);
    }

    /**
     * Sends the link to WhatsApp, or says that it is not installed.
     */
    public static void shareWhatsapp(Activity activity, String title, String link) {
        Intent intent = sendIntent(title, link).setPackage("com.whatsapp");
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(activity, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the tweet web intent with the text, link, via account and hashtags.
     */
    public static void shareTwitter(Activity activity, String text, String link, String via, String hashtags) {
        String url = "https://twitter.com/intent/tweet?text=" + Uri.encode(text) + "&url=" + Uri.encode(link)
                + "&via=" + Uri.encode(via) + "&hashtags=" + Uri.encode(hashtags);
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static Intent sendIntent(String title, String link) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, link);
        return intent;
    }
}
