/*
 * Image upload and send listener with empty methods, so subclasses override only the events they
 * need; it is Serializable.
 */
package com.dradebex.callback;

import java.io.Serializable;

public class ImageUpLoadCallBack implements Serializable {
    /**
     * A fixed id keeps serialized instances readable after the class changes.
     */
    private static final long serialVersionUID = 1558259573476528097L;

    public void upLoadProgress(long current,long total){

    }
    public void upLoadSuccess(String imageUrl,String ytUrl){

    }
    public void upLoadFaild(){

    }
    public void sendSuccess(){

    }
    public void sendFaild(){

    }
}
