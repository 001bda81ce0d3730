/*
 * Holds one advertisement container's play settings, with an optional autoId that stays null until
 * assigned. The id and container id are strings, play duration and price are ints, and
 * pause_while_move is a plain boolean that defaults to false.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 广告广播实体类
 */
public class Container {

    //自增id
    private Long autoId;
    //id

    private String id;
    /**
     * getContainer_id/setContainer_id and getAd_container_id/setAd_container_id both read and
     * write this one field, so a value set through either pair is seen through the other.
     */
    private String ad_container_id;
    //播放时长
    private int play_duration;
    //是否移动时停止
    private boolean pause_while_move;
    //广播的价格
    private int price;

    /**
     * The container_id argument is stored in ad_container_id; the other arguments follow field
     * order.
     */
    public Container(Long autoId, String id, String container_id, int play_duration, boolean pause_while_move, int price) {
        this.autoId = autoId;
        this.id = id;
        this.ad_container_id = container_id;
        this.play_duration = play_duration;
        this.pause_while_move = pause_while_move;
        this.price = price;
    }

    public Container() {
    }

    public Long getAutoId() {
        return autoId;
    }

    public void setAutoId(Long autoId) {
        this.autoId = autoId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContainer_id() {
        return ad_container_id;
    }

    public void setContainer_id(String container_id) {
        this.ad_container_id = container_id;
    }

    public int getPlay_duration() {
        return play_duration;
    }

    public void setPlay_duration(int play_duration) {
        this.play_duration = play_duration;
    }

    public boolean getPause_while_move() {
        return pause_while_move;
    }

    public void setPause_while_move(boolean pause_while_move) {
        this.pause_while_move = pause_while_move;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getAd_container_id() {
        return ad_container_id;
    }

    public void setAd_container_id(String ad_container_id) {
        this.ad_container_id = ad_container_id;
    }
}
