/*
 * Caches the child views of one waterfall test row, plus a slot for the text watcher of the
 * action-time field.
 */
package com.jalnoren.plugin.admanager.test

import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalnoren.plugin.admanager.R

class TestWaterFallVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up by id on first read and reused afterwards; if the id is missing, the
     * lookup yields null and the cast then throws.
     */
    val tagView by lazy { itemView.findViewById(R.id.tagTv) as TextView }
    val actionTimeEdit by lazy { itemView.findViewById(R.id.actionTimeEt) as EditText }
    val statusGroup by lazy { itemView.findViewById(R.id.statusRg) as RadioGroup }
    val blackGroup by lazy { itemView.findViewById(R.id.blackRg) as RadioGroup }
    val deleteButton by lazy { itemView.findViewById(R.id.deleteBtn) as Button }
    var actionTimeWatcher: TextWatcher? = null
}
