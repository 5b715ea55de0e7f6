/*
 * Bundles two lists of LocationInfo, posLst and clsLst, with an int count and a ctm string. The
 * count is stored separately and is never computed from either list, so it can differ from their
 * sizes. Unset lists stay null, and an unset count reads 0.
 */
package com.dorsavia.sevenword.entity;

import java.util.List;

public class LocationList {
    private List<LocationInfo> posLst;
    private List<LocationInfo> clsLst;
    private int cnt;
    private String ctm;

    public List<LocationInfo> getPosLst() {
        return posLst;
    }

    public void setPosLst(List<LocationInfo> posLst) {
        this.posLst = posLst;
    }

    public List<LocationInfo> getClsLst() {
        return clsLst;
    }

    public void setClsLst(List<LocationInfo> clsLst) {
        this.clsLst = clsLst;
    }

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getCtm() {
        return ctm;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }

    @Override
    public String toString() {
        return "LocationList{" +
                "posLst=" + posLst +
                ", clsLst=" + clsLst +
                ", cnt='" + cnt + '\'' +
                ", ctm='" + ctm + '\'' +
                '}';
    }
}
