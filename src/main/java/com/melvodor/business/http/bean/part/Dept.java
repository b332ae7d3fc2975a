/*
 * A department as Gson reads it from department_id and name; with only getters, both values come
 * only from parsing.
 */
package com.melvodor.business.http.bean.part;

import com.google.gson.annotations.SerializedName;
import com.melvodor.business.base.Entity;

/**
 * 科室
 */
public class Dept extends Entity {

    @SerializedName("department_id")
    private int departmentId;

    @SerializedName("name")
    private String name;

    public int getDepartmentId() {
        return departmentId;
    }

    public String getName() {
        return name;
    }
}
