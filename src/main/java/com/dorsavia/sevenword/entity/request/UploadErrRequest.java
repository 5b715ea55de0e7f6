/*
 * Bundles a java.io.File with a file name and a user id. Unlike the other requests, it reports an
 * empty order string. The fields are package-private, so code in this package can read them
 * without going through the getters.
 */
package com.dorsavia.sevenword.entity.request;

import com.dorsavia.sevenword.net.base.IBaseRequest;

import java.io.File;

public class UploadErrRequest implements IBaseRequest {
    File file;
    String fileName;
    String userId;

    public String getUserId(){return userId;}
    public UploadErrRequest setUserId(String uid){this.userId=uid; return this;}

    public File getFile(){return file;}

    public UploadErrRequest setFile(File file){this.file=file; return this;}

    public String getFileName(){return fileName;}
    public UploadErrRequest setFileName(String name){this.fileName=name;return this;}


    @Override
    public String getOrder() {
        return "";
    }
}
