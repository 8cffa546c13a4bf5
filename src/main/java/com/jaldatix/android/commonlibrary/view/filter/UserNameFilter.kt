/*
 * Limits an EditText's input by weight rather than length: a character in 0..255 counts 1 and
 * anything else counts 2, up to maxLen. Android calls filter on each edit, and the text it returns
 * is what gets inserted. For String, SpannableString or SpannableStringBuilder sources into a
 * SpannableStringBuilder dest, filter weighs the dest without the replaced range and hands the
 * trimming to displaySource. Any other pairing uses a char-by-char loop that weighs non-ASCII as
 * 2. Subclasses get the remaining weight through onRemainNum and hear about overflow through
 * onCharsOverflow.
 */
package com.jaldatix.android.commonlibrary.view.filter

import android.app.Application
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned

import com.jaldatix.android.baselibrary.extention.toast
import com.blankj.utilcode.util.Utils

abstract class UserNameFilter : InputFilter{

    /**
     * Only displaySource reads this flag, so the fallback loop in filter calls onCharsOverflow on
     * overflow whatever its value.
     */
    private var needToast = true//是否显示默认的toast，否则回调到onCharsOverflow
    /**
     * Set only by the constructors and read on every filter call as the weight ceiling.
     */
    private var maxLen: Int
    constructor(max:Int){
        maxLen = max
    }

    constructor(max: Int, toast: Boolean){
        maxLen = max
        needToast = toast
    }

    abstract fun onCharsOverflow()

    /**
     * Gets the weight still free after an edit, and gets 0 when input was cut to fit.
     */
    abstract fun onRemainNum(remain:Int)


    /**
     * A String, SpannableString or SpannableStringBuilder source into a SpannableStringBuilder dest
     * is weighed by code point; every other pairing goes to the char-based fallback loop at the end.
     */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        var mSource: CharSequence

        val mSourceStr = source.toString()
        val mdestStr = dest.toString()
        val mSourceLength = getStringCount(mSourceStr)
        val mDestLength = getStringCount(mdestStr)

        if (source is String && dest is SpannableStringBuilder) {
            if (dstart == dend) {//没有替换已有内容
                mSource = displaySource(source, mSourceLength, mDestLength)
            }else{
                var minusStr = ""
                if (dend > dstart) {//当始末改变后，将被换掉的内容去掉
                    // The weight of the replaced range is subtracted so that swapping text of
                    // equal weight passes: with maxLen 4, dest "abcd" and "x" typed over "d", the
                    // check uses 3 + 1 = 4, not 5.
                    minusStr = dest.toString().substring(dstart, dend)
                }
                val minusLength = getStringCount(minusStr)
                mSource = displaySource(source, mSourceLength, mDestLength - minusLength)
            }
        } else if (source is SpannableStringBuilder && dest is SpannableStringBuilder) {
            // A SpannableStringBuilder source is weighed like the other sources, with the replaced
            // range dstart..dend taken out of the dest weight.
            mSource = displaySource(source, mSourceLength, mDestLength - getStringCount(mdestStr.substring(dstart, dend)))
        } else if (source is SpannableString && dest is SpannableStringBuilder) {
             if (dstart == dend) {//没有替换已有内容
                mSource = displaySource(source, mSourceLength, mDestLength)
            }else{
                 //当始末改变后，将被换掉的内容去掉
                var minusStr = ""
                if(dend>dstart){
                    minusStr = dest.toString().substring(dstart, dend)
                }
                val minusLength = getStringCount(minusStr)
                mSource = displaySource(source, mSourceLength, mDestLength - minusLength)
            }
        }else {
            var destCount = 0//dest的长度,英文占1，中文占2
            var destStrCountNum = 0//dest的字符数
            var sourceIndex = 0
            // Counting stops once destCount passes maxLen, so it can overshoot by at most 2.
            while (destCount <= maxLen && sourceIndex < dest.length) {
                val c = dest[sourceIndex++]
                if (c.toInt() < 128) {
                    destCount++ //英文
                    destStrCountNum++
                } else {
                    destCount += 2 //中文
                    destStrCountNum += 2
                }
            }
            //判断如果dest 中的字符已经超出maxLen，就不再接受新的输入
            if (destCount > maxLen) {
                onCharsOverflow()
                mSource = ""
            }else {
                var j = 0
                while (destCount <= maxLen && j < source.length) {
                    val b = source[j++]
                    if (b.toInt() < 128) {
                        destCount++
                    } else {
                        destCount += 2
                    }
                }

                // Deletions arrive as an empty source, so the weight of dest[dstart, dend) is
                // taken back out.
                if (source.length == 0) {//如果source.lenght = 0 说明是删除操作，如果是删除操作那么就和要删除的字符数计算。英文为-1，中文为-2
                    for (k in dstart until dend) {
                        val c1 = dest[k]
                        if (c1.toInt() < 128) {
                            destCount--
                        } else {
                            destCount -= 2
                        }
                    }
                }

                if (destCount > maxLen) {
                    onCharsOverflow()
                    // The source loop stops just after the char that pushed the count over maxLen,
                    // and this drops that char from the kept prefix.
                    j--
                }
                //按截取后的source计算剩余字数
                if (destCount >= maxLen) {
                    var destCountNum = 0
                    for (i in 0 until j) {
                        val b = source[i]
                        if (b.toInt() < 128) {
                            destCountNum++
                        } else {
                            destCountNum += 2
                        }
                    }
                    // At or over the limit, the remainder is worked out from the kept source chars
                    // plus destStrCountNum, which counts only up to where the first loop stopped.
                    onRemainNum(maxLen - destCountNum - destStrCountNum)
                } else {
                    onRemainNum(maxLen - destCount)
                }
                mSource = source.subSequence(0, j)
            }
        }
        return mSource
    }

    /**
     * Returns source whole when source weight plus dest weight fits within maxLen. Otherwise it
     * returns the longest prefix whose weight fits in maxLen - mDestLength. Example: maxLen 10,
     * dest weight 8, source "abc": 11 > 10, so mI = 2, "ab" weighs 2, and the result is "ab".
     */
    private fun displaySource(source:CharSequence, mSourceLength: Int, mDestLength: Int):CharSequence{
        val sourceStr =  source.toString()
        var mSource: CharSequence
        if (mSourceLength + mDestLength > maxLen) {//如果本次输入之后将超出限制
            if(needToast){
                val app: Application = Utils.getApp()
                app.toast("字数超出限制")
            }else{
                onCharsOverflow()
            }
            val mDesireLength = mSourceLength + mDestLength - maxLen//预期超出的部分
            // mDesireLength >= mSourceLength means dest alone already fills maxLen, so nothing
            // from source is taken.
            if (mDesireLength < mSourceLength) {
                val mI = maxLen - mDestLength//最多还能输入的部分
                var mJ = 0//可以输入字符串的长度，英文占一，中文占二
                for (mSourceIndex in 0 until sourceStr.length) {
                    val mSubstring = sourceStr.substring(0, mSourceIndex + 1)//输入字符串
                    val mSubLength = getStringCount(mSubstring)//输入字符串的长度，英文占一，中文占二
                    // An exact match keeps the char at mSourceIndex, and overshooting by a
                    // 2-weight char leaves it out. With mI 1 and source "中a", "中" weighs 2 > 1, so
                    // mJ = 0.
                    if (mSubLength == mI) {
                        mJ = mSourceIndex + 1
                        break
                    } else if (mSubLength > mI) {
                        mJ = mSourceIndex
                        break
                    }
                }
                val mSubstring = sourceStr.substring(0, mJ)
                if(mSubstring != ""){//处理输入法键盘中的表情输入，截取后末尾只剩半个表情字符（高位代理）时把它去掉
                    // At the last index codePointAt gets no following char, so a lone trailing
                    // surrogate comes back as its own char value and can be compared here.
                    val mCodePoint = Character.codePointAt(mSubstring, mSubstring.length - 1)
                    if(mCodePoint == 0xd83d||mCodePoint == 0xd83c){
                        val mSubstring1 = mSubstring.substring(0, mSubstring.length - 1)
                        onRemainNum(mI - getStringCount(mSubstring1))
                        return mSubstring1
                    }
                }
                onRemainNum(0)
                mSource = mSubstring
            }else{
                onRemainNum(0)
                mSource = ""
            }
        }else{
            mSource = source
            onRemainNum(maxLen - mSourceLength - mDestLength)
        }
        return mSource
    }

    companion object {
        /**
         * 获取字符串长度，中文占两个，英文占一个
         */
        fun getCharLength(charSequence: CharSequence): Int {
            var lenByte = 0
            for (index in 0 until charSequence.length) {
                lenByte += if (charSequence[index].toInt() < 128) {
                    1
                } else {
                    2
                }
            }
            // Returns the code-point weight from getStringCount, not the char-based total in
            // lenByte.
            return getStringCount(charSequence)
        }

        /**
         * 获取字符串长度，中文占两个，英文占一个
         */
        fun getStringCount(mStr: CharSequence):Int{
            var resLen = 0
            for (index in 0 until mStr.length) {
                // Each char index is weighed on its own. A surrogate pair is scored twice, once as
                // the full code point and once as the low surrogate, so an emoji weighs 4 and "a中"
                // weighs 3.
                val mAscllValue = Character.codePointAt(mStr, index)
                resLen += if (0 <= mAscllValue && mAscllValue <= 255) {
                    1
                } else {
                    2
                }
            }
            return resLen
        }
    }
}
