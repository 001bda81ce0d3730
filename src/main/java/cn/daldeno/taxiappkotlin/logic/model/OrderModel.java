/*
 * Adds a list of strings named advertise_order to the fields inherited from SanleResponse; the
 * list is null until set.
 */
package cn.daldeno.taxiappkotlin.logic.model;

import java.util.List;

public class OrderModel extends SanleResponse {

    private List<String> advertise_order;

    public List<String> getAdvertise_order() {
        return advertise_order;
    }

    public void setAdvertise_order(List<String> advertise_order) {
        this.advertise_order = advertise_order;
    }
}
