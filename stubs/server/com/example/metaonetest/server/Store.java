// Stand-in for the backend's wallet, transaction, NFT, contact, gas and swap API: in memory per user.
package com.example.metaonetest.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

final class Store {
    /** Gas price in gwei by chain (the low tier; medium and high add 25% and 50%). */
    private static final Map<String, String> GAS_GWEI = Map.of("11155111", "2", "9372", "1", "80002", "30", "1", "20");
    /** Gas limit by transaction type. */
    private static final Map<String, String> GAS_LIMIT = Map.of("COIN", "21000", "TOKEN", "65000", "ERC20", "65000",
            "NFT", "100000", "ERC721", "100000", "SFT", "120000", "ERC1155", "120000", "CONTRACT", "150000");
    static final Map<String, String> swaps = new ConcurrentHashMap<>();

    private Store() {}

    static JsonElement route(BackendServer s, BackendServer.Call c) {
        String p = c.path;
        switch (c.method + " " + p) {
            case "POST /metaone/wallet/sync": return sync(s, s.signedIn(c), c.body);
            case "GET /metaone/wallet/get-user-wallets": return "currencies".equals(c.query.get("mode"))
                    ? one("currencies", currencies(s, s.signedIn(c))) : one("wallets", BackendServer.array(s.signedIn(c).wallets));
            case "GET /metaone/wallet/get-user-wallet": return "currencies".equals(c.query.get("mode"))
                    ? one("currency", find(currencies(s, s.signedIn(c)), "externalCurrencyId", c.query.get("id")))
                    : one("wallet", find(s.signedIn(c).wallets, "_id", c.query.get("walletId")));
            case "GET /metaone/wallet/query-user-nfts": return nfts(s.signedIn(c), c);
            case "POST /metaone/wallet/record-pending-transaction": return one("data", record(s, s.signedIn(c), c.body));
            case "GET /metaone/wallet/query-user-transactions": return transactions(s.signedIn(c), c);
            case "GET /metaone/wallet/transaction": return one("data", find(s.signedIn(c).transactions, "hash", c.query.get("id")));
            case "GET /metaone/user/contacts": return contacts(s.signedIn(c));
            case "POST /metaone/user/contact": return saveContact(s.signedIn(c), null, c.body);
            // Each chain's gas price here is a fixed gwei figure, with medium and high derived
            // from it, so the three tiers never change between calls; a live network's gas price
            // moves with demand, and a service that reports it gives current values.
            case "GET /mdm/tokenapi/api/tokens/evm/gas-price": return gasPrice(c.query.get("chainId"));
            case "GET /mdm/tokenapi/api/tokens/evm/gas-limit": return gasLimit(c.query.get("chainId"), c.query.get("type"), c.query.get("data"));
            // This stub returns the given EVM address unchanged. A Harmony address converter turns
            // a 0x address into Harmony's bech32 "one1…" form, so clients never see that other
            // format here.
            case "GET /mdm/web3/harmony/address-converter": return one("result", c.query.get("evm"));
            case "POST /mdm/swap/prepare": return prepareSwap(s.signedIn(c), c.body);
            case "POST /mdm/swap/execute": return executeSwap(s.signedIn(c), c.body);
            default: break;
        }
        if (p.startsWith("/metaone/user/contact/")) {
            BackendServer.User user = s.signedIn(c);
            String id = p.substring("/metaone/user/contact/".length());
            JsonObject contact = user.contacts.get(id);
            if (contact == null) throw BackendServer.error(404, "err.contact.not.found", "No contact " + id);
            switch (c.method) {
                case "GET": return reply(contact);
                case "PUT": return saveContact(user, id, c.body);
                case "DELETE": user.contacts.remove(id); return BackendServer.ok();
                default: break;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- wallets
    /** Network facts of a wallet currency, from the base config's mappedBip44 ("<bip44>_<chainId>" to currency). */
    static JsonObject network(BackendServer s, long currency) {
        JsonObject supported = Config.base(s.base).getAsJsonObject("supportedNetwork");
        for (Map.Entry<String, JsonElement> e : supported.getAsJsonObject("mappedBip44").entrySet()) {
            if (e.getValue().getAsJsonObject().get("id").getAsLong() != currency) continue;
            String chainId = e.getKey().substring(e.getKey().indexOf('_') + 1);
            for (JsonElement n : supported.getAsJsonArray("testnet"))
                if (n.getAsJsonObject().get("chainId").getAsString().equals(chainId)) {
                    JsonObject network = n.getAsJsonObject().deepCopy();
                    JsonObject image = new JsonObject();
                    String svg = e.getValue().getAsJsonObject().get("svg").getAsString();
                    image.addProperty("thumb", svg);
                    image.addProperty("small", svg);
                    image.addProperty("large", svg);
                    network.add("image", image);
                    return network;
                }
        }
        throw BackendServer.error(400, "err.wallet.unsupported.currency", "Unsupported currency " + currency);
    }

    /** Stores the wallet service's wallets (by their external id) as the user's wallets. */
    private static JsonObject sync(BackendServer s, BackendServer.User user, JsonObject body) {
        JsonArray data = body.getAsJsonArray("data");
        if (data == null) throw BackendServer.error(400, "err.validation", "data is required");
        for (JsonElement item : data) {
            JsonObject w = item.getAsJsonObject();
            String externalId = w.get("walletId").getAsString();
            if (findOrNull(user.wallets, "externalWalletId", externalId) != null) continue;
            JsonObject network = network(s, w.get("currency").getAsLong());
            JsonObject wallet = new JsonObject();
            wallet.addProperty("_id", UUID.randomUUID().toString());
            wallet.addProperty("name", w.get("name").getAsString());
            wallet.addProperty("address", w.get("address").getAsString());
            wallet.addProperty("externalWalletId", externalId);
            wallet.addProperty("externalCurrencyId", network.get("externalCurrencyId").getAsString());
            wallet.addProperty("balance", "1"); // the test network's faucet credits each new wallet
            wallet.add("image", network.get("image"));
            wallet.add("network", network);
            String token = w.has("tokenAddress") ? w.get("tokenAddress").getAsString() : "";
            if (!token.isEmpty()) wallet.addProperty("contractAddress", token);
            wallet.addProperty("assetRef", network.get("chainId").getAsString() + ":" + (token.isEmpty() ? "native" : token));
            wallet.addProperty("currencyName", network.get("name").getAsString());
            wallet.addProperty("currencySymbol", network.get("currency").getAsString());
            wallet.addProperty("price", "0");
            wallet.add("tokens", new JsonArray());
            user.wallets.add(wallet);
        }
        return BackendServer.ok();
    }

    private static List<JsonObject> currencies(BackendServer s, BackendServer.User user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject w : user.wallets) {
            String symbol = w.get("currencySymbol").getAsString();
            JsonObject currency = out.stream().filter(x -> x.get("currencySymbol").getAsString().equals(symbol)).findFirst().orElse(null);
            if (currency == null) {
                currency = new JsonObject();
                currency.addProperty("externalCurrencyId", w.get("externalCurrencyId").getAsString() + "_" + w.getAsJsonObject("network").get("chainId").getAsString());
                currency.addProperty("currencyName", w.get("currencyName").getAsString());
                currency.addProperty("currencySymbol", symbol);
                currency.addProperty("currency", symbol);
                currency.addProperty("balance", "0");
                currency.addProperty("price", "0");
                currency.addProperty("assetRef", w.get("assetRef").getAsString());
                currency.add("wallets", new JsonArray());
                out.add(currency);
            }
            currency.getAsJsonArray("wallets").add(w);
            currency.addProperty("balance", new BigDecimal(currency.get("balance").getAsString())
                    .add(new BigDecimal(w.get("balance").getAsString())).toPlainString());
        }
        return out;
    }

    // ---------------------------------------------------------------- NFTs
    /** Records an NFT the user's wallet now holds (a purchase's result). */
    static JsonObject mint(BackendServer.User user, String externalWalletId, String contract, String name, int instanceId) {
        JsonObject nft = new JsonObject();
        nft.addProperty("_id", UUID.randomUUID().toString());
        nft.addProperty("instanceId", instanceId);
        JsonObject info = new JsonObject();
        info.addProperty("_id", contract + ":" + instanceId);
        info.addProperty("contractAddress", contract);
        info.addProperty("name", name);
        info.addProperty("symbol", "M1NFT");
        info.addProperty("tokenURI", "ipfs://" + contract + "/" + instanceId);
        nft.add("nft", info);
        nft.add("attributes", new JsonArray());
        nft.addProperty("externalWalletId", externalWalletId);
        nft.addProperty("balance", 1);
        nft.add("wallets", new JsonArray());
        user.nfts.add(nft);
        return nft;
    }

    private static JsonObject nfts(BackendServer.User user, BackendServer.Call c) {
        String wallet = c.query.get("wallet"), q = c.query.getOrDefault("q", "").toLowerCase();
        List<JsonObject> matching = user.nfts.stream()
                .filter(n -> wallet == null || wallet.equals(externalIdOf(user, n)) || wallet.equals(n.get("externalWalletId").getAsString()))
                .filter(n -> n.getAsJsonObject("nft").get("name").getAsString().toLowerCase().contains(q))
                .collect(Collectors.toList());
        JsonObject data = page(matching, c);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out;
    }

    private static String externalIdOf(BackendServer.User user, JsonObject nft) {
        JsonObject w = findOrNull(user.wallets, "externalWalletId", nft.get("externalWalletId").getAsString());
        return w == null ? null : w.get("_id").getAsString();
    }

    // ---------------------------------------------------------------- transactions
    private static JsonObject record(BackendServer s, BackendServer.User user, JsonObject p) {
        for (String field : new String[] {"walletId", "bip44", "chainId", "txId", "type"})
            if (BackendServer.str(p, field) == null) throw BackendServer.error(400, "err.validation", field + " is required");
        JsonObject tx = new JsonObject();
        tx.addProperty("_id", UUID.randomUUID().toString());
        tx.addProperty("type", p.get("type").getAsString());
        tx.addProperty("hash", p.get("txId").getAsString());
        tx.addProperty("desc", BackendServer.str(p, "desc"));
        tx.addProperty("to", valueOr(p, "to", valueOr(p, "contractAddress", "")));
        tx.addProperty("from", valueOr(p, "from", ""));
        JsonObject fee = new JsonObject();
        fee.addProperty("gasPrice", BackendServer.str(p, "gasPriceTxFee"));
        fee.addProperty("gasLimit", BackendServer.str(p, "gasLimit"));
        tx.add("fee", fee);
        tx.add("nonce", p.get("nonce"));
        tx.addProperty("status", 0); // pending
        tx.addProperty("chainId", p.get("chainId").getAsString());
        tx.addProperty("bip44", p.get("bip44").getAsString());
        tx.addProperty("time", p.has("timestamp") ? p.get("timestamp").getAsLong() : System.currentTimeMillis());
        tx.addProperty("func", BackendServer.str(p, "func"));
        tx.addProperty("sourceUrl", BackendServer.str(p, "sourceUrl"));
        tx.add("events", new JsonArray());
        tx.add("txData", p.get("txData"));
        tx.add("context", p.get("context"));
        tx.addProperty("walletId", p.get("walletId").getAsString());
        tx.addProperty("amount", BackendServer.str(p, "amount"));
        tx.addProperty("prevTxId", BackendServer.str(p, "prevTxId"));
        user.transactions.add(0, tx);
        if (tx.get("prevTxId").isJsonNull()) debit(user, tx); // a speed-up or cancel replaces one already taken off
        s.onRecorded(user, tx);
        return tx;
    }

    /** Takes what a transaction sends off its wallet's balance: a transfer's amount, a contract call's value (wei). */
    private static void debit(BackendServer.User user, JsonObject tx) {
        String type = tx.get("type").getAsString(), value = called(tx, "value");
        BigDecimal sent = BigDecimal.ZERO;
        if (type.equals("coin") || type.equals("erc20")) sent = new BigDecimal(valueOr(tx, "amount", "0"));
        else if (type.equals("contract") && value != null)
            sent = new BigDecimal(value.startsWith("0x") ? new BigInteger(value.substring(2), 16) : new BigInteger(value), 18);
        JsonObject wallet = findOrNull(user.wallets, "_id", tx.get("walletId").getAsString());
        if (wallet != null) wallet.addProperty("balance", new BigDecimal(wallet.get("balance").getAsString())
                .subtract(sent).stripTrailingZeros().toPlainString());
    }

    /** A field of the call a contract transaction makes (its txData's object), or null. */
    static String called(JsonObject tx, String field) {
        JsonElement data = tx.get("txData");
        return data != null && data.isJsonObject() && data.getAsJsonObject().has("object")
                ? BackendServer.str(data.getAsJsonObject().getAsJsonObject("object"), field) : null;
    }

    private static String valueOr(JsonObject o, String name, String fallback) {
        String v = BackendServer.str(o, name);
        return v == null ? fallback : v;
    }

    private static JsonObject transactions(BackendServer.User user, BackendServer.Call c) {
        String wallet = c.query.get("wallet"), bip44 = c.query.get("bip44");
        List<JsonObject> matching = user.transactions.stream()
                .filter(t -> wallet == null || wallet.equals(t.get("walletId").getAsString()))
                .filter(t -> bip44 == null || bip44.equals(t.get("bip44").getAsString()))
                .collect(Collectors.toList());
        JsonObject out = new JsonObject();
        out.add("data", page(matching, c));
        return out;
    }

    /** entries limit/offset of the list, with its total (limit absent: all). */
    private static JsonObject page(List<JsonObject> all, BackendServer.Call c) {
        int offset = Integer.parseInt(c.query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(c.query.getOrDefault("limit", String.valueOf(Integer.MAX_VALUE)));
        if (offset < 0 || limit < 0) throw BackendServer.error(400, "err.validation", "limit and offset must not be negative");
        JsonObject data = new JsonObject();
        data.add("entries", BackendServer.array(all.subList(Math.min(offset, all.size()), (int) Math.min((long) offset + limit, all.size()))));
        data.addProperty("total", all.size());
        data.addProperty("page", limit == 0 ? 0 : offset / Math.max(limit, 1));
        return data;
    }

    // ---------------------------------------------------------------- contacts
    private static JsonObject contacts(BackendServer.User user) {
        JsonObject data = new JsonObject();
        data.add("contacts", BackendServer.array(new ArrayList<>(user.contacts.values())));
        return reply(data);
    }

    private static JsonObject saveContact(BackendServer.User user, String id, JsonObject body) {
        JsonObject contact = body.getAsJsonObject("data");
        if (contact == null || BackendServer.str(contact, "name") == null || BackendServer.str(contact, "name").isBlank())
            throw BackendServer.error(400, "err.validation", "data.name is required");
        contact = contact.deepCopy();
        contact.addProperty("id", id != null ? id : UUID.randomUUID().toString());
        if (!contact.has("wallets") || contact.get("wallets").isJsonNull()) contact.add("wallets", new JsonArray());
        user.contacts.put(contact.get("id").getAsString(), contact);
        return id != null ? BackendServer.ok() : reply(contact);
    }

    private static JsonObject reply(JsonObject data) {
        JsonObject out = BackendServer.ok();
        out.add("data", data);
        return out;
    }

    // ---------------------------------------------------------------- gas and swap
    private static JsonObject gasPrice(String chainId) {
        String gwei = GAS_GWEI.get(chainId);
        if (gwei == null) throw BackendServer.error(400, "err.chain.unsupported", "Unsupported chain " + chainId);
        BigDecimal low = new BigDecimal(gwei).movePointLeft(9);
        JsonObject data = new JsonObject();
        data.add("low", fee(low, "low"));
        data.add("medium", fee(low.multiply(new BigDecimal("1.25")), "medium"));
        data.add("high", fee(low.multiply(new BigDecimal("1.5")), "high"));
        return reply(data);
    }

    private static JsonObject fee(BigDecimal amount, String description) {
        JsonObject fee = new JsonObject();
        fee.addProperty("amount", amount.stripTrailingZeros().toPlainString());
        fee.addProperty("description", description);
        return fee;
    }

    /** The type's base limit, plus the call data's cost as the chain charges it: 4 per zero byte, 16 per other byte. */
    private static JsonObject gasLimit(String chainId, String type, String data) {
        if (!GAS_GWEI.containsKey(chainId)) throw BackendServer.error(400, "err.chain.unsupported", "Unsupported chain " + chainId);
        String limit = GAS_LIMIT.get(type == null ? "COIN" : type);
        if (limit == null) throw BackendServer.error(400, "err.validation", "Unknown type " + type);
        long gas = Long.parseLong(limit);
        if (data != null) for (byte b : org.web3j.utils.Numeric.hexStringToByteArray(data)) gas += b == 0 ? 4 : 16;
        JsonObject out = BackendServer.ok();
        out.addProperty("gasLimit", String.valueOf(gas));
        return out;
    }

    private static JsonObject prepareSwap(BackendServer.User user, JsonObject body) {
        if (body.getAsJsonObject("fromAsset") == null || body.getAsJsonObject("toAsset") == null)
            throw BackendServer.error(400, "err.validation", "fromAsset and toAsset are required");
        String swapId = "swap-" + UUID.randomUUID();
        swaps.put(swapId, user.id);
        JsonObject data = new JsonObject();
        data.addProperty("swapId", swapId);
        return reply(data);
    }

    private static JsonObject executeSwap(BackendServer.User user, JsonObject body) {
        String swapId = BackendServer.str(body, "swapId");
        if (swapId == null || !user.id.equals(swaps.get(swapId))) throw BackendServer.error(404, "err.swap.not.found", "No swap " + swapId);
        if (BackendServer.str(body, "txnId") == null) throw BackendServer.error(400, "err.validation", "txnId is required");
        swaps.remove(swapId);
        return BackendServer.ok();
    }

    // ---------------------------------------------------------------- helpers
    private static JsonObject one(String name, Object value) {
        JsonObject out = new JsonObject();
        if (value instanceof List) out.add(name, BackendServer.array(castList(value)));
        else if (value instanceof JsonElement) out.add(name, (JsonElement) value);
        else out.addProperty(name, (String) value);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<JsonObject> castList(Object o) { return (List<JsonObject>) o; }

    private static JsonObject find(List<JsonObject> items, String field, String value) {
        JsonObject found = findOrNull(items, field, value);
        if (found == null) throw BackendServer.error(404, "err.not.found", "No item with " + field + " " + value);
        return found;
    }

    private static JsonObject findOrNull(List<JsonObject> items, String field, String value) {
        for (JsonObject o : items) if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        return null;
    }
}
