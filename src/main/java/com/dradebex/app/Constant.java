/*
 * Holds numeric codes paired with Chinese message texts for data-request and server-connection
 * failures, plus a disconnect text without a code.
 */
package com.dradebex.app;

public class Constant {
    //获取地址信息失败
    public final static String DES_GET = "数据请求失败";
    public final static int    CODE_GET_IP = 0;
    //连接服务器失败
    public final static String DES_CON_SOCKET = "连接服务器失败";
    public final static int    CODE_CONNECTION_SOCKET = 1;
    //断开服务器链接
    public final static String DES_DISCON_SOCKET = "断开服务器连接";
}
