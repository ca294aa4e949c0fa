package com.jaltarix.kjf.model;

/**
 * Sign-in reply: status "1" signed now, "2" already signed today; days signed.
 */
public class SignEntity {
    /**
     * Kept as text, so compare it with "1" or "2" by equals.
     */
    private String status;
    /**
     * A string, so parse the count before doing any arithmetic with it.
     */
    private String days;

    public String getStatus() {
        return status;
    }

    public String getDays() {
        return days;
    }
}
