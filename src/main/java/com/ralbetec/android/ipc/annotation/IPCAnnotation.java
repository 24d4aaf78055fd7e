/*
 * A method-only annotation kept at runtime, so reflection can read instance while the app runs;
 * the empty default selects the static-call form.
 */
package com.ralbetec.android.ipc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that an IPC layer runs in the main process: on the object returned by the named
 * static getter, or as a static call. No such layer is in this app, so calls stay local.
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface IPCAnnotation {
    String instance() default "";
}
