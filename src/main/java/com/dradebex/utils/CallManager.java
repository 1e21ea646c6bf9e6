/*
 * Keeps one process-wide map from a caller-chosen tag to a Retrofit Call, so requests can be
 * cancelled or dropped by tag, one at a time or all together.
 */
package com.dradebex.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.util.ArrayMap;

import java.util.ArrayList;

import retrofit2.Call;

/**
 * 功能:Retrofit Call管理
 */
public class CallManager {

    /**
     * One call per tag; ArrayMap matches keys with equals and hashCode.
     */
    @SuppressLint("NewApi")
    private ArrayMap<Object,Call> maps;

    private static volatile CallManager sInstance;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private CallManager(){
        maps = new ArrayMap<>();
    }

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static CallManager get() {
        if (sInstance == null) {
            synchronized (CallManager.class) {
                if (sInstance == null) {
                    sInstance = new CallManager();
                }
            }
        }
        return sInstance;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void add(Object tag,Call call){
        // A call already stored under the same tag is replaced without being cancelled.
        maps.put(tag,call);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void remove(Object tag){
        if(!maps.isEmpty()){
            maps.remove(tag);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void removeAll(){
        if(!maps.isEmpty()){
            maps.clear();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void cancel(Object tag){
        if(maps.isEmpty()){
            return;
        }
        // A tag that was never added, or one already removed, is ignored.
        if(maps.get(tag) == null){
            return;
        }
        // Only a call not yet cancelled is cancelled. Either way the entry is removed from the map.
        if(!maps.get(tag).isCanceled()){
            maps.get(tag).cancel();
        }
        maps.remove(tag);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void cancelAll(){
        if(maps.isEmpty()){
            return;
        }
        // cancel() removes entries, so iterate over a copy of the keys
        for(Object key : new ArrayList<>(maps.keySet())){
            cancel(key);
        }
    }
}
