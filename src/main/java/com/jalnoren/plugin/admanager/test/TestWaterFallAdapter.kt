/*
 * Holds the editable list of AdConfigItemBean rows for the waterfall test page and writes each
 * row's edits straight into its bean. The activity seeds it with setItems, grows it with addItem
 * and reads the live list back with getItems, while rows delete themselves through removeItem. On
 * each bind a row gets a unit id from its position, a fresh ActionTimeWatcher for its action time,
 * and radio listeners for its success and blacklist flags, each tied to that row's bean.
 */
package com.jalnoren.plugin.admanager.test

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.recyclerview.widget.RecyclerView

import com.jalnoren.bean.AdConfigItemBean
import com.jalnoren.plugin.admanager.R

/**
 *
 * Describe : 广告请求测试列表适配器
 */

class TestWaterFallAdapter(mContext: Context) : RecyclerView.Adapter<TestWaterFallVH>() {
    /**
     * Owned by the adapter; getItems hands out this same list, so after a commit the activity and
     * the adapter share it.
     */
    private var items: MutableList<AdConfigItemBean> = mutableListOf()
    private val context: Context

    init {
        this.context = mContext
    }

    /**
     * Copies the element references, so adding or removing rows later leaves the caller's list
     * alone while field edits show in both.
     */
    fun setItems(list: MutableList<AdConfigItemBean>) {
        this.items.clear()
        this.items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun getItems(): MutableList<AdConfigItemBean> {
        return items
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestWaterFallVH {
        val itemView: View = View.inflate(context, R.layout.vh_test_water_fall, null)
        return TestWaterFallVH(itemView)
    }

    override fun onBindViewHolder(holder: TestWaterFallVH, position: Int) {
        Log.d("haha", "广告：" + position)
        val model = items[position] ?: return
        // Ids follow the current position, so row 0 is "test10000", and after a deletion the later
        // rows get new ids when rebound.
        model.adUnitId = "test" + (position + 10000)
        holder.tagView.setText("广告位：" + model.adUnitId)
        // The recycled holder's watcher goes first, and the text is set before the new one is
        // added, so filling it writes into no row.
        holder.actionTimeEdit.removeTextChangedListener(holder.actionTimeWatcher)
        holder.actionTimeEdit.setText(model.localActionTime.toString())
        holder.actionTimeWatcher = ActionTimeWatcher(holder, model)
        holder.actionTimeEdit.addTextChangedListener(holder.actionTimeWatcher)
        bindSucceedState(holder, model)
        bindBlackState(holder, model)
        // The lambda captures the position of this bind; removeItem's full refresh rebinds every
        // row so the captured index stays current.
        holder.deleteButton.setOnClickListener { removeItem(position) }
    }

    /**
     * 绑定黑名单状态
     */
    private fun bindBlackState(holder: TestWaterFallVH, model: AdConfigItemBean) {
        // The listener is set before check(), so the check, which fires it, writes into this row's
        // bean and not into the bean a recycled holder was bound to before.
        holder.blackGroup.setOnCheckedChangeListener(BlackRadioListener(model))
        val checkId: Int = if (model.localIsInBlack) {
            R.id.blackYesRb
        } else {
            R.id.blackNoRb
        }
        holder.blackGroup.check(checkId)
    }

    /**
     * 绑定请求成功状态
     */
    private fun bindSucceedState(holder: TestWaterFallVH, model: AdConfigItemBean) {
        // Same order as in bindBlackState, applied to the success flag.
        holder.statusGroup.setOnCheckedChangeListener(SucceedRadioListener(model))
        val checkId: Int =
            if (model.localIsSucceed) {
                R.id.succeedRb
            } else {
                R.id.failRb
            }
        holder.statusGroup.check(checkId)
    }

    /**
     * 添加数据 Item
     */
    fun addItem() {
        // A new row starts from the bean's defaults and is appended at the end.
        val model = AdConfigItemBean()
        items.add(model)
        notifyItemInserted(items.size - 1)
    }

    /**
     * 删除数据 Item
     */
    fun removeItem(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
        // The full refresh rebinds the remaining rows so their ids and delete positions match;
        // deleting row 1 of 3 makes the old row 2 show "test10001" and delete index 1.
        notifyDataSetChanged()
    }

    /**
     * Any id other than blackYesRb, including -1 when the group is cleared, clears the flag.
     */
    private class BlackRadioListener(private val model: AdConfigItemBean) :
        RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            if (checkedId == R.id.blackYesRb) {
                model.localIsInBlack = true
            } else if (checkedId == R.id.blackNoRb) {
                model.localIsInBlack = false
            } else {
                model.localIsInBlack = false
            }
        }
    }

    /**
     * Only succeedRb marks the row as succeeded; every other id leaves it failed.
     */
    private class SucceedRadioListener(private val model: AdConfigItemBean) :
        RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
            if (checkedId == R.id.succeedRb) {
                model.localIsSucceed = true
            } else if (checkedId == R.id.failRb) {
                model.localIsSucceed = false
            } else {
                model.localIsSucceed = false
            }
        }
    }

    /**
     * A new watcher is made per bind and removed on the next one, so the field writes into one
     * bean at a time.
     */
    private class ActionTimeWatcher(
        private val holder: TestWaterFallVH,
        private val model: AdConfigItemBean
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // Reads the view rather than s. Empty text gives 1, and "2.5" gives 2.5. A partial
            // number such as "-" or "." also gives 1.
            val actionTimeText: String = holder.actionTimeEdit.text.toString().trim()
            if (TextUtils.isEmpty(actionTimeText)) {
                model.localActionTime = 1f
            } else {
                model.localActionTime = actionTimeText.toFloatOrNull() ?: 1f
            }
        }
    }
}
