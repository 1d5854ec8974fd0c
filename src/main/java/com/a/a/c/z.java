/*
 * Builds a tree of nodes from a crash record, a log source and a string map, then writes the whole
 * tree as nested length-delimited frames to a com.a.a.c.e output. The public a method calls
 * buildEvent, whose root holds a payload (process details plus merged key-value pairs), an
 * optional device-state node and an optional log node. Each Node writes its tag, then the length
 * from bodySize(), then its own fields, then each child framed the same way, so every size method
 * must match its write method byte for byte. RepeatedNode and EmptyNode add no frame of their own:
 * the first writes its items straight into the parent, the second writes nothing.
 */
package com.a.a.c;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serializes a native crash event as nested length-delimited messages.
 */
class z {
   /**
    * Used for the identity node when crashData.b is null, so the identity frame is still written,
    * with two empty strings and 0.
    */
   private static final com.a.a.c.a.a.e EMPTY_INFO = new com.a.a.c.a.a.e("", "", 0L);
   /**
    * Shared zero-length arrays. A null input to a list builder maps to one of these, so its loop
    * runs zero times and the resulting repeated node writes nothing.
    */
   private static final Node[] NO_CHILDREN = new Node[0];
   private static final ThreadNode[] NO_THREADS = new ThreadNode[0];
   private static final FrameNode[] NO_FRAMES = new FrameNode[0];
   private static final ImageNode[] NO_IMAGES = new ImageNode[0];
   private static final PairNode[] NO_PAIRS = new PairNode[0];

   /**
    * Assembles the root from the crash record: b feeds the identity, c the threads, d the images,
    * e the pairs merged with attributes, f the device state and a the timestamp. The child order
    * payload, state, log fixes the order in which they are written.
    */
   private static EventNode buildEvent(com.a.a.c.a.a.d crashData, u logSource, Map<String, String> attributes) {
      com.a.a.c.a.a.e info = crashData.b != null?crashData.b:EMPTY_INFO;
      IdentityNode identity = new IdentityNode(info);
      RepeatedNode leadingItems = threadNodes(crashData.c);
      RepeatedNode trailingItems = imageNodes(crashData.d);
      ProcessNode process = new ProcessNode(identity, leadingItems, trailingItems);
      // The pair list is the crash record's own pairs laid over attributes and sorted by key; see
      // merge.
      RepeatedNode keyValues = pairNodes(merge(crashData.e, attributes));
      PayloadNode payload = new PayloadNode(process, keyValues);
      Node state = stateNode(crashData.f);
      // a() is read once. b() is then called whether or not bytes came back, and before anything
      // is written, so the bytes held in logBytes are what the log node writes.
      com.a.a.c.b logBytes = logSource.a();
      if(logBytes == null) {
         a.a.a.a.c.h().a("CrashlyticsCore", "No log data to include with this event.");
      }

      logSource.b();
      Node logMessage;
      // With no log bytes, an empty node stands in for the log section and writes nothing at all.
      if(logBytes != null) {
         logMessage = new LogNode(logBytes);
      } else {
         logMessage = new EmptyNode();
      }

      // Tag 10 wraps the whole event; its own fields are the timestamp and the fixed type
      // "ndk-crash".
      return new EventNode(crashData.a, "ndk-crash", new Node[]{payload, state, logMessage});
   }

   private static Node stateNode(com.a.a.c.a.a.c stateData) {
      Node result;
      // With no state record, an empty node is used, so the whole section is left out of the
      // output.
      if(stateData == null) {
         result = new EmptyNode();
      } else {
         // batteryLevel is f divided by 100, so f = 8500 gives 85.0. ramUsed is b minus d and
         // diskUsed is c minus e, so b = 4000 and d = 1500 give 2500.
         result = new DeviceStateNode(stateData.f / 100.0F, stateData.g, stateData.h, stateData.a, stateData.b - stateData.d, stateData.c - stateData.e);
      }

      return result;
   }

   private static RepeatedNode imageNodes(com.a.a.c.a.a.a_2[] source) {
      ImageNode[] items;
      // A null array becomes a shared empty array, so the repeated node writes nothing.
      if(source != null) {
         items = new ImageNode[source.length];
      } else {
         items = NO_IMAGES;
      }

      // The bound is items.length, not source.length, so a null source (mapped to NO_IMAGES) is
      // never indexed.
      for(int index = 0; index < items.length; ++index) {
         items[index] = new ImageNode(source[index]);
      }

      return new RepeatedNode(items);
   }

   private static RepeatedNode pairNodes(com.a.a.c.a.a.b[] source) {
      PairNode[] items;
      if(source != null) {
         items = new PairNode[source.length];
      } else {
         items = NO_PAIRS;
      }

      for(int index = 0; index < items.length; ++index) {
         items[index] = new PairNode(source[index]);
      }

      return new RepeatedNode(items);
   }

   private static RepeatedNode frameNodes(com.a.a.c.a.a.f.a_2[] source) {
      FrameNode[] items;
      if(source != null) {
         items = new FrameNode[source.length];
      } else {
         items = NO_FRAMES;
      }

      for(int index = 0; index < items.length; ++index) {
         items[index] = new FrameNode(source[index]);
      }

      return new RepeatedNode(items);
   }

   /**
    * Entries must be non-null, because thread.c is read from each one. Every ThreadNode gets its
    * frame list as its only child.
    */
   private static RepeatedNode threadNodes(com.a.a.c.a.a.f[] source) {
      ThreadNode[] items;
      if(source != null) {
         items = new ThreadNode[source.length];
      } else {
         items = NO_THREADS;
      }

      for(int index = 0; index < items.length; ++index) {
         com.a.a.c.a.a.f thread = source[index];
         // Each thread carries its own frames from thread.c, built in the same way as the
         // top-level lists.
         items[index] = new ThreadNode(thread, frameNodes(thread.c));
      }

      return new RepeatedNode(items);
   }

   /**
    * The tree is fully built before writing starts, so every length is computed on the finished
    * tree. An IOException from output propagates to the caller.
    */
   public static void a(com.a.a.c.a.a.d crashData, u logSource, Map<String, String> attributes, com.a.a.c.e output) throws IOException {
      buildEvent(crashData, logSource, attributes).writeFramed(output);
   }

   /**
    * Starts from a sorted copy of attributes and then puts each pair, so on a duplicate key the
    * pair wins, and a later pair beats an earlier one. For attributes {b=1, a=2} and pairs [(a,9)]
    * the result is [(a,9), (b,1)]. A null pairs array yields the attributes alone. attributes must
    * be non-null, and a null key fails, because a naturally ordered TreeMap rejects null keys.
    */
   private static com.a.a.c.a.a.b[] merge(com.a.a.c.a.a.b[] pairs, Map<String, String> attributes) {
      TreeMap<String, String> merged = new TreeMap<>(attributes);
      if(pairs != null) {
         for(com.a.a.c.a.a.b pair : pairs) {
            merged.put(pair.a, pair.b);
         }
      }

      Map.Entry<String, String>[] entries = merged.entrySet().toArray(new Map.Entry[merged.size()]);
      com.a.a.c.a.a.b[] result = new com.a.a.c.a.a.b[entries.length];

      for(int index = 0; index < result.length; ++index) {
         result[index] = new com.a.a.c.a.a.b(entries[index].getKey(), entries[index].getValue());
      }

      return result;
   }

   /**
    * Tag 3 with no fields of its own: the process frame comes first, then the pair frames, written
    * directly inside it.
    */
   private static final class PayloadNode extends Node {
      public PayloadNode(ProcessNode process, RepeatedNode keyValues) {
         super(3, new Node[]{process, keyValues});
      }
   }

   /**
    * Fields 1 and 2 come before the children, because writeFramed writes fields first.
    */
   private static final class EventNode extends Node {
      private final long timestamp;
      private final String eventType;

      public EventNode(long timestamp, String eventType, Node... children) {
         super(10, children);
         this.timestamp = timestamp;
         this.eventType = eventType;
      }

      @Override
      public int fieldsSize() {
         // Each term matches the write in writeFields with the same field number. Adding or
         // changing a field means changing both methods, or the length prefix stops matching the
         // body.
         return com.a.a.c.e.b(1, this.timestamp) + com.a.a.c.e.b(2, com.a.a.c.b.a(this.eventType));
      }

      @Override
      public void writeFields(com.a.a.c.e output) throws IOException {
         output.a(1, this.timestamp);
         output.a(2, com.a.a.c.b.a(this.eventType));
      }
   }

   /**
    * Tag 5, no children, six fields numbered 1 to 6.
    */
   private static final class DeviceStateNode extends Node {
      private final float batteryLevel;
      private final int batteryVelocity;
      private final boolean proximityOn;
      private final int orientation;
      private final long ramUsed;
      private final long diskUsed;

      public DeviceStateNode(float batteryLevel, int batteryVelocity, boolean proximityOn, int orientation, long ramUsed, long diskUsed) {
         super(5, new Node[0]);
         this.batteryLevel = batteryLevel;
         this.batteryVelocity = batteryVelocity;
         this.proximityOn = proximityOn;
         this.orientation = orientation;
         this.ramUsed = ramUsed;
         this.diskUsed = diskUsed;
      }

      @Override
      public int fieldsSize() {
         // Field 2 is sized with e.f and written with output.c, while the int field 4 uses e.d and
         // output.a. Keep each size call paired with its own write call.
         return com.a.a.c.e.b(1, this.batteryLevel) + com.a.a.c.e.f(2, this.batteryVelocity) + com.a.a.c.e.b(3, this.proximityOn) + com.a.a.c.e.d(4, this.orientation) + com.a.a.c.e.b(5, this.ramUsed) + com.a.a.c.e.b(6, this.diskUsed);
      }

      @Override
      public void writeFields(com.a.a.c.e output) throws IOException {
         output.a(1, this.batteryLevel);
         output.c(2, this.batteryVelocity);
         output.a(3, this.proximityOn);
         output.a(4, this.orientation);
         output.a(5, this.ramUsed);
         output.a(6, this.diskUsed);
      }
   }

   /**
    * Both framed methods are overridden to zero and to nothing, so this node adds no tag, no
    * length and no bytes, and the parent's bodySize still matches what it writes.
    */
   private static final class EmptyNode extends Node {
      public EmptyNode() {
         super(0, new Node[0]);
      }

      @Override
      public int framedSize() {
         return 0;
      }

      @Override
      public void writeFramed(com.a.a.c.e output) {
      }
   }

   /**
    * Tag 6 holding the log bytes as field 1.
    */
   private static final class LogNode extends Node {
      com.a.a.c.b logBytes;

      public LogNode(com.a.a.c.b logBytes) {
         super(6, new Node[0]);
         this.logBytes = logBytes;
      }

      @Override
      public int fieldsSize() {
         return com.a.a.c.e.b(1, this.logBytes);
      }

      @Override
      public void writeFields(com.a.a.c.e output) throws IOException {
         output.a(1, this.logBytes);
      }
   }

   /**
    * Tag 1. The write order is leadingItems (threads), then identity, then trailingItems (images),
    * which differs from the constructor's argument order.
    */
   private static final class ProcessNode extends Node {
      public ProcessNode(IdentityNode identity, RepeatedNode leadingItems, RepeatedNode trailingItems) {
         super(1, new Node[]{leadingItems, identity, trailingItems});
      }
   }

   /**
    * Its tag is never written, because writeFramed is overridden. Its size is the sum of its
    * items' framed sizes, so the items appear as sibling frames directly in the parent's body. An
    * empty array gives size 0 and no output.
    */
   private static final class RepeatedNode extends Node {
      private final Node[] items;

      public RepeatedNode(Node... items) {
         super(0, new Node[0]);
         this.items = items;
      }

      @Override
      public int framedSize() {
         int size = 0;

         for(Node item : this.items) {
            size += item.framedSize();
         }

         return size;
      }

      @Override
      public void writeFramed(com.a.a.c.e output) throws IOException {
         for(Node item : this.items) {
            item.writeFramed(output);
         }

      }
   }

   /**
    * Tag 3 with fields 1 and 2 as strings and field 3 as a long, copied from info. PayloadNode and
    * FrameNode also use tag 3, but at other nesting levels.
    */
   private static final class IdentityNode extends Node {
      private final String a;
      private final String b;
      private final long c;

      public IdentityNode(com.a.a.c.a.a.e info) {
         super(3, new Node[0]);
         this.a = info.a;
         this.b = info.b;
         this.c = info.c;
      }

      @Override
      public int fieldsSize() {
         return com.a.a.c.e.b(1, com.a.a.c.b.a(this.a)) + com.a.a.c.e.b(2, com.a.a.c.b.a(this.b)) + com.a.a.c.e.b(3, this.c);
      }

      @Override
      public void writeFields(com.a.a.c.e output) throws IOException {
         output.a(1, com.a.a.c.b.a(this.a));
         output.a(2, com.a.a.c.b.a(this.b));
         output.a(3, this.c);
      }
   }

   private static final class ThreadNode extends Node {
      private final String name;
      private final int b;

      public ThreadNode(com.a.a.c.a.a.f thread, RepeatedNode frames) {
         super(1, new Node[]{frames});
         this.name = thread.a;
         this.b = thread.b;
      }

      /**
       * Field 1 is included only for a non-null, non-empty name, while field 2 is always written.
       * Both the size and the write call this check, so they agree.
       */
      private boolean hasName() {
         return this.name != null && this.name.length() > 0;
      }

      @Override
      public int fieldsSize() {
         int size = 0;
         if(this.hasName()) {
            size = com.a.a.c.e.b(1, com.a.a.c.b.a(this.name));
         }

         return size + com.a.a.c.e.d(2, this.b);
      }

      @Override
      public void writeFields(com.a.a.c.e output) throws IOException {
         if(this.hasName()) {
            output.a(1, com.a.a.c.b.a(this.name));
         }

         output.a(2, this.b);
      }
   }

   /**
    * Tag 3 nested inside a thread's frame list, with five fields copied from the frame record.
    */
   private static final class FrameNode extends Node {
      private final long a;
      private final String b;
      private final String c;
      private final long d;
      private final int e;

      public FrameNode(com.a.a.c.a.a.f.a_2 frame) {
         super(3, new Node[0]);
         this.a = frame.a;
         this.b = frame.b;
         this.c = frame.c;
         this.d = frame.d;
         this.e = frame.e;
      }

      @Override
      public int fieldsSize() {
         return com.a.a.c.e.b(1, this.a) + com.a.a.c.e.b(2, com.a.a.c.b.a(this.b)) + com.a.a.c.e.b(3, com.a.a.c.b.a(this.c)) + com.a.a.c.e.b(4, this.d) + com.a.a.c.e.d(5, this.e);
      }

      @Override
      public void writeFields(com.a.a.c.e output) throws IOException {
         output.a(1, this.a);
         output.a(2, com.a.a.c.b.a(this.b));
         output.a(3, com.a.a.c.b.a(this.c));
         output.a(4, this.d);
         output.a(5, this.e);
      }
   }

   /**
    * Tag 4 with two longs and two strings as fields 1 to 4.
    */
   private static final class ImageNode extends Node {
      private final long a;
      private final long b;
      private final String c;
      private final String d;

      public ImageNode(com.a.a.c.a.a.a_2 image) {
         super(4, new Node[0]);
         this.a = image.a;
         this.b = image.b;
         this.c = image.c;
         this.d = image.d;
      }

      @Override
      public int fieldsSize() {
         return com.a.a.c.e.b(1, this.a) + com.a.a.c.e.b(2, this.b) + com.a.a.c.e.b(3, com.a.a.c.b.a(this.c)) + com.a.a.c.e.b(4, com.a.a.c.b.a(this.d));
      }

      @Override
      public void writeFields(com.a.a.c.e output) throws IOException {
         output.a(1, this.a);
         output.a(2, this.b);
         output.a(3, com.a.a.c.b.a(this.c));
         output.a(4, com.a.a.c.b.a(this.d));
      }
   }

   /**
    * Tag 2. A null value is written as "" in both the size and the write, so they agree, and the
    * key is passed as it is.
    */
   private static final class PairNode extends Node {
      private final String key;
      private final String value;

      public PairNode(com.a.a.c.a.a.b pair) {
         super(2, new Node[0]);
         this.key = pair.a;
         this.value = pair.b;
      }

      @Override
      public int fieldsSize() {
         return com.a.a.c.e.b(1, com.a.a.c.b.a(this.key)) + com.a.a.c.e.b(2, com.a.a.c.b.a(this.value == null?"":this.value));
      }

      @Override
      public void writeFields(com.a.a.c.e output) throws IOException {
         output.a(1, com.a.a.c.b.a(this.key));
         output.a(2, com.a.a.c.b.a(this.value == null?"":this.value));
      }
   }

   /**
    * Base node: tag, own scalar fields from fieldsSize() and writeFields(), then children, all
    * inside one length-delimited frame.
    */
   private abstract static class Node {
      private final int tag;
      private final Node[] children;

      public Node(int tag, Node... children) {
         this.tag = tag;
         // Null children become NO_CHILDREN, so the loops over children need no null check.
         this.children = children == null?NO_CHILDREN:children;
      }

      /**
       * Defaults to zero for nodes with no own fields. A subclass that writes fields must override
       * this and writeFields together.
       */
      public int fieldsSize() {
         return 0;
      }

      public void writeFields(com.a.a.c.e output) throws IOException {
      }

      /**
       * What a parent counts for this node: the body plus the header sizes that e.l and e.j derive
       * from bodySize and tag. These must match the header that writeFramed emits through g and k.
       */
      public int framedSize() {
         int bodySize = this.bodySize();
         return bodySize + com.a.a.c.e.l(bodySize) + com.a.a.c.e.j(this.tag);
      }

      public void writeFramed(com.a.a.c.e output) throws IOException {
         // Wire type 2 (length-delimited). The length written next is bodySize(), so it must be
         // computed before the body is written.
         output.g(this.tag, 2);
         output.k(this.bodySize());
         this.writeFields(output);

         for(Node child : this.children) {
            child.writeFramed(output);
         }

      }

      /**
       * Recomputed on every call with no caching, walking the whole subtree each time framedSize
       * or writeFramed asks. This holds because node fields are set only in constructors.
       */
      public int bodySize() {
         int size = this.fieldsSize();

         for(Node child : this.children) {
            size += child.framedSize();
         }

         return size;
      }
   }
}
