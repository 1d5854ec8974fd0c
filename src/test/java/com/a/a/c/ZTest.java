/*
 * Tests the bytes collected from the output stream after z.a, parsing them with UnknownFieldSet,
 * which needs no schema and exposes each field by its number. The write helper yields the single
 * top-level message, and message, string and number step into nested messages and read first
 * values, so each assertion walks a path of field numbers. One test fills every argument and
 * checks each nested value; the other passes nulls and an empty map and checks which fields are
 * left out.
 */
package com.a.a.c;

import com.a.a.c.a.a.a_2;
import com.a.a.c.a.a.c;
import com.a.a.c.a.a.d;
import com.a.a.c.a.a.f;
import com.google.protobuf.ByteString;
import com.google.protobuf.UnknownFieldSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ZTest {

    private static UnknownFieldSet write(d crash, u log, Map<String, String> attributes) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        e output = e.a(bytes);
        z.a(crash, log, attributes, output);
        // The bytes are taken only after output.a() has been called on the stream wrapper.
        output.a();
        UnknownFieldSet top = UnknownFieldSet.parseFrom(bytes.toByteArray());
        // The whole output must be one top-level field; field 10 holds the message every assertion
        // starts from.
        assertEquals(1, top.asMap().size());
        return message(top, 10, 0);
    }

    private static UnknownFieldSet message(UnknownFieldSet set, int field, int index) throws Exception {
        // getField on an absent number returns an empty field, so get(index) then throws
        // IndexOutOfBoundsException; the tests use hasField to check absence instead.
        return UnknownFieldSet.parseFrom(set.getField(field).getLengthDelimitedList().get(index));
    }

    private static String string(UnknownFieldSet set, int field) {
        return set.getField(field).getLengthDelimitedList().get(0).toStringUtf8();
    }

    private static long number(UnknownFieldSet set, int field) {
        // Returns the raw varint, not decoded as sint32, so zigzag-encoded values come back in
        // encoded form: zigzag maps n to 2n for n >= 0 and to -2n - 1 for n < 0, so -2 gives 3.
        return set.getField(field).getVarintList().get(0);
    }

    @Test
    public void writesTheEventAsNestedProtobuf() throws Exception {
        f thread = new f("main", 4, new f.a_2[]{new f.a_2(0x10, "sym", "lib.so", 8, 1)});
        d crash = new d(1234, new com.a.a.c.a.a.e("app", "1.2", 42), new f[]{thread},
                new a_2[]{new a_2(0x1000, 0x200, "/lib/x.so", "build")},
                new com.a.a.c.a.a.b[]{new com.a.a.c.a.a.b("k2", "pair")},
                new c(1, 1000, 5000, 400, 1000, 85, -2, true));
        Map<String, String> attributes = new HashMap<>();
        attributes.put("k2", "attribute");
        attributes.put("k1", null);
        u log = new u(b.a("log line"));

        UnknownFieldSet event = write(crash, log, attributes);

        assertEquals(1234, number(event, 1));
        assertEquals("ndk-crash", string(event, 2));
        UnknownFieldSet application = message(event, 3, 0);
        UnknownFieldSet process = message(application, 1, 0);
        UnknownFieldSet threadMessage = message(process, 1, 0);
        assertEquals("main", string(threadMessage, 1));
        assertEquals(4, number(threadMessage, 2));
        UnknownFieldSet frame = message(threadMessage, 3, 0);
        assertEquals(0x10, number(frame, 1));
        assertEquals("sym", string(frame, 2));
        assertEquals("lib.so", string(frame, 3));
        assertEquals(8, number(frame, 4));
        assertEquals(1, number(frame, 5));
        UnknownFieldSet identity = message(process, 3, 0);
        assertEquals("app", string(identity, 1));
        assertEquals("1.2", string(identity, 2));
        assertEquals(42, number(identity, 3));
        UnknownFieldSet image = message(process, 4, 0);
        assertEquals(0x1000, number(image, 1));
        assertEquals(0x200, number(image, 2));
        assertEquals("/lib/x.so", string(image, 3));
        assertEquals("build", string(image, 4));
        // Sorted by key; the crash's own pair wins over the attribute; a null value is written empty.
        assertEquals("k1", string(message(application, 2, 0), 1));
        assertEquals("", string(message(application, 2, 0), 2));
        assertEquals("k2", string(message(application, 2, 1), 1));
        assertEquals("pair", string(message(application, 2, 1), 2));
        UnknownFieldSet device = message(event, 5, 0);
        // Field 1 is a fixed32, so its bits are turned back into a float; the test expects the 85
        // passed to c to come out as 0.85.
        assertEquals(0.85f, Float.intBitsToFloat(device.getField(1).getFixed32List().get(0)), 0f);
        assertEquals(3, number(device, 2)); // -2 as sint32
        assertEquals(1, number(device, 3));
        assertEquals(1, number(device, 4));
        assertEquals(600, number(device, 5));
        assertEquals(4000, number(device, 6));
        assertEquals("log line", string(message(event, 6, 0), 1));
        assertNull(log.a());
    }

    @Test
    public void leavesOutMissingSectionsAndFillsAMissingIdentity() throws Exception {
        // Every argument of d after the first is null, the argument to u is null and the attribute
        // map is empty.
        UnknownFieldSet event = write(new d(7, null, null, null, null, null), new u(null), Collections.<String, String>emptyMap());

        assertFalse(event.hasField(5));
        assertFalse(event.hasField(6));
        UnknownFieldSet application = message(event, 3, 0);
        assertFalse(application.hasField(2));
        UnknownFieldSet process = message(application, 1, 0);
        // The process message holds only field 3: with no threads or images, fields 1 and 4 are
        // absent, yet the identity message is still written.
        assertEquals(1, process.asMap().size());
        UnknownFieldSet identity = message(process, 3, 0);
        // The identity holds a present but empty field 1 and a zero field 3 even though no
        // identity object was passed.
        assertEquals(ByteString.EMPTY, identity.getField(1).getLengthDelimitedList().get(0));
        assertEquals(0, number(identity, 3));
    }
}
