/*
 * Lottie animation view that tints every layer named "Stroke Pr" or "Fill Pr", at any depth, with
 * the primary color from the app's scheme.
 */
package ventures.aag.metaonesdk.components.view

import android.content.Context
import android.util.AttributeSet

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.SimpleColorFilter
import com.airbnb.lottie.model.KeyPath

import ventures.aag.metaonesdk.models.M1Color
import ventures.aag.metaonesdk.repository.AppRepository

class M1LottieAnimationView(context: Context?, attrs: AttributeSet? = null) : LottieAnimationView(context, attrs) {
    /**
     * Read once at construction from the repository.
     */
    var colors: M1Color.IntColorsScheme

    init {
        // Assigned before the callbacks are added, because each callback reads it.
        colors = AppRepository.getColorsScheme().toIntColors()
        setupColorFilter("Stroke Pr")
        setupColorFilter("Fill Pr")
    }

    private fun setupColorFilter(path: String) {
        addValueCallback(
            KeyPath("**", path),
            LottieProperty.COLOR_FILTER
        ) { SimpleColorFilter(colors.primary) }
    }
}
