package com.jaltarix.kjf.model;

/**
 * Help article row; key_id makes the address of its page.
 */
public class HelpEntity {
    /**
     * There are no setters, so values come only from the parsed reply.
     */
    private String key_id;
    private String title;

    public String getKey_id() {
        return key_id;
    }

    public String getTitle() {
        return title;
    }
}
