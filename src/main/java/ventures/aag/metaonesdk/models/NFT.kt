/*
 * Groups the data models that describe NFTs and a user's holdings of them; the nested classes do
 * not extend NFT, so the sealed class only serves as a namespace. UserNFT embeds an NftInfo, which
 * embeds NftMetadata, and UserNFT adds its own attributes, metadata and per-wallet records.
 */
package ventures.aag.metaonesdk.models

sealed class NFT {
    /**
     * Each constant carries its token standard in value: NFT maps to "ERC721" and SFT to
     * "ERC1155".
     */
    enum class NFTTypes(val value: String) {
        NFT("ERC721"),
        SFT("ERC1155")
    }
    data class NFTAttribute(
        val trait_type: String,
        val value: String
    )
    data class NftMetadata(
        val image: String?,
        val attributes: List<NFTAttribute>?,
        val name: String?,
        val description: String?
    )
    /**
     * Besides the free-form type string, generalType holds the enum form; balance here is
     * non-null.
     */
    data class NftInfo(
        val _id: String,
        val contractAddress: String,
        val name: String,
        val symbol: String,
        val tokenURI: String,
        val metadata: NftMetadata?,
        val chainId: String,
        val bip44: String,
        val type: String,
        val generalType: NFTTypes,
        val balance: Int,
        val from: String?,
        val to: String?
    ) {
        // Printed as "NFT(...)" rather than under this class's own name
        override fun toString(): String =
            "NFT(_id=$_id, contractAddress=$contractAddress, name=$name, symbol=$symbol, tokenURI=$tokenURI, " +
                "metadata=$metadata, chainId=$chainId, bip44=$bip44, type=$type, generalType=$generalType, " +
                "balance=$balance, from=$from, to=$to)"
    }
    /**
     * Records one wallet holding the NFT, with its own optional balance.
     */
    data class NftWallets(
        val lastOwner: String,
        val walletId: String,
        val externalWalletId: String?,
        val balance: Int?
    )
    /**
     * Its balance and metadata are nullable, unlike the nested NftInfo balance.
     */
    data class UserNFT(
        val _id: String,
        val instanceId: Int,
        val nft: NftInfo,
        val attributes: List<NFTAttribute>,
        val metadata: NftMetadata?,
        val externalWalletId: String?,
        val balance: Int?,
        val wallets: List<NftWallets>
    )
}
