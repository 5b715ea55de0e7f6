/*
 * Holds one file name for an avatar change; getFileName returns "" when it is unset, and
 * setFileName returns this for chaining.
 */
package com.dorsavia.sevenword.entity;

/**
 * 更换头像
 */
public class UploadAvatar {

    private String fileName;

    public String getFileName() {
        return fileName==null?"":fileName;
    }

    public UploadAvatar setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }
}
