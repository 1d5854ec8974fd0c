/*
 * Stand-in for the crash reporter's kit (a crash-reporting service, not rebuilt): keeps the core
 * it is built with.
 */
package com.a.a;

import com.a.a.c.i;

public class a_2 {

    final i core;

    a_2(i core) {
        this.core = core;
    }

    /** Builder. */
    public static class a_3 {
        private i core;

        public a_3 a(i core) {
            this.core = core;
            return this;
        }

        public a_2 a() {
            return new a_2(core);
        }
    }
}
