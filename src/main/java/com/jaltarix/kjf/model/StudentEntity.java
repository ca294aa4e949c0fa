package com.jaltarix.kjf.model;

/**
 * A person handed out for adding to the contacts.
 */
public class StudentEntity {
    private String name;
    /**
     * A string, so a number's leading zeros and plus sign are kept.
     */
    private String mobile;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }
}
