package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for Firebase's PropertyName: the key a getter or setter is stored under. The stand-in
 * database stores public fields by their own names, so it needs no lookup of this.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface PropertyName {
    // A field marked with another name is stored and read under its own name, where Firebase would
    // use the marked one.
    String value();
}
