/*
 * Holds four integer insets, one per edge, compared by value.
 */
package ventures.aag.metaonesdk.utils

data class EdgesInsets(
    val top: Int,
    val bottom: Int,
    val left: Int,
    val right: Int
)
