/*
 * Answers that no welcome insert is ready and turns a show into an RxBus post that tells the
 * start-up chain the insert window has finished.
 */
package com.jalnoren.plugins.pao

import com.ralbetec.jalnoren.utils.RxBus

/**
 * The welcome insert (a full-screen ad after the start-up pop-ups). This app carries no ad for
 * it: nothing is ready, and a show ends at once, which carries the start-up chain on.
 */
class WelcomeInsertPao {
    companion object {
        fun isReady(): Boolean = false

        fun showWelcomeInsert() {
            RxBus.get().post("StartWindowsLinksManger", "finish_welcome_insert_window")
        }
    }
}
