package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 车辆信息, kept as JSON in the configuration; Licence keeps its capital as in RegisterRequest.
 */
public class TaxiInfo {
    private String action;
    private String name;
    private String driver_tel;
    private String taxi_phone_url;
    private String Licence;
    private String driver_name;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDriver_tel() {
        return driver_tel;
    }

    public void setDriver_tel(String driver_tel) {
        this.driver_tel = driver_tel;
    }

    public String getTaxi_phone_url() {
        return taxi_phone_url;
    }

    public void setTaxi_phone_url(String taxi_phone_url) {
        this.taxi_phone_url = taxi_phone_url;
    }

    public String getLicence() {
        return Licence;
    }

    public void setLicence(String Licence) {
        this.Licence = Licence;
    }

    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    @Override
    public String toString() {
        return "TaxiInfo{" +
                "action='" + action + '\'' +
                ", name='" + name + '\'' +
                ", driver_tel='" + driver_tel + '\'' +
                ", taxi_phone_url='" + taxi_phone_url + '\'' +
                ", Licence='" + Licence + '\'' +
                ", driver_name='" + driver_name + '\'' +
                '}';
    }
}
