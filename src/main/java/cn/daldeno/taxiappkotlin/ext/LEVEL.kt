/*
 * Declares a file-private enum of five single-letter constants, usable only within this file.
 */
package cn.daldeno.taxiappkotlin.ext

private enum class LEVEL {
    V,D,I,W,E
}
