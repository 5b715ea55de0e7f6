package com.dorsavia.sevenword.entity;

/**
 * User change pushed over the socket (type 13, infoType 1): {"data":{id, avatar, isopen, name,
 * stat}}. Empty fields mean unchanged.
 */
public class UpdateUser {
    /**
     * Null if the push carries no data object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String avatar;
        /**
         * isopen and stat stay strings; an empty value leaves the current one unchanged, so check
         * for empty before applying.
         */
        private String isopen;
        private String name;
        private String stat;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getIsopen() {
            return isopen;
        }

        public String getName() {
            return name;
        }

        public String getStat() {
            return stat;
        }
    }
}
