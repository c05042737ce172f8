// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.wallet;

public class DepositAddress {
    public long mapToPublicCurrency;
    public String mapToPublicTokenAddress = "";
    public long currency;
    public String tokenAddress = "";
    public String address = "";
    public String memo = "";
}
