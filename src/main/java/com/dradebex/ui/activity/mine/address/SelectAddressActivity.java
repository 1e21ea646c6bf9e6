package com.dradebex.ui.activity.mine.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dradebex.beans.AddressBean;
import com.dradebex.utils.BaseDataUtil;
import com.fish.tudou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an area from the app's area tree (assets/china_area.json) one level at a time. When a
 * node without children is picked, or the third level is reached, the screen returns RESULT_OK
 * with the picked values as extras "provinceId", "cityId" and "areaId" (the later ones only when
 * picked), the keys BaseDataUtil.getAreaString reads.
 */
public class SelectAddressActivity extends AppCompatActivity {

    private static final String[] KEYS = {"provinceId", "cityId", "areaId"};

    private final List<AddressBean.Children> shown = new ArrayList<>();
    private final Intent result = new Intent();
    private int level;
    private ArrayAdapter<String> adapter;
    private TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        tvTitle = findViewById(R.id.tv_address_title);
        findViewById(R.id.tv_address_back).setOnClickListener(v -> finish());
        ListView list = findViewById(R.id.lv_address);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> pick(shown.get(position)));
        show(BaseDataUtil.getAddressList());
    }

    private void pick(AddressBean.Children node) {
        result.putExtra(KEYS[level], node.getValue());
        tvTitle.setText(tvTitle.getText() + " " + node.getLabel());
        level++;
        if (level >= KEYS.length || node.getChild() == null || node.getChild().isEmpty()) {
            setResult(Activity.RESULT_OK, result);
            finish();
            return;
        }
        show(node.getChild());
    }

    private void show(List<AddressBean.Children> nodes) {
        shown.clear();
        adapter.clear();
        if (nodes != null) {
            shown.addAll(nodes);
            for (AddressBean.Children node : nodes) {
                adapter.add(node.getLabel());
            }
        }
        adapter.notifyDataSetChanged();
    }
}
