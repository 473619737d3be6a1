package com.mirodor.classmate.yjt.model;

import java.util.ArrayList;
import java.util.List;

/** A tab of the library browser with the grid cells (Cate2) under it. */
public class Cate1 {
    private String id;
    private String name;
    private List cate2List = new ArrayList();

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

    public List getCate2List() {
        return cate2List;
    }
}
