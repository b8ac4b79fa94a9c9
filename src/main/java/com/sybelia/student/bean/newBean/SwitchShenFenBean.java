package com.sybelia.student.bean.newBean;

import com.google.gson.JsonElement;

/**
 * Reply data wrapped as {"data": ...}; the data is kept as it came.
 */
public class SwitchShenFenBean {

    private JsonElement data;

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
