/*
 * Binds the recent sessions into swipeable rows and passes row taps, long presses and the delete
 * button to optional listener callbacks. setData swaps the backing list, which getItemCount,
 * getItemId and onBindViewHolder all read by position; the list is kept by reference, not copied.
 * Each bind looks up the peer's ChatUser in IMUnreadMsgManager's map, so calling
 * updateRecentInfoByGroupAudit after that map changes redraws names and avatars. The listeners may
 * be set at any time because every handler checks for null when it fires.
 */
package com.dradebex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dradebex.beans.ChatUser;
import com.dradebex.beans.message.RecentInfo;
import com.dradebex.imservice.manager.IMUnreadMsgManager;
import com.dradebex.utils.DateUtil;
import com.dradebex.widget.IMBaseImageView;
import com.fish.tudou.R;
import com.dradebex.widget.popup.XPopup;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The recent-session list: avatar and nick (from the peer profiles cached in IMUnreadMsgManager,
 * else the session's own name and avatar), last message, time, unread count, pinned rows tinted.
 * A row swipes open to a delete button.
 */
public class ChatRecyAdapter extends RecyclerView.Adapter<ChatRecyAdapter.RecentHolder> {

    public interface OnItemtemRenderClickListener {
        void onItemRenderClick(int position, RecentInfo recentInfo);

        void OnItemDeleta(RecentInfo recentInfo);
    }

    public interface OnItemLongComeonOffClickListener {
        void onItemLongClick(XPopup.Builder builder, int position, RecentInfo recentInfo);
    }

    private final Context context;
    /**
     * Never null, because setData replaces null with an empty list, so getItemCount returns 0
     * instead of throwing.
     */
    private List<RecentInfo> data = new ArrayList<>();
    private OnItemtemRenderClickListener onItemRenderClickListener;
    private OnItemLongComeonOffClickListener onItemLongClickListener;

    public ChatRecyAdapter(Context context) {
        this.context = context;
    }

    public List<RecentInfo> getData() {
        return data;
    }

    public void setData(List<RecentInfo> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /** Rebinds every row, so changed profiles and group states show. */
    public void updateRecentInfoByGroupAudit() {
        notifyDataSetChanged();
    }

    public void setOnItemRenderClickListener(OnItemtemRenderClickListener listener) {
        this.onItemRenderClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongComeonOffClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified by their session key when there is one, e.g. "1_123" hashed. A null
        // key falls back to the position. These ids matter only if stable ids are turned on.
        String key = data.get(position).getSessionKey();
        return key == null ? position : key.hashCode();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public RecentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecentHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_recent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final RecentHolder holder, int position) {
        final RecentInfo info = data.get(position);
        // The cached profile wins over the session's own name and avatar. Without it, the
        // session's first avatar URL is used, or null when that list is null or empty.
        ChatUser user = IMUnreadMsgManager.instance().getUserAvatarMap().get(info.getPeerId());
        String name = user != null ? user.getNick() : info.getName();
        String avatar = user != null ? user.getAvatar()
                : (info.getAvatar() != null && !info.getAvatar().isEmpty() ? info.getAvatar().get(0) : null);
        // An empty or missing name falls back to the peer id, so the name field is never blank.
        holder.tvName.setText(name == null || name.isEmpty() ? String.valueOf(info.getPeerId()) : name);
        holder.ivAvatar.setCorner(4);
        holder.ivAvatar.setImageUrl(avatar);
        holder.tvMessage.setText(info.getLatestMsgData());
        // updateTime is in seconds, which is why it is multiplied by 1000 for Date. A value of 0
        // or less shows no time.
        holder.tvTime.setText(info.getUpdateTime() > 0
                ? DateUtil.getTimeDiffDesc(new Date(info.getUpdateTime() * 1000L)) : "");
        int unread = info.getUnReadCnt();
        holder.tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The text is capped, e.g. 150 unread shows "99+". The badge is hidden at 0.
        holder.tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.content.setBackgroundColor(info.isTop() ? Color.parseColor("#F3F3F3") : Color.WHITE);

        holder.content.setOnClickListener(v -> {
            if (onItemRenderClickListener != null) {
                // getAdapterPosition is read at click time rather than using the bound position,
                // so the index stays current after rows move. It can be RecyclerView.NO_POSITION
                // while the row is being removed.
                onItemRenderClickListener.onItemRenderClick(holder.getAdapterPosition(), info);
            }
        });
        holder.content.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(new XPopup.Builder(v.getContext()).watchView(v),
                        holder.getAdapterPosition(), info);
            }
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        holder.tvDelete.setOnClickListener(v -> {
            // The menu closes before the listener check, so it shuts even when no listener is set.
            holder.swipe.quickClose();
            if (onItemRenderClickListener != null) {
                onItemRenderClickListener.OnItemDeleta(info);
            }
        });
    }

    static class RecentHolder extends RecyclerView.ViewHolder {
        final SwipeMenuLayout swipe;
        final View content;
        final IMBaseImageView ivAvatar;
        final TextView tvName;
        final TextView tvMessage;
        final TextView tvTime;
        final TextView tvUnread;
        final TextView tvDelete;

        RecentHolder(View itemView) {
            super(itemView);
            // The root of item_chat_recent must itself be a SwipeMenuLayout, or this cast throws.
            swipe = (SwipeMenuLayout) itemView;
            content = itemView.findViewById(R.id.ll_content);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvUnread = itemView.findViewById(R.id.tv_unread);
            tvDelete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
