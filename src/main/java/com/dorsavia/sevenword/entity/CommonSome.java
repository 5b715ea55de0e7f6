package com.dorsavia.sevenword.entity;

import com.dorsavia.sevenword.utils.CommonUtils;

/**
 * Reply of the create-channel and delete-members calls: the channel id (ch), its password, its
 * member limit (lim) and its creation time (ctm).
 */
public class CommonSome {
    private String ch;
    private String pwd;
    private String lim;
    private String ctm;

    /**
     * Raw id as received, before the display formatting that getChannelId applies.
     */
    public String getRealChannelId() {
        return ch;
    }

    /**
     * The id as displayed, formatted like Channel.getId.
     */
    public String getChannelId() {
        return CommonUtils.formatChannelId(ch);
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * Returns the member limit (lim) despite the name, kept as the string received.
     */
    public String getNum() {
        return lim;
    }

    public String getCtm() {
        return ctm;
    }
}
