package com.dradebex.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.fish.tudou.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's emoji. Small emoji are phrases such as "[微笑]" written into a text and drawn in
 * its place (emoCharsequence); the panel lists their pictures (getResIdList) and inserts the
 * phrase of a picture (getIdPhraseMap). Big animated emoji are sent alone, as a phrase wrapped in
 * the EXPRESSION marker, and played from a raw GIF (isMessageGif, getResIdByCharSequence).
 */
public class Emoparser {
    private static final String GIF_START = "&$#@~^@EXPRESSION[{:";
    private static final String GIF_END = ":}]&$~@#@";

    private static final String[] PHRASES = {
            "[微笑]", "[大笑]", "[害羞]", "[眨眼]", "[爱心]", "[亲亲]", "[流泪]", "[生气]",
            "[惊讶]", "[疑问]", "[睡觉]", "[再见]", "[点赞]", "[握手]", "[鲜花]", "[蛋糕]"};
    private static final int[] RES_IDS = {
            R.drawable.emo_00, R.drawable.emo_01, R.drawable.emo_02, R.drawable.emo_03,
            R.drawable.emo_04, R.drawable.emo_05, R.drawable.emo_06, R.drawable.emo_07,
            R.drawable.emo_08, R.drawable.emo_09, R.drawable.emo_10, R.drawable.emo_11,
            R.drawable.emo_12, R.drawable.emo_13, R.drawable.emo_14, R.drawable.emo_15};
    private static final String[] GIF_PHRASES = {"[撒花]", "[转圈]", "[跳舞]", "[鼓掌]"};
    private static final int[] GIF_IDS = {
            R.raw.emo_gif_0, R.raw.emo_gif_1, R.raw.emo_gif_2, R.raw.emo_gif_3};

    private static Emoparser instance;

    private final Context context;
    private final HashMap<String, Integer> phraseIdMap = new HashMap<>();
    private final HashMap<Integer, String> idPhraseMap = new HashMap<>();
    private final HashMap<String, Integer> gifPhraseIdMap = new HashMap<>();
    private final Pattern pattern;

    private Emoparser(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < PHRASES.length; i++) {
            phraseIdMap.put(PHRASES[i], RES_IDS[i]);
            idPhraseMap.put(RES_IDS[i], PHRASES[i]);
            if (regex.length() > 0) {
                regex.append('|');
            }
            regex.append(Pattern.quote(PHRASES[i]));
        }
        for (int i = 0; i < GIF_PHRASES.length; i++) {
            gifPhraseIdMap.put(GIF_PHRASES[i], GIF_IDS[i]);
        }
        pattern = Pattern.compile(regex.toString());
    }

    public static synchronized Emoparser getInstance(Context context) {
        if (instance == null) {
            instance = new Emoparser(context);
        }
        return instance;
    }

    /** The pictures of the small emoji, in the panel's order. */
    public int[] getResIdList() {
        return RES_IDS.clone();
    }

    /** The phrase of each small emoji picture, by its resource id. */
    public HashMap<Integer, String> getIdPhraseMap() {
        return idPhraseMap;
    }

    /** The text with each small emoji phrase drawn as its picture, at the size of a line. */
    public CharSequence emoCharsequence(String text) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = pattern.matcher(text);
        int size = (int) (20 * context.getResources().getDisplayMetrics().density);
        while (matcher.find()) {
            Drawable drawable = ContextCompat.getDrawable(context, phraseIdMap.get(matcher.group()));
            if (drawable == null) {
                continue;
            }
            drawable.setBounds(0, 0, size, size);
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Whether the content (with or without the EXPRESSION marker) is one big animated emoji. */
    public boolean isMessageGif(String content) {
        return gifPhraseIdMap.containsKey(unwrap(content));
    }

    /** The raw GIF of a big animated emoji's content, or 0 when it is none. */
    public int getResIdByCharSequence(String content) {
        Integer id = gifPhraseIdMap.get(unwrap(content));
        return id == null ? 0 : id;
    }

    private static String unwrap(String content) {
        if (content == null) {
            return "";
        }
        if (content.startsWith(GIF_START) && content.endsWith(GIF_END)
                && content.length() >= GIF_START.length() + GIF_END.length()) {
            return content.substring(GIF_START.length(), content.length() - GIF_END.length());
        }
        return content;
    }
}
