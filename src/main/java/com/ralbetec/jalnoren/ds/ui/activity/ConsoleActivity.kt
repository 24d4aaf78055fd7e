/*
 * Console screen with a left column of buttons that choose what the center list shows, drawn from
 * the shared DebugSystemConfig lists. A right drawer shows widget groups on request. The activity
 * registers itself as the console controller while resumed, so showWidgetGroup can be reached
 * through ConsoleControllerManager, and clears that registration on pause. Custom density is
 * applied before the layout is inflated and again on resume, and it is restored in finish.
 */
package com.ralbetec.jalnoren.ds.ui.activity

import android.os.Bundle
import android.view.Gravity
import androidx.drawerlayout.widget.DrawerLayout
import com.ralbetec.jalnoren.ds.DebugSystemConfig
import com.ralbetec.jalnoren.ds.R
import com.ralbetec.jalnoren.ds.base.BaseActivity
import com.ralbetec.jalnoren.ds.base.base.BaseWidget
import com.ralbetec.jalnoren.ds.base.widget.WidgetButton
import com.ralbetec.jalnoren.ds.interfaces.IConsoleController
import com.ralbetec.jalnoren.ds.manager.ConsoleControllerManager
import com.ralbetec.jalnoren.ds.manager.CustomDensityManager
import com.ralbetec.jalnoren.ds.ui.widget.ConsoleCenterLayout
import com.ralbetec.jalnoren.ds.ui.widget.ConsoleLeftLayout
import com.ralbetec.jalnoren.ds.ui.widget.ConsoleRightLayout
import com.ralbetec.jalnoren.ds.ui.widget.ConsoleTopLayout
import com.ralbetec.jalnoren.ds.ui.widget.HomeDrawerLayout

class ConsoleActivity : BaseActivity(), IConsoleController {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Density must be set before setContentView, so that the inflated views' dimensions are
        // converted with the 1080-based metrics.
        CustomDensityManager.setCustomDensity(this, application)
        setContentView(R.layout.ds_activity_console)
        initView()
    }

    private fun initView() {
        initLeftLayout()
        initCenterLayout()
        initRightLayout()
        // Closes the drawer that holds the top layout and shows the app info list in linear mode,
        // the same state the first button produces.
        findViewById<HomeDrawerLayout>(R.id.homeDrawer).closeDrawer(findViewById<ConsoleTopLayout>(R.id.layoutTop))
        findViewById<ConsoleCenterLayout>(R.id.layoutCenter).setLinearLayout()
        findViewById<ConsoleCenterLayout>(R.id.layoutCenter).updateAdapter(DebugSystemConfig.appInfoList)
    }


    private fun initLeftLayout() {
        val widgets = mutableListOf<BaseWidget>()
        widgets += object : WidgetButton("应用信息") {
            override fun onClick() {
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).setLinearLayout()
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).updateAdapter(DebugSystemConfig.appInfoList)
            }
        }
        widgets += object : WidgetButton("应用配置") {
            override fun onClick() {
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).setLinearLayout()
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).updateAdapter(DebugSystemConfig.appConfigList)
            }
        }
        widgets += object : WidgetButton("功能模块") {
            override fun onClick() {
                // Modules are shown in a 2-column staggered grid and debug pages in a 5-column
                // grid.
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).setStaggeredGridLayout(2)
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).updateAdapter(DebugSystemConfig.modules)
            }
        }
        widgets += object : WidgetButton("调试功能") {
            override fun onClick() {
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).setStaggeredGridLayout(5)
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).updateAdapter(DebugSystemConfig.pages)
            }
        }
        widgets += object : WidgetButton("网络日志") {
            override fun onClick() {
                // Both log tabs pass true to setLinearLayout, unlike the info and config tabs.
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).setLinearLayout(true)
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).updateAdapter(DebugSystemConfig.netLogs)
            }
        }
        widgets += object : WidgetButton("应用日志") {
            override fun onClick() {
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).setLinearLayout(true)
                findViewById<ConsoleCenterLayout>(R.id.layoutCenter).updateAdapter(DebugSystemConfig.logs)
            }
        }
        // Widgets registered in DebugSystemConfig are appended after the six built-in buttons.
        widgets.addAll(DebugSystemConfig.widgets)
        findViewById<ConsoleLeftLayout>(R.id.layoutLeft).updateAdapter(widgets)
    }

    private fun initRightLayout() {

    }

    private fun initCenterLayout() {
        findViewById<ConsoleCenterLayout>(R.id.layoutCenter).updateAdapter(DebugSystemConfig.appInfoList)
    }

    /**
     * Reached through the controller interface: fills the right panel and slides its drawer open
     * from the right edge.
     */
    override fun showWidgetGroup(list: MutableList<BaseWidget>) {
        findViewById<ConsoleRightLayout>(R.id.layoutRight).updateAdapter(list)
        findViewById<DrawerLayout>(R.id.drawer).openDrawer(Gravity.RIGHT)
    }

    override fun onResume() {
        // Applied again before super.onResume, so the metrics are recomputed from the current
        // screen width each time the console returns.
        CustomDensityManager.setCustomDensity(this, application)
        super.onResume()
        ConsoleControllerManager.setController(this)
    }

    override fun onPause() {
        // Cleared before super.onPause, pairing with the registration in onResume.
        ConsoleControllerManager.setController(null)
        super.onPause()
    }

    override fun finish() {
        // Restores the original metrics before finishing; a destroy that does not go through
        // finish, such as a configuration change, skips this step.
        CustomDensityManager.restoreCustomDensity(this, application)
        super.finish()
    }

}
