/*
 * Binds a list of NewsModel items into RecyclerView rows for video news. Each row shows the author
 * with the story's age, a shortened title and a 200 by 200 image. onCreateViewHolder inflates the
 * row and NewsListHolder looks up its views once; onBindViewHolder then fills those views from the
 * shared list and attaches click handlers. Tapping the row opens VideoDetailsActivity, tapping the
 * image opens a zoom dialog, and three buttons pass the story link to MethodFactory share helpers.
 * The list given to the constructor is kept as the same reference, so getItemCount and every bind
 * read whatever it holds at that moment.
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
import com.galleren.jknni.activities.VideoDetailsActivity;
import com.galleren.jknni.utils.ImageValidator;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.models.NewsModel;

import java.util.ArrayList;

public class FragmenetVideoListAdapter extends RecyclerView.Adapter<FragmenetVideoListAdapter.NewsListHolder> {

    /**
     * An activity is kept because it both starts the detail screen and hosts the zoom dialog,
     * besides serving as the Glide and share context.
     */
    private final FragmentActivity context;
    private final ArrayList<NewsModel> newsModelsList;
    /**
     * One validator is made per adapter and reused by every image tap.
     */
    private final ImageValidator imgValidator;

    public FragmenetVideoListAdapter(FragmentActivity activity, ArrayList<NewsModel> newsModelsList){
        this.context = activity;
        this.newsModelsList = newsModelsList;
        this.imgValidator = new ImageValidator();
    }

    @NonNull
    @Override
    public NewsListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false so the row takes layout params from the parent while RecyclerView
        // itself does the attaching.
        return new NewsListHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.single_row_news_list, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsListHolder holder, int i) {
        // Any exception while binding is printed, and the steps after it are skipped for this row.
        // The date step has its own try, so a date that does not parse skips nothing else.
        try {
            // The Long is unboxed in the comparison below, so a null result throws into the catch
            // just like a parse failure.
            Long timeDiff = MethodFactory.getTimeDiffInHours(MethodFactory.getFormattedDate(newsModelsList.get(i).getNewsDate()));
            // Example: a story 30 hours old shows "author | date only", one 5 hours old shows
            // "author | " plus the relative text from getFinalTimeDiff, and exactly 24 hours takes
            // the relative branch.
            if (timeDiff > 24) {
                holder.authorNameTv.setText(MethodFactory.getAuthorName(newsModelsList.get(i).getAuthorID()) + " | " +
                        MethodFactory.getDateOnly(newsModelsList.get(i).getNewsDate()));
            } else {
                holder.authorNameTv.setText(MethodFactory.getAuthorName(newsModelsList.get(i).getAuthorID()) + " | "
                        + MethodFactory.getFinalTimeDiff(MethodFactory.getFormattedDate(newsModelsList.get(i).getNewsDate())));
            }
        } catch (Exception e) {
            // A date that does not parse leaves the author line empty; the rest of the row still
            // binds.
            holder.authorNameTv.setText("");
            e.printStackTrace();
        }
        try {
            String title = MethodFactory.getHtmlString(newsModelsList.get(i).getNewsTitle());
            // The cut works on the text after getHtmlString. Example: a 70-character title becomes
            // its first 60 characters plus "...", 63 in all, while a 61- or 62-character title is
            // kept whole.
            if(title.length() > 62){
                title = title.substring(0,60)+"...";
            } else {
                title = MethodFactory.getHtmlString(newsModelsList.get(i).getNewsTitle());
            }
            holder.newsTitleTv.setText(title);

            // Glide shows a half-size thumbnail first, uses the same drawable as placeholder and
            // error image, decodes to 200 by 200 pixels, and caches both the source and the
            // resized result on disk.
            Glide.with(context)
                    .load(newsModelsList.get(i).getNewsImg())
                    .thumbnail(0.5f)
                    .crossFade()
                    .placeholder(R.drawable.bg_img)
                    .error(R.drawable.bg_img)
                    .override(200,200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.imageView);

            // Listeners are replaced on every bind; they read holder.getAdapterPosition() at click
            // time rather than i, so a tap follows the item's current place after rows are
            // inserted or removed.
            holder.rootLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoDetailsActivity.class);
                    intent.putExtra("NewsID", newsModelsList.get(holder.getAdapterPosition()).getNewsID());
                    intent.putExtra("CATEGORY_IDS", newsModelsList.get(holder.getAdapterPosition()).getCategoryID());
                    // The flag is put as the String "true", not a boolean, so it reaches the
                    // detail screen as a String extra.
                    intent.putExtra("from_video","true");
                    intent.putExtra("author_name",MethodFactory.getAuthorName(newsModelsList.get(holder.getAdapterPosition()).getAuthorID()));
                    context.startActivity(intent);
                }
            });

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is built only when the validator accepts the image value;
                    // otherwise the tap does nothing.
                    if (imgValidator.validate(newsModelsList.get(holder.getAdapterPosition()).getNewsImg())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // The view is inflated with no parent because the dialog supplies its own
                        // container.
                        View dialogView = LayoutInflater.from(context).inflate(R.layout.zoom_image, null);
                        builder.setView(dialogView);
                        ImageView imageView = dialogView.findViewById(R.id.m_zoom_image);

                        // Glide loads only for a well-formed URL; otherwise the dialog shows
                        // whatever the zoom layout's image view holds by itself.
                        if (URLUtil.isValidUrl(newsModelsList.get(holder.getAdapterPosition()).getNewsImg())) {
                            Glide.with(context)
                                    .load(newsModelsList.get(holder.getAdapterPosition()).getNewsImg())
                                    .thumbnail(0.5f)
                                    .crossFade()
                                    .placeholder(R.drawable.bg_img)
                                    .error(R.drawable.bg_img)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(imageView);
                        }
                        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            });

            holder.shareFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The three share buttons all send the label "JK NNI" and the story link,
                    // differing only in which MethodFactory helper they call.
                    MethodFactory.shareNews(context,"JK NNI",newsModelsList.get(holder.getAdapterPosition()).getNewsLink());
                }
            });

            holder.fbIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodFactory.shareFacebook(context,"JK NNI",newsModelsList.get(holder.getAdapterPosition()).getNewsLink());
                }
            });

            holder.whatsIb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  MethodFactory.shareWhatsapp(context,"JK NNI",newsModelsList.get(holder.getAdapterPosition()).getNewsLink());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return newsModelsList!=null?newsModelsList.size():0;
    }

    public class NewsListHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        LinearLayout rootLinear;
        private TextView authorNameTv;
        private TextView dateTimeTv;
        private final TextView newsTitleTv;
        FloatingActionButton shareFab;
        ImageView fbIv;
        ImageView whatsIb;

        public NewsListHolder( View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            newsTitleTv = itemView.findViewById(R.id.newsTitleTv);
            rootLinear = itemView.findViewById(R.id.rootLinear);
            // This view shows author and date together, as set in onBindViewHolder.
            authorNameTv = itemView.findViewById(R.id.authorDateTimeTv);
            shareFab = itemView.findViewById(R.id.shareFab);
            fbIv = itemView.findViewById(R.id.fbIv);
            whatsIb = itemView.findViewById(R.id.whatsIb);
        }
    }

}
