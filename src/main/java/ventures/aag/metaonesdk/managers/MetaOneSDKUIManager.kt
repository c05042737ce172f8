/*
 * Lets SDK callers set shared UI state, namely the signature intro layout, colour scheme, language
 * and current Activity, all kept in AppState or AppRepository rather than in this class.
 */
package ventures.aag.metaonesdk.managers

import android.app.Activity
import android.widget.FrameLayout

import ventures.aag.metaonesdk.AppState
import ventures.aag.metaonesdk.models.M1Color
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.services.StorageService
import ventures.aag.metaonesdk.utils.M1WebViewEvents

class MetaOneSDKUIManager {

    /**
     * A null stored user state counts as no PIN; once a PIN exists, the call is ignored and any
     * earlier frame stays.
     */
    fun setSignatureIntroContent(layout: FrameLayout?) {
        val userState = StorageService.userState
        // The intro is only shown while no PIN has been set
        if(userState == null || !userState.setPin) {
            AppState.signatureIntroFrame = layout
        }
    }

    var colorsScheme : M1Color.ColorsScheme
        get() = AppRepository.getColorsScheme()
        set(colors) {
            AppRepository.setColorsScheme(colors)
        }

    var currentLanguage : String
        get() = AppRepository.getCurrentLanguage()
        set(locale) {
            // The locale is also pushed to M1WebViewEvents so that web views follow the change.
            AppRepository.setCurrentLanguage(locale)
            M1WebViewEvents.setCurrentLanguage(locale)
        }

    var currentActivity : Activity?
        get() = AppState.currentActivity
        set(activity) {
            AppState.currentActivity = activity
        }
}
