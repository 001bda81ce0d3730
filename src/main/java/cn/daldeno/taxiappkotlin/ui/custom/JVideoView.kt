/*
 * Lets code use the name JVideoView for LedOkVideoView; no new type is made.
 */
package cn.daldeno.taxiappkotlin.ui.custom

typealias JVideoView = cn.daldeno.taxiappkotlin.ledok.LedOkVideoView
