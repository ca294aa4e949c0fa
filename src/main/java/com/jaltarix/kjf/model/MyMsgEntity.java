/*
 * Plain holder of a person's edited details, with five string fields that each have a getter and a
 * setter. The setters do no checks, so age and phone keep whatever text was set, and any field
 * left unset reads as null.
 */
package com.jaltarix.kjf.model;

/**
 * Edited details that ChangeMsgActivity posts to MyMsgActivity (event 8); sex is the shown text.
 */
public class MyMsgEntity {
    private String name;
    private String age;
    private String sex;
    private String phone;
    private String city;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
