package com.b.a.c.a.a;

/**
 * Plain holder that groups one e, arrays of f, a and b, and one c.
 */
public final class d {
    public long a;
    public e b;
    public f[] c;
    public a[] d;
    public b[] e;
    public c f;
}
