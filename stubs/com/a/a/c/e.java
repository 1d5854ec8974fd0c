/*
 * Stand-in for the crash reporter's protobuf encoder: hands on to protobuf's CodedOutputStream,
 * so the bytes written are real protobuf.
 */
package com.a.a.c;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.OutputStream;

final class e {

    private final CodedOutputStream out;

    private e(CodedOutputStream out) {
        this.out = out;
    }

    /** An encoder writing to the stream. */
    static e a(OutputStream stream) {
        return new e(CodedOutputStream.newInstance(stream));
    }

    /** Flushes what is buffered to the stream. */
    void a() throws IOException {
        out.flush();
    }

    static int b(int field, long value) {
        return CodedOutputStream.computeUInt64Size(field, value);
    }

    static int b(int field, b value) {
        return CodedOutputStream.computeBytesSize(field, value.bytes);
    }

    static int b(int field, float value) {
        return CodedOutputStream.computeFloatSize(field, value);
    }

    static int b(int field, boolean value) {
        return CodedOutputStream.computeBoolSize(field, value);
    }

    static int d(int field, int value) {
        return CodedOutputStream.computeUInt32Size(field, value);
    }

    static int f(int field, int value) {
        return CodedOutputStream.computeSInt32Size(field, value);
    }

    static int j(int field) {
        return CodedOutputStream.computeTagSize(field);
    }

    static int l(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }

    void a(int field, long value) throws IOException {
        out.writeUInt64(field, value);
    }

    void a(int field, b value) throws IOException {
        out.writeBytes(field, value.bytes);
    }

    void a(int field, float value) throws IOException {
        out.writeFloat(field, value);
    }

    void a(int field, boolean value) throws IOException {
        out.writeBool(field, value);
    }

    void a(int field, int value) throws IOException {
        out.writeUInt32(field, value);
    }

    void c(int field, int value) throws IOException {
        out.writeSInt32(field, value);
    }

    void g(int field, int wireType) throws IOException {
        out.writeTag(field, wireType);
    }

    void k(int value) throws IOException {
        out.writeUInt32NoTag(value);
    }
}
