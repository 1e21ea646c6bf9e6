/*
 * A ViewPager gets one page per message in the shared list. Each page is a FrameLayout: the
 * picture is at the bottom, and a video page puts a VideoView on top and stores it in the page's
 * tag. setPrimaryItem uses that tag to pause the video that was playing and start the one now in
 * view. destroyItem also uses it to stop playback when a page is dropped. Page changes write
 * currentPosition back and refresh the "n/total" label. onDestroyView stops whatever video is
 * still playing.
 */
package com.dradebex.ui.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dradebex.beans.message.ImageMessage;
import com.dradebex.beans.message.VideoMessage;
import com.dradebex.db.entity.MessageEntity;
import com.fish.tudou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared browser for chat pictures and videos. Callers fill the single instance (the messages,
 * the position tapped, the thumbnails by message id) and then start ChatImageBrowseActivity.
 * An ImageMessage shows its picture; a VideoMessage shows its cover and plays its videoUrl.
 */
public class ChatImageBrowseFragment extends Fragment {

    /** Gives the thumbnail on the calling screen that shows the message at a position. */
    public interface OnCurrentOutImageView {
        ImageView getOutImageView(int position);
    }

    /**
     * One static instance holds the callers' data, so the list and position set for one opening
     * stay until a caller sets them again.
     */
    private static ChatImageBrowseFragment instance;

    /**
     * Never null, because setList turns null into an empty list. The caller's list is kept as
     * given, not copied, so the pager reads its current contents.
     */
    private List<MessageEntity> list = new ArrayList<>();
    /**
     * This is the position asked for before the view is built. After that, every page change
     * overwrites it, so afterwards it holds the last page shown.
     */
    private int currentPosition;
    private HashMap<Long, ImageView> imageViewHashMap;
    private OnCurrentOutImageView currentOutImageView;
    /**
     * The VideoView started by setPrimaryItem, or null when the page in view is a picture.
     */
    private VideoView playing;

    /**
     * Synchronized, so two first calls at the same time still create only one instance.
     */
    public static synchronized ChatImageBrowseFragment getInstance() {
        if (instance == null) {
            instance = new ChatImageBrowseFragment();
        }
        return instance;
    }

    public List<MessageEntity> getList() {
        return list;
    }

    public void setList(List<MessageEntity> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public HashMap<Long, ImageView> getImageViewHashMap() {
        return imageViewHashMap;
    }

    public void setImageViewHashMap(HashMap<Long, ImageView> imageViewHashMap) {
        this.imageViewHashMap = imageViewHashMap;
    }

    public OnCurrentOutImageView getCurrentOutImageView() {
        return currentOutImageView;
    }

    public void setCurrentOutImageView(OnCurrentOutImageView currentOutImageView) {
        this.currentOutImageView = currentOutImageView;
    }

    /**
     * Chooses the picture for a page. A video gives its cover from getImageUrl. An image uses its
     * url when that is non-empty and falls back to its local path. Any other message gives null.
     */
    private static String pictureOf(MessageEntity entity) {
        if (entity instanceof VideoMessage) {
            return ((VideoMessage) entity).getImageUrl();
        }
        if (entity instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) entity;
            return image.getUrl() != null && !image.getUrl().isEmpty() ? image.getUrl() : image.getPath();
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_browse, container, false);
        final ViewPager pager = root.findViewById(R.id.vp_image_browse);
        final TextView index = root.findViewById(R.id.tv_image_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                MessageEntity entity = list.get(position);
                // The page is a FrameLayout so the video can be stacked over its cover picture.
                FrameLayout page = new FrameLayout(parent.getContext());
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(image).load(pictureOf(entity)).into(image);
                // -1 is MATCH_PARENT in both directions.
                page.addView(image, new FrameLayout.LayoutParams(-1, -1));
                if (entity instanceof VideoMessage) {
                    final VideoView video = new VideoView(parent.getContext());
                    video.setVideoPath(((VideoMessage) entity).getVideoUrl());
                    video.setMediaController(new MediaController(parent.getContext()));
                    // The cover is hidden once the video is ready and shown again when playback
                    // ends.
                    video.setOnPreparedListener(mp -> image.setVisibility(View.GONE));
                    video.setOnCompletionListener(mp -> image.setVisibility(View.VISIBLE));
                    page.addView(video, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
                    // The tag lets destroyItem and setPrimaryItem find the page's video without a
                    // separate map.
                    page.setTag(video);
                } else {
                    // Only picture pages close the browser on tap. On video pages the VideoView
                    // lies on top of the picture.
                    image.setOnClickListener(v -> {
                        if (getActivity() != null) getActivity().finish();
                    });
                }
                parent.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                View page = (View) object;
                // The video is stopped before its page is removed, so it does not keep playing off
                // screen.
                if (page.getTag() instanceof VideoView) {
                    ((VideoView) page.getTag()).stopPlayback();
                }
                parent.removeView(page);
            }

            @Override
            public void setPrimaryItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                // ViewPager calls this many times for the same page, so the video is started only
                // when the page in view changes. For example, swiping from a video to a picture
                // pauses the video and sets playing to null.
                Object tag = ((View) object).getTag();
                VideoView video = tag instanceof VideoView ? (VideoView) tag : null;
                if (video != playing) {
                    if (playing != null) playing.pause();
                    playing = video;
                    if (video != null) video.start();
                }
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                index.setText((position + 1) + "/" + list.size());
            }
        });
        // Clamps the requested position into the list. With 5 items, a request for 7 gives 4. With
        // an empty list, min gives -1 and max raises it to 0.
        int start = Math.max(0, Math.min(currentPosition, list.size() - 1));
        pager.setCurrentItem(start, false);
        // The label is set here directly, without waiting for a page change, so it is right from
        // the start. An empty list shows "0/0".
        index.setText(list.isEmpty() ? "0/0" : (start + 1) + "/" + list.size());
        return root;
    }

    @Override
    public void onDestroyView() {
        // Playback is stopped when the view goes. Clearing playing lets the next view start its
        // first video afresh.
        if (playing != null) playing.stopPlayback();
        playing = null;
        super.onDestroyView();
    }
}
