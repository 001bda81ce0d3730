/*
 * Reads a local video's duration through MediaMetadataRetriever.
 */
package cn.daldeno.taxiappkotlin.util

import android.media.MediaMetadataRetriever

object VideoUtil {

    /**
     * 本地视频时长（毫秒），获取不到时返回 0
     */
    @JvmStatic
    fun getLocalVideoDuration(path: String): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            // A missing value, a non-numeric one or one beyond Int range gives 0, and the finally
            // block releases the retriever on every path.
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toIntOrNull() ?: 0
        } catch (e: Exception) {
            0
        } finally {
            retriever.release()
        }
    }
}
