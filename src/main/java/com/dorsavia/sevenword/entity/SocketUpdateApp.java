package com.dorsavia.sevenword.entity;

/**
 * App update notice pushed over the socket: ver is the version code, act "2" forces the update,
 * dtl is the text shown.
 */
public class SocketUpdateApp {
    /**
     * ver and act stay strings, so a forced update is recognised by comparing act with "2", not
     * the number 2.
     */
    private String ver;
    private String act;
    private String dtl;

    public String getVer() {
        return ver;
    }

    public String getAct() {
        return act;
    }

    public String getDtl() {
        return dtl;
    }

    @Override
    public String toString() {
        return "SocketUpdateApp{" +
                "ver='" + ver + '\'' +
                ", act='" + act + '\'' +
                ", dtl='" + dtl + '\'' +
                '}';
    }
}
