/*
 * Declares the Retrofit endpoints RetrofitClient calls: form posts and query gets with an optional
 * Token header plus a Platform header, JSON bodies, multipart uploads and a file download. Each
 * method takes its address through @Url and returns the raw ResponseBody as a Flowable, leaving
 * decryption and parsing to the caller. The download is marked @Streaming, so Retrofit hands the
 * body over without buffering it in memory first.
 */
package com.dradebex.net;

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface BaseApiService {

    /**
     * Map entries are sent as form fields.
     */
    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> map, @Header("Platform") String Platform);

    @FormUrlEncoded
    @POST
    Flowable<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> map, @Header("Token") String token, @Header("Platform") String Platform);

    /**
     * Body-less POST that carries only the two headers.
     */
    @POST
    Flowable<ResponseBody> post(@Url String url, @Header("Token") String token, @Header("Platform") String Platform);

    @GET
    Flowable<ResponseBody> get(@Url String url, @Header("Token") String token, @Header("Platform") String Platform);

    /**
     * Map entries become URL query parameters.
     */
    @GET
    Flowable<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> map, @Header("Platform") String Platform);

    @GET
    Flowable<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> map, @Header("Token") String token, @Header("Platform") String Platform);

    @POST
    Flowable<ResponseBody> json(@Url String url, @Body RequestBody jsonStr, @Header("Token") String token, @Header("Platform") String Platform);

    @POST
    Flowable<ResponseBody> json(@Url String url, @Body RequestBody jsonStr, @Header("Platform") String Platform);

    /**
     * Each Part carries its own headers and content; this and the single-file upload send no Token
     * or Platform header.
     */
    @Multipart
    @POST
    Flowable<ResponseBody> uploadFiles(@Url String url, @Part List<MultipartBody.Part> partList);

    /**
     * 单个文件上传
     */
    @POST
    Flowable<ResponseBody> uploadFile(@Url String url, @Body MultipartBody multipartBody);

    /**
     * 文件下载
     */
    @Streaming
    @GET
    Flowable<ResponseBody> downloadFile(@Url String fileUrl);
}
