package com.b.a.c.a.a;

/**
 * Plain mutable holder of two long fields and two string fields.
 */
public final class a {
    public long a;
    public long b;
    public String c;
    public String d;
}
