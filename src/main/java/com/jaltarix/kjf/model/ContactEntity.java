package com.jaltarix.kjf.model;

/**
 * A phone number of the device's contacts, under its contact's name.
 */
public class ContactEntity {
    private String name;
    private String number;

    /**
     * The fields are set only here, and name has no setter.
     */
    public ContactEntity(String name, String number) {
        this.name = name;
        this.number = number;
    }

    public String getName() {
        return name;
    }
}
