/*
 * Integer type codes for friend-circle posts, plus string keys for city data, circle lists and
 * post details.
 */
package com.dradebex.config;

public class FriencCycleConstant {
    public static final int TYPE_URL      = 1;
    public static final int TYPE_IMG      = 2;
    public static final int TYPE_VIDEO    = 3;
    /**
     * TYPE_MYSELF is 6, which leaves 4 and 5 unused in this class.
     */
    public static final int TYPE_MYSELF   = 6;
    public static final String CITYDATA  = "cityData";
    public static final String CIRCLEWORLD = "CircleWorld";
    public static final String CIRCLEFRIENDS = "CircleFriends";
    public static final String DYNAMICDETAILS = "dynamicdetails";
}
