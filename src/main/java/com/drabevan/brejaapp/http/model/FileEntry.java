/*
 * Holds one upload part: a name, a file name, its raw bytes and a boolean flag. After
 * construction, only the bytes can be replaced.
 */
package com.drabevan.brejaapp.http.model;

public class FileEntry {
    private String name;
    private String fileName;
    private byte[] data;
    private boolean flag;

    public FileEntry() {
    }

    public FileEntry(String name, String fileName, byte[] data, boolean flag) {
        this.name = name;
        this.fileName = fileName;
        this.data = data;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made by the caller show through
     * here.
     */
    public byte[] getData() {
        return data;
    }

    public boolean isFlag() {
        return flag;
    }
}
