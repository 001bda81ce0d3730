/*
 * Renames a file with a .temp extension back to its name without that extension, but only when the
 * configuration reports a custom logo. Each branch logs its outcome.
 */
package cn.daldeno.taxiappkotlin.util

import cn.daldeno.taxiappkotlin.Configurations
import cn.daldeno.taxiappkotlin.TaxiApp
import cn.daldeno.taxiappkotlin.ext.logd

import java.io.File

object FileUtil {
    fun restoreFileFromTmp(file: File){
        if(file.exists() && (file.extension == "temp")){
            val custom = Configurations.config(TaxiApp.instance()).isCustomLogo()
            if(custom){                                                               //设置了自定义logo时，把临时文件改回原名
                // Rebuilds the path from the parent directory and the name minus its last
                // extension, so /x/logo.png.temp becomes /x/logo.png.
                val path = file.parent + "/" + file.nameWithoutExtension
                val file2 = File(path)

                file.renameTo(file2)
                logd("文件已恢复为：$path")
            }else{
                logd("没有设置logo不恢复临时文件")
            }
        }else{
            logd("找不到临时文件或文件已恢复")
        }
    }
}
