/*
 * Stand-in for the crash reporter's crash info: identity strings and a number.
 */
package com.a.a.c.a.a;

public class e {
    public final String a;
    public final String b;
    public final long c;

    public e(String a, String b, long c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
