/*
 * Groups public channels in chlst and private ones in pchlst, plus a ctm string. The accessors are
 * spelled getChlist and getPchlist, unlike the field names.
 */
package com.dorsavia.sevenword.entity;

import java.util.List;

public class ChannelInfoList {
    //公共频道
    private List<Channel> chlst;
    //私人频道
    private List<Channel> pchlst;
    private String ctm;

    public List<Channel> getChlist() {
        return chlst;
    }

    public void setChlist(List<Channel> chlst) {
        this.chlst = chlst;
    }

    public List<Channel> getPchlist() {
        return pchlst;
    }

    public void setPchlist(List<Channel> pchlist) {
        this.pchlst = pchlist;
    }

    public String getCtm() {
        return ctm;
    }

    public void setCtm(String ctm) {
        this.ctm = ctm;
    }


}
