package cn.daldeno.taxiappkotlin.util;

/**
 * Reordering these constants changes their ordinal() values and compareTo results.
 */
public enum DayType {
    //同一天
    IS_SAME_DAY,
    //第二天
    IS_SECOND_DAY,
    //其它天数
    IS_OTHER_DAY
}
