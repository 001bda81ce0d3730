/*
 * Holds the string fields of a registration request: card id, name, driver telephone, a phone URL,
 * licence and driver name. All are null until their setters are called.
 */
package cn.daldeno.taxiappkotlin.logic.model;

public class RegisterRequest {

    private String card_id;
    private String name;
    private String driver_tel;
    private String taxi_phone_url;
    /**
     * Only this field name starts with a capital letter, yet its accessors are getLicence and
     * setLicence. Code keyed on field names sees Licence, while JavaBeans property naming gives
     * licence.
     */
    private String Licence;
    private String driver_name;

    public RegisterRequest() {

    }

    public String getCard_id() {
        return card_id;
    }

    public void setCard_id(String card_id) {
        this.card_id = card_id;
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

}
