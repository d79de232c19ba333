/*
 * Base class for dialog fragments whose subclasses supply a layout id and a view setup. onCreate
 * picks a full or centered style, onCreateView inflates getLayoutId, and onStart sizes and
 * positions the window before calling initView with the inflated view. Overridable hooks set the
 * dim amount, gravity, height and tag. Showing and dismissing both allow state loss.
 */
package net.fenrelix.luckycalendar.ui.dialog

import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import net.fenrelix.core.R

abstract class BaseBottomDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isBottomGravity is read here for the style and again in onStart for the gravity, so an
        // override must return the same value both times.
        if (isBottomGravity()) {
            setStyle(
                DialogFragment.STYLE_NO_TITLE, R.style.BottomDialog
            )
        } else {
            setStyle(
                DialogFragment.STYLE_NO_TITLE, R.style.BottomDialogCenter
            )
        }
    }

    abstract fun getLayoutId(): Int
    abstract fun initView(view: View?)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // requestFeature only takes effect before the dialog's content view is set, which is why
        // it runs here at inflation time.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Throws NullPointerException if the fragment has no dialog or window at start.
        val window: Window = dialog!!.window!!
        val params = window.attributes
        params.dimAmount = getDimAmount()

        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        // MATCH_PARENT is -1 and WRAP_CONTENT is -2. The default height of -1 therefore fails this
        // test and ends as WRAP_CONTENT. Only a positive pixel value such as 600 is applied as-is.
        if (getDialogHeight() > 0) {
            params.height = getDialogHeight()
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        if (isBottomGravity()) {
            params.gravity = Gravity.BOTTOM
        } else {
            params.gravity = Gravity.CENTER
        }
        window.attributes = params
        // onStart runs again each time the fragment restarts, so initView is called again for the
        // same view.
        initView(view)
    }

    /**
     * Allowing state loss means a call after the host saved its state does not throw, but the
     * added dialog can be lost when state is restored.
     */
    fun showIn(fragmentManager: FragmentManager) {
        fragmentManager.beginTransaction()
            .add(this, getDialogTag())
            .commitAllowingStateLoss()
    }

    /**
     * Every dismiss goes through dismissAllowingStateLoss, so callers never hit the state-saved
     * exception.
     */
    override fun dismiss() {
        super.dismissAllowingStateLoss()
    }

    open fun getDimAmount(): Float {
        return 0.2f
    }

    open fun isBottomGravity(): Boolean {
        return true
    }

    open fun getDialogHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Subclasses that keep this default all share one tag, so a tag lookup cannot tell them apart.
     */
    open fun getDialogTag(): String {
        return "default-tag"
    }
}
