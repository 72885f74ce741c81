/* A stand-in for javadoc's old doclet API, removed from the JDK after 12: only what this project calls. */
package com.sun.javadoc;

public enum LanguageVersion {
    JAVA_1_1, JAVA_1_5
}
