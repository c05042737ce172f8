/*
 * Loads an SVG icon for a chain and currency pair through the remote SVG loader.
 */
package ventures.aag.metaonesdk.components.icon

import android.content.Context
import android.util.AttributeSet

import ventures.aag.metaonesdk.helpers.CurrencyHelper

class CurrencyIcon(context: Context?, attrs: AttributeSet? = null) : RemoteSvg(context, attrs) {

    fun setCurrency(chainId: String, externalCurrencyId: String) {
        val networkSvg = CurrencyHelper.getNetworkSvg(chainId, externalCurrencyId)
        // When the helper finds no address, the current image stays unchanged.
        networkSvg?.let { setSVG(it) }
    }
}
