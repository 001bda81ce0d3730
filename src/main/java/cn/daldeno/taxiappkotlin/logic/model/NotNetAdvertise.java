/*
 * Holds one row with an id and an ad_id string; both may be null and are stored without checks.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 无网络时的广告记录; only its table is used.
 */
public class NotNetAdvertise {

    /**
     * Boxed, so null until set.
     */
    private Long id;
    private String ad_id;

    public NotNetAdvertise(Long id, String ad_id) {
        this.id = id;
        this.ad_id = ad_id;
    }

    public NotNetAdvertise() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }
}
