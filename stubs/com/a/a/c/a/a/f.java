/*
 * Stand-in for the crash reporter's thread: name, importance and frames.
 */
package com.a.a.c.a.a;

public class f {
    public final String a;
    public final int b;
    public final a_2[] c;

    public f(String a, int b, a_2[] c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** A frame: address, symbol, file, offset and importance. */
    public static class a_2 {
        public final long a;
        public final String b;
        public final String c;
        public final long d;
        public final int e;

        public a_2(long a, String b, String c, long d, int e) {
            this.a = a;
            this.b = b;
            this.c = c;
            this.d = d;
            this.e = e;
        }
    }
}
