/*
 * Serializable record that pairs an advertisement id string with an isLast flag, plus an optional
 * autoId.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.io.Serializable;

/**
 * 竞价排名集合
 */
public class Order implements Serializable {

    /**
     * Fixed at 1 so stored instances stay readable while the field layout is unchanged.
     */
    private static final long serialVersionUID = 1L;

    //自增id
    private Long autoId;

    //id
    private String ad_id;
    //默认false
    private Boolean isLast = false;


    public Order() {
    }

    /**
     * isLast is a Boolean, so this constructor can set it to null, while the no-argument
     * constructor keeps it false.
     */
    public Order(Long autoId, String ad_id, Boolean isLast) {
        this.autoId = autoId;
        this.ad_id = ad_id;
        this.isLast = isLast;
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public Boolean getIsLast() {
        return isLast;
    }

    public void setIsLast(Boolean last) {
        isLast = last;
    }
}
