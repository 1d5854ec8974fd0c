/*
 * Stand-in for the crash reporter's crash data: timestamp, crash info, threads, binary images, custom attributes, device state.
 */
package com.a.a.c.a.a;

public class d {
    public final long a;
    public final e b;
    public final f[] c;
    public final a_2[] d;
    public final b[] e;
    public final c f;

    public d(long a, e b, f[] c, a_2[] d, b[] e, c f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
