/*
 * Returns a fixed upload endpoint from a method and defines an avatar URL prefix.
 */
package com.dradebex.config;

public class UrlConstant {

    public static String getUpLoadUrl(){
        return "http://resource.chatapp.example/dir/assign";

    }
    public static final String AVATAR_URL_PREFIX = "";
}
