package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for ActiveAndroid's @Column (ActiveAndroid is served by no registry here): the column
 * name of a Model field and what deleting the row it refers to does.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    /**
     * Only CASCADE and NO_ACTION here; ActiveAndroid also offers SET_NULL, SET_DEFAULT and
     * RESTRICT.
     */
    enum ForeignKeyAction {
        CASCADE, NO_ACTION
    }
}
