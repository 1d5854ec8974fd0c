/*
 * Stand-in for the crash reporter's byte string: hands on to protobuf's ByteString.
 */
package com.a.a.c;

import com.google.protobuf.ByteString;

final class b {

    final ByteString bytes;

    b(ByteString bytes) {
        this.bytes = bytes;
    }

    /** The UTF-8 bytes of the text. */
    static b a(String text) {
        return new b(ByteString.copyFromUtf8(text));
    }
}
