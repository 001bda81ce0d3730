/*
 * Holds a single on/off flag for a command; a flag never set reads as false.
 */
package cn.daldeno.taxiappkotlin.logic.model;

/**
 * 日志开关命令; the JSON key is turn_on.
 */
public class Switch {
    private boolean turn_on;

    public boolean isTurn_on() {
        return turn_on;
    }

    public void setTurn_on(boolean turn_on) {
        this.turn_on = turn_on;
    }
}
