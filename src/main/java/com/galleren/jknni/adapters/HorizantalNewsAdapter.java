/*
 * Binds a list of NewsModel items into rows of a horizontal news strip: title, author with the
 * story's age, a 200 by 200 image and share buttons. onCreateViewHolder inflates the row and
 * HorizantalHolder finds its views. onBindViewHolder first lets MethodFactory.setRvAnimation
 * handle the row animation and stores the position it returns, then fills text and image and
 * attaches listeners. Tapping the row opens NewsDetailActivity for that story, and four share
 * buttons pass its link to MethodFactory helpers. The constructor's list is kept as the same
 * reference, so the row count and binds follow its current contents.
 */
package com.galleren.jknni.adapters;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galleren.jknni.R;
import com.galleren.jknni.activities.NewsDetailActivity;
import com.galleren.jknni.utils.MethodFactory;
import com.galleren.models.NewsModel;

import java.util.ArrayList;

public class HorizantalNewsAdapter extends RecyclerView.Adapter<HorizantalNewsAdapter.HorizantalHolder> {

    private final FragmentActivity context;
    private final ArrayList<NewsModel> newsModelsList;
    /**
     * Shared by all rows: each bind passes the stored value to setRvAnimation and keeps what it
     * returns, starting from 0.
     */
    private int lastPosition = 0;

    public HorizantalNewsAdapter(FragmentActivity activity, ArrayList<NewsModel> newsModelsList){
        this.context = activity;
        this.newsModelsList = newsModelsList;
    }

    @NonNull
    @Override
    public HorizantalHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new HorizantalHolder(LayoutInflater
                .from(viewGroup.getContext()).inflate(R.layout.single_row_horizantal_news, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final HorizantalHolder holder, int i) {
        // This runs outside both try blocks, so the animation step happens even when later binding
        // fails, and an exception from it is not caught here.
        lastPosition = MethodFactory.setRvAnimation(context,holder,i,lastPosition);
        // Any exception while binding is printed, and the steps after it are skipped. The date
        // step has its own try, so a date that does not parse skips nothing else.
        try{
            // The title is set before the date work, so a bad date still leaves it shown; unlike
            // the video adapter it is neither passed through getHtmlString nor shortened.
            holder.newsTitleTv.setText(newsModelsList.get(i).getNewsTitle());


            Long timeDiff = MethodFactory.getTimeDiffInHours(MethodFactory.getFormattedDate(newsModelsList.get(i).getNewsDate()));
            // Example: 30 hours gives "author | date only", 5 hours gives "author | " plus the
            // relative text from getFinalTimeDiff, and exactly 24 takes the relative branch.
            if (timeDiff > 24) {
                holder.authorDateTimeTv.setText(MethodFactory.getAuthorName(newsModelsList.get(i).getAuthorID()) + " | " +
                        MethodFactory.getDateOnly(newsModelsList.get(i).getNewsDate()));
            } else {
                holder.authorDateTimeTv.setText(MethodFactory.getAuthorName(newsModelsList.get(i).getAuthorID()) + " | "
                        + MethodFactory.getFinalTimeDiff(MethodFactory.getFormattedDate(newsModelsList.get(i).getNewsDate())));
            }
        } catch (Exception e) {
            // A date that does not parse leaves the author line empty; the rest of the row still
            // binds.
            holder.authorDateTimeTv.setText("");
            e.printStackTrace();
        }
        try {
            // Half-size thumbnail first, one drawable for placeholder and error, decoded to 200 by
            // 200 pixels, with source and resized images cached on disk.
            Glide.with(context)
                    .load(newsModelsList.get(i).getNewsImg())
                    .thumbnail(0.5f)
                    .crossFade()
                    .placeholder(R.drawable.bg_img)
                    .error(R.drawable.bg_img)
                    .override(200,200)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.horizantalListIv);

            // Listeners read holder.getAdapterPosition() at click time, not i, so a tap follows
            // the item's current position after list changes.
            holder.rootRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the video adapter, no from_video extra is sent and the target is
                    // NewsDetailActivity.
                    Intent intent = new Intent(context, NewsDetailActivity.class);
                    intent.putExtra("NewsID", newsModelsList.get(holder.getAdapterPosition()).getNewsID());
                    intent.putExtra("CATEGORY_IDS", newsModelsList.get(holder.getAdapterPosition()).getCategoryID());
                    intent.putExtra("author_name",MethodFactory.getAuthorName(newsModelsList.get(holder.getAdapterPosition()).getAuthorID()));
                    context.startActivity(intent);
                }
            });

            holder.shareFab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            holder.twitterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Twitter helper takes the link third and the label fourth, with empty
                    // strings in the second and fifth places.
                    MethodFactory.shareTwitter(context,"",newsModelsList.get(holder.getAdapterPosition()).getNewsLink(),"JK NNI","");
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    private void setAnimation(View viewToAnimate, int position){
        if(position>lastPosition){
            Animation slide_in_left = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            viewToAnimate.startAnimation(slide_in_left);
            lastPosition =  position;
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return newsModelsList!=null?newsModelsList.size():0;
    }

    public class HorizantalHolder extends RecyclerView.ViewHolder{
        ImageView horizantalListIv;
        private final TextView newsTitleTv;
        private final TextView authorDateTimeTv;
        RelativeLayout rootRelative;
        FloatingActionButton shareFab;
        private final ImageView fbIv;
        private final ImageView whatsIb;
        private final ImageView twitterIv;

        public HorizantalHolder( View itemView) {
            super(itemView);
            horizantalListIv = itemView.findViewById(R.id.horizantalListIv);
            newsTitleTv = itemView.findViewById(R.id.newsTitleTv);
            authorDateTimeTv = itemView.findViewById(R.id.authorDateTimeTv);
            rootRelative = itemView.findViewById(R.id.rootRelative);
            shareFab = itemView.findViewById(R.id.shareFab);
            fbIv = itemView.findViewById(R.id.fbIv);
            whatsIb = itemView.findViewById(R.id.whatsIb);
            twitterIv = itemView.findViewById(R.id.twitterIv);
        }
    }


}
