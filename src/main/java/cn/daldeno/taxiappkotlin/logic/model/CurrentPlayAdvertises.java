/*
 * Wraps a list of strings for the advertisements currently playing; the list starts null and is
 * kept and returned as the same object.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.util.List;

public class CurrentPlayAdvertises {
    List<String> currentPlayAdvertise;

    public List<String> getCurrentPlayAdvertise() {
        return currentPlayAdvertise;
    }

    public void setCurrentPlayAdvertise(List<String> currentPlayAdvertise) {
        this.currentPlayAdvertise = currentPlayAdvertise;
    }

}
