/*
 * Holds one position record: when it was taken, where, the heading and speed, and the distance and
 * time since the previous record. Every field is boxed, so any of them may be null.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 定位记录. timestamp and elapse (time since the previous record) are milliseconds, distance
 * (from the previous record) is metres.
 */
public class Location {

    /**
     * The getters return boxed values, so unboxing an unset field, for example in speed > 0,
     * throws NullPointerException.
     */
    private Long id;
    private Long timestamp;
    private Double longitude;
    private Double latitude;
    private Float bearing;
    private Float speed;
    private Float distance;
    /**
     * A record taken 5000 ms after the previous one carries elapse 5000; with a distance of 50,
     * that is an average of 10 m/s between the two.
     */
    private Long elapse;

    /**
     * Arguments are stored as given, nulls included.
     */
    public Location(Long id, Long timestamp, Double longitude, Double latitude, Float bearing, Float speed,
            Float distance, Long elapse) {
        this.id = id;
        this.timestamp = timestamp;
        this.longitude = longitude;
        this.latitude = latitude;
        this.bearing = bearing;
        this.speed = speed;
        this.distance = distance;
        this.elapse = elapse;
    }

    /**
     * Leaves every field null until it is set.
     */
    public Location() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Float getBearing() {
        return bearing;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public Float getSpeed() {
        return speed;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public Long getElapse() {
        return elapse;
    }

    public void setElapse(Long elapse) {
        this.elapse = elapse;
    }
}
