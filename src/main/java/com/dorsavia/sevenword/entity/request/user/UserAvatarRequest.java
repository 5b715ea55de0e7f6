/*
 * Pairs a user id with an image File under the fixed order name uploadAvatar. The File reference
 * is stored as given, and setters return this for chaining.
 */
package com.dorsavia.sevenword.entity.request.user;

import com.dorsavia.sevenword.net.base.IBaseRequest;

import java.io.File;

public class UserAvatarRequest implements IBaseRequest {

    private String userId;
    private File imgFile;

    public String getUserId() {
        return userId;
    }

    public File getImgFile() {
        return imgFile;
    }

    public UserAvatarRequest setImgFile(File img) {
        this.imgFile = img;
        return this;
    }

    public UserAvatarRequest setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public String getOrder() {
        return "uploadAvatar";
    }
}
