/*
 * Holds a phone number and a type for the fixed order name getPin, with setters that return this
 * for chaining.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class VerifyCodeRequest implements IBaseRequest {

        private String tp;
        private String mp;

        public String getPhone() {
                return mp;
        }

        public VerifyCodeRequest setPhone(String phone) {
                this.mp = phone;
                return this;
        }

        /**
         * No default is applied here, so an unset type stays null, as does an unset phone.
         */
        public String getType() {
                return tp;
        }

        public VerifyCodeRequest setType(String type) {
                this.tp = type;
                return this;
        }

        @Override
        public String getOrder() {
                return "getPin";
        }
}
