/*
 * Formats a count: zero or less gives an empty string, under 1000 the plain number, otherwise
 * thousands to one decimal with "K", e.g. 1250 gives "1.3K".
 */
package com.jaldatix.android.commonlibrary.utils;

import java.math.BigDecimal;

/**
 * Description:根据数量的规则来描述数量
 *
 */
public class NumberUtil {

    public static String getFormatNumber(int i){
        if(i <= 0){
            return "";
        }else if(i < 1000){
            return i + "";
        }else{
            //大于999
            return BigDecimal.valueOf(i/1000.0f).setScale(1,BigDecimal.ROUND_HALF_UP).toString()+"K";
        }
    }
}
