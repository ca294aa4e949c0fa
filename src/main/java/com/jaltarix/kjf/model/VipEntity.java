/*
 * Holds one VIP plan's group id, name, description text and price, all as strings. No code in the
 * class assigns them, and they are read only through the getters.
 */
package com.jaltarix.kjf.model;

/**
 * A VIP plan from Index/vipgroup.
 */
public class VipEntity {
    private String group_id;
    private String name;
    private String description_msg;
    private String money;

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription_msg() {
        return description_msg;
    }

    public String getMoney() {
        return money;
    }
}
