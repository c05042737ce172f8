// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.wallet.results;

import com.cybavo.wallet.service.wallet.ApiHistoryItem;
import java.util.List;

public class GetApiHistoryResult {
    public List<ApiHistoryItem> apiHistoryItems;
}
