/*
 * Lets the user pick a location to send in a chat: a map centred on the device's position, plus a
 * list of nearby places fetched from a web search service around the map centre. initView sets up
 * the map and the location request and fills the shared query map. initData then wires the
 * listeners and asks for one fresh location fix. Each time the camera settles, unless the move
 * came from tapping a list item, getFjAddress builds a signed request URL and reloads the list,
 * and the chosen or first place is kept in currentData. Tapping send snapshots the map to a cache
 * file and returns its path and currentData as the activity result.
 */
package com.dradebex.ui.activity.chat.location;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fish.tudou.R;
import com.google.gson.Gson;
import com.dradebex.adapter.LocationAddressAdapter;
import com.dradebex.app.IMApplication;
import com.dradebex.base.BaseActivity;
import com.dradebex.bean.LocationAddressBean;
import com.dradebex.utils.FileUtil;
import com.dradebex.utils.HandlerUtils;
import com.dradebex.utils.Logger;
import com.dradebex.utils.Utils;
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
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.TencentMapGestureListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import com.dradebex.net.ServerSetting;

/**
 * Implements TencentLocationListener so that the single-fix requests from initData and the
 * location button report back to onLocationChanged.
 */
public class LocationActivity extends BaseActivity implements TencentLocationListener {

    public Logger logger = Logger.getLogger(LocationActivity.class);
    private com.tencent.tencentmap.mapsdk.maps.MapView mapView;
    private TencentMap mTencentMap;
    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;
    private LatLng latLngLocation;
    /**
     * Stays true until the first successful fix. It decides between zooming in to level 15 and
     * only panning.
     */
    private boolean isFirstLocation = true;
    private ImageButton btnShowLocation;
    /**
     * Supplied by the map through LocationSource.activate. onLocationChanged drops every fix while
     * it is still null.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private RecyclerView rv_address_content;
    private LocationAddressAdapter addressAdapter;
    /**
     * URI-encoded copies of searchAddress, in the same order, filled by realAddress. They appear
     * only in the URL that is sent, never in the signature.
     */
    private ArrayList<String> searchAddressEn=new ArrayList<>();
    /**
     * Five category names read from string resources when the activity is constructed.
     * getRealRequestUrl joins them with commas as the filter, and the signature is computed over
     * these raw forms.
     */
    private String[] searchAddress={   IMApplication.getContext().getString(R.string.location_tip1),
            IMApplication.getContext().getString(R.string.location_tip2),
            IMApplication.getContext().getString(R.string.location_tip3),
            IMApplication.getContext().getString(R.string.location_tip4),
            IMApplication.getContext().getString(R.string.location_tip5)};
    /**
     * True after a list item is tapped, so the camera move it causes does not refetch the list and
     * replace currentData. The scroll gesture and the location button clear it.
     */
    private boolean isClickAddress;
    /**
     * Holds the base url, the path and the query parameters shared by getRealRequestUrl and
     * getUrl. The "filter" entry is rewritten twice on every request.
     */
    private HashMap<String,String> map=new HashMap<>();
    /**
     * Camera target after the last finished move. It is both the search centre and where the send
     * marker is placed.
     */
    private LatLng latLngLocationCarmaChange;
    private RelativeLayout rl_map;
    private ImageView iv_center;
    private ProgressBar progressBar;
    /**
     * The place returned with the result. It is set by tapping an item, or by default to the first
     * search result.
     */
    private LocationAddressBean.Data currentData;
    private TextView tv_cancel;
    private TextView tv_send;
    private boolean isSend;

    // WebService 请求签名用的密钥
    private String signKey="YOUR_SIGN_KEY";

    BitmapDescriptor custom = BitmapDescriptorFactory.fromResource(R.mipmap.weizhi);

    /**
     * Must run before any request, because it fills the encoded categories and the url parts. It
     * is called once, from initView; a second call would append a second set of encoded
     * categories.
     */
    private void realAddress(){
        for (int i = 0; i < searchAddress.length; i++) {
            String s = Utils.encodeURIForString(searchAddress[i]);
            searchAddressEn.add(s);
        }
        // The host is kept apart from the path, so it is left out of the signed string.
        map.put("url", "https://apis.map.qq.com");
        // The path ends in "?" and starts every string getUrl returns, so the path is part of the
        // signature.
        map.put("url+", "/ws/place/v1/search?");
    }

    @Override
    public void initView() {
        changeStatusBar(getResources().getColor(com.c4g.ubc.R.color.black));
        realAddress();
        mapView = (MapView) findViewById(R.id.map);
        btnShowLocation = (ImageButton) findViewById(R.id.btn_show_location);
        rv_address_content = (RecyclerView) findViewById(R.id.rv_address_content);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        iv_center = (ImageView) findViewById(R.id.iv_center);
        tv_cancel = (TextView) findViewById(com.c4g.ubc.R.id.tv_cancel);
        tv_send = (TextView) findViewById(R.id.tv_send);

        mTencentMap = mapView.getMap();

        // One manager and one request object are reused by every fix requested from initData and
        // from the location button.
        locationManager = TencentLocationManager.getInstance(this);
        // 创建定位请求
        locationRequest = TencentLocationRequest.create();
        // 修改定位请求参数
        // 设置定位level
        locationRequest.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        // 允许使用GPS
        locationRequest.setAllowGPS(true);
        // 允许接收方向传感器数据返回
        locationRequest.setAllowDirection(true);

        // 启用我的位置图层
        mTencentMap.setMyLocationEnabled(true);
        // 自定义我的位置图标
        MyLocationStyle locationStyle = new MyLocationStyle();
        // Custom icon for the my-location layer, which is fed by the LocationSource listener
        // below.
        locationStyle.icon(BitmapDescriptorFactory.fromResource(R.mipmap.weizhi));
        // 设置我的位置图层样式
        mTencentMap.setMyLocationStyle(locationStyle);
    }

    private void initListener(){
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The marker is added at the camera centre before the snapshot so that it appears
                // in the sent image.
                final BitmapDescriptor custom = BitmapDescriptorFactory.fromResource(R.mipmap.curr_position);
                //定位位置Marker
                mTencentMap.addMarker(new MarkerOptions(latLngLocationCarmaChange).icon(custom));
                // The snapshot arrives asynchronously. The file name is the current time in
                // milliseconds with a .jpg ending in the cache dir. Its path and currentData are
                // returned with RESULT_OK, and the activity then finishes.
                mTencentMap.snapshot(new TencentMap.SnapshotReadyCallback() {
                    @Override
                    public void onSnapshotReady(Bitmap bitmap) {
                        String s = getCacheDir().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
                        FileUtil.saveBitmap(bitmap,s);
                        Intent intent = new Intent();
                        intent.putExtra("bitmap_location", s);
                        intent.putExtra("location_info",currentData);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }, Bitmap.Config.ARGB_8888);
            }
        });
        btnShowLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that the camera move caused by the new fix reloads the nearby list.
                isClickAddress = false;
                // Code 0 means the listener was registered; codes 1 to 3 are only logged as
                // failure reasons and there is no retry.
                int error = locationManager.requestSingleFreshLocation(locationRequest, LocationActivity.this, Looper.myLooper());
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
                    default:
                        break;
                }
            }
        });
        // The map hands its listener over on activate. It is stored so that fixes can be pushed
        // into the my-location layer.
        mTencentMap.setLocationSource(new LocationSource() {
            @Override
            public void activate(OnLocationChangedListener onLocationChangedListener) {
                locationChangedListener = onLocationChangedListener;
            }

            @Override
            public void deactivate() {

            }
        });
        mTencentMap.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinished(CameraPosition cameraPosition) {
                // The settled target is copied. When the move did not come from a list tap, a new
                // search runs around it.
                latLngLocationCarmaChange = new LatLng(cameraPosition.target.getLatitude(), cameraPosition.target.getLongitude());
                float zoom = cameraPosition.zoom;
                if (!isClickAddress){
                    getFjAddress(latLngLocationCarmaChange, "");
                }
            }
        });

        mTencentMap.addTencentMapGestureListener(new TencentMapGestureListener() {
            @Override
            public boolean onDoubleTap(float v, float v1) {
                return false;
            }

            @Override
            public boolean onSingleTap(float v, float v1) {
                return false;
            }

            @Override
            public boolean onFling(float v, float v1) {
                return false;
            }

            @Override
            public boolean onScroll(float v, float v1) {
                // A scroll means the user is dragging the map, so the next settle refetches the
                // list.
                isClickAddress = false;
                return false;
            }

            @Override
            public boolean onLongPress(float v, float v1) {
                return false;
            }

            @Override
            public boolean onDown(float v, float v1) {
                return false;
            }

            @Override
            public boolean onUp(float v, float v1) {
                return false;
            }

            @Override
            public void onMapStable() {

            }
        });
    }

    @Override
    public void initData() {

        // Listeners are attached before the location request so that the camera listener is in
        // place when the first fix moves the camera and triggers the first search.
        initListener();

        // The return code is ignored here, unlike the location button's request.
        locationManager.requestSingleFreshLocation(locationRequest, this, Looper.myLooper());

        rv_address_content.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with null data. realData later replaces it with each search result.
        addressAdapter = new LocationAddressAdapter(null);
        rv_address_content.setAdapter(addressAdapter);
        addressAdapter.setOnItemClickListener(new LocationAddressAdapter.OnItemClickListener() {
            @Override
            public void click(int position, LocationAddressBean.Data data) {
                // The tapped place becomes the result. The flag is set before animateCamera so
                // that onCameraChangeFinished skips the search and keeps both the list and the
                // selection.
                currentData = data;
                isClickAddress = true;

                LatLng latLng = new LatLng(data.location.lat, data.location.lng);
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
                mTencentMap.animateCamera(cameraUpdate);
            }
        });
    }

    /**
     * Same result as the send button, but the JPEG bytes at quality 100 go straight into the extra
     * instead of a file path, and no marker is added.
     */
    public void mapBitmap() {
        mTencentMap.snapshot(new TencentMap.SnapshotReadyCallback() {
            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] datas = baos.toByteArray();
                Intent intent = new Intent();
                intent.putExtra("bitmap_location", datas);
                intent.putExtra("location_info",currentData);
                setResult(RESULT_OK,intent);
                finish();
            }
        }, Bitmap.Config.ARGB_8888);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_location;
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        // Fixes that report an error, or that arrive before activate has supplied the listener,
        // are dropped silently.
        if (error == TencentLocation.ERROR_OK && locationChangedListener != null) {
            // 定位成功
            latLngLocation = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
            if (isFirstLocation) {
                // Converts the fix into an android Location for OnLocationChangedListener, copying
                // latitude, longitude, accuracy and bearing.
                Location location = new Location(tencentLocation.getProvider());
                location.setLatitude(tencentLocation.getLatitude());
                location.setLongitude(tencentLocation.getLongitude());
                location.setAccuracy(tencentLocation.getAccuracy());
                location.setBearing(tencentLocation.getBearing());
                locationChangedListener.onLocationChanged(location);  // 显示系统小蓝点
                isFirstLocation = false;

                // The first fix zooms to 15 with tilt 0 and bearing 0, while later fixes only pan
                // and keep the user's zoom. Either animation ends in onCameraChangeFinished, which
                // searches around the new centre.
                CameraUpdate cameraSigma = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngLocation, 15f, 0f, 0f));
                mTencentMap.animateCamera(cameraSigma);
            } else {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLngLocation);
                mTencentMap.animateCamera(cameraUpdate);
            }
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    private void getFjAddress(LatLng latLng,String keyword){

        final String realRequestUrl = getRealRequestUrl(latLng, keyword);
        // The list is hidden and send is disabled until a response arrives. This keeps a
        // half-loaded list from being sent. The response and the failure handlers both restore
        // them.
        progressBar.setVisibility(View.VISIBLE);
        rv_address_content.setVisibility(View.INVISIBLE);
        tv_send.setPressed(true);
        tv_send.setClickable(false);

        // A new client is built for each search, with 10 s connect and write timeouts, a 30 s read
        // timeout and the ServerSetting interceptor.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ServerSetting.INTERCEPTOR)
                .build();

        final Request request = new Request.Builder()
                .url(realRequestUrl)
                .build();

        okHttpClient.newCall(request)
                .enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                logger.e("location", String.valueOf(e.getMessage()));
                HandlerUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        rv_address_content.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tv_send.setPressed(false);
                        tv_send.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on OkHttp's callback thread before the UI work is posted
                // through the HandlerUtils handler. Non-2xx responses also reach this path and are
                // parsed.
                final String result = response.body().string();
                HandlerUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        rv_address_content.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // A parsed body that lacks data still works, because realData treats a
                        // null bean or null list as empty.
                        LocationAddressBean locationAddressBean = gson.fromJson(result, LocationAddressBean.class);
                        realData(locationAddressBean);
                        tv_send.setPressed(false);
                        tv_send.setClickable(true);
                    }
                });
            }
        });
    }

    private void realData(LocationAddressBean locationAddressBean){
        // A null or missing list becomes empty, which clears the adapter and leaves currentData at
        // its previous value.
        ArrayList<LocationAddressBean.Data> data = (locationAddressBean == null || locationAddressBean.data == null)
                ? new ArrayList<LocationAddressBean.Data>() : locationAddressBean.data;
        if (data.size()>0){
            // The nearest result, since orderby is _distance, becomes the default selection until
            // an item is tapped.
            currentData = data.get(0);
        }
        addressAdapter.setData(data);
    }

    /**
     * 周边检索
     * 签名用未编码的分类计算，请求地址中使用编码后的分类
     * @param latLng
     * @param keyword
     * @return
     */
    public String getRealRequestUrl(LatLng latLng,String keyword){
        // Searches a 1000 radius around the point. For example, 39.9, 116.4 gives
        // nearby(39.9,116.4,1000).
        map.put("boundary","nearby("+latLng.getLatitude()+","+latLng.getLongitude()+",1000)");
        StringBuilder builder = new StringBuilder();
        builder.append("category=");
        for (int i = 0; i < searchAddress.length; i++) {
            builder.append(searchAddress[i]);
            if (i!=searchAddress.length-1){
                builder.append(",");
            }
        }
        // The raw filter, for example "category=a,b,c,d,e" for the five names, is stored first so
        // that the signed string uses the unencoded names.
        map.put("filter",builder.toString());
        map.put("key","YOUR_MAP_KEY");
        map.put("orderby","_distance");
        map.put("page_index","1");
        map.put("page_size","10");
        // sig is the MD5 of the path plus the query in getUrl's order plus signKey, with the host
        // excluded. The sent URL must keep the same order, which is why both go through getUrl.
        String sig  = Utils.md5(getUrl()+ signKey);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("category=");
        for (int i = 0; i < searchAddressEn.size(); i++) {
            stringBuilder.append(searchAddressEn.get(i));
            if (i!=searchAddressEn.size()-1){
                stringBuilder.append(",");
            }
        }
        // The filter is overwritten with the encoded names only after sig is computed. The URL is
        // then host plus the same query with the encoded filter, plus &sig.
        map.put("filter",stringBuilder.toString());
        String url1 = map.get("url") + getUrl() + "&sig=" + sig;
        return url1;
    }

    /**
     * Fixed parameter order, shared by signing and URL building. A missing map entry would be
     * inserted as the text "null".
     */
    private String getUrl(){
        return map.get("url+")
                +"boundary="+map.get("boundary")
                +"&filter="+map.get("filter")
                +"&key="+map.get("key")
                +"&orderby="+map.get("orderby")
                +"&page_index="+map.get("page_index")
                +"&page_size="+map.get("page_size");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // MapView needs each activity lifecycle call forwarded to it. The same holds for the
        // overrides below.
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
        // Stops location callbacks so that onLocationChanged is not called on the destroyed
        // activity, then drops the manager and request references.
        locationManager.removeUpdates(this);
        locationManager = null;
        locationRequest = null;
    }


}
