/*
 * Groups generic callback interfaces taking one, two, three or five arguments, plus one that maps
 * a value to a result; SystemUtils.mapConversionInString passes its encoded string to a Use1.
 */
package com.android.pisces.utils;

/**
 * Contains Interfaces to be used with generic call to background threads
 */
public class BackgroundThreadWithParameters {
	public interface Use1<T> {
        public void execute(T t) throws Exception;
    }

    public interface Use3<T1,T2,T3> {
        public void execute(T1 t1, T2 t2, T3 t3);
    }

    public interface Use5<T1,T2,T3,T4,T5> {
        public void execute(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }

    public interface With1Return1<P1,R2> {
        public R2 call(P1 p1);
    }

    public interface Use2<T1,T2> {
        public void execute(T1 t1, T2 t2);
    }
}
