/*
 * Holds an advertisement's download progress as two strings, ad_id and progress, plus a fixed type
 * tag that has no accessor.
 */
package cn.daldeno.taxiappkotlin.logic.model;

public class AdvertiseProcess {
    private String type = "notify_download_ad_progress";

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }
    private String ad_id;

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
    private String progress;
}
