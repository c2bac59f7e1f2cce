// Stand-in for the in-house library com.hw.common (not served): names the table of an entity
// class for DbManage (without it the table is named after the class).
package com.hw.common.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    String name();
}
