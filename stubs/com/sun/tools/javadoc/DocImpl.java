/*
 * A stand-in for the old javadoc host: the Doc of each kind of element, over the compiler's
 * model. Comments are read raw, since the project's comments hold LaTeX.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.ConstructorDoc;
import com.sun.javadoc.Doc;
import com.sun.javadoc.ExecutableMemberDoc;
import com.sun.javadoc.FieldDoc;
import com.sun.javadoc.MemberDoc;
import com.sun.javadoc.MethodDoc;
import com.sun.javadoc.PackageDoc;
import com.sun.javadoc.Parameter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.SourcePosition;
import com.sun.javadoc.Tag;
import com.sun.javadoc.Type;
import com.sun.javadoc.TypeVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.TypeParameterElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;

abstract class DocImpl implements Doc {
    /**
     * A block tag starts a line with @ and its name.
     */
    private static final Pattern blockTagP = Pattern.compile("(?m)^[ \\t]*(@[a-zA-Z]\\w*)");

    final DocEnv env;
    final Element e;
    private String comment;
    private Tag[] tags;

    DocImpl(DocEnv env, Element e) {
        this.env = env;
        this.e = e;
    }

    /**
     * Splits the raw comment into its main description and its block tags.
     */
    private void parseComment() {
        if (tags != null)
            return;
        String raw = env.elements.getDocComment(e);
        raw = raw == null ? "" : raw;
        List<Tag> list = new ArrayList<Tag>();
        Matcher m = blockTagP.matcher(raw);
        boolean found = m.find();
        comment = raw.substring(0, found ? m.start() : raw.length()).trim();
        while (found) {
            String name = m.group(1);
            int start = m.end();
            found = m.find();
            list.add(TagImpl.block(this, name, raw.substring(start, found ? m.start() : raw.length()).trim()));
        }
        tags = list.toArray(new Tag[0]);
    }

    public String commentText() {
        parseComment();
        return comment;
    }

    public Tag[] tags() {
        parseComment();
        return tags;
    }

    public Tag[] inlineTags() {
        return TagImpl.inline(this, commentText());
    }

    public String name() {
        return e.getSimpleName().toString();
    }

    public SourcePosition position() {
        return env.position(e);
    }

    public boolean isEnumConstant() {
        return e.getKind() == ElementKind.ENUM_CONSTANT;
    }

    static class PackageDocImpl extends DocImpl implements PackageDoc {
        PackageDocImpl(DocEnv env, Element e) {
            super(env, e);
        }

        @Override
        public String name() {
            return ((PackageElement) e).getQualifiedName().toString();
        }
    }

    static class ProgramElementDocImpl extends DocImpl implements ProgramElementDoc {
        ProgramElementDocImpl(DocEnv env, Element e) {
            super(env, e);
        }

        public ClassDoc containingClass() {
            Element c = e.getEnclosingElement();
            return c instanceof TypeElement ? (ClassDoc) env.doc(c) : null;
        }

        public PackageDoc containingPackage() {
            return (PackageDoc) env.doc(env.elements.getPackageOf(e));
        }

        public String qualifiedName() {
            return containingClass().qualifiedName() + "." + name();
        }

        public AnnotationDesc[] annotations() {
            return AnnotationDescImpl.of(env, e.getAnnotationMirrors());
        }

        public boolean isPublic() {
            return e.getModifiers().contains(Modifier.PUBLIC);
        }

        boolean isShown() {
            return isPublic() || e.getModifiers().contains(Modifier.PROTECTED);
        }
    }

    /**
     * Also the Type of a class written without type arguments or brackets.
     */
    static class ClassDocImpl extends ProgramElementDocImpl implements ClassDoc {
        ClassDocImpl(DocEnv env, Element e) {
            super(env, e);
        }

        /**
         * With its enclosing classes, without the package: Outer.Inner.
         */
        @Override
        public String name() {
            ClassDoc outer = containingClass();
            return outer == null ? super.name() : outer.name() + "." + super.name();
        }

        @Override
        public String qualifiedName() {
            return ((TypeElement) e).getQualifiedName().toString();
        }

        /**
         * The public and protected members that the filter takes, in source order.
         */
        <T> T[] members(T[] a, Predicate<Element> filter) {
            // Only public and protected members are ever listed. The real tool lists the members
            // that its access options include, so -private or -package changes the result there
            // but not here.
            List<Object> list = new ArrayList<Object>();
            for (Element m : e.getEnclosedElements())
                if (filter.test(m) && ((ProgramElementDocImpl) env.doc(m)).isShown())
                    list.add(env.doc(m));
            return list.toArray(a);
        }

        public FieldDoc[] fields() {
            return members(new FieldDoc[0], m -> m.getKind() == ElementKind.FIELD);
        }

        public FieldDoc[] enumConstants() {
            return members(new FieldDoc[0], m -> m.getKind() == ElementKind.ENUM_CONSTANT);
        }

        public ConstructorDoc[] constructors() {
            return members(new ConstructorDoc[0], m -> m.getKind() == ElementKind.CONSTRUCTOR);
        }

        public MethodDoc[] methods() {
            return members(new MethodDoc[0], m -> m.getKind() == ElementKind.METHOD);
        }

        public ClassDoc[] innerClasses() {
            return members(new ClassDoc[0], m -> m.getKind().isClass() || m.getKind().isInterface());
        }

        public TypeVariable[] typeParameters() {
            return typeVariables(env, ((TypeElement) e).getTypeParameters());
        }

        public String typeName() {
            return name();
        }

        public String dimension() {
            return "";
        }

        public ClassDoc asClassDoc() {
            return this;
        }

        public TypeVariable asTypeVariable() {
            return null;
        }

        public com.sun.javadoc.ParameterizedType asParameterizedType() {
            return null;
        }

        public com.sun.javadoc.WildcardType asWildcardType() {
            return null;
        }
    }

    static class AnnotationTypeDocImpl extends ClassDocImpl implements AnnotationTypeDoc {
        AnnotationTypeDocImpl(DocEnv env, Element e) {
            super(env, e);
        }

        public AnnotationTypeElementDoc[] elements() {
            return members(new AnnotationTypeElementDoc[0], m -> m.getKind() == ElementKind.METHOD);
        }
    }

    static class MemberDocImpl extends ProgramElementDocImpl implements MemberDoc {
        MemberDocImpl(DocEnv env, Element e) {
            super(env, e);
        }

        /**
         * True for a member that the compiler adds to a class of the sources, such as a default
         * constructor or an enum's values and valueOf.
         */
        public boolean isSynthetic() {
            return env.elements.getOrigin(e) != Elements.Origin.EXPLICIT
                || position() == null && containingClass().position() != null;
        }
    }

    static class FieldDocImpl extends MemberDocImpl implements FieldDoc {
        FieldDocImpl(DocEnv env, Element e) {
            super(env, e);
        }
    }

    static class ExecutableDocImpl extends MemberDocImpl implements ExecutableMemberDoc {
        ExecutableDocImpl(DocEnv env, Element e) {
            super(env, e);
        }

        public Parameter[] parameters() {
            List<Parameter> list = new ArrayList<Parameter>();
            for (VariableElement v : ((ExecutableElement) e).getParameters())
                list.add(new Parameter() {
                    public Type type() {
                        return env.type(v.asType());
                    }

                    public String name() {
                        return v.getSimpleName().toString();
                    }

                    public AnnotationDesc[] annotations() {
                        return AnnotationDescImpl.of(env, v.getAnnotationMirrors());
                    }
                });
            return list.toArray(new Parameter[0]);
        }

        public boolean isVarArgs() {
            return ((ExecutableElement) e).isVarArgs();
        }

        public ClassDoc[] thrownExceptions() {
            List<ClassDoc> list = new ArrayList<ClassDoc>();
            for (TypeMirror t : ((ExecutableElement) e).getThrownTypes())
                if (t instanceof DeclaredType)
                    list.add((ClassDoc) env.doc(((DeclaredType) t).asElement()));
            return list.toArray(new ClassDoc[0]);
        }

        public Type[] thrownExceptionTypes() {
            return env.types(((ExecutableElement) e).getThrownTypes());
        }

        public TypeVariable[] typeParameters() {
            return typeVariables(env, ((ExecutableElement) e).getTypeParameters());
        }

        /**
         * The parameter types without qualification, as in (String, int...).
         */
        public String flatSignature() {
            StringBuilder sb = new StringBuilder("(");
            Parameter[] ps = parameters();
            for (int i = 0; i < ps.length; i++) {
                String dim = ps[i].type().dimension();
                if (i == ps.length - 1 && isVarArgs())
                    dim = dim.substring(2) + "...";
                sb.append(i > 0 ? ", " : "").append(ps[i].type().typeName()).append(dim);
            }
            return sb.append(")").toString();
        }
    }

    static class ConstructorDocImpl extends ExecutableDocImpl implements ConstructorDoc {
        ConstructorDocImpl(DocEnv env, Element e) {
            super(env, e);
        }

        @Override
        public String name() {
            return e.getEnclosingElement().getSimpleName().toString();
        }
    }

    static class MethodDocImpl extends ExecutableDocImpl implements MethodDoc {
        MethodDocImpl(DocEnv env, Element e) {
            super(env, e);
        }

        public Type returnType() {
            return env.type(((ExecutableElement) e).getReturnType());
        }
    }

    static class AnnotationTypeElementDocImpl extends MethodDocImpl implements AnnotationTypeElementDoc {
        AnnotationTypeElementDocImpl(DocEnv env, Element e) {
            super(env, e);
        }
    }

    static TypeVariable[] typeVariables(DocEnv env, List<? extends TypeParameterElement> ps) {
        TypeVariable[] res = new TypeVariable[ps.size()];
        for (int i = 0; i < res.length; i++)
            res[i] = (TypeVariable) env.type(ps.get(i).asType());
        return res;
    }
}
