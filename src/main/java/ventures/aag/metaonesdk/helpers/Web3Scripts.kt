/*
 * Produces the JavaScript that a host Android WebView injects into web pages so that they see an
 * injected wallet provider. The Kotlin side only interpolates the wallet address, RPC URL, chain
 * id and two flags into one template string, and everything else runs in the page. In the page, a
 * config object picks either a Solana or an Ethereum provider. Provider requests go out through
 * window.AndroidWebView.postMessage as JSON, and answers come back as window message events keyed
 * by a numeric request id. Click and DOMContentLoaded listeners also report WalletConnect links
 * and page metadata to the same native bridge.
 */
package ventures.aag.metaonesdk.helpers

import ventures.aag.metaonesdk.SDKConfigProvider

/**
 * Holds no state, so one instance can build scripts for any number of pages, and each call returns
 * a fresh string.
 */
class Web3Scripts {
    /**
     * Each argument is placed verbatim between double quotes in the JavaScript source, so values
     * must not contain double quotes, backslashes or line breaks, or the script fails to parse. A
     * chainId of "SOL" selects the Solana branch, and any other value selects the Ethereum one.
     * All config flags end up as strings: isDebug is "true" whenever
     * SDKConfigProvider.SDK_ENVIRONMENT is anything but "prod", and isDappStore is "true" or
     * "false", which the page compares against the string "true" rather than a boolean.
     */
    fun initialization(address: String, rpcUrl: String, chainId: String, isDappStore: Boolean) : String {
        // The page runs startScripts at once and again on window load. The !window.ethereum and
        // !window.solana guards stop the second pass from replacing a provider, and the DOM
        // ignores re-adding the same networkEventsHandler reference, so only the removal of anchor
        // targets really repeats, catching links added before load. A reply such as {data: {id: 7,
        // result: "0x1"}} goes to ethereum.sendResponse(7, "0x1") if window.ethereum is an object,
        // and otherwise to solana; a falsy result falls through to the error check. Page history
        // is skipped for dapp-store pages and for titles containing "Error 404", and .svg image
        // and favicon candidates are passed over.
        return "\n" +
                "    const config = {\n" +
                "        address: \"${address}\",\n" +
                "        rpcUrl: \"${rpcUrl}\",\n" +
                "        chainId: \"${chainId}\",\n" +
                "        isDebug: \"${SDKConfigProvider.SDK_ENVIRONMENT != "prod"}\",\n" +
                "        isDappStore: \"${if(isDappStore) isDappStore.toString() else "false"}\",\n" +
                "    }\n" +
                "\n" +
                "    const windowOpen = window.open;\n" +
                "\n" +
                "    window.config = config;\n" +
                "    window.isMetaOneInjectedBrowser = true;\n" +
                "    window.open = function (url) {\n" +
                "        return windowOpen(url, \"_self\"); \n" +
                "    }\n" +
                "\n" +
                "    const initialize = () => {\n" +
                "        if(config.chainId === \"SOL\") {\n" +
                "            if(!window.solana && metaonesolana){\n" +
                "                window.solana = new metaonesolana.Provider(config);\n" +
                "                window.phantom = {\n" +
                "                    solana: window.solana\n" +
                "                }\n" +
                "                window.metaonesolana.postMessage = (data) => {\n" +
                "                    window.AndroidWebView.postMessage(JSON.stringify(data));\n" +
                "                };\n" +
                "            }\n" +
                "        } else {\n" +
                "            if(!window.ethereum && metaone) {\n" +
                "                window.ethereum = new metaone.Provider(config);\n" +
                "                window.web3 = new metaone.Web3(window.ethereum);\n" +
                "                window.ethereum.isMetaMask = true;\n" +
                "                window.ethereum.enable = async () => {\n" +
                "                    await window.ethereum.sendAsync({ method: 'eth_requestAccounts', params: [config.address] });\n" +
                "                }    \n" +
                "        \n" +
                "                window.metaone.postMessage = (data) => {\n" +
                "                    window.AndroidWebView.postMessage(JSON.stringify(data));\n" +
                "                };\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    function networkEventsHandler(event) {\n" +
                "        if(event && event.data && event.data.data && typeof event.data.data.id === \"number\") {\n" +
                "            const data = event.data.data;\n" +
                "            if (window && typeof window[\"ethereum\"] === \"object\") {\n" +
                "                if(data.result) {\n" +
                "                    ethereum.sendResponse(data.id, data.result);\n" +
                "                } else if (data.error) {\n" +
                "                    ethereum.sendError(data.id, data.error);\n" +
                "                }\n" +
                "            } else if (window.solana) {\n" +
                "                if(data.result) {\n" +
                "                    solana.sendResponse(data.id, data.result);\n" +
                "                } else if (data.error) {\n" +
                "                    solana.sendError(data.id, data.error);\n" +
                "                }\n" +
                "            }        \n" +
                "        }\n" +
                "    };\n" +
                "\n" +
                "    document.addEventListener(\"click\", (e) => {\n" +
                "        if(e.target.toString().includes(\"wc:\") || (e.target.outerHTML && e.target.outerHTML.includes(\"registry.walletconnect.com\"))) {\n" +
                "            e.preventDefault();\n" +
                "            window.AndroidWebView.postMessage(JSON.stringify({name: \"walletConnect\"}));\n" +
                "        }\n" +
                "    });\n" +
                "\n" +
                "    document.addEventListener(\"DOMContentLoaded\", (event) => {\n" +
                "        if(config.isDappStore !== \"true\" && (!document.title || !document.title?.includes(\"Error 404\"))) {\n" +
                "\n" +
                "            const url = document.querySelector('meta[property=\"og:url\"]')?.content || window.location.href || \"\";\n" +
                "\n" +
                "            const title = document.title || document.querySelector('meta[property=\"og:title\"]')?.content || document.querySelector('meta[property=\"og:site_name\"]')?.content || \"\";\n" +
                "\n" +
                "            const description = document.querySelector('meta[name=\"description\"]')?.content || \"\";\n" +
                "\n" +
                "            const images = [document.querySelector('meta[property=\"og:image\"]')?.content, document.querySelector('meta[name=\"twitter:image\"]')?.content,document.querySelector('link[rel=\"apple-touch-icon\"][sizes=\"192x192\"]')?.href, document.querySelector('link[rel=\"apple-touch-icon\"][sizes=\"180x180\"]')?.href, document.querySelector('link[rel=\"apple-touch-icon\"][sizes=\"152x152\"]')?.href, document.querySelector('link[rel=\"icon\"][sizes=\"192x192\"]')?.href, document.querySelector('link[rel=\"icon\"][href*=\"192x192\"]')?.href, document.querySelector('meta[itemprop=\"image\"]')?.content];\n" +
                "            const image = images.find((image) => image && !image?.includes(\".svg\")) || \"\";\n" +
                "\n" +
                "            const favicons = [document.querySelector('link[rel=\"icon\"]')?.href, document.querySelector('link[rel*=\"icon\"]')?.href, document.querySelector('meta[property=\"og:image\"]')?.content, document.querySelector('link[rel=\"apple-touch-icon\"]')?.href];\n" +
                "            const favicon = favicons.find((favicon) => favicon && !favicon?.includes(\".svg\")) || \"\";\n" +
                "\n" +
                "            window.AndroidWebView.postMessage(JSON.stringify({name: \"addHistory\", object: {\n" +
                "                url,\n" +
                "                title,\n" +
                "                description,\n" +
                "                image,\n" +
                "                favicon,\n" +
                "            }}));\n" +
                "        }\n" +
                "    });\n" +
                "\n" +
                "    function startScripts() {\n" +
                "        initialize();\n" +
                "        window.addEventListener('message', networkEventsHandler);\n" +
                "        try {\n" +
                "            document.querySelectorAll(\"a\").forEach((link) => link.removeAttribute(\"target\"));\n" +
                "        } catch (e) {\n" +
                "            // DO NOTHING\n" +
                "        }\n" +
                "    }\n" +
                "\n" +
                "    startScripts();\n" +
                "\n" +
                "    window.addEventListener('load', function() {\n" +
                "        startScripts();\n" +
                "    })\n" +
                " \n"
    }
}
