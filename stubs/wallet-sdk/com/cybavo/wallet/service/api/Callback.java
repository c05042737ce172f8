// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.api;

public interface Callback<T> {
    void onError(Throwable error);

    void onResult(T result);
}
