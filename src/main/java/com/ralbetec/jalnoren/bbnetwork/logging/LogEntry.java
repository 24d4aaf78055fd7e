/*
 * Plain mutable holder of a name, an integer type and a string value; each starts null or zero
 * until set.
 */
package com.ralbetec.jalnoren.bbnetwork.logging;

public class LogEntry {
    private String name;
    private int type;
    private String value;

    public String getValue() {
        return value;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }
}
