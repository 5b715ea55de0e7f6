/*
 * Carries a pay order reply in which payType picks the nested block that is used: WXInfo with the
 * WeChat PayReq fields, or AliInfo with the Alipay order string. Both blocks expose getters only.
 */
package com.dorsavia.sevenword.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Order reply of the pay server: payType "0" is WeChat Pay (wxinfo holds the PayReq fields),
 * "1" is Alipay (aliInfo.data is the order string for PayTask).
 */
public class PayOrder {
    private String payType;
    private WXInfo wxinfo;
    private AliInfo aliInfo;

    public String getPayType() {
        return payType;
    }

    public WXInfo getWxinfo() {
        return wxinfo;
    }

    public AliInfo getAliInfo() {
        return aliInfo;
    }

    public static class WXInfo {
        private String partnerid;
        private String prepayid;
        /**
         * package is a reserved word in Java, so Gson's SerializedName maps the JSON key package
         * onto the field packageX.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }

    public static class AliInfo {
        private String data;

        public String getData() {
            return data;
        }
    }
}
