package com.b.a.c.a.a;

/**
 * Holds a string, an int and an array of nested a records.
 */
public final class f {
    public String a;
    public int b;
    public a[] c;

    /**
     * Inside f, the name a means this nested record, not the package-level class a.
     */
    public static final class a {
        public long a;
        public String b;
        public String c;
        public long d;
        public int e;
    }
}
