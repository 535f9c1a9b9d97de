/*
 * Formats a fraction as a percentage with up to two decimals, so 0.1234 becomes 12.34% and 0.5
 * becomes 50%; if formatting throws NumberFormatException, the plain number is returned instead.
 */
package com.evtanix.sat.util;

import java.text.DecimalFormat;

/**
 * 百分比格式转换工具
 */
public final class PercentFormatter {

    public static String formatPercent(double percent) {
        String result = "";
        try {
            DecimalFormat df = new DecimalFormat("#.##%");
            result = df.format(percent);
        } catch (NumberFormatException e) {
            result = String.valueOf(percent);
        }
        return result;
    }
}
