// Stand-in for the backend's wallet, transaction, contact, gas and swap API: in-memory per user.
package com.example.metaonetest.server;

import com.google.gson.JsonElement;

final class Store {
    private Store() {}

    static JsonElement route(BackendServer server, BackendServer.Call c) {
        return null;
    }
}
