/*
 * Jackson's TypeReference captures the subclass's generic supertype, which inside a generic method
 * still holds the variable T. bind walks that type and puts the given class in place of every type
 * variable, rebuilding each parameterized level. For example, XResult<T> with X.class becomes
 * XResult<X>.
 */
package com.elvatra.jaltarix.http;

import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Jackson type reference whose type variable is replaced by the given class, so
 * new TypeReferences&lt;XResultPage&lt;T&gt;&gt;(gclass){} reads as XResultPage&lt;gclass&gt;.
 */
public abstract class TypeReferences<T> extends TypeReference<T> {

	private final Type type;

	protected TypeReferences(Class<?> gclass) {
		type = bind(super.getType(), gclass);
	}

	@Override
	public Type getType() {
		return type;
	}

	/**
	 * Plain classes and other kinds of type come back unchanged.
	 */
	private static Type bind(Type t, Class<?> gclass) {
		if (t instanceof TypeVariable) {
			return gclass;
		}
		if (!(t instanceof ParameterizedType)) {
			return t;
		}
		final ParameterizedType p = (ParameterizedType) t;
		// The arguments are cloned so the captured type is never altered.
		final Type[] args = p.getActualTypeArguments().clone();
		for (int i = 0; i < args.length; i++) {
			args[i] = bind(args[i], gclass);
		}
		return new ParameterizedType() {
			@Override
			public Type[] getActualTypeArguments() {
				// A copy is returned so callers cannot change the bound arguments.
				return args.clone();
			}

			@Override
			public Type getRawType() {
				return p.getRawType();
			}

			@Override
			public Type getOwnerType() {
				return p.getOwnerType();
			}
		};
	}
}
