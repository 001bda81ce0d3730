/*
 * Defines a fixed set of four company kinds carrying no data.
 */
package cn.daldeno.taxiappkotlin.logic.enumType

/**
 * 巡游中标企业类型
 * */
enum class CompanyType {
    /**
     * Declaration order fixes each ordinal, starting from zero here.
     */
    DORDADOR,
    SANLE,
    HAOSHENG,
    MAIDIER;
}
