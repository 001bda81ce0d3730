/*
 * Response adding a primitive long runtime to SanleResponse; it is zero until set and never null.
 */
package cn.daldeno.taxiappkotlin.logic.model;

public class TodayRunTime extends SanleResponse {

    private long runtime = 0;

    public long getRuntime() {
        return runtime;
    }

    public void setRuntime(long runtime) {
        this.runtime = runtime;
    }
}
