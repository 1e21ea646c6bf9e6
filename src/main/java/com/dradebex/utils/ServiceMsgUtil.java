/*
 * Maps numeric service message ids to texts from the service_msg string array, keyed consecutively
 * from 11001 (three entries fill 11001 to 11003); unknown ids, or any id before initMessage,
 * return the id itself as text.
 */
package com.dradebex.utils;

import android.content.Context;
import android.util.SparseArray;

import com.dradebex.common.R;

public class ServiceMsgUtil {
    private static SparseArray<String> mIntegerMap = new SparseArray<>();

    public static void initMessage(Context context) {
        mIntegerMap.clear();
        String[] arrary = context.getResources().getStringArray(R.array.service_msg);
        for (int i = 11001, j = 0; i < 11001 + arrary.length; i++, j++) {
            mIntegerMap.put(i, arrary[j]);
        }
    }

    public static String getMessage(int mesId) {
        return mIntegerMap.get(mesId, String.valueOf(mesId));
    }

}
