/*
 * Reports free space on the app's data partition and turns a byte count into a short text size.
 */
package cn.daldeno.taxiappkotlin.logic.network;

import java.util.Locale;

import cn.daldeno.taxiappkotlin.TaxiApp;

public class DiskUtil {
    /**
     * Free bytes of the app's data partition.
     */
    public static long getDataFree() {
        return TaxiApp.instance().getFilesDir().getUsableSpace();
    }

    /**
     * Bytes as a readable size, e.g. 1536 gives "1.50KB".
     */
    public static String dataCapacityConversion(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is TB, so 5368709120 gives
        // 5.00GB, while a negative size stays in bytes, e.g. -5 gives -5.00B.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}
