/*
 * Groups two lists of Information items, infoList and validList, with a ctm string. It only stores
 * and returns the references it is given, so either list may be null.
 */
package com.dorsavia.sevenword.entity;

import java.util.List;

public class InformationList {
    private List<Information> infoList;
    private List<Information> validList;
    private String ctm;

    public String getCtm() {
        return ctm;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }

    public List<Information> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<Information> infoList) {
        this.infoList = infoList;
    }

    public List<Information> getValidList() {
        return validList;
    }

    public void setValidList(List<Information> validList) {
        this.validList = validList;
    }
}
