/*
 * Reads a file's bytes from an offset to its end.
 */
package cn.daldeno.taxiappkotlin.util

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile

object FileUtils {

    /**
     * 从 offset 读到文件末尾，读取失败返回 null
     */
    fun read(file: File, offset: Int): ByteArray? = try {
        RandomAccessFile(file, "r").use { raf ->
            val bytes = ByteArray((raf.length() - offset).coerceAtLeast(0).toInt())
            raf.seek(offset.toLong())
            raf.readFully(bytes)
            bytes
        }
    } catch (e: IOException) {
        null
    }
}
