package cn.daldeno.taxiappkotlin.ui.advertise

/**
 * Declaration order fixes each ordinal, so reordering changes ordinal values.
 */
enum class AdvertiseType {
    IDLE,//空闲广告
    COUNT,//生命周期配置信息
    GROUP,//到期更换,动态
    AREA,//地域特色,动态
    NOT_NET,//无网络或者点位无配置播放本地兜底广告
    FUNNY,//天气特色 动态
    ESPECIAL,//特殊,节日等随时插播
    NORMAL
}
