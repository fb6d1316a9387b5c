/*
 * Runtime marker for methods or types that reflection can read; Inherited makes a use on a class
 * apply to its subclasses, but not to overriding methods.
 */
package com.garrifen.vinz.common.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD,ElementType.TYPE})
@Inherited
public @interface Unauthenticated {
}
