package com.a.a.c;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serializes a native crash event as nested length-delimited messages.
 */
class z {
   /**
    * Used in place of a missing crash-info record, so the identity section is always written with
    * empty strings and zero.
    */
   private static final com.a.a.c.a.a.e a_5 = new com.a.a.c.a.a.e("", "", 0L);
   /**
    * Shared empty child list for nodes built with null children, so the write and size loops never
    * see null.
    */
   private static final j[] b_3 = new j[0];
   private static final m[] c_3 = new m[0];
   private static final g[] d = new g[0];
   private static final b[] e_3 = new b[0];
   private static final c[] f = new c[0];

   /**
    * Builds the message tree. Only the top-level event is a standalone message; everything below
    * nests inside it by length prefix.
    */
   private static e a(com.a.a.c.a.a.d crashData, u logSource, Map<String, String> attributes) {
      com.a.a.c.a.a.e info = crashData.b != null?crashData.b:a_5;
      l identity = new l(info);
      k leadingItems = a(crashData.c);
      k trailingItems = a(crashData.d);
      f process = new f(identity, leadingItems, trailingItems);
      k keyValues = a(a(crashData.e, attributes));
      a_2 payload = new a_2(process, keyValues);
      j state = a(crashData.f);
      // The log is read before b() is called on the source, and b() runs whether or not any log
      // bytes came back.
      com.a.a.c.b logBytes = logSource.a();
      if(logBytes == null) {
         a.a.a.a.c.h().a("CrashlyticsCore", "No log data to include with this event.");
      }

      logSource.b();
      j logMessage;
      // With no log bytes, an i node stands in for the log section and writes nothing at all.
      if(logBytes != null) {
         logMessage = new h(logBytes);
      } else {
         logMessage = new i();
      }

      // The children are written in this order: payload, device state, then log.
      return new e(crashData.a, "ndk-crash", new j[]{payload, state, logMessage});
   }

   private static j a(com.a.a.c.a.a.c stateData) {
      j result;
      // With no state record, an i node is used, so the whole section is left out of the output.
      if(stateData == null) {
         result = new i();
      } else {
         // The level is stored scaled by 100, so 85 becomes 0.85. The last two values are
         // differences: used = b - d and used = c - e.
         result = new d(stateData.f / 100.0F, stateData.g, stateData.h, stateData.a, stateData.b - stateData.d, stateData.c - stateData.e);
      }

      return result;
   }

   private static k a(com.a.a.c.a.a.a_2[] source) {
      b[] items;
      // A null array becomes a shared empty array, so the k node writes nothing.
      if(source != null) {
         items = new b[source.length];
      } else {
         items = e_3;
      }

      for(int index = 0; index < items.length; ++index) {
         items[index] = new b(source[index]);
      }

      return new k(items);
   }

   private static k a(com.a.a.c.a.a.b[] source) {
      c[] items;
      if(source != null) {
         items = new c[source.length];
      } else {
         items = f;
      }

      for(int index = 0; index < items.length; ++index) {
         items[index] = new c(source[index]);
      }

      return new k(items);
   }

   private static k a(com.a.a.c.a.a.f.a_2[] source) {
      g[] items;
      if(source != null) {
         items = new g[source.length];
      } else {
         items = d;
      }

      for(int index = 0; index < items.length; ++index) {
         items[index] = new g(source[index]);
      }

      return new k(items);
   }

   private static k a(com.a.a.c.a.a.f[] source) {
      m[] items;
      if(source != null) {
         items = new m[source.length];
      } else {
         items = c_3;
      }

      for(int index = 0; index < items.length; ++index) {
         com.a.a.c.a.a.f frame = source[index];
         // Each frame carries its own nested entries from frame.c, built in the same way as the
         // top-level lists.
         items[index] = new m(frame, a(frame.c));
      }

      return new k(items);
   }

   public static void a(com.a.a.c.a.a.d crashData, u logSource, Map<String, String> attributes, com.a.a.c.e output) throws IOException {
      a(crashData, logSource, attributes).b(output);
   }

   /**
    * Merges the attributes with the pairs. On a duplicate key the pair wins because it is put
    * last. TreeMap sorts the result by key, so the output order is stable. A null key throws.
    */
   private static com.a.a.c.a.a.b[] a(com.a.a.c.a.a.b[] pairs, Map<String, String> attributes) {
      TreeMap merged = new TreeMap(attributes);
      if(pairs != null) {
         com.a.a.c.a.a.b[] source = pairs;
         int count = pairs.length;

         for(int index = 0; index < count; ++index) {
            com.a.a.c.a.a.b pair = source[index];
            merged.put(pair.a, pair.b);
         }
      }

      Map.Entry[] entries = (Map.Entry[])merged.entrySet().toArray(new Map.Entry[merged.size()]);
      com.a.a.c.a.a.b[] result = new com.a.a.c.a.a.b[entries.length];

      for(int index = 0; index < result.length; ++index) {
         result[index] = new com.a.a.c.a.a.b((String)entries[index].getKey(), (String)entries[index].getValue());
      }

      return result;
   }

   private static final class a_2 extends z.j {
      public a_2(z.f process, z.k keyValues) {
         // The tag sits on the outer node. Its children are written inside its body in this order:
         // process first, then key-values.
         super(3, new z.j[]{process, keyValues});
      }
   }

   private static final class e extends z.j {
      private final long a;
      private final String b_4;

      /**
       * Tag 10 wraps the whole event. The timestamp and the type string are written before the
       * children.
       */
      public e(long timestamp, String eventType, z.j... children) {
         super(10, children);
         this.a = timestamp;
         this.b_4 = eventType;
      }

      @Override
      public int a() {
         // The size must match the write method field for field, or the declared length will not
         // match the bytes written.
         return com.a.a.c.e.b(1, this.a) + com.a.a.c.e.b(2, com.a.a.c.b.a(this.b_4));
      }

      @Override
      public void a(com.a.a.c.e output) throws IOException {
         output.a(1, this.a);
         output.a(2, com.a.a.c.b.a(this.b_4));
      }
   }

   private static final class d extends z.j {
      private final float a;
      private final int b;
      private final boolean c;
      private final int d;
      private final long e_3;
      private final long f;

      public d(float batteryLevel, int batteryVelocity, boolean proximityOn, int orientation, long ramUsed, long diskUsed) {
         super(5, new z.j[0]);
         this.a = batteryLevel;
         this.b = batteryVelocity;
         this.c = proximityOn;
         this.d = orientation;
         this.e_3 = ramUsed;
         this.f = diskUsed;
      }

      @Override
      public int a() {
         // The field order and the encoders must match the write method below, for example f(2,
         // ...) pairs with c(2, ...).
         return 0 + com.a.a.c.e.b(1, this.a) + com.a.a.c.e.f(2, this.b) + com.a.a.c.e.b(3, this.c) + com.a.a.c.e.d(4, this.d) + com.a.a.c.e.b(5, this.e_3) + com.a.a.c.e.b(6, this.f);
      }

      @Override
      public void a(com.a.a.c.e output) throws IOException {
         output.a(1, this.a);
         output.c(2, this.b);
         output.a(3, this.c);
         output.a(4, this.d);
         output.a(5, this.e_3);
         output.a(6, this.f);
      }
   }

   /**
    * Overrides the framed size and write to do nothing, so no tag or length prefix is emitted.
    * This is how a section is left out.
    */
   private static final class i extends z.j {
      public i() {
         super(0, new z.j[0]);
      }

      @Override
      public int b() {
         return 0;
      }

      @Override
      public void b(com.a.a.c.e output) {
      }
   }

   private static final class h extends z.j {
      com.a.a.c.b a;

      public h(com.a.a.c.b logBytes) {
         super(6, new z.j[0]);
         this.a = logBytes;
      }

      @Override
      public int a() {
         return com.a.a.c.e.b(1, this.a);
      }

      @Override
      public void a(com.a.a.c.e output) throws IOException {
         output.a(1, this.a);
      }
   }

   private static final class f extends z.j {
      public f(z.l identity, z.k leadingItems, z.k trailingItems) {
         // Leading items are written before the identity, which comes before trailing items. The
         // wire order follows this array.
         super(1, new z.j[]{leadingItems, identity, trailingItems});
      }
   }

   /**
    * Overrides the framed methods, so it adds no header of its own. Each item is written inline
    * with its own tag, as repeated fields of the parent.
    */
   private static final class k extends z.j {
      private final z.j[] a;

      public k(z.j... items) {
         super(0, new z.j[0]);
         this.a = items;
      }

      @Override
      public int b() {
         z.j[] items = this.a;
         int size = 0;
         int count = items.length;

         for(int index = 0; index < count; ++index) {
            z.j item = items[index];
            size += item.b();
         }

         return size;
      }

      @Override
      public void b(com.a.a.c.e output) throws IOException {
         z.j[] items = this.a;
         int count = items.length;

         for(int index = 0; index < count; ++index) {
            items[index].b(output);
         }

      }
   }

   private static final class l extends z.j {
      private final String a;
      private final String b_4;
      private final long c;

      public l(com.a.a.c.a.a.e info) {
         super(3, new z.j[0]);
         this.a = info.a;
         this.b_4 = info.b;
         this.c = info.c;
      }

      @Override
      public int a() {
         return com.a.a.c.e.b(1, com.a.a.c.b.a(this.a)) + com.a.a.c.e.b(2, com.a.a.c.b.a(this.b_4)) + com.a.a.c.e.b(3, this.c);
      }

      @Override
      public void a(com.a.a.c.e output) throws IOException {
         output.a(1, com.a.a.c.b.a(this.a));
         output.a(2, com.a.a.c.b.a(this.b_4));
         output.a(3, this.c);
      }
   }

   private static final class m extends z.j {
      private final String a;
      private final int b_4;

      public m(com.a.a.c.a.a.f frame, z.k nested) {
         super(1, new z.j[]{nested});
         this.a = frame.a;
         this.b_4 = frame.b;
      }

      /**
       * An empty or null name is left out of both the size and the write, so the two stay
       * consistent.
       */
      private boolean d() {
         return this.a != null && this.a.length() > 0;
      }

      @Override
      public int a() {
         int size = 0;
         if(this.d()) {
            size = com.a.a.c.e.b(1, com.a.a.c.b.a(this.a));
         }

         return size + com.a.a.c.e.d(2, this.b_4);
      }

      @Override
      public void a(com.a.a.c.e output) throws IOException {
         if(this.d()) {
            output.a(1, com.a.a.c.b.a(this.a));
         }

         output.a(2, this.b_4);
      }
   }

   private static final class g extends z.j {
      private final long a;
      private final String b_4;
      private final String c;
      private final long d;
      private final int e_3;

      public g(com.a.a.c.a.a.f.a_2 image) {
         super(3, new z.j[0]);
         this.a = image.a;
         this.b_4 = image.b;
         this.c = image.c;
         this.d = image.d;
         this.e_3 = image.e;
      }

      @Override
      public int a() {
         return com.a.a.c.e.b(1, this.a) + com.a.a.c.e.b(2, com.a.a.c.b.a(this.b_4)) + com.a.a.c.e.b(3, com.a.a.c.b.a(this.c)) + com.a.a.c.e.b(4, this.d) + com.a.a.c.e.d(5, this.e_3);
      }

      @Override
      public void a(com.a.a.c.e output) throws IOException {
         output.a(1, this.a);
         output.a(2, com.a.a.c.b.a(this.b_4));
         output.a(3, com.a.a.c.b.a(this.c));
         output.a(4, this.d);
         output.a(5, this.e_3);
      }
   }

   private static final class b extends z.j {
      private final long a;
      private final long b_4;
      private final String c;
      private final String d;

      public b(com.a.a.c.a.a.a_2 entry) {
         super(4, new z.j[0]);
         this.a = entry.a;
         this.b_4 = entry.b;
         this.c = entry.c;
         this.d = entry.d;
      }

      @Override
      public int a() {
         return com.a.a.c.e.b(1, this.a) + com.a.a.c.e.b(2, this.b_4) + com.a.a.c.e.b(3, com.a.a.c.b.a(this.c)) + com.a.a.c.e.b(4, com.a.a.c.b.a(this.d));
      }

      @Override
      public void a(com.a.a.c.e output) throws IOException {
         output.a(1, this.a);
         output.a(2, this.b_4);
         output.a(3, com.a.a.c.b.a(this.c));
         output.a(4, com.a.a.c.b.a(this.d));
      }
   }

   private static final class c extends z.j {
      private final String a;
      private final String b_4;

      public c(com.a.a.c.a.a.b pair) {
         super(2, new z.j[0]);
         this.a = pair.a;
         this.b_4 = pair.b;
      }

      @Override
      public int a() {
         // A null value is encoded as an empty string. The key has no such guard.
         return com.a.a.c.e.b(1, com.a.a.c.b.a(this.a)) + com.a.a.c.e.b(2, com.a.a.c.b.a(this.b_4 == null?"":this.b_4));
      }

      @Override
      public void a(com.a.a.c.e output) throws IOException {
         output.a(1, com.a.a.c.b.a(this.a));
         output.a(2, com.a.a.c.b.a(this.b_4 == null?"":this.b_4));
      }
   }

   /**
    * Base node: tag, own scalar fields from a(), then children, all inside one length-delimited
    * frame.
    */
   private abstract static class j {
      private final int a;
      private final z.j[] b_3;

      public j(int tag, z.j... children) {
         this.a = tag;
         this.b_3 = children == null?z.b_3:children;
      }

      public int a() {
         return 0;
      }

      public void a(com.a.a.c.e output) throws IOException {
      }

      /**
       * Framed size = body + varint size of the length + tag size. For example, a 5-byte body with
       * tag 3 gives 5 + 1 + 1 = 7.
       */
      public int b() {
         int bodySize = this.c();
         return bodySize + com.a.a.c.e.l(bodySize) + com.a.a.c.e.j(this.a);
      }

      public void b(com.a.a.c.e output) throws IOException {
         // Wire type 2 (length-delimited). The length written next is c(), so it must be computed
         // before the body is written.
         output.g(this.a, 2);
         output.k(this.c());
         this.a(output);
         z.j[] children = this.b_3;
         int count = children.length;

         for(int index = 0; index < count; ++index) {
            children[index].b(output);
         }

      }

      /**
       * The body is this node's own fields plus each child's full framed size.
       */
      public int c() {
         int size = this.a();
         z.j[] children = this.b_3;
         int count = children.length;

         for(int index = 0; index < count; ++index) {
            z.j child = children[index];
            size += child.b();
         }

         return size;
      }
   }
}
