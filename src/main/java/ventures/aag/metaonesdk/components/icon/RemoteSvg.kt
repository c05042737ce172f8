/*
 * Fetches an SVG from a URL asynchronously and shows it once loaded, switching to the current
 * activity's UI thread.
 */
package ventures.aag.metaonesdk.components.icon

import android.content.Context
import android.util.AttributeSet

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGImageView

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.models.M1EnqueueCallback
import ventures.aag.metaonesdk.utils.SvgUtil

open class RemoteSvg(context: Context?, attrs: AttributeSet? = null) : SVGImageView(context, attrs) {

    fun setSVG(url: String) {
        SvgUtil.fetchSvg(url, object : M1EnqueueCallback<SVG>() {
            override fun onSuccess(response: SVG) {
                // If no activity is current, the loaded image is dropped.
                AppState.currentActivity?.runOnUiThread {
                    // Calls the inherited overload that takes an SVG, not this method.
                    this@RemoteSvg.setSVG(response)
                }
            }
        })
    }
}
