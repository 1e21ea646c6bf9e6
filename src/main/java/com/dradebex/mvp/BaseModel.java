/*
 * Empty marker interface for model types in the MVP layer.
 */
package com.dradebex.mvp;

public interface BaseModel{

}
