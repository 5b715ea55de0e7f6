/*
 * Input filter that discards a whole edit when its text holds any character from the first
 * pattern's ranges, or anything besides ASCII letters, digits, underscore and the second pattern's
 * CJK range.
 */
package com.dorsavia.sevenword.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 4.过滤表情
 */
public class TextFilter implements InputFilter {

    Pattern emo = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

    //5.过滤非中文数字字母下划线
    Pattern pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_]");
    private int mMaxLength;

    public TextFilter() {
        mMaxLength = 12;
    }

    public TextFilter(int maxLength) {
        mMaxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {


        // Both patterns scan all of source, not just start to end. Returning an empty string
        // discards the whole insertion; returning null accepts it unchanged. Example: typing "a b"
        // is rejected because the space matches the second pattern.
        Matcher emoacher = emo.matcher(source);
        if (emoacher.find()) {
            return "";
        }

        Matcher m = pattern.matcher(source);
        if (m.find()) {
            return "";
        } else {
            return null;
        }

    }
}
