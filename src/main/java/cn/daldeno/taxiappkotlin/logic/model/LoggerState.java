/*
 * Response adding one boxed logging on/off flag to SanleResponse; it starts false, though a setter
 * can make it null.
 */
package cn.daldeno.taxiappkotlin.logic.model;

public class LoggerState extends SanleResponse {

    private Boolean turn_on = false;




    public Boolean getTurn_on() {
        return turn_on;
    }

    public void setTurn_on(Boolean turn_on) {
        this.turn_on = turn_on;
    }
}
