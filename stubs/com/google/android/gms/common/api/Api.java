// Stand-in for com.google.android.gms.common.api.Api: the key a client keeps an API's options under.
package com.google.android.gms.common.api;

public final class Api {
}
