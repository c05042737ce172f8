// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.wallet;

import java.util.ArrayList;
import java.util.List;
import org.web3j.crypto.ECKeyPair;

public class Wallet {
    public long walletId;
    public int type;
    public String address = "";
    public String name = "";
    public String chainName = "";
    public String caip2ChainId = "";
    public long currency;
    public String tokenAddress = "";
    public String currencySymbol = "";
    public long parentWalletId;
    public long chainId;
    public boolean isPrivate;
    public long mapToPublicCurrency;
    public String mapToPublicTokenAddress = "";
    public String mapToPublicName = "";
    public String walletCode = "";
    public List<DepositAddress> depositAddresses = new ArrayList<>();
    public boolean isPrivateDisabled;
    /** The wallet's key and next nonce; not part of what the service returns. */
    transient ECKeyPair keyPair;
    transient long nonce;
}
