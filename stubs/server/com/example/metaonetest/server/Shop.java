// Stand-in for the sample game's shop: the transaction that buys a product (an NFT) from its
// marketplace contract, and the NFT delivered once that transaction is recorded.
package com.example.metaonetest.server;

import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

final class Shop {
    static final String MARKET = "0x5a1e5a1e5a1e5a1e5a1e5a1e5a1e5a1e5a1e5a1e";
    /** buy(uint256) */
    static final String BUY = "0xd96a094a";
    /** Products by id, in catalog order: name and price in OAS. */
    private static final List<String[]> CATALOG = List.of(
            new String[] {"sword", "Sword", "0.01"}, new String[] {"shield", "Shield", "0.02"}, new String[] {"potion", "Potion", "0.001"});

    private Shop() {}

    /** The purchase transaction for a product (the first one when none is named). */
    static JsonObject purchase(BackendServer.Call c) {
        String product = c.query.getOrDefault("product", "");
        int index = product.isEmpty() ? 0 : -1;
        for (int i = 0; i < CATALOG.size() && index < 0; i++) if (CATALOG.get(i)[0].equals(product)) index = i;
        if (index < 0) throw BackendServer.error(404, "err.shop.unknown.product", "Unknown product " + product);
        JsonObject out = BackendServer.ok();
        out.addProperty("product", CATALOG.get(index)[0]);
        out.addProperty("to", MARKET);
        out.addProperty("data", BUY + String.format("%064x", index));
        out.addProperty("value", "0x" + new BigDecimal(CATALOG.get(index)[2]).movePointRight(18).toBigInteger().toString(16));
        return out;
    }

    static void deliver(BackendServer.User user, JsonObject tx) {
        if (!MARKET.equalsIgnoreCase(tx.get("to").getAsString())) return;
        String calldata = Store.called(tx, "data");
        if (calldata == null || !calldata.startsWith(BUY)) return;
        int index = new BigInteger(calldata.substring(BUY.length()), 16).intValue();
        if (index >= CATALOG.size()) return;
        for (JsonObject wallet : user.wallets)
            if (wallet.get("_id").getAsString().equals(tx.get("walletId").getAsString()))
                Store.mint(user, wallet.get("externalWalletId").getAsString(), MARKET, CATALOG.get(index)[1], user.nfts.size() + 1);
    }
}
