// Stand-in for Facebook's FacebookCallback.
package com.facebook;

public interface i<T> {

    /** onSuccess */
    void a(T result);

    /** onCancel */
    void a();

    /** onError */
    void a(k error);
}
