/*
 * Lists the request names a WalletConnect session can carry; they mirror Ethereum JSON-RPC methods
 * for accounts, chain info, signing, transactions, chains, filters and subscriptions.
 */
package ventures.aag.metaonesdk.models

sealed class WalletConnect {
    enum class EventName {
        ETH_ACCOUNTS,
        ETH_COINBASE,
        NET_VERSION,
        ETH_CHAINID,
        ETH_SIGN,
        PERSONAL_SIGN,
        PERSONAL_EC_RECOVER,
        /**
         * Typed-data signing has three separate entries: V3, unversioned and V4.
         */
        ETH_SIGN_TYPED_DATA_V3,
        ETH_SIGN_TYPED_DATA,
        ETH_SIGN_TYPED_DATA_V4,
        ETH_SIGN_TRANSACTION,
        ETH_SEND_TRANSACTION,
        ETH_REQUEST_ACCOUNTS,
        WALLET_WATCH_ASSET,
        WALLET_ADD_ETHEREUM_CHAIN,
        WALLET_SWITCH_ETHEREUM_CHAIN,
        ETH_NEW_FILTER,
        ETH_NEW_BLOCK_FILTER,
        ETH_NEW_PENDING_TRANSACTION_FILTER,
        ETH_UNINSTALL_FILTER,
        ETH_SUBSCRIBE
    }
}
