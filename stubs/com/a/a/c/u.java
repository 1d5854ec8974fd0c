/*
 * Stand-in for the crash reporter's log source: holds the log bytes of the current session until
 * they are cleared.
 */
package com.a.a.c;

class u {

    private b log;

    u(b log) {
        this.log = log;
    }

    /** The log bytes, or null when there are none. */
    b a() {
        return log;
    }

    /** Clears the log. */
    void b() {
        log = null;
    }
}
