/*
 * A ViewPager shows one ImageView per path or url in the shared list, loaded with Glide. Tapping
 * any picture closes the hosting activity. Each page change stores the new position in
 * currentPosition and updates the "n/total" label. The starting page is the stored position,
 * clamped into the list.
 */
package com.dradebex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.fish.tudou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shared picture browser. Callers fill the single instance (paths or urls, the position tapped,
 * the thumbnails by path) and then start ImageBrowseActivity, which shows this fragment.
 */
public class ImageBrowseFragment extends Fragment {

    /** Gives the thumbnail on the calling screen that shows the picture at a position. */
    public interface OnCurrentOutImageView {
        View getOutImageView(int position);
    }

    /**
     * One static instance keeps the callers' data between openings until they set it again.
     */
    private static ImageBrowseFragment instance;

    /**
     * Never null, because setList replaces null with an empty list. The caller's list is kept as
     * given, not copied.
     */
    private List<String> list = new ArrayList<>();
    /**
     * The requested start page. It is overwritten on every page change.
     */
    private int currentPosition;
    private HashMap<String, ImageView> imageViewHashMap;
    private OnCurrentOutImageView currentOutImageView;

    /**
     * Synchronized, so calls racing to be first still create only one instance.
     */
    public static synchronized ImageBrowseFragment getInstance() {
        if (instance == null) {
            instance = new ImageBrowseFragment();
        }
        return instance;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list == null ? new ArrayList<>() : list;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public HashMap<String, ImageView> getImageViewHashMap() {
        return imageViewHashMap;
    }

    public void setImageViewHashMap(HashMap<String, ImageView> imageViewHashMap) {
        this.imageViewHashMap = imageViewHashMap;
    }

    public OnCurrentOutImageView getCurrentOutImageView() {
        return currentOutImageView;
    }

    public void setCurrentOutImageView(OnCurrentOutImageView currentOutImageView) {
        this.currentOutImageView = currentOutImageView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_browse, container, false);
        ViewPager pager = root.findViewById(R.id.vp_image_browse);
        final TextView index = root.findViewById(R.id.tv_image_index);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The count is read from the list each time, so it follows the current list.
                return list.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's view is also its key object, as returned by instantiateItem.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup parent, int position) {
                ImageView image = new ImageView(parent.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(image).load(list.get(position)).into(image);
                // A tap on a picture closes the browser.
                image.setOnClickListener(v -> {
                    if (getActivity() != null) getActivity().finish();
                });
                parent.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup parent, int position, @NonNull Object object) {
                parent.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                index.setText((position + 1) + "/" + list.size());
            }
        });
        // Keeps the start page within the list. With 3 items, position 9 becomes 2, and an empty
        // list gives 0.
        int start = Math.max(0, Math.min(currentPosition, list.size() - 1));
        pager.setCurrentItem(start, false);
        // Set directly because the initial setCurrentItem is not counted on to fire
        // onPageSelected. An empty list shows "0/0".
        index.setText(list.isEmpty() ? "0/0" : (start + 1) + "/" + list.size());
        return root;
    }
}
