package com.jaltarix.kjf.model;

/**
 * The user's details from Service/getmembermassage; sex is "1" 男 or "2" 女, age_list_name
 * the age type's text.
 */
public class UserInfoEntity {
    private String name;
    /**
     * Compared as text with "1" or "2"; any other value reads as neither 男 nor 女.
     */
    private String sex;
    private String mobile;
    /**
     * The age type's display text, not an identifier for it.
     */
    private String age_list_name;
    private String area_list_name;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAge_list_name() {
        return age_list_name;
    }

    public String getArea_list_name() {
        return area_list_name;
    }
}
