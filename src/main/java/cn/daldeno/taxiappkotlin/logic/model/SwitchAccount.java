/*
 * Carries a switch-account command: its task id and id, the account token and the server address,
 * all plain strings with no checking and null until set.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 切换账号命令.
 */
public class SwitchAccount {
    private String task_id;
    private String id;
    private String account_id_token;
    private String taxiServerURL;

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccount_id_token() {
        return account_id_token;
    }

    public void setAccount_id_token(String account_id_token) {
        this.account_id_token = account_id_token;
    }

    public String getTaxiServerURL() {
        return taxiServerURL;
    }

    public void setTaxiServerURL(String taxiServerURL) {
        this.taxiServerURL = taxiServerURL;
    }

    @Override
    public String toString() {
        // Renders all four fields on one line with each value in single quotes, so task_id "t1"
        // prints as task_id='t1' and an unset field as task_id='null'.
        return "SwitchAccount{" +
                "task_id='" + task_id + '\'' +
                ", id='" + id + '\'' +
                ", account_id_token='" + account_id_token + '\'' +
                ", taxiServerURL='" + taxiServerURL + '\'' +
                '}';
    }
}
