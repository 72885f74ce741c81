/*
 * A stand-in for the old javadoc host: a type other than a plain class, over a type mirror. Its
 * as...() methods give this object only for its own kind.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ParameterizedType;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;
import com.sun.javadoc.WildcardType;

import java.util.List;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.IntersectionType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;

class TypeImpl implements ParameterizedType, TypeVariable, WildcardType {
    private final DocEnv env;
    private final TypeMirror t;
    private final String dim;

    /**
     * t is the type without its array brackets, which dim holds.
     */
    TypeImpl(DocEnv env, TypeMirror t, String dim) {
        this.env = env;
        this.t = t;
        this.dim = dim;
    }

    public String typeName() {
        if (t.getKind() == TypeKind.DECLARED)
            return asClassDoc().name();
        else if (t.getKind() == TypeKind.TYPEVAR)
            return ((javax.lang.model.type.TypeVariable) t).asElement().getSimpleName().toString();
        else if (t.getKind() == TypeKind.WILDCARD)
            return "?";
        else
            return t.toString();
    }

    public String dimension() {
        return dim;
    }

    /**
     * Null for a type variable or wildcard, unlike the real tool, which gives the class of the
     * erasure.
     */
    public ClassDoc asClassDoc() {
        return t.getKind() == TypeKind.DECLARED ? (ClassDoc) env.doc(((DeclaredType) t).asElement()) : null;
    }

    public TypeVariable asTypeVariable() {
        return t.getKind() == TypeKind.TYPEVAR ? this : null;
    }

    public ParameterizedType asParameterizedType() {
        return t.getKind() == TypeKind.DECLARED && !arguments().isEmpty() ? this : null;
    }

    public WildcardType asWildcardType() {
        return t.getKind() == TypeKind.WILDCARD ? this : null;
    }

    private List<? extends TypeMirror> arguments() {
        return ((DeclaredType) t).getTypeArguments();
    }

    public Type[] typeArguments() {
        return env.types(arguments());
    }

    /**
     * Leaves out a lone java.lang.Object bound.
     */
    public Type[] bounds() {
        TypeMirror b = ((javax.lang.model.type.TypeVariable) t).getUpperBound();
        if (b.getKind() == TypeKind.INTERSECTION)
            return env.types(((IntersectionType) b).getBounds());
        else if (b.toString().equals("java.lang.Object"))
            return new Type[0];
        return new Type[] {env.type(b)};
    }

    public ProgramElementDoc owner() {
        return (ProgramElementDoc) env.doc(
            ((javax.lang.model.type.TypeVariable) t).asElement().getEnclosingElement());
    }

    public Type[] extendsBounds() {
        return bound(((javax.lang.model.type.WildcardType) t).getExtendsBound());
    }

    public Type[] superBounds() {
        return bound(((javax.lang.model.type.WildcardType) t).getSuperBound());
    }

    private Type[] bound(TypeMirror b) {
        return b == null ? new Type[0] : new Type[] {env.type(b)};
    }
}
