/*
 * Shows a grid of picked album images, each with a delete button. While fewer than selectMax
 * images are held, a trailing add cell is also shown. getItemCount decides whether the add cell
 * exists, and isShowAddItem places it at index list.size(). onBindViewHolder binds either the add
 * icon, whose click goes to onAddPicClickListener, or an image loaded through GlideUtils. Deleting
 * removes from list in place, and each bound image view is also recorded in imageViewHashMap under
 * its file path for callers to read.
 */
package com.dradebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.utils.GlideUtils;
import com.dradebex.utils.ScreenUtil;
import com.yanzhenjie.album.AlbumFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * Once the list holds this many images, the add cell is dropped.
     */
    private int selectMax = 9;
    //点击添加图片跳转
    private onAddPicClickListener mOnAddPicClickListener;
    /**
     * setList stores the caller's list itself, so deletes made here also change the caller's list.
     */
    private List<AlbumFile> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    protected OnItemClickListener mItemClickListener;
    /**
     * Maps each bound image path to the ImageView last bound for it; entries are added on bind and
     * never removed here.
     */
    private HashMap<String, ImageView> imageViewHashMap = new HashMap<>();

    public HashMap<String, ImageView> getImageViewHashMap() {
        return imageViewHashMap;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }


    /**
     * Only stores the list; no notify call is made, so the caller refreshes the adapter.
     */
    public void setList(List<AlbumFile> list) {
        this.list = list;
    }


    @Override
    public int getItemCount() {
        // With selectMax 9, 4 images give 5 cells with the add cell last, and 9 images give 9
        // cells with no add cell.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            //最后一个item
            return TYPE_CAMERA;
        } else {
            //其他正常的item
            return TYPE_PICTURE;
        }
    }

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = mInflater.inflate(R.layout.gv_filter_image, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        // The add cell sits right after the last image; when the list holds selectMax items,
        // getItemCount never reaches that position.
        return position == size;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            viewHolder.mImg.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.mImg.setImageResource(R.mipmap.icon_photo_add);
            viewHolder.mImg.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());

            // INVISIBLE hides the delete button on the add cell while keeping its space in the
            // layout.
            viewHolder.llDel.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.mImg.setScaleType(ImageView.ScaleType.CENTER_CROP);

            viewHolder.llDel.setVisibility(View.VISIBLE);
            viewHolder.llDel.setOnClickListener(view -> {
                // Reads the position at click time rather than the bound one, since earlier
                // deletes shift the later items.
                int index = viewHolder.getAdapterPosition();
                // 这里有时会返回-1造成数据下标越界异常
                if (index != RecyclerView.NO_POSITION) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // Rebinds the cells from index onward so that the shifted images show their
                    // new positions.
                    notifyItemRangeChanged(index, list.size());
                }
            });
            AlbumFile media = list.get(position);
            imageViewHashMap.put(media.getPath(), viewHolder.mImg);
            String path = media.getPath();
            // The duration label is always hidden for these images.
            viewHolder.tvDuration.setVisibility(View.GONE);
            // Images are decoded at 100 dp by 100 dp, converted to pixels for the device.
            GlideUtils.loadBigImage(viewHolder.itemView.getContext(),path,viewHolder.mImg,
                    ScreenUtil.instance(context).dip2px(100),ScreenUtil.instance(context).dip2px(100));
            // Whole-cell clicks are wired only if a listener was set before binding; the callback
            // gets the current adapter position and the image view.
            if (mItemClickListener != null) {
                viewHolder.itemView.setOnClickListener(v -> {
                    int adapterPosition = viewHolder.getAdapterPosition();
                    mItemClickListener.onItemClick(adapterPosition, v, viewHolder.mImg);
                });
            }

        }
    }


    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        LinearLayout llDel;
        TextView tvDuration;
        RelativeLayout re_fiv;

        public ViewHolder(View view) {
            super(view);

            re_fiv=(RelativeLayout) view.findViewById(R.id.re_fiv);

            mImg = (ImageView) view.findViewById(R.id.fiv);
            llDel = (LinearLayout) view.findViewById(R.id.ll_del);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }

    public void setOnItemClickListener(GridImageAdapter.OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v, ImageView imageView);
    }
}
