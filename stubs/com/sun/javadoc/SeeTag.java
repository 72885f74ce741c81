/* A stand-in for javadoc's old doclet API, removed from the JDK after 12: only what this project calls. */
package com.sun.javadoc;

public interface SeeTag extends Tag {
    String referencedClassName();
    ClassDoc referencedClass();
    String referencedMemberName();
    MemberDoc referencedMember();
    PackageDoc referencedPackage();
}
