/*
 * Binds NewsModel items to news rows, each with an author and time line, a shortened title, an
 * image loaded by Glide and share buttons. The from flag chosen at construction decides whether
 * tapping a row opens VideoDetailsActivity or NewsDetailActivity. Every click handler looks up its
 * item with getAdapterPosition at click time. Author names come from MethodFactory.getAuthorName
 * for each row, and lastPosition carries the row entry animation state from one bind to the next.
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

public class FragmenetNewsListAdapter extends RecyclerView.Adapter<FragmenetNewsListAdapter.NewsListHolder> {

    private final FragmentActivity context;
    private final ArrayList<NewsModel> newsModelsList;
    private final ImageValidator imgValidator;
    private final ArrayList<Author> authorsList;
    /**
     * true sends row taps to VideoDetailsActivity with an extra from_video flag; false sends them
     * to NewsDetailActivity.
     */
    private final boolean from;
    /**
     * Last position seen by MethodFactory.setRvAnimation; each bind passes it in and stores the
     * returned value.
     */
    private int lastPosition = 0;

    public FragmenetNewsListAdapter(boolean from, FragmentActivity context, ArrayList<NewsModel> newsModelList) {
        this.context = context;
        this.from = from;
        this.newsModelsList = newsModelList;
        imgValidator = new ImageValidator();
        // Taken from the AppData singleton once, when the adapter is built.
        authorsList = AppData.getSingletonObject().getAuthors();
    }

    @NonNull
    @Override
    public NewsListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NewsListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_row_news_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsListHolder holder, final int pos) {

        lastPosition = MethodFactory.setRvAnimation(context, holder, pos, lastPosition);

        // The date step has its own try, so a date that does not parse does not skip the title,
        // image and click handlers. An exception in the second try skips every later step.
        try {
            long diffinHours = MethodFactory.getTimeDiffInHours
                    (MethodFactory.getFormattedDate(newsModelsList.get(pos).getNewsDate()));
            // A news item more than 24 hours old shows its calendar date, while one 24 hours old
            // or less shows the relative text from getFinalTimeDiff; for example, 30 hours gives a
            // date and 5 hours gives a relative time.
            if (diffinHours > 24) {
                holder.authorNameTv.setText(MethodFactory.getAuthorName(newsModelsList.get(pos).getAuthorID()) + " | " + MethodFactory.getDateOnly(newsModelsList.get(pos).getNewsDate()));
            } else {
                holder.authorNameTv.setText(MethodFactory.getAuthorName(newsModelsList.get(pos).getAuthorID()) + " | " + MethodFactory.getFinalTimeDiff((MethodFactory.getFormattedDate(newsModelsList.get(pos).getNewsDate()))));
            }
        } catch (Exception e) {
            // A date that does not parse leaves the author line empty; the rest of the row still
            // binds.
            holder.authorNameTv.setText("");
            e.printStackTrace();
        }
        try {
            String title = MethodFactory.getHtmlString(newsModelsList.get(pos).getNewsTitle());
            // A title over 62 characters is cut to its first 60 plus "...", so 70 characters
            // become 63; titles of 61 or 62 characters stay whole, since cutting them would make
            // them longer.
            if (title.length() > 62) {
                title = title.substring(0, 60) + "...";
            } else {
                title = MethodFactory.getHtmlString(newsModelsList.get(pos).getNewsTitle());
            }
            holder.newsTitleTv.setText(title);

            // thumbnail(0.5f) shows a half-size load first, bg_img fills the view while loading
            // and on failure, and DiskCacheStrategy.ALL keeps images on disk for later binds.
            Glide.with(context)
                    .load(newsModelsList.get(pos).getNewsImg())
                    .thumbnail(0.5f)
                    .crossFade()
                    .placeholder(R.drawable.bg_img)
                    .error(R.drawable.bg_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);

            // Both targets get the same NewsID, CATEGORY_IDS and author_name extras; only the
            // video path adds from_video.
            holder.rootLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (from) {
                        Intent intent = new Intent(context, VideoDetailsActivity.class);
                        intent.putExtra("NewsID", newsModelsList.get(holder.getAdapterPosition()).getNewsID());
                        intent.putExtra("CATEGORY_IDS", newsModelsList.get(holder.getAdapterPosition()).getCategoryID());
                        intent.putExtra("author_name", MethodFactory.getAuthorName(newsModelsList.get(holder.getAdapterPosition()).getAuthorID()));
                        intent.putExtra("from_video", "true");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NewsDetailActivity.class);
                        intent.putExtra("NewsID", newsModelsList.get(holder.getAdapterPosition()).getNewsID());
                        intent.putExtra("CATEGORY_IDS", newsModelsList.get(holder.getAdapterPosition()).getCategoryID());
                        intent.putExtra("author_name", MethodFactory.getAuthorName(newsModelsList.get(holder.getAdapterPosition()).getAuthorID()));
                        context.startActivity(intent);
                    }

                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The zoom dialog opens only when ImageValidator accepts the URL, and
                    // URLUtil.isValidUrl then gates the Glide load, so a URL that passes the first
                    // check but not the second opens the dialog without loading the picture.
                    if (imgValidator.validate(newsModelsList.get(holder.getAdapterPosition()).getNewsImg())) {
                        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                        View v = LayoutInflater.from(context).inflate(R.layout.zoom_image, null);
                        builder.setView(v);
                        ImageView imageViewZoom = v.findViewById(R.id.m_zoom_image);
                        if (URLUtil.isValidUrl(newsModelsList.get(holder.getAdapterPosition()).getNewsImg())) {
                            Glide.with(context)
                                    .load(newsModelsList.get(holder.getAdapterPosition()).getNewsImg())
                                    .thumbnail(0.5f)
                                    .crossFade()
                                    .placeholder(R.drawable.bg_img)
                                    .error(R.drawable.bg_img)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(imageViewZoom);
                        }
                        // The ok button only dismisses the dialog.
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            });

            holder.shareFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each share button sends the article link with the text Daily Report; the
                    // twitterIv handler also adds an Author line.
                    MethodFactory.shareNews(context, "Daily Report", newsModelsList.get(holder.getAdapterPosition()).getNewsLink());
                }
            });

            holder.fbIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodFactory.shareFacebook(context, "Daily Report", newsModelsList.get(holder.getAdapterPosition()).getNewsLink());
                }
            });


            holder.whatsIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodFactory.shareWhatsapp(context, "Daily Report", newsModelsList.get(holder.getAdapterPosition()).getNewsLink());
                }
            });

            holder.twitterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodFactory.shareTwitter(context,
                            "Author : " + MethodFactory.getAuthorName(newsModelsList.get(holder.getAdapterPosition()).getAuthorID()),
                            newsModelsList.get(holder.getAdapterPosition()).getNewsLink(), "Daily Report", "");
                }
            });
        } catch (Exception e) {
            // An exception here leaves the remaining views of this row unbound, while other rows
            // bind separately.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return newsModelsList != null ? newsModelsList.size() : 0;
    }


    public class NewsListHolder extends RecyclerView.ViewHolder {

        ImageView imageView, fbIv, whatsIb, twitterIv;
        private final TextView newsTitleTv;
        private TextView dateTimeTv, authorNameTv;
        LinearLayout rootLinear;
        FloatingActionButton shareFab;

        public NewsListHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            newsTitleTv = itemView.findViewById(R.id.newsTitleTv);
            rootLinear = itemView.findViewById(R.id.rootLinear);
            // authorNameTv is bound to the authorDateTimeTv view, which carries both the author
            // and the date.
            authorNameTv = itemView.findViewById(R.id.authorDateTimeTv);
            shareFab = itemView.findViewById(R.id.shareFab);
            // The share button is hidden on every row as soon as the holder is built.
            shareFab.setVisibility(View.GONE);
            fbIv = itemView.findViewById(R.id.fbIv);
            whatsIb = itemView.findViewById(R.id.whatsIb);
            twitterIv = itemView.findViewById(R.id.twitterIv);

        }
    }

}
