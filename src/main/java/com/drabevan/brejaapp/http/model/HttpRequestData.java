/*
 * A serializable pair of a request name and its name/value parameters, set once through the
 * constructor and read back through getters; the no-argument constructor leaves both null.
 */
package com.drabevan.brejaapp.http.model;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class HttpRequestData implements Serializable {
    private String name;
    private List<NameValuePair> params;

    public HttpRequestData() {
    }

    public HttpRequestData(String name, List<NameValuePair> params) {
        this.name = name;
        this.params = params;
    }

    public String getName() {
        return name;
    }

    public List<NameValuePair> getParams() {
        return params;
    }
}
