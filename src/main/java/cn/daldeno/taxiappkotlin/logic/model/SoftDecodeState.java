/*
 * Response adding one boxed softDecode flag to SanleResponse; it starts false, though a setter can
 * make it null.
 */
package cn.daldeno.taxiappkotlin.logic.model;

public class SoftDecodeState extends SanleResponse {

    private Boolean softDecode = false;




    public Boolean getSoftDecode() {
        return softDecode;
    }

    public void setSoftDecode(Boolean softDecode) {
        this.softDecode = softDecode;
    }
}
