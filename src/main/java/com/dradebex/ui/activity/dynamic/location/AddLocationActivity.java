/*
 * Lets the user pick a nearby place, or the fixed "no location" row, and returns the choice to the
 * caller. initView finds the views and prepares a one-shot location request on a MapView created
 * in code. initData wires the listeners, seeds the list with row 0 and asks for a single fix. When
 * the fix arrives in onLocationChanged, the presenter is asked for page one of nearby places. Each
 * page comes back through realData, which appends rows and stops paging once the reported total is
 * reached; keyboard searches restart paging with a keyword, and tapping a row finishes with that
 * row as the result.
 */
package com.dradebex.ui.activity.dynamic.location;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.dradebex.adapter.LoadMoreAdapter;
import com.dradebex.bean.LocationAddressBean;
import com.dradebex.mvp.MVPBaseActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.ArrayList;

/**
 *  qq地图
 */
public class AddLocationActivity extends MVPBaseActivity<AddLocationContract.View,AddLocationPresenter> implements TencentLocationListener,AddLocationContract.View {

    private TencentMap mTencentMap;
    /**
     * Set by the map's LocationSource in activate; onLocationChanged only queries addresses once
     * this is non-null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private RecyclerView rv_location;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    /**
     * Backing list shared with AddLocationAdapter: index 0 is the type-1 "no location" row,
     * followed by result rows in page order.
     */
    private ArrayList<LocationAddressBean.Data> locationList;
    /**
     * Running number of result rows received for the current query, compared with the response's
     * count to detect the last page.
     */
    private int totalGetCount;
    private LinearLayoutManager linearLayoutManager;
    private TextView tv_cancel;
    private AddLocationAdapter addLocationAdapter;
    /**
     * Coordinate of the last successful fix; it stays null until then, which blocks load-more
     * requests.
     */
    private LatLng latLngLocation;
    private EditText et_content;
    /**
     * Id of the place chosen earlier, read from the launching intent; an empty value means row 0
     * starts selected.
     */
    private String locationId;
    /**
     * Current search text; while it is null the presenter runs the plain nearby-category query
     * instead of a keyword query.
     */
    private String keyword = null;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_add_location_circle;
    }

    @Override
    public void initView() {
        getToolbarTitle().setText("选择地址");
        rv_location = findViewById(R.id.rv_location);
        tv_cancel = findViewById(R.id.tv_cancel);
        et_content = findViewById(R.id.et_content);
        initMap();
    }

    private void initMap() {
        MapView mapView=new MapView(this);
        mTencentMap=mapView.getMap();
        locationManager = TencentLocationManager.getInstance(this);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);
        locationRequest.setAllowGPS(true);
        locationRequest.setAllowDirection(true);
        mTencentMap.setMyLocationEnabled(true);
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.icon(BitmapDescriptorFactory.fromResource(R.mipmap.weizhi));
        mTencentMap.setMyLocationStyle(locationStyle);
    }

    private void initListener(){


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The listener handed over through activate is what onLocationChanged checks before it
        // requests addresses.
        mTencentMap.setLocationSource(new LocationSource() {

            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                locationChangedListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {
            }
        });

        // 滑动到底部时加载更多
        rv_location.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Acts only when scrolling comes to rest, so a fling leads to at most one
                // load-more check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // linearLayoutManager is assigned in initData after this listener is
                    // registered, which is fine because the callback only runs once the user
                    // scrolls.
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    //判断是否滑到最后一条
                    if (lastVisibleItemPosition == addLocationAdapter.getItemCount() - 1) {
                        addLocationAdapter.loadMore();
                    }
                }
            }
        });

        // 监听软键盘的搜索，搜索数据
        et_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    hintKbTwo();
                    keyword = et_content.getText().toString();
                    // Empty text returns false and leaves the current results in place.
                    if(!keyword.equals("")){
                        // A new search starts from page 1, so the result rows after the fixed row 0
                        // are dropped before the request goes out.
                        locationList.subList(1, locationList.size()).clear();
                        addLocationAdapter.notifyDataSetChanged();
                        getFjAddress(latLngLocation,keyword,true);
                        // Zeroed so that the last-page check in realData counts only the rows of
                        // the new search.
                        totalGetCount = 0;
                    }else{
                        return false;
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * 隐藏软键盘
     */
    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and a focused view with a
        // window token exists; otherwise nothing happens.
        if(imm.isActive() && getCurrentFocus() != null){
            if (getCurrentFocus().getWindowToken()!=null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void initData() {
        initListener();
        // getExtras() must be non-null, so the caller has to pass extras; a missing locationId
        // defaults to an empty string.
        locationId = getIntent().getExtras().getString("locationId", "");
        // One fix is requested and delivered on this thread's looper to onLocationChanged; later
        // position changes are not tracked.
        locationManager.requestSingleFreshLocation(locationRequest, this, Looper.myLooper());
        linearLayoutManager = new LinearLayoutManager(this);
        rv_location.setLayoutManager(linearLayoutManager);
        locationList = new ArrayList<>();
        LocationAddressBean.Data d = new LocationAddressBean.Data();
        // Row 0 is type 1 and starts checked only when nothing was chosen before; otherwise the
        // checked row is marked among the results in realData.
        d.setType(1);
        if(TextUtils.isEmpty(locationId)){
            d.setSelected(true);
        }
        locationList.add(d);
        addLocationAdapter = new AddLocationAdapter(locationList);
        rv_location.setAdapter(addLocationAdapter);
        addLocationAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Before the first fix there is no coordinate to page around, so load-more is
                // ignored.
                if(latLngLocation != null){
                    getFjAddress(latLngLocation,keyword,false);
                }

            }
        });

        addLocationAdapter.setOnItemClickListener(new AddLocationAdapter.OnItemClickListener() {
            @Override
            public void itemClick(int position) {
                LocationAddressBean.Data data = locationList.get(position);
                Intent intent = new Intent();
                // The tapped row's whole Data object, including row 0, is returned under the key
                // locationId; -1 equals Activity.RESULT_OK.
                intent.putExtra("locationId",data);
                setResult(-1,intent);
                finish();
            }
        });
    }

    /**
     * 根据传入的坐标获取附近的地址
     * @param l  坐标点
     * @param keyword   搜索关键字，可为null
     * @param isBegin 从第一页开始加载，true，加载下一页，false
     */
    private void getFjAddress(LatLng l, String keyword, boolean isBegin) {
        // The request is skipped without notice when no presenter is attached or the coordinate is
        // null.
        if (mPresenter != null && l != null)
            mPresenter.getLocationAddress(l, keyword, isBegin);
    }

    @Override
    public void realData(LocationAddressBean locationAddressBean) {
        ArrayList<LocationAddressBean.Data> datas = locationAddressBean.data;

        if(datas != null && datas.size() > 0){
            // 已有选中的位置时，标记列表中对应的位置
            if(!TextUtils.isEmpty(locationId)){
                // Rows whose id equals locationId are checked, so a reopened picker shows the
                // earlier choice once its page has loaded.
                for (LocationAddressBean.Data d : datas) {
                    if(locationId.equals(d.getId())){
                        d.setSelected(true);
                    }
                }
            }

            locationList.addAll(locationList.size(),datas);
            totalGetCount += datas.size();
            if(addLocationAdapter != null){
                // Example: with a count of 45 and 30-row pages, the total is 30 after page one and
                // 45 after page two, which switches loading to no more data.
                if(totalGetCount >= locationAddressBean.count){
                    addLocationAdapter.setLoadMoreState(LoadMoreAdapter.LOAD_MORE_NO_DATA);
                }
                addLocationAdapter.notifyDataSetChanged();
            }
        }else{
            // A missing or empty page also ends paging.
            addLocationAdapter.setLoadMoreState(LoadMoreAdapter.LOAD_MORE_NO_DATA);
        }
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Only error code 0 counts as a fix; any other code leaves latLngLocation unset.
        if (i ==0) {
            if (locationChangedListener != null) {
                latLngLocation = new LatLng(tencentLocation.getLatitude(),tencentLocation.getLongitude());
                // Any keyword already entered is used, so a search typed before the fix applies to
                // the first page.
                getFjAddress(latLngLocation,keyword,true);
            }
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }
}
