/*
 * The order of the entries is the media_type value, so reordering them changes its meaning.
 */
package cn.daldeno.taxiappkotlin.ui.advertise

/**
 * media_type is the ordinal: 0 gif, 1 image, 2 video, 3 text.
 */
enum class MaterialType {
    Gif,
    IMAGE,
    Video,
    Text
}
