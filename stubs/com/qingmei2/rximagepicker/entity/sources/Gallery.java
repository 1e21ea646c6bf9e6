// Stand-in for RxImagePicker 2.x (com.qingmei2.rximagepicker.entity.sources.Gallery), which no
// registry serves: marks a picker method that opens a gallery screen (componentClazz, an activity).
package com.qingmei2.rximagepicker.entity.sources;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Gallery {
    Class<?> componentClazz();

    boolean openAsFragment() default false;
}
