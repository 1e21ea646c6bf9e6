/*
 * Builds signed requests to the Tencent Maps place search web service for places near a
 * coordinate, sends them with OkHttp and hands each parsed page to the view. The constructor
 * encodes the category list once. Each getLocationAddress call advances the page counter and fills
 * the shared parameter map in getRealRequestUrl, which signs the unencoded query with MD5 and then
 * swaps in the encoded one for the URL actually sent. Responses are parsed with Gson and posted
 * through HandlerUtils to realData, while a failed call rolls the page counter back.
 */
package com.dradebex.ui.activity.dynamic.location;

import com.fish.tudou.R;
import com.google.gson.Gson;
import com.dradebex.app.IMApplication;
import com.dradebex.bean.LocationAddressBean;
import com.dradebex.mvp.BasePresenterImpl;
import com.dradebex.utils.HandlerUtils;
import com.dradebex.utils.Utils;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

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

public class AddLocationPresenter extends BasePresenterImpl<AddLocationContract.View> implements AddLocationContract.Presenter {

    /**
     * Category names read from string resources when the presenter is created, later joined into
     * the filter parameter.
     */
    private String[] searchAddress = new String[]{
            IMApplication.getContext().getString(R.string.location_tip1),
            IMApplication.getContext().getString(R.string.location_tip2),
            IMApplication.getContext().getString(R.string.location_tip3),
            IMApplication.getContext().getString(R.string.location_tip4),
            IMApplication.getContext().getString(R.string.location_tip5)
    };

    private String signKey = "YOUR_TENCENT_MAP_SIGN_KEY";
    /**
     * Encoded copies of searchAddress in the same order, built once in the constructor.
     */
    private ArrayList<String> searchAddressEn = new ArrayList<>();
    /**
     * Shared by getRealRequestUrl and both getUrl builders; its filter entry holds the unencoded
     * form while signing and the encoded form afterwards.
     */
    private HashMap<String,String> map = new HashMap<>();
    /**
     * Last requested page number; pages start at 1.
     */
    private int page = 0;
    private int counts = 30;

    public AddLocationPresenter() {
        // 对搜索分类进行encode编码处理
        realAddress();
    }

    /**
     * 编码搜索分类并设置接口地址
     */
    private void realAddress() {

        for (String address : searchAddress) {
            searchAddressEn.add(Utils.encodeURIForString(address));
        }
        map.put("url","https://apis.map.qq.com");
        map.put("url+","/ws/place/v1/search?");
    }

    /**
     * 根据传入的坐标获取附近的地址
     * @param l  坐标点
     * @param keyword   搜索关键字，可为null
     * @param isBegin 从第一页开始加载，true，加载下一页，false
     */
    public void getLocationAddress(LatLng l, String keyword, boolean isBegin) {
        // Example: isBegin true gives page 1, and two later load-more calls give pages 2 and 3.
        if(isBegin)
            page = 0;
        page ++;
        String url = getRealRequestUrl(l, keyword, page);
        // A new client is built for every request, with the shared ServerSetting interceptor.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(ServerSetting.INTERCEPTOR)
                .build();
        Request request = new Request.Builder()
                .url(url)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Undoes the increment so that the next load-more asks for the same page again.
                page --;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read and parsed on OkHttp's callback thread; only the view update is
                // posted through HandlerUtils.
                final String result = response.body().string();
                Gson gson = new Gson();
                final LocationAddressBean locationAddressBean = gson.fromJson(result, LocationAddressBean.class);
                HandlerUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped when getView() returns null, so a response that arrives once no
                        // view is attached is dropped.
                        if (getView() != null)
                            getView().realData(locationAddressBean);
                    }
                });
            }
        });
    }

    /**
     * 获取腾讯地图的地址信息
     * @param l 定位坐标信息
     * @param keyword 关键字
     * @param page  页码
     * @return 带签名的请求地址
     */
    private String getRealRequestUrl(LatLng l, String keyword, int page) {
        // Every parameter is rewritten on each call, so earlier requests leave no stale values in
        // map.
        map.put("boundary","nearby(" + l.getLatitude() + "," + l.getLongitude() + ",1000)");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("category=");
        for (int i = 0; i < searchAddress.length; i++) {
            stringBuilder.append(searchAddress[i]);
            if(i != searchAddress.length -1){
                stringBuilder.append(",");
            }
        }
        map.put("filter",stringBuilder.toString());

        map.put("key", "YOUR_TENCENT_MAP_KEY");
        map.put("orderby", "_distance");
        map.put("page_index", page + "");
        map.put("page_size", counts + "");

        // 签名使用未编码的参数计算
        String sig = "";
        // Without a keyword the category-filter query is signed; with one, the keyword query is
        // signed, and it carries no filter.
        if(keyword == null){
            sig = Utils.md5(getUrl() + signKey);
        }else{
            sig = Utils.md5(getUrl(keyword) + signKey);
        }

        // The filter is replaced only after signing, so the signature covers the raw categories
        // while the sent URL carries the encoded ones.
        StringBuilder sb = new StringBuilder();
        sb.append("category=");
        for (int i = 0; i < searchAddressEn.size(); i++) {
            sb.append(searchAddressEn.get(i));
            if(i != searchAddressEn.size() -1){
                sb.append(",");
            }
        }
        map.put("filter", sb.toString());
        String reallyUrl ;
        if(keyword == null){
            reallyUrl = map.get("url") + getUrl() + "&sig=" + sig;
        }else{
            // The keyword goes into the URL encoded, although it was signed raw.
            reallyUrl = map.get("url") + getUrl(Utils.encodeURIForString(keyword)) + "&sig=" + sig;
        }

        return reallyUrl;
    }

    private String getUrl() {
        // Parameters are concatenated in ascending name order after the path.
        return map.get("url+") + "boundary=" + map.get("boundary") + "&filter=" + map.get("filter") + "&key=" + map.get("key") + "&orderby=" + map.get("orderby") + "&page_index=" + map.get("page_index") + "&page_size=" + map.get("page_size");
    }

    private String getUrl(String keyword) {
        // Same order as getUrl(), with keyword in place of filter.
        return map.get("url+") + "boundary=" + map.get("boundary")  + "&key=" + map.get("key") + "&keyword=" + keyword + "&orderby=" + map.get("orderby") + "&page_index=" + map.get("page_index") + "&page_size=" + map.get("page_size");
    }
}
