/*
 * Builds web3j HTTP clients and looks up the public RPC endpoints for each chain in the app
 * config.
 */
package ventures.aag.metaonesdk.services

import org.web3j.protocol.Web3j
import org.web3j.protocol.http.HttpService
import ventures.aag.metaonesdk.repository.AppRepository

object RpcService {
    fun getRpc(rpc : String): Web3j {
        return Web3j.build(HttpService(rpc))
    }

    fun getRpcUrl(chainId: String,index: Int = 0): String?{
        // Returns null when there is no config, no entry for the chain, or no URL at that index.
        return AppRepository.getAppConfig()?.publicRpcUrls?.get(chainId)?.getOrNull(index)
    }
}
