/*
 * A stand-in for the old javadoc host: gives one Doc per element of the compiler's model, the
 * Type of a type mirror, source positions, and the lookup of names in @see and {@link} tags.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.MemberDoc;
import com.sun.javadoc.SourcePosition;
import com.sun.javadoc.Type;
import com.sun.source.tree.ClassTree;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.ImportTree;
import com.sun.source.tree.MethodTree;
import com.sun.source.tree.Tree;
import com.sun.source.tree.VariableTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.SourcePositions;
import com.sun.source.util.TreePath;
import com.sun.source.util.Trees;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.ArrayType;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.TypeKind;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;

class DocEnv {
    private static final Pattern classKeywordP =
        Pattern.compile("@\\s*interface\\b|\\b(?:class|interface|enum|record)\\b");

    final Trees trees;
    final Elements elements;
    final Types types;
    private final Map<Element, DocImpl> docs = new HashMap<Element, DocImpl>();

    DocEnv(JavacTask task) {
        trees = Trees.instance(task);
        elements = task.getElements();
        types = task.getTypes();
    }

    /**
     * The same element always gives the same Doc.
     */
    DocImpl doc(Element e) {
        DocImpl d = docs.get(e);
        if (d == null) {
            ElementKind k = e.getKind();
            if (k == ElementKind.PACKAGE)
                d = new DocImpl.PackageDocImpl(this, e);
            else if (k == ElementKind.ANNOTATION_TYPE)
                d = new DocImpl.AnnotationTypeDocImpl(this, e);
            else if (k.isClass() || k.isInterface())
                d = new DocImpl.ClassDocImpl(this, e);
            else if (k == ElementKind.CONSTRUCTOR)
                d = new DocImpl.ConstructorDocImpl(this, e);
            else if (k == ElementKind.METHOD
                     && e.getEnclosingElement().getKind() == ElementKind.ANNOTATION_TYPE)
                d = new DocImpl.AnnotationTypeElementDocImpl(this, e);
            else if (k == ElementKind.METHOD)
                d = new DocImpl.MethodDocImpl(this, e);
            else
                d = new DocImpl.FieldDocImpl(this, e);
            docs.put(e, d);
        }
        return d;
    }

    /**
     * A class type written without type arguments or brackets is its ClassDoc.
     */
    Type type(TypeMirror t) {
        String dim = "";
        for (; t.getKind() == TypeKind.ARRAY; t = ((ArrayType) t).getComponentType())
            dim += "[]";
        if (dim.isEmpty() && t.getKind() == TypeKind.DECLARED
            && ((DeclaredType) t).getTypeArguments().isEmpty())
            return (ClassDoc) doc(((DeclaredType) t).asElement());
        return new TypeImpl(this, t, dim);
    }

    Type[] types(List<? extends TypeMirror> ts) {
        Type[] res = new Type[ts.size()];
        for (int i = 0; i < res.length; i++)
            res[i] = type(ts.get(i));
        return res;
    }

    /**
     * A class is placed at its keyword, a member at its name; the column counts characters, a
     * tab being one. Null for an element with no source.
     */
    SourcePosition position(Element e) {
        TreePath path = trees.getPath(e);
        if (path == null || elements.getOrigin(e) == Elements.Origin.MANDATED)
            return null;
        CompilationUnitTree unit = path.getCompilationUnit();
        Tree tree = path.getLeaf();
        SourcePositions sp = trees.getSourcePositions();
        List<Tree> before = new ArrayList<Tree>();
        Pattern name = Pattern.compile("\\b" + Pattern.quote(
            e.getKind() == ElementKind.CONSTRUCTOR ? e.getEnclosingElement().getSimpleName().toString()
            : e.getSimpleName().toString()) + "\\b");
        if (tree instanceof ClassTree) {
            before.add(((ClassTree) tree).getModifiers());
            name = classKeywordP;
        } else if (tree instanceof MethodTree) {
            MethodTree m = (MethodTree) tree;
            before.add(m.getModifiers());
            before.addAll(m.getTypeParameters());
            before.add(m.getReturnType());
        } else if (tree instanceof VariableTree) {
            before.add(((VariableTree) tree).getModifiers());
            before.add(((VariableTree) tree).getType());
        }
        long from = sp.getStartPosition(unit, tree);
        for (Tree t : before)
            if (t != null)
                from = Math.max(from, sp.getEndPosition(unit, t));
        String src;
        try {
            src = unit.getSourceFile().getCharContent(true).toString();
        } catch (IOException ioe) {
            throw new UncheckedIOException(ioe);
        }
        Matcher m = name.matcher(src);
        int pos = m.find((int) from) ? m.start() : (int) from;
        int line = (int) unit.getLineMap().getLineNumber(pos);
        int column = pos - (int) unit.getLineMap().getStartPosition(line) + 1;
        File file = new File(unit.getSourceFile().toUri());
        return new SourcePosition() {
            public File file() {
                return file;
            }

            public int line() {
                return line;
            }

            public int column() {
                return column;
            }
        };
    }

    /**
     * Finds a class by the name written in a tag: a simple name in ctx and its enclosing classes,
     * its package, its file's imports, then java.lang; else a qualified name. Null if not found.
     */
    TypeElement findClass(TypeElement ctx, String name) {
        String[] parts = name.split("\\.");
        TypeElement found = null;
        for (Element c = ctx; found == null && c instanceof TypeElement; c = c.getEnclosingElement())
            found = c.getSimpleName().contentEquals(parts[0]) ? (TypeElement) c
                : memberClass((TypeElement) c, parts[0]);
        if (found == null && ctx != null) {
            String pkg = elements.getPackageOf(ctx).getQualifiedName().toString();
            found = elements.getTypeElement(pkg.isEmpty() ? parts[0] : pkg + "." + parts[0]);
            TreePath path = trees.getPath(ctx);
            if (path != null)
                for (ImportTree imp : path.getCompilationUnit().getImports()) {
                    String q = imp.getQualifiedIdentifier().toString();
                    if (found == null && !imp.isStatic() && q.endsWith("." + parts[0]))
                        found = elements.getTypeElement(q);
                    else if (found == null && !imp.isStatic() && q.endsWith(".*"))
                        found = elements.getTypeElement(q.substring(0, q.length() - 1) + parts[0]);
                }
        }
        if (found == null)
            found = elements.getTypeElement("java.lang." + parts[0]);
        for (int i = 1; found != null && i < parts.length; i++)
            found = memberClass(found, parts[i]);
        return found != null ? found : elements.getTypeElement(name);
    }

    private static TypeElement memberClass(TypeElement c, String name) {
        for (Element m : c.getEnclosedElements())
            if ((m.getKind().isClass() || m.getKind().isInterface())
                && m.getSimpleName().contentEquals(name))
                return (TypeElement) m;
        return null;
    }

    /**
     * Finds a field, method or constructor of c by name and, when given in parentheses,
     * parameter types, declared members first. Null if not found.
     */
    MemberDoc findMember(TypeElement c, String member) {
        int paren = member.indexOf('(');
        String name = paren == -1 ? member : member.substring(0, paren).trim();
        List<Element> members = new ArrayList<Element>(c.getEnclosedElements());
        members.addAll(elements.getAllMembers(c));
        for (Element m : members) {
            String mname = m.getKind() == ElementKind.CONSTRUCTOR ? c.getSimpleName().toString()
                : m.getSimpleName().toString();
            if (!mname.equals(name) || !(m.getKind().isField() || m instanceof ExecutableElement))
                continue;
            if (paren == -1 || m instanceof ExecutableElement
                && parametersMatch((ExecutableElement) m, member.substring(paren + 1)))
                return (MemberDoc) doc(m);
        }
        return null;
    }

    /**
     * Each written type, with "..." for "[]" and without type arguments or a parameter name,
     * matches the parameter's type, qualified or not.
     */
    private boolean parametersMatch(ExecutableElement m, String written) {
        int close = written.lastIndexOf(')');
        written = (close == -1 ? written : written.substring(0, close)).replace("...", "[]").trim();
        for (String prev = null; !written.equals(prev); ) {
            prev = written;
            written = written.replaceAll("<[^<>]*>", "");
        }
        String[] ws = written.isEmpty() ? new String[0] : written.split(",");
        List<? extends VariableElement> ps = m.getParameters();
        if (ws.length != ps.size())
            return false;
        for (int i = 0; i < ws.length; i++) {
            String w = ws[i].trim().split("\\s+")[0];
            String t = ps.get(i).asType().toString().replaceAll("<.*>", "");
            String erased = types.erasure(ps.get(i).asType()).toString();
            if (!t.equals(w) && !t.endsWith("." + w) && !erased.equals(w) && !erased.endsWith("." + w))
                return false;
        }
        return true;
    }
}
