/*
 * Holds one circular area tied to a position advert, with a flag for whether the car was inside at
 * the last check. The class is Serializable with a fixed serialVersionUID, so adding or changing
 * fields affects data already serialized.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.io.Serializable;

/**
 * 定点广告的区域: a circle of radius metres around (lat, lng). regionAdId is the owning ad's
 * task_id; isInRegion records whether the car was last seen inside.
 */
public class Regions implements Serializable {
    private static final long serialVersionUID = 1L;

    //自增id
    private Long autoId;
    //区域id
    private String id;
    private double lng;
    private double lat;
    //半径，米
    private double radius;
    /**
     * Matched against an advert's task_id; nothing here checks that the advert exists.
     */
    private String regionAdId;
    private boolean isInRegion;

    /**
     * Takes lng before lat, whereas DistanceUtil takes latitude first; swapping them silently
     * tests the wrong point.
     */
    public Regions(Long autoId, String id, double lng, double lat, double radius, String regionAdId,
            boolean isInRegion) {
        this.autoId = autoId;
        this.id = id;
        this.lng = lng;
        this.lat = lat;
        this.radius = radius;
        this.regionAdId = regionAdId;
        this.isInRegion = isInRegion;
    }

    public Regions() {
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

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /**
     * With DistanceUtil.inRadius(lat, lng, carLat, carLng, radius), the car is inside when the
     * distance is at most radius. With a radius of 500, a point one degree of latitude away (about
     * 111 km) is outside.
     */
    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getRegionAdId() {
        return regionAdId;
    }

    public void setRegionAdId(String regionAdId) {
        this.regionAdId = regionAdId;
    }

    public boolean getIsInRegion() {
        return isInRegion;
    }

    public void setIsInRegion(boolean isInRegion) {
        this.isInRegion = isInRegion;
    }
}
