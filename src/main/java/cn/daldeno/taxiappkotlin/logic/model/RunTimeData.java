/*
 * Serializable record of run time tied to a card id: a summed total, a start value, an upload
 * marker and an autoId. All fields are boxed, so after the no-argument constructor each stays null
 * until a setter or the five-argument constructor fills it.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class RunTimeData implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across compatible changes
     * to the class.
     */
    private static final long serialVersionUID = 1L;


    public RunTimeData(Long autoId, String cardId, Long sumRuntime, Long startRuntime, Integer isUpload) {
        this.autoId = autoId;
        this.cardId = cardId;
        this.sumRuntime = sumRuntime;
        this.startRuntime = startRuntime;
        this.isUpload = isUpload;
    }

    public RunTimeData() {
    }

    /**
     * With both directions false, Gson skips autoId only when built to honour Expose annotations;
     * otherwise this annotation has no effect.
     */
    @Expose(serialize = false,deserialize = false)
    private Long autoId;
    private String cardId;
    private Long sumRuntime;
    private Long startRuntime;
    private Integer isUpload;

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public Long getSumRuntime() {
        return sumRuntime;
    }

    public void setSumRuntime(Long sumRuntime) {
        this.sumRuntime = sumRuntime;
    }

    public Long getStartRuntime() {
        return startRuntime;
    }

    public void setStartRuntime(Long startRuntime) {
        this.startRuntime = startRuntime;
    }

    public Integer getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(Integer isUpload) {
        this.isUpload = isUpload;
    }


}
