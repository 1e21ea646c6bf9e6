package com.dradebex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fish.tudou.R;

/**
 * The invite posters: one page per cover image, each showing the user's invite code. The sex
 * ("0" or "1") is kept with the pages for the poster's wording; the pages show the same text for
 * both.
 */
public class ShareAdapter extends PagerAdapter {

    private final Context context;
    private final int[] images;
    private final String inviteCode;
    private final String sex;

    public ShareAdapter(Context context, int[] images, String inviteCode, String sex) {
        this.context = context;
        this.images = images;
        this.inviteCode = inviteCode;
        this.sex = sex;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(context).inflate(R.layout.item_share_poster, container, false);
        ((ImageView) page.findViewById(R.id.iv_poster)).setImageResource(images[position]);
        ((TextView) page.findViewById(R.id.tv_invite_code)).setText("邀请码：" + (inviteCode == null ? "" : inviteCode));
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
