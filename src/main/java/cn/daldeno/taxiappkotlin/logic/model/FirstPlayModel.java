/*
 * Mutable record pairing a string id with a play count and a timed-ad flag; the no-argument
 * constructor leaves these null, zero and false.
 */
package cn.daldeno.taxiappkotlin.logic.model;

public class FirstPlayModel {

    public FirstPlayModel(String id, int play_numbers, boolean isTimedAd) {
        this.id = id;
        this.play_numbers = play_numbers;
        this.isTimedAd = isTimedAd;
    }

    public FirstPlayModel() {
    }

    /**
     * The flag has two accessor pairs, isTimedAd/setTimedAd and getIsTimedAd/setIsTimedAd, and
     * both read and write the same public field.
     */
    public boolean isTimedAd() {
        return isTimedAd;
    }

    public void setTimedAd(boolean timedAd) {
        isTimedAd = timedAd;
    }

    public int getPlay_numbers() {
        return play_numbers;
    }
    public String id;
    public int play_numbers;
    public boolean isTimedAd;
    public void setPlay_numbers(int play_numbers) {
        this.play_numbers = play_numbers;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getIsTimedAd() {
        return isTimedAd;
    }

    public void setIsTimedAd(boolean isTimedAd) {
        this.isTimedAd = isTimedAd;
    }
}
