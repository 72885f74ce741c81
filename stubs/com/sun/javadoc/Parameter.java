/* A stand-in for javadoc's old doclet API, removed from the JDK after 12: only what this project calls. */
package com.sun.javadoc;

public interface Parameter {
    Type type();
    String name();
    AnnotationDesc[] annotations();
}
