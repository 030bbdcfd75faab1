/*
 * Marker annotation for methods. It is kept only in source, so it is absent from compiled classes
 * and cannot be read at runtime.
 */
package com.telnenor.bluestone.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(
        {ElementType.METHOD}
)
@Retention(RetentionPolicy.SOURCE)
public @interface Subscribe {
}
