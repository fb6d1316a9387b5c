/*
 * Marks a method with the single access condition it requires; runtime retention keeps the
 * annotation readable by reflection.
 */
package com.garrifen.vinz.common.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Inherited
public @interface Authorize {
  AccessCondition value();
}
