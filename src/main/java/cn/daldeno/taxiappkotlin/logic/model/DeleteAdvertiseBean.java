/*
 * Carries one remove-advert command, holding only the target ad_id string.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 删除普通广告命令.
 */
public class DeleteAdvertiseBean {
    private String ad_id;

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }
}
