/*
 * Stand-in for the crash reporter's custom attribute: key and value.
 */
package com.a.a.c.a.a;

public class b {
    public final String a;
    public final String b;

    public b(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
