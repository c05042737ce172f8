// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.wallet;

public class ApiHistoryItem {
    public String accessId;
    public String txid;
    transient long nonce;
    transient long walletId;
}
