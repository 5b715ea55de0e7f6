package com.dorsavia.sevenword.entity;

import java.util.List;

/**
 * Two shapes share this class. As the ifCanDirect reply: flag "1" lets the call go to the
 * requested user, "2" and "3" redirect it to uid. As the live vip push (act 10): data names the
 * live task (tid), its channel (cid) and the user ids that watch it free (vips).
 */
public class Vips {
    /**
     * flag and uid belong to the ifCanDirect shape and data to the push shape; whichever a reply
     * lacks is null.
     */
    private String flag;
    private String uid;
    private DataBean data;

    public String getFlag() {
        return flag;
    }

    public String getUid() {
        return uid;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String tid;
        private String cid;
        /**
         * A JSON list here, unlike WaitOrRunningBean.vips, which is one comma-separated string.
         */
        private List<String> vips;

        public String getTid() {
            return tid;
        }

        public String getCid() {
            return cid;
        }

        public List<String> getVips() {
            return vips;
        }
    }
}
