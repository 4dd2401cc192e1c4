/*
 * Stand-in for ARouter's @Route annotation (the served ARouter builds its route tables with an annotation
 * processor and a scan of the APK's dex files, which this build has not got). Kept at run time, so that the
 * ARouter stand-in can read it from the activities that the manifest registers.
 */
package com.alibaba.android.arouter.facade.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Route {
    String path();
}
