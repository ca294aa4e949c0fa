/*
 * Plain holder of six string fields, each reached through a matching getter and setter pair. The
 * accessor names keep the field names' underscores, as in getPlaces_status, so name-based binding
 * sees properties such as places_status and sum_body1. Nothing here converts or checks values, and
 * every field stays null until set.
 */
package com.jaltarix.kjf.model;

public class FansEntity {
    private String groupid;
    private String places_status;
    /**
     * sum is stored as a String, so any number arrives as text and must be parsed by the reader.
     */
    private String sum;
    private String sum_body;
    private String sum_body1;
    private String places_body;

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getPlaces_status() {
        return places_status;
    }

    public void setPlaces_status(String places_status) {
        this.places_status = places_status;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getSum_body() {
        return sum_body;
    }

    public void setSum_body(String sum_body) {
        this.sum_body = sum_body;
    }

    public String getSum_body1() {
        return sum_body1;
    }

    public void setSum_body1(String sum_body1) {
        this.sum_body1 = sum_body1;
    }

    public String getPlaces_body() {
        return places_body;
    }

    public void setPlaces_body(String places_body) {
        this.places_body = places_body;
    }
}
