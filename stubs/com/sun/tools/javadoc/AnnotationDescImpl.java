/*
 * A stand-in for the old javadoc host: annotations and their values, over annotation mirrors.
 */
package com.sun.tools.javadoc;

import com.sun.javadoc.AnnotationDesc;
import com.sun.javadoc.AnnotationTypeDoc;
import com.sun.javadoc.AnnotationTypeElementDoc;
import com.sun.javadoc.AnnotationValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeMirror;

class AnnotationDescImpl implements AnnotationDesc {
    private final DocEnv env;
    private final AnnotationMirror a;

    AnnotationDescImpl(DocEnv env, AnnotationMirror a) {
        this.env = env;
        this.a = a;
    }

    static AnnotationDesc[] of(DocEnv env, List<? extends AnnotationMirror> as) {
        AnnotationDesc[] res = new AnnotationDesc[as.size()];
        for (int i = 0; i < res.length; i++)
            res[i] = new AnnotationDescImpl(env, as.get(i));
        return res;
    }

    public AnnotationTypeDoc annotationType() {
        return (AnnotationTypeDoc) env.doc(a.getAnnotationType().asElement());
    }

    /**
     * The pairs written, in order.
     */
    public ElementValuePair[] elementValues() {
        List<ElementValuePair> list = new ArrayList<ElementValuePair>();
        for (Map.Entry<? extends ExecutableElement, ? extends javax.lang.model.element.AnnotationValue> p
                 : a.getElementValues().entrySet())
            list.add(new ElementValuePair() {
                public AnnotationTypeElementDoc element() {
                    return (AnnotationTypeElementDoc) env.doc(p.getKey());
                }

                public AnnotationValue value() {
                    return new Value(p.getValue());
                }
            });
        return list.toArray(new ElementValuePair[0]);
    }

    /**
     * value() is a Type for a class literal, an AnnotationDesc, a FieldDoc for an enum constant,
     * an AnnotationValue[] for an array, else the constant; toString() is the source form.
     */
    private class Value implements AnnotationValue {
        private final javax.lang.model.element.AnnotationValue v;

        Value(javax.lang.model.element.AnnotationValue v) {
            this.v = v;
        }

        public Object value() {
            Object o = v.getValue();
            if (o instanceof TypeMirror)
                return env.type((TypeMirror) o);
            else if (o instanceof AnnotationMirror)
                return new AnnotationDescImpl(env, (AnnotationMirror) o);
            else if (o instanceof VariableElement)
                return env.doc((VariableElement) o);
            else if (o instanceof List) {
                List<?> vs = (List<?>) o;
                AnnotationValue[] res = new AnnotationValue[vs.size()];
                for (int i = 0; i < res.length; i++)
                    res[i] = new Value((javax.lang.model.element.AnnotationValue) vs.get(i));
                return res;
            }
            return o;
        }

        @Override
        public String toString() {
            return v.toString();
        }
    }
}
