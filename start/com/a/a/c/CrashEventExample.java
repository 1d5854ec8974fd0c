/*
 * Example for the crash-event writer z, doing the caller's part and no more: it builds one crash
 * event from a few plain values and a log, has z write it through an encoder on a byte stream and
 * prints the bytes as protobuf reads them back (the text form of an unknown field set).
 *
 *   mvn -B -q test -Dtest=CrashEventExample
 */
package com.a.a.c;

import com.a.a.c.a.a.a_2;
import com.a.a.c.a.a.c;
import com.a.a.c.a.a.d;
import com.a.a.c.a.a.f;
import com.google.protobuf.UnknownFieldSet;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Collections;

public class CrashEventExample {

    @Test
    public void write() throws Exception {
        // Each frame's first value is the a_2 base below plus its fourth value, e.g. 0x7f3a2c10 =
        // 0x7f3a0000 + 0x2c10, inside the 0x40000 span.
        f thread = new f("main", 11, new f.a_2[]{
                new f.a_2(0x7f3a2c10L, "crash_handler", "libplayer.so", 0x2c10, 1),
                new f.a_2(0x7f3a1e44L, "decode_frame", "libplayer.so", 0x1e44, 0)});
        d crash = new d(1765497600L, new com.a.a.c.a.a.e("com.syrefen.oxplayer", "1.0", 1),
                new f[]{thread},
                new a_2[]{new a_2(0x7f3a0000L, 0x40000, "/data/app/lib/arm64/libplayer.so", "8f2c1d")},
                new com.a.a.c.a.a.b[]{new com.a.a.c.a.a.b("screen", "player")},
                new c(1, 2048000000L, 64000000000L, 812000000L, 20500000000L, 85, 0, false));
        u log = new u(b.a("0 playback started\n1 decoder error"));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        e output = e.a(bytes);
        z.a(crash, log, Collections.<String, String>emptyMap(), output);
        output.a();
        // UnknownFieldSet parses without a schema, so fields print by their wire numbers and types
        // only.
        System.out.print(UnknownFieldSet.parseFrom(bytes.toByteArray()));
    }
}
