/*
 * Each time an activity resumes, the single EntranceLayout overlay is detached from its current
 * parent and added over that activity's content. Activities in the debug package itself are
 * skipped. The other lifecycle callbacks are empty, so the overlay moves only on resume.
 */
package com.ralbetec.jalnoren.ds.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ViewGroup
import com.ralbetec.jalnoren.ds.ui.widget.EntranceLayout

class DebugActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    var layout: EntranceLayout? = null

    override fun onActivityResumed(activity: Activity) {
        addEntranceLayout(activity)
    }


    private fun addEntranceLayout(activity: Activity) {
        try {
            val activityName = activity.javaClass.name
            // Activities in the debug package, such as the console, get no overlay, and the
            // overlay stays attached to the previous activity.
            if (activityName.startsWith("com.ralbetec.jalnoren.ds")) return
            removeEntranceLayout()
            // The instance is reused while the same activity resumes; another activity gets a new
            // one, so no finished activity is kept as its context.
            if (layout == null || layout!!.context !== activity) layout = EntranceLayout(activity)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // addContentView places the overlay on top of the existing content at full size.
            activity.addContentView(layout, params)
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the reference is dropped, so the next resume creates a fresh layout.
            layout = null
        }
    }

    private fun removeEntranceLayout() {
        layout?.let {
            try {
                // If the layout has no parent, this cast throws and the catch drops the reference.
                val parent = it.parent as ViewGroup
                parent.removeView(it)
            } catch (e: Exception) {
                e.printStackTrace()
                layout = null
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

}
