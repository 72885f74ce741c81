/* A stand-in for javadoc's old doclet API, removed from the JDK after 12: only what this project calls. */
package com.sun.javadoc;

public interface ExecutableMemberDoc extends MemberDoc {
    Parameter[] parameters();
    boolean isVarArgs();
    ClassDoc[] thrownExceptions();
    Type[] thrownExceptionTypes();
    TypeVariable[] typeParameters();
    String flatSignature();
}
