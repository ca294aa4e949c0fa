/*
 * Carries an event type, an id and a payload; setPostClass stores the hash of a class name and
 * isEqual compares another class's name hash against it.
 */
package com.elvatra.jaltarix.model;

public class EventEntity {

    /** 事件类型 整型 */
    public int type;
    /** 任意参数 */
    public int id;
    /** 任意数据 */
    public Object data;
    /** 给哪些类接收处理该触发事件 （传类名）*/
    public int hashCode;

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public void setPostClass(Class classz) {
        hashCode = classz.getName().hashCode();
    }

    public boolean isEqual(Class classz) {
        return hashCode == classz.getName().hashCode();
    }
}
