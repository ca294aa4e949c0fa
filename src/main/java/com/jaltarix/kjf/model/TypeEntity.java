/*
 * Holds three strings, type, finish and type_type, declared together and each exposed through a
 * getter and a setter, all null until set.
 */
package com.jaltarix.kjf.model;

public class TypeEntity {

    private String type,finish,type_type;

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    public String getType_type() {
        return type_type;
    }

    public void setType_type(String type_type) {
        this.type_type = type_type;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
