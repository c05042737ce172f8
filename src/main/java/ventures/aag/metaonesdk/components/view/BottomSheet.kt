/*
 * Hosts caller-supplied header, content and footer views in a themed bottom sheet dialog. The
 * setters only store the views, and onViewCreated attaches them, so they must be set before the
 * sheet's view is created. The color scheme is read in onCreate, which the fragment lifecycle runs
 * before onViewCreated uses it.
 */
package ventures.aag.metaonesdk.components.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import ventures.aag.metaonesdk.R
import ventures.aag.metaonesdk.models.M1Color
import ventures.aag.metaonesdk.repository.AppRepository
import ventures.aag.metaonesdk.utils.Drawable

class BottomSheet : BottomSheetDialogFragment() {
    private var headerView: View? = null
    private var contentView: View? = null
    private var footerView: View? = null
    /**
     * Set in onCreate, and reading it earlier throws because it is lateinit.
     */
    private lateinit var colors: M1Color.IntColorsScheme

    /**
     * Takes effect only when the sheet's view is next created, and a call after that changes
     * nothing on screen.
     */
    fun setHeaderView(view: View) {
        headerView = view
    }

    fun setContentView(view: View) {
        contentView = view
    }

    fun setFooterView(view: View) {
        footerView = view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fetched once per sheet instance, so a scheme change applies only to sheets created
        // afterwards.
        colors = AppRepository.getColorsScheme().toIntColors()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setBackgroundColor(colors.background)

        val dragIndicator = view.findViewById<RelativeLayout>(R.id.drag_indicator)
        dragIndicator.background = Drawable.createRoundedShapeDrawable(
            colors.black10, resources.getDimension(R.dimen.d6)
        )

        val closeIcon = view.findViewById<ImageView>(R.id.close_btn)
        closeIcon.setColorFilter(colors.black)
        // Closing only dismisses the dialog and tells the caller nothing.
        closeIcon.setOnClickListener {
            dismiss()
        }

        val headerContainer: ViewGroup = view.findViewById(R.id.headerContainer)
        val contentContainer: ViewGroup = view.findViewById(R.id.contentContainer)
        val footerContainer: ViewGroup = view.findViewById(R.id.footerContainer)

        // Clears anything the layout places in the three containers, so each holds at most the
        // view set for it.
        headerContainer.removeAllViews()
        contentContainer.removeAllViews()
        footerContainer.removeAllViews()

        // A view that was never set leaves its container empty. A view shown before leaves the
        // container of the sheet's earlier view first.
        headerView?.let { (it.parent as? ViewGroup)?.removeView(it); headerContainer.addView(it) }
        contentView?.let { (it.parent as? ViewGroup)?.removeView(it); contentContainer.addView(it) }
        footerView?.let { (it.parent as? ViewGroup)?.removeView(it); footerContainer.addView(it) }
    }
}
