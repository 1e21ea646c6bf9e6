/*
 * Reports a favorites request: a list of FavoriteMsg entries, or an error id.
 */
package com.dradebex.callback;

import com.fish.tudou.protobuf.IMMessage;

import java.util.List;

public interface FavoriteDataCallBack{
    public void callback(List<IMMessage.FavoriteMsg> list);
    public void Faild(String errid);
}
