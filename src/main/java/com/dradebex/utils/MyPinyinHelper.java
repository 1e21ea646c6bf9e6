/*
 * Converts Chinese text to pinyin through the jpinyin library, either as full syllables or as
 * initials.
 */
package com.dradebex.utils;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;

public class MyPinyinHelper {
    /**
     * 中文名转汉字拼音(全拼)--中文转拼音
     */
    public static String getPinyin(String content) {
        String pinyin = "";
        try {
            // Syllables are separated by single spaces and carry no tone marks. On
            // PinyinException, an empty string is returned.
            pinyin = PinyinHelper.convertToPinyinString(content, " ", PinyinFormat.WITHOUT_TONE);
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        return pinyin;
    }

    /**将汉字转换为汉语拼音首字母
     * @param content 汉字字符串
     * @return 汉语拼音首字母
     */
    public static String getSinglePinyin(String content) {
        String pinyin="";
        try {
            // getShortPinyin yields the first letter of each syllable, and failures also return an
            // empty string.
            pinyin = PinyinHelper.getShortPinyin(content);
        } catch (PinyinException e) {
            e.printStackTrace();
        }
        return pinyin;
    }

}
