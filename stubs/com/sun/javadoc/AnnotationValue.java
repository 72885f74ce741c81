/* A stand-in for javadoc's old doclet API, removed from the JDK after 12: only what this project calls. */
package com.sun.javadoc;

public interface AnnotationValue {
    Object value();
    String toString();
}
