/*
 * Plain id and name pair, both null until set.
 */
package com.mirodor.classmate.yjt.model;

/** A grid cell of the library browser. */
public class Cate2 {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
