// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.wallet.results;

import com.cybavo.wallet.service.wallet.Fee;

public class GetTransactionFeeResult {
    public Fee low;
    public Fee medium;
    public Fee high;
}
