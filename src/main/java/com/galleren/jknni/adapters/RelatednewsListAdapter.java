/*
 * Binds news items into rows of a list, each showing an author-and-date line, a shortened title
 * and a thumbnail, and wires the row's click listeners. The boolean given to the constructor
 * decides whether a row click opens the video detail screen or the news detail screen. Other taps
 * zoom the image in a dialog or share the item's link through MethodFactory helpers. Every
 * listener looks up its item by the holder's adapter position at click time, not by the position
 * it was bound with.
 */
package com.galleren.jknni.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galleren.jknni.R;
import com.galleren.jknni.activities.NewsDetailActivity;
import com.galleren.jknni.activities.VideoDetailsActivity;
import com.galleren.jknni.utils.AppData;
import com.galleren.jknni.utils.ImageValidator;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.models.Author;
import com.galleren.models.NewsModel;

import java.util.ArrayList;

public class RelatednewsListAdapter extends RecyclerView.Adapter<RelatednewsListAdapter.NewsListHolder> {

    /**
     * Held by reference and never copied, so changes the caller makes to this list show up here
     * once the adapter is notified.
     */
    private final ArrayList<NewsModel> newsModelsList;
    private final ArrayList<Author> authorsList;
    private final FragmentActivity context;
    /**
     * True sends row clicks to VideoDetailsActivity and finishes the current activity; false sends
     * them to NewsDetailActivity and keeps the current activity.
     */
    private final boolean from;
    private final ImageValidator imgValidator;
    /**
     * Starts at 0 and is handed to MethodFactory.setRvAnimation on each bind, which returns the
     * value kept for the next bind.
     */
    private int lastPosition = 0;

    public RelatednewsListAdapter(boolean status, FragmentActivity context, ArrayList<NewsModel> newsModelsList) {
        this.context = context;
        this.from = status;
        this.newsModelsList = newsModelsList;
        this.imgValidator = new ImageValidator();
        authorsList = AppData.getSingletonObject().getAuthors();
    }

    @NonNull
    @Override
    public NewsListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new RelatednewsListAdapter.NewsListHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.single_row_news_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RelatednewsListAdapter.NewsListHolder holder, int position) {
        // The returned value replaces lastPosition, so each bind works from the result of the one
        // before it.
        lastPosition = MethodFactory.setRvAnimation(context, holder, position, lastPosition);
        // Any exception while binding is only printed. The steps after the failing one are skipped
        // for this row, so later text or listeners are not set. The date step has its own try,
        // so a date that does not parse skips nothing else.
        try {
            // A value from getTimeDiffInHours above 24 shows the date only; 24 or less shows the
            // relative time text. For example, 30 gives "Name | <date>", while 5 or exactly 24
            // gives "Name | <time diff>".
            if (MethodFactory.getTimeDiffInHours(MethodFactory.getFormattedDate(newsModelsList.get(position).getNewsDate())) > 24) {
                holder.authorNameTv.setText(MethodFactory.getAuthorName(newsModelsList.get(position).getAuthorID())
                        + " | " + MethodFactory.getDateOnly(newsModelsList.get(position).getNewsDate()));
            } else {
                holder.authorNameTv.setText(MethodFactory.getAuthorName(newsModelsList.get(position).getAuthorID())
                        + " | " + MethodFactory.getFinalTimeDiff(MethodFactory.getFormattedDate(newsModelsList.get(position).getNewsDate())));
            }
        } catch (Exception e) {
            // A date that does not parse leaves the author line empty; the rest of the row still
            // binds.
            holder.authorNameTv.setText("");
            e.printStackTrace();
        }
        try {
            String newstitle = MethodFactory.getHtmlString(newsModelsList.get(position).getNewsTitle());
            // Titles longer than 62 characters are cut to their first 60 plus "...". A
            // 70-character title becomes 63 characters, while a title of 61 or 62 characters stays
            // whole. The else branch converts the same title again.
            if (newstitle.length() > 62) {
                newstitle = newstitle.substring(0, 60) + "...";
            } else {
                newstitle = MethodFactory.getHtmlString(newsModelsList.get(position).getNewsTitle());
            }
            holder.newsTitleTv.setText(newstitle);
            // Glide shows a half-size thumbnail first and uses bg_img while loading and on error.
            // It caches all variants on disk.
            Glide.with(context).load(newsModelsList.get(position).getNewsImg()).thumbnail(0.5f).crossFade().placeholder(R.drawable.bg_img).error(R.drawable.bg_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);

            holder.rootLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches pass the item's ID, category IDs and author name, and both
                    // turn off the transition animation with (0, 0). Only the video branch
                    // finishes the current activity, so going back skips it.
                    if (from) {//For video
                        Intent intent = new Intent(context, VideoDetailsActivity.class);
                        intent.putExtra("NewsID", newsModelsList.get(holder.getAdapterPosition()).getNewsID());
                        intent.putExtra("CATEGORY_IDS", newsModelsList.get(holder.getAdapterPosition()).getCategoryID());
                        intent.putExtra("author_name", MethodFactory.getAuthorName(newsModelsList.get(holder.getAdapterPosition()).getAuthorID()));
                        // Sent as the string "true", not as a boolean extra.
                        intent.putExtra("from_video", "true");
                        context.startActivity(intent);
                        context.finish();
                        context.overridePendingTransition(0, 0);

                    } else {//For news
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("NewsID", newsModelsList.get(holder.getAdapterPosition()).getNewsID());
                        intent.putExtra("CATEGORY_IDS", newsModelsList.get(holder.getAdapterPosition()).getCategoryID());
                        intent.putExtra("author_name", MethodFactory.getAuthorName(newsModelsList.get(holder.getAdapterPosition()).getAuthorID()));
                        context.startActivity(intent);
                        context.overridePendingTransition(0, 0);
                    }
                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only when imgValidator accepts the image string. Glide then
                    // loads into it only if URLUtil also judges it a valid URL; otherwise the
                    // dialog shows the layout's own image view content.
                    if (imgValidator.validate(newsModelsList.get(holder.getAdapterPosition()).getNewsImg())) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
                        View mView = LayoutInflater.from(context).inflate(R.layout.zoom_image, null);
                        mBuilder.setView(mView);
                        ImageView m_image = mView.findViewById(R.id.m_zoom_image);
                        if (URLUtil.isValidUrl(newsModelsList.get(holder.getAdapterPosition()).getNewsImg())) {
                            Glide.with(context).load(newsModelsList.get(holder.getAdapterPosition()).getNewsImg()).thumbnail(0.5f).crossFade().placeholder(R.drawable.bg_img).error(R.drawable.bg_img).diskCacheStrategy(DiskCacheStrategy.ALL).into(m_image);
                        }
                        // The "ok" button only dismisses the dialog.
                        mBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        mBuilder.show();
                    }
                }
            });

            // The holder constructor sets this button to GONE, so this listener has no visible
            // target in the shown code.
            holder.shareFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodFactory.shareNews(context, "Daily News", newsModelsList.get(holder.getAdapterPosition()).getNewsLink());
                }
            });


            /**For Facebook share click */
            holder.fbIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodFactory.shareFacebook(context, "Daily News", newsModelsList.get(holder.getAdapterPosition()).getNewsLink());
                }
            });

            /**For WhatsApp share click */
            holder.whatsIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodFactory.shareWhatsapp(context, "Daily News", newsModelsList.get(holder.getAdapterPosition()).getNewsLink());
                }
            });

            /**For Twitter share click */
            holder.twitterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share text is "Author : " followed by the author name. It is followed by
                    // the news link, the "Daily News" label and an empty string as the last
                    // argument.
                    MethodFactory.shareTwitter(context, "Author : " + MethodFactory.getAuthorName(newsModelsList.get(holder.getAdapterPosition()).getAuthorID()), newsModelsList.get(holder.getAdapterPosition()).getNewsLink(), "Daily News", "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return newsModelsList != null ? newsModelsList.size() : 0;
    }

    public class NewsListHolder extends RecyclerView.ViewHolder {

        private final TextView newsTitleTv;
        ImageView imageView;
        LinearLayout rootLinear;
        private TextView authorNameTv;
        private TextView dateTimeTv;
        FloatingActionButton shareFab;
        ImageView fbIv, whatsIb, twitterIv;

        public NewsListHolder(View view) {
            super(view);

            imageView = view.findViewById(R.id.imageView);
            newsTitleTv = view.findViewById(R.id.newsTitleTv);
            rootLinear = view.findViewById(R.id.rootLinear);
            // The authorDateTimeTv view receives the combined "author | date" text set in
            // onBindViewHolder.
            authorNameTv = view.findViewById(R.id.authorDateTimeTv);
            shareFab = view.findViewById(R.id.shareFab);
            // Hidden on every holder as it is created, before any binding.
            shareFab.setVisibility(View.GONE);
            fbIv = view.findViewById(R.id.fbIv);
            whatsIb = view.findViewById(R.id.whatsIb);
            twitterIv = view.findViewById(R.id.twitterIv);
        }
    }
}
