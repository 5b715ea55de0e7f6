/*
 * Changes one setting for a user as a key/value pair under the fixed order name setUserSetting.
 * The key starts as "name", so a request without setKey updates that setting.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

public class SetUserSettingRequest implements IBaseRequest {
    private String uid;
    private String key = "name";
    private String val;

    public String getUserId() {
        return uid;
    }
    public String getKey() {
        // Returns "" if setKey(null) cleared the default.
        return key ==null ? "" : key;
    }
    public String getVal() {
        return val ==null ? "" : val;
    }
    
    public SetUserSettingRequest setUid(String uid) {
    	this.uid = uid;
    	return this;
    }
    public SetUserSettingRequest setKey(String key) {
    	this.key = key;
    	return this;
    }
    public SetUserSettingRequest setVal(String val) {
    	this.val = val;
    	return this;
    }
    
    @Override
    public String getOrder() {
        return "setUserSetting";
    }
}
