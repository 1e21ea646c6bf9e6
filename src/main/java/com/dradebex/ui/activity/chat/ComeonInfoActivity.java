/*
 * Shows a profile card for the sender of official messages. The back arrow closes the screen, and
 * the first entry of the message list passed under the "msgConeon" extra fills in the avatar,
 * nickname and introduction text. Only that first entry is read, and a missing or empty list
 * leaves the views as the layout defines them.
 */
package com.dradebex.ui.activity.chat;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fish.tudou.R;
import com.dradebex.base.BaseActivity;
import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.utils.GlideUtils;
import com.dradebex.widget.IMBaseImageView;

import java.util.List;

public class ComeonInfoActivity extends BaseActivity {

    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    @BindView(R.id.tv_rigth_text)
    TextView tvRigthText;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.user_portrait)
    IMBaseImageView userPortrait;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.group_manager)
    RelativeLayout groupManager;
    @BindView(R.id.group_manager_name_title)
    TextView groupManagerNameTitle;
    @BindView(R.id.group_manager_title)
    TextView groupManagerTitle;
    @BindView(R.id.group_manager_name)
    RelativeLayout groupManagerName;
    @BindView(R.id.gridlayout)
    LinearLayout gridlayout;
    @BindView(R.id.scrollView1)
    LinearLayout scrollView1;

    @Override
    public void initView() {
        // Fills the @BindView fields before any of them is used; the back-arrow listener set next
        // depends on ivLeftBack already being assigned.
        ButterKnife.bind(this);
        ivLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These local lookups resolve the same ids as the bound fields userPortrait, name and
        // groupManagerTitle, so both references reach the same views.
        IMBaseImageView  user_portrait=(IMBaseImageView)findViewById(R.id.user_portrait);
        TextView  tvname=(TextView)findViewById(R.id.name);
        TextView  group_manager_title=(TextView)findViewById(R.id.group_manager_title);

        // The cast is unchecked: the extra must be a serializable List of
        // ComeonofficialMessageInfo, as ComeonMessageActivity.showGroupManageActivity sends it,
        // and it is null when the key is absent.
        List<ComeonofficialMessageInfo> infos = (List<ComeonofficialMessageInfo>)getIntent().getSerializableExtra("msgConeon");
        // Checking for both null and empty keeps get(0) from throwing; with no data the screen
        // keeps the layout's default texts and image.
        if(infos!=null&&infos.size()>0){
            ComeonofficialMessageInfo info=infos.get(0);
            GlideUtils.loadAvatar(this,info.getUel_headportrait(),user_portrait);
            tvname.setText(info.getNick_name());
            group_manager_title.setText(info.getIntroduce());
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutRes() {
        return R.layout.tt_activity_comeon_info;
    }


}
