/*
 * Stand-in for the crash reporter's core (a crash-reporting service, not rebuilt): keeps whether
 * it is disabled.
 */
package com.a.a.c;

public class i {

    final boolean disabled;

    i(boolean disabled) {
        this.disabled = disabled;
    }

    /** Builder. */
    public static class a_2 {
        private boolean disabled;

        public a_2 a(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public i a() {
            return new i(disabled);
        }
    }
}
