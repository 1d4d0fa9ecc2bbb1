/*
 * String helper; deletePeriod throws NullPointerException on null input.
 */
package com.nortarex.plug.common.util;

public class DealString {

    /**
     * 去掉语音识别结果中的句号
     */
    public static String deletePeriod(String str) {
        return str.replace("。", "");
    }
}
