/*
 * Plain data holder describing one map vector object: a type code, a date, colours, title,
 * description, raw JSON properties, a link and a time value, with constructors setting only the
 * type and optionally the date.
 */
package com.tordetor.NOAA_Now;

import java.util.Date;

import org.json.JSONObject;

class VectorAttributes {
    public int type;
    public Date date;
    public int bgColor;
    public String textColor;
    public String objectTitle;
    public String description;
    public JSONObject properties;
    public String url;
    public long time;

    public VectorAttributes() { }
    public VectorAttributes(int t) {
        type = t;
    }
    public VectorAttributes(Date dt, int t) {
        date = dt;
        type = t;
    }
}
