/*
 * Groups message records by manager id and sorts message lists by their time fields, newest or
 * oldest first. Each method works on the list it is given. The sorts reorder that same list in
 * place and return nothing.
 */
package com.dradebex.utils;

import com.dradebex.db.entity.ComeonofficialMessageInfo;
import com.dradebex.db.entity.ComeonofficialMessageTimeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListDataSortUtils {

    /**
     * 对消息列表按照manager_id分组
     * @param billingList 要分组的消息列表
     * @return 返回按照manager_id分组完了的消息列表
     */
    public static Map<Integer,List<ComeonofficialMessageInfo>> groupData(List <ComeonofficialMessageInfo> billingList){

        //manager_id作为key，manager_id相同的放在一个List里面
        Map<Integer,List<ComeonofficialMessageInfo>> resultMap=new HashMap <>();

        // Any exception ends the loop silently. A null list yields an empty map, and a null
        // element stops grouping with only the entries before it included.
        try {
            for(ComeonofficialMessageInfo billingInfo:billingList){
                int sgroup = billingInfo.getManager_id();
                // Groups keep input order. For example, ids 3, 5, 3 give {3=[first, third],
                // 5=[second]}.
                if(resultMap.containsKey(sgroup)){
                    resultMap.get(billingInfo.getManager_id()).add(billingInfo);
                }else{
                    List<ComeonofficialMessageInfo> tmpList=new ArrayList <>();
                    tmpList.add(billingInfo);
                    resultMap.put(sgroup,tmpList);
                }
            }
        }catch (Exception e){

        }

        return resultMap;
    }

    /**
     * 根据服务器时间降序排列
     */
    public static void sortByTimeDesc(List<ComeonofficialMessageInfo> data) {
        // Comparing o2 to o1 reverses natural order, so times 5, 9, 7 end up as 9, 7, 5.
        // Collections.sort is stable, so records with equal times keep their original order.
        Collections.sort(data, new Comparator<ComeonofficialMessageInfo>() {
            @Override
            public int compare(ComeonofficialMessageInfo o1, ComeonofficialMessageInfo o2) {
                Integer o1TimeId = o1.getTime();
                Integer o2TimeId = o2.getTime();
                return o2TimeId.compareTo(o1TimeId);
            }

        });
    }
    /**
     * Same descending order, but keyed on getEndTime of the time-info records.
     */
    public static void sortByEndTimeDesc(List<ComeonofficialMessageTimeInfo> data) {
        Collections.sort(data, new Comparator<ComeonofficialMessageTimeInfo>() {
            @Override
            public int compare(ComeonofficialMessageTimeInfo o1, ComeonofficialMessageTimeInfo o2) {
                Integer o1TimeId = o1.getEndTime();
                Integer o2TimeId = o2.getEndTime();
                return o2TimeId.compareTo(o1TimeId);
            }
        });
    }


    /**
     * 根据服务器时间升序排列
     */
    public static void sortByTimeAsc(List<ComeonofficialMessageInfo> data) {
        // Comparing o1 to o2 keeps natural order, so times 5, 9, 7 become 5, 7, 9.
        Collections.sort(data, new Comparator<ComeonofficialMessageInfo>() {
            @Override
            public int compare(ComeonofficialMessageInfo o1, ComeonofficialMessageInfo o2) {
                Integer o1TimeId=o1.getTime();
                Integer o2TimeId=o2.getTime();
                return o1TimeId.compareTo(o2TimeId);
            }
        });
    }

}
