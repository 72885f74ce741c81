/* A stand-in for javadoc's old doclet API, removed from the JDK after 12: only what this project calls. */
package com.sun.javadoc;

public interface DocErrorReporter {
    void printError(String msg);
    void printError(SourcePosition pos, String msg);
    void printWarning(String msg);
    void printWarning(SourcePosition pos, String msg);
    void printNotice(String msg);
}
