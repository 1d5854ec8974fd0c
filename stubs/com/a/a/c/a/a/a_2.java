/*
 * Stand-in for the crash reporter's binary image: base address, size, path and build id.
 */
package com.a.a.c.a.a;

public class a_2 {
    public final long a;
    public final long b;
    public final String c;
    public final String d;

    public a_2(long a, long b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
