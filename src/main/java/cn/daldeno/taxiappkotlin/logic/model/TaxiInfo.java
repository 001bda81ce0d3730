/*
 * Adds an action string to RegisterRequest's driver and car fields; ConnManger.register parses the
 * saved JSON as a plain RegisterRequest, where Gson skips the extra action key.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 车辆信息: the driver and car fields of RegisterRequest, kept as JSON in the configuration.
 */
public class TaxiInfo extends RegisterRequest {
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Lists action and five inherited fields read through the getters; other RegisterRequest
        // fields, such as card_id, are left out.
        return "TaxiInfo{" +
                "action='" + action + '\'' +
                ", name='" + getName() + '\'' +
                ", driver_tel='" + getDriver_tel() + '\'' +
                ", taxi_phone_url='" + getTaxi_phone_url() + '\'' +
                ", Licence='" + getLicence() + '\'' +
                ", driver_name='" + getDriver_name() + '\'' +
                '}';
    }
}
