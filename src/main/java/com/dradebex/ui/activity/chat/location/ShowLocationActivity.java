/*
 * Shows one shared location on a Tencent map: coordinates and address text come from the launching
 * Intent, the camera pans there and a marker is placed. A header icon opens a dialog of external
 * navigation apps, each launched with the same target. A locate button asks the Tencent location
 * service for a single fix of the device. That fix comes back in onLocationChanged and is passed
 * to the listener the map supplied through its LocationSource, which draws the device on the
 * my-location layer.
 */
package com.dradebex.ui.activity.chat.location;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fish.tudou.R;
import com.dradebex.base.BaseActivity;
import com.dradebex.dialog.MapDialog;
import com.dradebex.utils.Logger;
import com.dradebex.utils.MapUtil;
import com.dradebex.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.LocationSource;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

//逻辑只有一个 显示远方的那个位置
public class ShowLocationActivity extends BaseActivity implements TencentLocationListener {

    /**
     * ButterKnife fills these fields in initView; only tvLeftText and ivLeftBack are used from
     * this set, while the map and address views are used through the fields filled by findViewById
     * below.
     */
    @BindView(R.id.tv_left_text)
    TextView tvLeftText;
    @BindView(R.id.iv_rigth_load)
    ImageView ivRigthLoad;
    @BindView(R.id.tv_rigth_text)
    TextView tvRigthText;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.iv_left_back)
    ImageView ivLeftBack;
    @BindView(R.id.btn_show_location)
    ImageButton btnShowLocation;
    @BindView(R.id.tv_address_name)
    TextView tvAddressName;
    @BindView(R.id.tv_address_detail)
    TextView tvAddressDetail;
    @BindView(R.id.btn_finish)
    Button btnFinish;
    /**
     * Same view as the bound map field; mTencentMap is taken from it and every lifecycle callback
     * forwards to it.
     */
    private MapView mapView;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private TencentMap mTencentMap;
    /**
     * Handed over by the map in LocationSource.activate; it stays null until then, and
     * onLocationChanged drops fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private TextView tv_address_name, tv_address_detail;
    private ImageView iv_dhang, btn_show_location;
    /**
     * Created on the first tap of the navigation icon and reused on later taps.
     */
    private MapDialog mapDialog;
    private static Logger logger = Logger.getLogger(ShowLocationActivity.class);

    @Override
    public void initView() {
        // Binding comes first so the annotated fields are non-null before initListener uses
        // tvLeftText and ivLeftBack.
        ButterKnife.bind(this);
        mapView = (MapView) findViewById(R.id.map);
        iv_dhang = (ImageView) findViewById(R.id.iv_dhang);
        btn_show_location = (ImageView) findViewById(R.id.btn_show_location);
        tv_address_name = (TextView) findViewById(R.id.tv_address_name);
        tv_address_detail = (TextView) findViewById(R.id.tv_address_detail);
        mTencentMap = mapView.getMap();
        locationManager = TencentLocationManager.getInstance(this);
        //创建定位请求
        locationRequest = TencentLocationRequest.create();
        // Direction is allowed so a fix can carry a bearing, which onLocationChanged copies into
        // the Location it builds.
        locationRequest.setAllowGPS(true);
        locationRequest.setAllowDirection(true);
        //开启我的位置图层
        mTencentMap.setMyLocationEnabled(true);
        // The device fix is drawn with a custom icon instead of the default my-location style.
        MyLocationStyle locationStyle = new MyLocationStyle();
        locationStyle.icon(BitmapDescriptorFactory.fromResource(R.mipmap.a5z));
        mTencentMap.setMyLocationStyle(locationStyle);
    }

    /**
     * Wires every click handler and the location source; it relies on the views, map and location
     * objects that initView creates, so initView must have run first.
     */
    private void initListener() {
        iv_dhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lazy creation keeps one dialog instance, but the item listener is set again on
                // every tap, replacing the previous one.
                if (mapDialog == null) {
                    mapDialog = new MapDialog(ShowLocationActivity.this);
                }
                mapDialog.show();
                mapDialog.setOnSelectSexItemClickListener(new MapDialog.OnSelectPictureItemClickListener() {
                    /*** 高德地图**/
                    @Override
                    public void onGD() {
                        // All three handlers follow this pattern: if the app is installed it opens
                        // with lat, lon and place + details as the label, otherwise a
                        // not-installed toast is shown, and the dialog is dismissed either way. A
                        // missing extra turns into the text null inside the label through string
                        // concatenation.
                        if (MapUtil.isGdMapInstalled()) {
                            MapUtil.openGaoDeNavi(ShowLocationActivity.this, 0, 0, place + details,
                                    lat, lon, place + details);
                        } else {
                            ToastUtils.show(getString(R.string.not_installation));
                        }
                        mapDialog.dismiss();
                    }

                    /*** 腾讯地图**/
                    @Override
                    public void onTX() {
                        if (MapUtil.isTencentMapInstalled()) {
                            MapUtil.openTencentMap(ShowLocationActivity.this, 0, 0, place + details,
                                    lat, lon, place + details);
                        } else {
                            ToastUtils.show(getString(R.string.not_installation));
                        }
                        mapDialog.dismiss();
                    }

                    /*** 百度地图**/
                    @Override
                    public void onBD() {
                        if (MapUtil.isBaiduMapInstalled()) {
                            MapUtil.openBaiDuNavi(ShowLocationActivity.this, 0, 0, place + details,
                                    lat, lon, place + details);
                        } else {
                            ToastUtils.show(getString(R.string.not_installation));
                        }
                        mapDialog.dismiss();
                    }
                });
            }
        });
        tvLeftText.setText(com.fish.tudou.R.string.map_title);
        ivLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**定位功能**/
        btn_show_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests one fix on the calling thread's looper, the main thread here since this
                // runs in a click handler; the fix arrives in onLocationChanged. The returned code
                // is only logged for the four listed values and ignored otherwise.
                int error = locationManager.requestSingleFreshLocation(locationRequest, ShowLocationActivity.this, Looper.myLooper());
                switch (error) {
                    case 0:
                        logger.e("location", "成功注册监听器");
                        break;
                    case 1:
                        logger.e("location", "设备缺少使用腾讯定位服务需要的基本条件");
                        break;
                    case 2:
                        logger.e("location", "manifest 中配置的 key 不正确");
                        break;
                    case 3:
                        logger.e("location", "自动加载libtencentloc.so失败");
                        break;
                }
            }
        });
        // Storing the listener from activate is what lets onLocationChanged push fixes onto the
        // my-location layer; deactivate does nothing, so the stored listener is kept.
        mTencentMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                locationChangedListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {

            }
        });
    }

    /**
     * Filled from the Intent in initData and read later by the navigation handlers when tapped.
     */
    String place;    //地名
    String details;  //街道
    double lat;
    double lon;


    @Override
    public void initData() {
        // Listeners are set before the extras are read; that works because the handlers only read
        // these fields when tapped, after initData has filled them.
        initListener();
        Intent intent = getIntent();
        place = intent.getStringExtra("place");
        details = intent.getStringExtra("details");
        // Missing coordinates default to 0, so the camera and marker would go to latitude 0,
        // longitude 0.
        lat = intent.getDoubleExtra("lat", 0);
        lon = intent.getDoubleExtra("lon", 0);
        LatLng latLng = new LatLng(lat, lon);
        //将地图的中心点移至目标经纬度
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
        mTencentMap.animateCamera(cameraUpdate);
        // The target gets its own marker icon, distinct from the my-location icon set in initView.
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.curr_position);
        mTencentMap.addMarker(new MarkerOptions(latLng).icon(bitmapDescriptor));
        // The name view gets the details extra and the detail view gets the place extra.
        tv_address_name.setText(details);
        tv_address_detail.setText(place);
    }


    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
        // Only a successful fix is used, and only after the map has activated the location source;
        // failed or early fixes are dropped.
        if (i == TencentLocation.ERROR_OK && locationChangedListener != null) {
            LatLng target = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
            // The fix is copied into a platform Location because that is the type the map listener
            // accepts; provider, position, accuracy and bearing are carried over.
            Location location = new Location(tencentLocation.getProvider());
            //设置经纬度以及精度
            location.setLatitude(tencentLocation.getLatitude());
            location.setLongitude(tencentLocation.getLongitude());
            location.setAccuracy(tencentLocation.getAccuracy());
            location.setBearing(tencentLocation.getBearing());
            //将定位点交给地图
            locationChangedListener.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    /**
     * Each lifecycle step is forwarded to the MapView after the superclass call so the map view
     * follows the activity lifecycle.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // 销毁定位客户端
        locationManager.removeUpdates(this);
        locationManager = null;
        locationRequest = null;
    }


    @Override
    public int getLayoutRes() {
        return com.fish.tudou.R.layout.activity_showlocation;
    }
}
