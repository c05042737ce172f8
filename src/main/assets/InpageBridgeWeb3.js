// In-page wallet provider for the dApp browser: window.metaone (EVM) and window.metaonesolana (Solana).
// Requests are posted to the app through window.metaone.postMessage / window.metaonesolana.postMessage
// (set by Web3Scripts, numeric ids); the app answers
// with sendResponse(id, result) or sendError(id, error).
(function () {
    function Provider(config, network, namespace) {
        this.config = config || {};
        this.network = network;
        this.namespace = namespace;
        this.pending = {};
        this.nextId = 1;
        this.selectedAddress = this.config.address || null;
        this.chainId = this.config.chainId;
        this.isMetaOne = true;
    }
    Provider.prototype.request = function (args) {
        var self = this;
        var id = this.nextId++;
        return new Promise(function (resolve, reject) {
            self.pending[id] = { resolve: resolve, reject: reject };
            window[self.namespace].postMessage({ id: id, jsonrpc: "2.0", name: args.method, method: args.method,
                object: (args.params && args.params[0]) || {}, params: args.params || [], network: self.network,
                url: window.location.href });
        });
    };
    Provider.prototype.enable = function () { return this.request({ method: "eth_requestAccounts" }); };
    Provider.prototype.send = function (method, params) { return this.request({ method: method, params: params }); };
    Provider.prototype.sendAsync = function (args) { return this.request(args); };
    Provider.prototype.sendResponse = function (id, result) {
        var p = this.pending[id];
        if (p) { delete this.pending[id]; p.resolve(result); }
    };
    Provider.prototype.sendError = function (id, error) {
        var p = this.pending[id];
        if (p) { delete this.pending[id]; p.reject(error instanceof Error ? error : new Error(String(error))); }
    };
    function Web3(provider) {
        this.currentProvider = provider;
        this.eth = { request: function (args) { return provider.request(args); } };
    }
    function noBridge() { throw new Error("the app bridge is not connected"); }
    window.metaone = { Provider: function (config) { return new Provider(config, "evm", "metaone"); }, Web3: Web3, postMessage: noBridge };
    window.metaonesolana = { Provider: function (config) { return new Provider(config, "solana", "metaonesolana"); }, postMessage: noBridge };
})();
