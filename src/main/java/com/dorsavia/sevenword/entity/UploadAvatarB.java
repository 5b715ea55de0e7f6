package com.dorsavia.sevenword.entity;

/**
 * Reply of the avatar upload, read with plain Gson: {"data":{"fileName":..}}.
 */
public class UploadAvatarB {
    /**
     * Null when the reply has no data object.
     */
    private UploadAvatar data;

    public UploadAvatar getData() {
        return data;
    }
}
