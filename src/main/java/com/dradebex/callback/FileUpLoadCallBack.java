/*
 * Upload and send listener whose methods are all empty, so a subclass overrides only the events it
 * needs; being Serializable, it can be stored in serialized form.
 */
package com.dradebex.callback;

import java.io.Serializable;

public class FileUpLoadCallBack implements Serializable {
    public void upLoadProgress(long current,long total){

    }
    public void upLoadSuccess(String imageUrl, String ytUrl){

    }
    public void upLoadFaild(){

    }
    public void sendSuccess(){

    }
    public void sendFaild(){

    }
}
