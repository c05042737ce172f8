// Stand-in data of the backend replacement: the base and client config JSON and the translations it serves.
package com.example.metaonetest.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class Config {
    static final String ICON = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"24\" height=\"24\"><circle cx=\"12\" cy=\"12\" r=\"11\" fill=\"#386CF3\"/></svg>";

    private Config() {}

    /** Networks, their currency mapping ("<externalCurrencyId>_<chainId>" to the wallet currency), fiat currencies. */
    static JsonObject base(String base) {
        return JsonParser.parseString("""
            {
              "title": "MetaOne",
              "android": {"primaryTab": "wallets", "wallets": [{"version": "1.0.0", "limitPerAccount": 10}],
                "all": [{"version": "1.0.0", "hideTab": false, "disabled": false}], "nfts": [{"version": "1.0.0", "hideTab": false, "disabled": false}], "currencies": [{"version": "1.0.0", "hideTab": false, "disabled": false}], "transactions": [{"version": "1.0.0", "hideTab": false, "disabled": false}],
                "fiatOnRamp": [{"version": "1.0.0", "hideTab": false, "disabled": false}], "fiatOffRamp": [{"version": "1.0.0", "hideTab": false, "disabled": false}], "appStore": [{"version": "1.0.0", "hideTab": false, "disabled": false}], "swap": [{"version": "1.0.0", "hideTab": false, "disabled": false}],
                "walletConnect": [{"version": "1.0.0", "hideTab": false, "disabled": false}], "search": [{"version": "1.0.0", "hideTab": false, "disabled": false}], "profile": [{"version": "1.0.0", "hideTab": false, "disabled": false}]},
              "urls": {"ipfs": "%1$sipfs/", "translations": "%1$smetaone/static/translations.json"},
              "supportedNetwork": {
                "mainnet": [{"chainId": "1", "currency": "ETH", "name": "Ethereum", "externalCurrencyId": "60", "autoCreate": true, "enabled": true}],
                "testnet": [
                  {"chainId": "11155111", "currency": "ETH", "name": "Ethereum", "externalCurrencyId": "60", "autoCreate": false, "enabled": true},
                  {"chainId": "9372", "currency": "OAS", "name": "Oasys", "externalCurrencyId": "60", "autoCreate": false, "enabled": true},
                  {"chainId": "80002", "currency": "MATIC", "name": "Polygon", "externalCurrencyId": "966", "autoCreate": false, "enabled": true}
                ],
                "mappedBip44": {
                  "60_11155111": {"id": 60, "svg": "%1$smetaone/static/icons/eth.svg", "gasless": false},
                  "60_9372": {"id": 9006, "svg": "%1$smetaone/static/icons/oas.svg", "gasless": false},
                  "966_80002": {"id": 966, "svg": "%1$smetaone/static/icons/matic.svg", "gasless": false}
                },
                "mappedExternalIds": {"9006": "60"}
              },
              "publicRpcUrls": {"11155111": ["%1$srpc/11155111"]},
              "currencies": [
                {"name": "US Dollar", "code": "USD", "symbol": "$", "icon": "%1$smetaone/static/icons/usd.svg"},
                {"name": "Euro", "code": "EUR", "symbol": "€", "icon": "%1$smetaone/static/icons/eur.svg"},
                {"name": "Japanese Yen", "code": "JPY", "symbol": "¥", "icon": "%1$smetaone/static/icons/jpy.svg"}
              ]
            }""".formatted(base)).getAsJsonObject();
    }

    /** The host app's own config: which networks get a wallet at once, and its brand colour. */
    static JsonObject client() {
        return JsonParser.parseString("""
            {
              "title": "MetaOne Test",
              "supportedNetwork": {
                "mainnet": [],
                "testnet": [
                  {"chainId": "11155111", "autoCreate": true, "enabled": true},
                  {"chainId": "9372", "autoCreate": true, "enabled": true},
                  {"chainId": "80002", "autoCreate": false, "enabled": true}
                ]
              },
              "colorsScheme": {"primary": "#604EFF"}
            }""").getAsJsonObject();
    }

    static JsonObject translations() {
        return JsonParser.parseString("""
            {"en-US": {"TransactionPinExplainer.header": "Create your wallet signature"},
             "vi-VN": {"TransactionPinExplainer.header": "Tạo chữ ký ví của bạn"}}""").getAsJsonObject();
    }
}
