/*
 * Runs the shared startup screen from BaseStartupActivity unchanged, as its own activity class.
 */
package com.jalnoren.plugin.startupview.ui

class PortraitStartupActivity : BaseStartupActivity()
