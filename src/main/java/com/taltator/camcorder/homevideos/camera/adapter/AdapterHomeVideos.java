/*
 * Shows a list of recorded videos, one row per entry, each with a title, a thumbnail and play,
 * share and delete buttons. getView fills recycled rows through a view holder. Play and share hand
 * the file to other apps through intents. Delete is passed to the registered
 * CallbackAdapterHomeVideo with the file path and row position, so setListener must be called
 * before any delete click is handled.
 */
package com.taltator.camcorder.homevideos.camera.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.decem.mixpanel.R;
import com.taltator.camcorder.homevideos.camera.objects.ObjectHomeVideos;

import java.io.File;
import java.util.ArrayList;

public class AdapterHomeVideos extends ArrayAdapter {
    private Context mContext;
    private CallbackAdapterHomeVideo mcallback;

    public interface CallbackAdapterHomeVideo {
        public void clickDelete(String str, int pos);
    }

    public void setListener(CallbackAdapterHomeVideo callbackAdapterHomeVideo) {
        mcallback = callbackAdapterHomeVideo;
    }


    /**
     * Backing list for the rows. It is kept here rather than given to the super constructor, so
     * ArrayAdapter's own storage stays empty.
     */
    private ArrayList<ObjectHomeVideos> arrHomesVideo;

    @Override
    public int getCount() {
        // Overridden because the super class holds no items; the row count comes from the list
        // passed to the constructor, which can be empty.
        return arrHomesVideo.size();
    }

    public AdapterHomeVideos(Context mContext, int resource,
                             ArrayList<ObjectHomeVideos> arrVideo) {
        super(mContext, resource);
        this.arrHomesVideo = arrVideo;
        this.mContext = mContext;
    }


    public class MyHolderObjectAnimoji {
        TextView txv_title;
        Button imv_play, imv_share, imv_delete;
        ImageView imv_thumb;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolderObjectAnimoji myHolderObjectHomeVideo;
        // A new row is inflated only when no recycled view is offered. Its child views are looked
        // up once and kept in the tag, so later calls skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.attr.backgroundStacked, parent, false);
            myHolderObjectHomeVideo = new MyHolderObjectAnimoji();
            myHolderObjectHomeVideo.txv_title = convertView.findViewById(R.style.Base_Widget_AppCompat_RatingBar_Small);
            myHolderObjectHomeVideo.imv_play = convertView.findViewById(R.style.Base_Widget_AppCompat_SearchView);
            myHolderObjectHomeVideo.imv_share = convertView.findViewById(R.style.Base_Widget_AppCompat_SearchView_ActionBar);
            myHolderObjectHomeVideo.imv_thumb = convertView.findViewById(R.style.Base_Widget_AppCompat_RatingBar_Indicator);
            myHolderObjectHomeVideo.imv_delete = convertView.findViewById(R.style.Base_Widget_AppCompat_SeekBar);
            convertView.setTag(myHolderObjectHomeVideo);
        } else {
            myHolderObjectHomeVideo = (MyHolderObjectAnimoji) convertView.getTag();
        }

        myHolderObjectHomeVideo.txv_title.setText(arrHomesVideo.get(position).getName());
        // Listeners are set again on every call, so a recycled row's buttons act on the current
        // position and not the one it was first built for.
        myHolderObjectHomeVideo.imv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(arrHomesVideo.get(position).getName()));
                // setDataAndType replaces the data URI given to the constructor, so the intent
                // carries the file path with type video/mp4.
                i.setDataAndType(Uri.parse(arrHomesVideo.get(position).getPathFile()), "video/mp4");
                mContext.startActivity(i);

            }
        });

        myHolderObjectHomeVideo.imv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("video/*");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Video");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(arrHomesVideo.get(position).getPathFile())));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Enjoy the Video");
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mContext.startActivity(Intent.createChooser(sendIntent, "Share with"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        myHolderObjectHomeVideo.imv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter deletes nothing itself; the listener gets the path and position and
                // is expected to update the list.
                mcallback.clickDelete(arrHomesVideo.get(position).getPathFile(), position);

            }
        });
        // Glide loads the thumbnail straight from the video file into the row's image view.
        Glide.with(mContext).load(Uri.fromFile(new File(arrHomesVideo.get(position).getPathFile())))
                .into(myHolderObjectHomeVideo.imv_thumb);
        return convertView;
    }
}
