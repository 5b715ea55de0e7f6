package com.dorsavia.sevenword.entity;

import java.util.List;

/**
 * Information sync pushed over the socket (type 13, infoType 3): act 1 adds, 3 deletes, 4
 * refreshes.
 */
public class SocketInformation {
    /**
     * An int here, while other pushes carry act as a string; 0 if missing.
     */
    private int act;
    private List<Information> data;

    public int getAct() {
        return act;
    }

    public List<Information> getData() {
        return data;
    }
}
