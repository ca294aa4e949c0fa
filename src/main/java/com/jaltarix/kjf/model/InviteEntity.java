/*
 * One invite record holding the invitee name, the time it was added and an integral value, all as
 * Strings, each with a getter and a setter.
 */
package com.jaltarix.kjf.model;

public class InviteEntity {
    private String invite_name;
    private String add_time;
    private String integral;

    public String getInvite_name() {
        return invite_name;
    }

    /**
     * The parameter is named invite, but the setter writes invite_name.
     */
    public void setInvite_name(String invite) {
        this.invite_name = invite;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }
}
