package com.jaltarix.kjf.model;

/**
 * A city or district from Area/index; AreaNextActivity also builds one for the picked city.
 */
public class AreaEntity {
    /**
     * An entity built in code cannot set area_id, so it stays null.
     */
    private String area_id;
    private String area_name;

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
}
