/*
 * A stand-in for the old javadoc host that started doclets, removed from the JDK after 12. It
 * compiles the given sources in memory with the JDK's compiler API and hands the doclet a RootDoc
 * built over them.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.ClassDoc;
import com.sun.javadoc.DocErrorReporter;
import com.sun.javadoc.ProgramElementDoc;
import com.sun.javadoc.RootDoc;
import com.sun.javadoc.SourcePosition;
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.tree.Tree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.TreePath;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import javax.lang.model.element.Element;
import javax.tools.Diagnostic;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Usage: -doclet CLASS, the doclet's own options, then .java files. Exits with 0 only when the
 * doclet's start returns true and no error was reported.
 */
public class Main implements RootDoc {
    private final List<String[]> options = new ArrayList<String[]>();
    private final List<ClassDoc> classes = new ArrayList<ClassDoc>();
    private int errors = 0;

    public static void main(String[] args) {
        System.exit(execute(args));
    }

    public static int execute(String... args) {
        try {
            return new Main().run(args);
        } catch (ReflectiveOperationException | IOException e) {
            e.printStackTrace();
            return 1;
        }
    }

    private int run(String[] args) throws ReflectiveOperationException, IOException {
        if (args.length < 2 || !args[0].equals("-doclet")) {
            printError("usage: -doclet CLASS [options] FILE.java...");
            return 1;
        }
        Class<?> doclet = Class.forName(args[1]);
        List<String> files = new ArrayList<String>();
        for (int i = 2; i < args.length; i++) {
            if (!args[i].startsWith("-")) {
                files.add(args[i]);
                continue;
            }
            // Every argument that starts with a dash goes to the doclet's optionLength. A javadoc
            // option such as -sourcepath or -classpath therefore fails here as an invalid flag
            // unless the doclet counts it. The JDK tool handles its own options before asking the
            // doclet.
            int len = (Integer) call(doclet, "optionLength", 0, new Class<?>[] {String.class}, args[i]);
            if (len == 0 || i + len > args.length) {
                printError("invalid flag or missing value: " + args[i]);
                return 1;
            }
            String[] option = new String[len];
            System.arraycopy(args, i, option, 0, len);
            options.add(option);
            i += len - 1;
        }
        if (!(Boolean) call(doclet, "validOptions", true,
                new Class<?>[] {String[][].class, DocErrorReporter.class}, options(), this))
            return 1;
        if (files.isEmpty()) {
            printError("no source files");
            return 1;
        }

        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager fm = compiler.getStandardFileManager(null, null, null);
        JavacTask task = (JavacTask) compiler.getTask(null, fm, d -> {
            if (d.getKind() == Diagnostic.Kind.ERROR) {
                errors++;
                System.err.println(d);
            }
        }, List.of("-proc:none", "-classpath", System.getProperty("java.class.path")), null,
                fm.getJavaFileObjectsFromStrings(files));
        Iterable<? extends CompilationUnitTree> units = task.parse();
        task.analyze();
        if (errors > 0)
            return 1;

        DocEnv env = new DocEnv(task);
        for (CompilationUnitTree unit : units)
            for (Tree decl : unit.getTypeDecls()) {
                Element e = env.trees.getElement(TreePath.getPath(unit, decl));
                // Only public top-level declarations are collected, so classes() holds no nested
                // classes. The JDK's RootDoc.classes() also lists the included nested classes and
                // interfaces.
                if (e != null && ((ProgramElementDoc) env.doc(e)).isPublic())
                    classes.add((ClassDoc) env.doc(e));
            }
        boolean ok = (Boolean) call(doclet, "start", false, new Class<?>[] {RootDoc.class}, this);
        return ok && errors == 0 ? 0 : 1;
    }

    /**
     * Calls the doclet's static method, or gives dflt when the doclet has none.
     */
    private static Object call(Class<?> doclet, String name, Object dflt, Class<?>[] types,
            Object... args) throws ReflectiveOperationException {
        Method m;
        try {
            m = doclet.getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return dflt;
        }
        return m.invoke(null, args);
    }

    public String[][] options() {
        return options.toArray(new String[0][]);
    }

    public ClassDoc[] classes() {
        return classes.toArray(new ClassDoc[0]);
    }

    public void printError(String msg) {
        printError(null, msg);
    }

    public void printError(SourcePosition pos, String msg) {
        errors++;
        System.err.println(where(pos) + "error: " + msg);
    }

    public void printWarning(String msg) {
        printWarning(null, msg);
    }

    public void printWarning(SourcePosition pos, String msg) {
        System.err.println(where(pos) + "warning: " + msg);
    }

    public void printNotice(String msg) {
        System.out.println(msg);
    }

    private static String where(SourcePosition pos) {
        return pos == null ? "" : pos.file() + ":" + pos.line() + ": ";
    }
}
