// Stand-in for the outside wallet SDK (not served by any registry): only the members the SDK calls.
package com.cybavo.wallet.service.wallet;

import com.cybavo.wallet.service.WalletSdk;
import com.cybavo.wallet.service.WalletSdk.Account;
import com.cybavo.wallet.service.api.Callback;
import com.cybavo.wallet.service.wallet.results.AddContractCurrenciesResult;
import com.cybavo.wallet.service.wallet.results.CreateTransactionResult;
import com.cybavo.wallet.service.wallet.results.CreateWalletResult;
import com.cybavo.wallet.service.wallet.results.GetAddressesTagsResult;
import com.cybavo.wallet.service.wallet.results.GetApiHistoryResult;
import com.cybavo.wallet.service.wallet.results.GetCurrenciesResult;
import com.cybavo.wallet.service.wallet.results.GetNonceResult;
import com.cybavo.wallet.service.wallet.results.GetTransactionFeeResult;
import com.cybavo.wallet.service.wallet.results.GetWalletsResult;
import com.cybavo.wallet.service.wallet.results.ReplaceTransactionResult;
import com.cybavo.wallet.service.wallet.results.SendSignedTxResult;
import com.cybavo.wallet.service.wallet.results.SignMessageResult;
import com.cybavo.wallet.service.wallet.results.SignedRawTxResult;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.json.JSONObject;
import org.web3j.crypto.Credentials;
import org.web3j.crypto.Hash;
import org.web3j.crypto.Keys;
import org.web3j.crypto.RawTransaction;
import org.web3j.crypto.Sign;
import org.web3j.crypto.StructuredDataEncoder;
import org.web3j.crypto.TransactionDecoder;
import org.web3j.crypto.TransactionEncoder;
import org.web3j.utils.Numeric;

/**
 * Wallets of the signed-in account: real keys and addresses, messages and transactions signed with
 * web3j, nonces counted per wallet, txids derived from the signed data. Answers on the main thread;
 * calls hold its lock, so parallel ones keep the wallets whole.
 */
public final class Wallets {
    private static final Wallets INSTANCE = new Wallets();
    /** Native currencies every account has; contract currencies are added per account. */
    private static final long[] NATIVE_CURRENCIES = {0, 60, 501, 685, 966, 1023, 9005, 9006};
    /** Addresses that getAddressesTags reports as blacklisted (lower case). */
    public static final Set<String> blackList = new HashSet<>();
    private static long nextWalletId = 1;

    public static Wallets getInstance() {
        return INSTANCE;
    }

    public synchronized void getWallets(Callback<GetWalletsResult> callback) {
        Account account = WalletSdk.account(callback);
        if (account == null) return;
        GetWalletsResult result = new GetWalletsResult();
        result.wallets = account.wallets.toArray(new Wallet[0]);
        WalletSdk.answer(callback, result);
    }

    public synchronized void createWallet(long currency, String tokenAddress, long parentWalletId, String name, String pinSecret,
                             Map<String, String> extras, Callback<CreateWalletResult> callback) {
        Account account = WalletSdk.account(pinSecret, callback);
        if (account == null) return;
        Wallet parent = null;
        if (parentWalletId != 0 && (parent = wallet(account, parentWalletId, callback)) == null) return;
        Wallet wallet = new Wallet();
        // Wallet ids come from one static counter shared by all accounts, starting at 1, rather
        // than being assigned by the wallet service.
        wallet.walletId = nextWalletId++;
        wallet.currency = currency;
        wallet.tokenAddress = tokenAddress == null ? "" : tokenAddress;
        wallet.name = name;
        wallet.parentWalletId = parentWalletId;
        try {
            wallet.keyPair = parent != null ? parent.keyPair : Keys.createEcKeyPair();
        } catch (Exception e) {
            WalletSdk.fail(callback, 500, "Key generation failed: " + e.getMessage());
            return;
        }
        // Every wallet gets an Ethereum-style 0x address from a secp256k1 key, whatever its
        // currency. The real SDK gives each chain its own address format, for example a Bitcoin
        // address for currency 0.
        wallet.address = Numeric.prependHexPrefix(Keys.getAddress(wallet.keyPair));
        account.wallets.add(wallet);
        CreateWalletResult result = new CreateWalletResult();
        result.walletId = wallet.walletId;
        WalletSdk.answer(callback, result);
    }

    public synchronized void getCurrencies(Callback<GetCurrenciesResult> callback) {
        Account account = WalletSdk.account(callback);
        if (account == null) return;
        GetCurrenciesResult result = new GetCurrenciesResult();
        result.currencies = new ArrayList<>();
        for (long id : NATIVE_CURRENCIES) {
            Currency currency = new Currency();
            currency.currency = id;
            result.currencies.add(currency);
        }
        result.currencies.addAll(account.currencies);
        WalletSdk.answer(callback, result);
    }

    public synchronized void addContractCurrency(long currency, String tokenAddress, String pinSecret,
                                    Callback<AddContractCurrenciesResult> callback) {
        Account account = WalletSdk.account(pinSecret, callback);
        if (account == null) return;
        if (account.currencies.stream().noneMatch(c -> c.currency == currency && c.tokenAddress.equalsIgnoreCase(tokenAddress))) {
            Currency added = new Currency();
            added.currency = currency;
            added.tokenAddress = tokenAddress;
            account.currencies.add(added);
        }
        WalletSdk.answer(callback, new AddContractCurrenciesResult());
    }

    /** Fee tiers in ether per unit of gas: 1, 2 and 3 gwei. */
    public synchronized void getTransactionFee(long currency, Callback<GetTransactionFeeResult> callback) {
        if (WalletSdk.account(callback) == null) return;
        GetTransactionFeeResult result = new GetTransactionFeeResult();
        // These tiers are fixed and the currency argument is ignored, whereas the real SDK asks
        // the service for current fees of that currency.
        result.low = fee("0.000000001", "low");
        result.medium = fee("0.000000002", "medium");
        result.high = fee("0.000000003", "high");
        WalletSdk.answer(callback, result);
    }

    public synchronized void createTransaction(long fromWalletId, String toAddress, String amount, String transactionFee,
                                  String description, String pinSecret, Map<String, Object> extras,
                                  Callback<CreateTransactionResult> callback) {
        Account account = WalletSdk.account(pinSecret, callback);
        Wallet wallet = account == null ? null : wallet(account, fromWalletId, callback);
        if (wallet == null) return;
        BigInteger value = wei(amount), gasPrice = wei(transactionFee);
        if (value == null || gasPrice == null) { WalletSdk.fail(callback, 112, "Invalid amount or fee"); return; }
        Object customNonce = extras == null ? null : extras.get("custom_nonce");
        Object customGasLimit = extras == null ? null : extras.get("custom_gas_limit");
        long nonce = customNonce == null ? wallet.nonce : quantity(customNonce.toString()).longValue();
        BigInteger gasLimit = customGasLimit == null ? BigInteger.valueOf(21000) : quantity(customGasLimit.toString());
        // The transaction is only signed and recorded in the account's history, never broadcast.
        // Any toAddress is accepted unchecked, and the wallet's balance is never consulted or
        // reduced, unlike the real SDK, which submits the transaction through the service.
        String signed = sign(wallet, RawTransaction.createEtherTransaction(
                BigInteger.valueOf(nonce), gasPrice, gasLimit, toAddress, value));
        CreateTransactionResult result = new CreateTransactionResult();
        result.txid = record(account, wallet, signed, nonce, false).txid;
        WalletSdk.answer(callback, result);
    }

    /** Replaces a sent transaction with a zero transfer to the wallet itself at the same nonce. */
    public synchronized void cancelTransaction(long walletId, String txid, String transactionFee, String pinSecret,
                                  Callback<ReplaceTransactionResult> callback) {
        String replacement = cancel(walletId, pinSecret, item -> item.txid.equalsIgnoreCase(txid), transactionFee, callback);
        if (replacement == null) return;
        ReplaceTransactionResult result = new ReplaceTransactionResult();
        result.txid = replacement;
        WalletSdk.answer(callback, result);
    }

    public synchronized void getNonce(long walletId, Callback<GetNonceResult> callback) {
        Account account = WalletSdk.account(callback);
        Wallet wallet = account == null ? null : wallet(account, walletId, callback);
        if (wallet == null) return;
        GetNonceResult result = new GetNonceResult();
        // The nonce is only what this stub has counted from its own recorded transactions, not a
        // value read from the chain.
        result.nonce = wallet.nonce;
        WalletSdk.answer(callback, result);
    }

    public synchronized void getAddressesTags(long currency, String[] addresses, Callback<GetAddressesTagsResult> callback) {
        if (WalletSdk.account(callback) == null) return;
        GetAddressesTagsResult result = new GetAddressesTagsResult();
        result.addressTagMap = new HashMap<>();
        for (String address : addresses) {
            AddressTag tag = new AddressTag();
            // The currency argument is ignored. An address counts as blacklisted only when the app
            // has put its lower-case form into the static blackList set, not from any service
            // lookup.
            tag.blackList = address != null && blackList.contains(address.toLowerCase());
            result.addressTagMap.put(address, tag);
        }
        WalletSdk.answer(callback, result);
    }

    /** Personal-sign (EIP-191) signature of the message, hex data when it starts with 0x. */
    public synchronized void signMessage(long walletId, String message, String pinSecret, Map<String, Object> extras,
                            Callback<SignMessageResult> callback) {
        Wallet wallet = signer(walletId, pinSecret, callback);
        if (wallet == null) return;
        byte[] bytes = Numeric.containsHexPrefix(message) ? Numeric.hexStringToByteArray(message)
                : message.getBytes(StandardCharsets.UTF_8);
        SignMessageResult result = new SignMessageResult();
        result.signedMessage = signature(Sign.signPrefixedMessage(bytes, wallet.keyPair));
        WalletSdk.answer(callback, result);
    }

    /** Signs the Keccak hash of the raw transaction's bytes. */
    public synchronized void commonSignRawTx(long walletId, String rawTx, String pinSecret, Callback<SignedRawTxResult> callback) {
        Wallet wallet = signer(walletId, pinSecret, callback);
        if (wallet == null) return;
        SignedRawTxResult result = new SignedRawTxResult();
        result.signedTx = signature(Sign.signMessage(rawTx.getBytes(StandardCharsets.UTF_8), wallet.keyPair));
        WalletSdk.answer(callback, result);
    }

    /** Signs a JSON-RPC transaction ({to, value, data, gas or gasLimit, gasPrice, nonce}). */
    public synchronized void walletConnectSignTransaction(long walletId, String unsignedTx, String pinSecret,
                                             Callback<SignedRawTxResult> callback) {
        Wallet wallet = signer(walletId, pinSecret, callback);
        if (wallet == null) return;
        try {
            JSONObject tx = new JSONObject(unsignedTx);
            String gas = tx.optString("gas", "");
            RawTransaction raw = RawTransaction.createTransaction(
                    quantity(tx.optString("nonce", String.valueOf(wallet.nonce))),
                    quantity(tx.optString("gasPrice", "0")),
                    quantity(gas.isEmpty() ? tx.optString("gasLimit", "21000") : gas),
                    tx.optString("to", ""), quantity(tx.optString("value", "0")), tx.optString("data", ""));
            SignedRawTxResult result = new SignedRawTxResult();
            result.signedTx = sign(wallet, raw);
            WalletSdk.answer(callback, result);
        } catch (Exception e) {
            WalletSdk.fail(callback, 113, "Invalid transaction: " + e.getMessage());
        }
    }

    /** Signs the EIP-712 hash of the typed data. */
    public synchronized void walletConnectSignTypedData(long walletId, String typedData, String pinSecret,
                                           Callback<SignedRawTxResult> callback) {
        Wallet wallet = signer(walletId, pinSecret, callback);
        if (wallet == null) return;
        try {
            byte[] hash = new StructuredDataEncoder(typedData).hashStructuredData();
            SignedRawTxResult result = new SignedRawTxResult();
            result.signedTx = signature(Sign.signMessage(hash, wallet.keyPair, false));
            WalletSdk.answer(callback, result);
        } catch (Exception e) {
            WalletSdk.fail(callback, 114, "Invalid typed data: " + e.getMessage());
        }
    }

    public synchronized void walletConnectSendSignedTransaction(long walletId, String signedTx, Callback<SendSignedTxResult> callback) {
        Account account = WalletSdk.account(callback);
        Wallet wallet = account == null ? null : wallet(account, walletId, callback);
        if (wallet == null) return;
        long nonce;
        try {
            // The signed transaction is decoded only for its nonce and then recorded under a
            // random accessId. It is not sent to any network.
            nonce = TransactionDecoder.decode(signedTx).getNonce().longValue();
        } catch (Exception e) {
            WalletSdk.fail(callback, 113, "Invalid transaction: " + e.getMessage());
            return;
        }
        SendSignedTxResult result = new SendSignedTxResult();
        result.txid = record(account, wallet, signedTx, nonce, true).txid;
        WalletSdk.answer(callback, result);
    }

    /** The wallet's WalletConnect transactions, newest first, from start (count of them). */
    public synchronized void getWalletConnectApiHistory(long walletId, int start, int count, Callback<GetApiHistoryResult> callback) {
        Account account = WalletSdk.account(callback);
        if (account == null || wallet(account, walletId, callback) == null) return;
        List<ApiHistoryItem> items = new ArrayList<>();
        for (int i = account.history.size() - 1; i >= 0; i--) {
            ApiHistoryItem item = account.history.get(i);
            if (item.walletId == walletId && item.accessId != null) items.add(item);
        }
        GetApiHistoryResult result = new GetApiHistoryResult();
        result.apiHistoryItems = items.subList(Math.min(start, items.size()), Math.min(start + count, items.size()));
        WalletSdk.answer(callback, result);
    }

    public synchronized void cancelWalletConnectTransaction(long walletId, String accessId, String transactionFee, String pinSecret,
                                               Callback<CreateTransactionResult> callback) {
        String replacement = cancel(walletId, pinSecret, item -> accessId.equals(item.accessId), transactionFee, callback);
        if (replacement == null) return;
        CreateTransactionResult result = new CreateTransactionResult();
        result.txid = replacement;
        WalletSdk.answer(callback, result);
    }

    private Wallet signer(long walletId, String pinSecret, Callback<?> callback) {
        Account account = WalletSdk.account(pinSecret, callback);
        return account == null ? null : wallet(account, walletId, callback);
    }

    private static Wallet wallet(Account account, long walletId, Callback<?> callback) {
        for (Wallet wallet : account.wallets) if (wallet.walletId == walletId) return wallet;
        return WalletSdk.fail(callback, 301, "Wallet not found");
    }

    private static ApiHistoryItem find(Account account, long walletId, java.util.function.Predicate<ApiHistoryItem> test) {
        for (ApiHistoryItem item : account.history) if (item.walletId == walletId && test.test(item)) return item;
        return null;
    }

    /** Replaces the wallet's sent transaction that matches; the replacement's txid, or null after reporting. */
    private static String cancel(long walletId, String pinSecret, java.util.function.Predicate<ApiHistoryItem> match,
                                 String transactionFee, Callback<?> callback) {
        Account account = WalletSdk.account(pinSecret, callback);
        Wallet wallet = account == null ? null : wallet(account, walletId, callback);
        if (wallet == null) return null;
        ApiHistoryItem sent = find(account, walletId, match);
        if (sent == null) return WalletSdk.fail(callback, 310, "Transaction not found");
        return replace(account, wallet, sent, transactionFee, callback);
    }

    private static String replace(Account account, Wallet wallet, ApiHistoryItem sent, String transactionFee, Callback<?> callback) {
        BigInteger gasPrice = wei(transactionFee);
        if (gasPrice == null) return WalletSdk.fail(callback, 112, "Invalid fee");
        String signed = sign(wallet, RawTransaction.createEtherTransaction(
                BigInteger.valueOf(sent.nonce), gasPrice, BigInteger.valueOf(21000), wallet.address, BigInteger.ZERO));
        return record(account, wallet, signed, sent.nonce, false).txid;
    }

    private static ApiHistoryItem record(Account account, Wallet wallet, String signedTx, long nonce, boolean walletConnect) {
        ApiHistoryItem item = new ApiHistoryItem();
        item.txid = Hash.sha3(signedTx);
        item.accessId = walletConnect ? UUID.randomUUID().toString() : null;
        item.nonce = nonce;
        item.walletId = wallet.walletId;
        account.history.add(item);
        wallet.nonce = Math.max(wallet.nonce, nonce + 1);
        return item;
    }

    private static String sign(Wallet wallet, RawTransaction raw) {
        return Numeric.toHexString(TransactionEncoder.signMessage(raw, Credentials.create(wallet.keyPair)));
    }

    private static String signature(Sign.SignatureData data) {
        byte[] out = new byte[65];
        System.arraycopy(data.getR(), 0, out, 0, 32);
        System.arraycopy(data.getS(), 0, out, 32, 32);
        out[64] = data.getV()[0];
        return Numeric.toHexString(out);
    }

    /** A decimal amount in ether (or whole token units) as wei, or null when it is no number. */
    private static BigInteger wei(String amount) {
        try {
            return new BigDecimal(amount.trim()).movePointRight(18).toBigInteger();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A JSON-RPC quantity: 0x-hex or decimal. */
    private static BigInteger quantity(String value) {
        return Numeric.containsHexPrefix(value) ? Numeric.toBigInt(value) : new BigDecimal(value).toBigInteger();
    }

    private static Fee fee(String amount, String description) {
        Fee fee = new Fee();
        fee.amount = amount;
        fee.description = description;
        return fee;
    }
}
