/*
 * Stand-in for the crash reporter's device state: orientation, memory and disk totals and free, battery level and velocity, proximity.
 */
package com.a.a.c.a.a;

public class c {
    public final int a;
    public final long b;
    public final long c;
    public final long d;
    public final long e;
    public final int f;
    public final int g;
    public final boolean h;

    public c(int a, long b, long c, long d, long e, int f, int g, boolean h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }
}
