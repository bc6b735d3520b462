// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A stored field. Without a column name, the column is named after the field. Fields of the
 * supported types are stored even without this annotation, unless marked {@link Transient}.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Unlike xUtils, this stub has no defaultValue element.
     */
    String column() default "";
}
