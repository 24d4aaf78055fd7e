/*
 * Extends EventBean with a transient count and a text key built from the event id and both
 * arguments.
 */
package com.jalnoren.aiolos.pojo;

/**
 * 计数事件：相同事件id和参数的事件累加为一条
 */
public class EventCalculateBean extends EventBean {
    private transient int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * 聚合键：事件id与两个参数
     */
    public String getMd5Arg() {
        // Concatenation turns null into "null": id "a", arg1 null and arg2 "x" give "a|null|x".
        return getEventid() + "|" + getEventArg1() + "|" + getEventArg2();
    }
}
