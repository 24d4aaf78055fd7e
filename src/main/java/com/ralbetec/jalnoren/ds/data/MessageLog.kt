/*
 * Log entry with a main tag, optional sub-tags, a numeric type and message objects.
 */
package com.ralbetec.jalnoren.ds.data

class MessageLog : BaseMessage() {
    var tag: String? = null
    var subTags: List<String>? = null
    var type: Int = 0
    var msgs: Array<Any>? = null

    /**
     * The tag comes first, then subTags; a null or empty tag is skipped, so tag "net" with ["a"]
     * gives ["net", "a"].
     */
    fun getTags(): List<String> {
        val result = mutableListOf<String>()
        tag?.let { if (it.isNotEmpty()) result.add(it) }
        subTags?.let { if (it.isNotEmpty()) result.addAll(it) }
        return result
    }
}
