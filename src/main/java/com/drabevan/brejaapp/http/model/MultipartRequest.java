/*
 * A serializable bundle of a request name, name/value parameters and a list of FileEntry parts,
 * fixed at construction. The no-argument constructor leaves all three null.
 */
package com.drabevan.brejaapp.http.model;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public class MultipartRequest implements Serializable {
    private String name;
    private List<NameValuePair> params;
    private List<FileEntry> files;

    public MultipartRequest() {
    }

    public MultipartRequest(String name, List<NameValuePair> params, List<FileEntry> files) {
        this.name = name;
        this.params = params;
        this.files = files;
    }

    public String getName() {
        return name;
    }

    public List<NameValuePair> getParams() {
        return params;
    }

    public List<FileEntry> getFiles() {
        return files;
    }
}
