/*
 * Caps text entered through an InputFilter at maxLen weighted units and shows a short toast
 * whenever input would go past that cap. filter picks a branch by the runtime types of source and
 * dest. The first three branches weigh both texts with getStringCount (code points up to 255 count
 * one, others two), take off the weight of any range being replaced, and let displaySource trim
 * the incoming text to what still fits. The last branch walks dest and then source char by char
 * with a below-128 test and cuts source at the index where the running count passes maxLen.
 */
package com.jaldatix.android.component_message.utils;

import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.jaldatix.android.component_message.R;
import com.blankj.utilcode.util.ToastUtils;

public class CharLengthFilterToast implements InputFilter {
    private int maxLen = 0;

    public CharLengthFilterToast(int maxLen) {
        this.maxLen = maxLen;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        String mSourceStr = source.toString();
        String mdestStr = dest.toString();
        int mSourceLength = getStringCount(mSourceStr);//输入字符的长度
        int mDestLength = getStringCount(mdestStr);//需要插入字符串的父串的长度
        if (source instanceof String && dest instanceof SpannableStringBuilder) {//单个数据的输入时
            // An empty replaced range is a plain insertion, so the whole current text counts
            // against the budget.
            if (dstart == dend) {
                source = displaySource(source, mSourceLength, mDestLength);
            } else {
                int cuttingLength = 0;
                if (dend > dstart) {
                    // Replaced chars leave the text, so their weight is given back; e.g. maxLen
                    // 10, dest weight 10 and a 2-unit selection leave 2 units for source.
                    String mSubString = dest.toString().substring(dstart, dend);//需要截取的字符串
                    cuttingLength = getStringCount(mSubString);//需要截取的长度
                }
                source = displaySource(source, mSourceLength, mDestLength - cuttingLength);
            }
        } else if (source instanceof SpannableStringBuilder && dest instanceof SpannableStringBuilder) {//接收粘贴时数据
            source = displaySource(source, mSourceLength, mDestLength - getStringCount(dest.subSequence(dstart, dend)));
        } else if (source instanceof SpannableString && dest instanceof SpannableStringBuilder) {//接收笔输入时数据
            if (dstart == dend) {
                source = displaySource(source, mSourceLength, mDestLength);
            } else {
                int length = 0;
                if (dend > dstart) {
                    String mSubString = dest.toString().substring(dstart, dend);//需要截取的字符串
                    length = getStringCount(mSubString);//需要截取的长度
                }
                source = displaySource(source, mSourceLength, mDestLength - length);
            }
        } else {
            int dindex = 0;
            int count = 0;
            // The loop stops once count exceeds maxLen, so dindex ends one past the char that
            // tipped the total.
            while (count <= maxLen && dindex < dest.length()) {
                char c = dest.charAt(dindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            if (count > maxLen) {
                //超过字符数显示toast
                ToastUtils.showShort(R.string.toast_over_max_length);
                // When dest alone is over the cap, the result is dest's prefix ending just before
                // the char that pushed the count past maxLen.
                return dest.subSequence(0, dindex - 1);
            }

            int sindex = 0;
            // Continues the same running count from dest's full weight, so sindex ends one past
            // the char that overflowed.
            while (count <= maxLen && sindex < source.length()) {
                char c = source.charAt(sindex++);
                if (c < 128) {
                    count = count + 1;
                } else {
                    count = count + 2;
                }
            }

            // Only for a deletion (empty source) is the weight of the removed range taken back out
            // of count.
            if (source.length() == 0) {
                int temp = dstart;
                while (temp < dend) {
                    char c = dest.charAt(temp++);
                    if (c < 128) {
                        count = count - 1;
                    } else {
                        count = count - 2;
                    }
                }
            }
            if (count > maxLen) {
                //超过字符数显示toast
                ToastUtils.showShort(R.string.toast_over_max_length);
                // Steps back over the overflowing char so the cut below keeps only what fits; e.g.
                // maxLen 5, dest weight 4, source "ab": 'a' makes 5, 'b' makes 6, sindex 2 drops
                // to 1 and "a" is kept.
                sindex--;
            }


            source = source.subSequence(0, sindex);

        }
        return source;
    }

    /**
     * 获取字符串的长度，中文占2个字符, 英文数字占1个字符
     *
     * @param mStr CharSequence
     * @return int
     */

    private int getStringCount(CharSequence mStr) {
        // Visits every char index, so a character outside the BMP weighs 4: codePointAt on the
        // high half returns the full code point and on the low half the surrogate itself, each
        // adding 2.
        int mCount = 0;
        for (int i = 0; i < mStr.length(); i++) {
            int mCh = Character.codePointAt(mStr, i);
            if (mCh >= 0 && mCh <= 255) {
                mCount += 1;
            } else {
                mCount += 2;
            }
        }
        return mCount;
    }

    /**
     * Returns source unchanged when its weight plus mDestLength fits maxLen. Otherwise it returns
     * the longest prefix of source whose weight does not exceed the room left, or "" when no room
     * is left.
     */
    private CharSequence displaySource(CharSequence source, int mSourceLength, int mDestLength) {
        String sourceStr = source.toString();
        if (mSourceLength + mDestLength > maxLen) {
            //超过字符数显示toast
            ToastUtils.showShort(R.string.toast_over_max_length);
            // Overflow in units; e.g. maxLen 10, dest 8, source "中文" weighing 4: overflow 2 is
            // below 4, the room is 2, and the prefix "中" weighs exactly 2 and is kept.
            int chaochu = mSourceLength + mDestLength - maxLen;
            if (chaochu < mSourceLength) {//截取的字符长度<输入字符的长度
                int remainingLength = maxLen - mDestLength;   //可以输入的长度=最大输入的长度-已经输入的长度
                int cycle = 0;
                int mSourceIndex = sourceStr.length();
                String mSubstring = "";
                int mSubLength = 0;
                while (cycle < mSourceIndex) {
                    cycle += 1;
                    mSubstring = sourceStr.substring(0, cycle);
                    mSubLength = getStringCount(mSubstring);
                    if (mSubLength == remainingLength) {
                        break;
                    } else if (mSubLength > remainingLength) {
                        cycle -= 1;
                        break;
                    }
                }
                //cycle 不包含cycle处进行截取
                String s = sourceStr.substring(0, cycle);
                if (!TextUtils.isEmpty(s)) {
                    //是否截取到emoj（两个字节）之间
                    int mI = Character.codePointAt(s, s.length() - 1);
                    if (mI == 0xD83D || mI == 0xD83C) {
                        //emoj开始之前
                        s = s.substring(0, s.length() - 1);
                    }
                }
                return s;
            } else {
                return "";
            }

        } else {
            return source;
        }
    }
}
