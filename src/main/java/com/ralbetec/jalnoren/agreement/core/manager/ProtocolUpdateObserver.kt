/*
 * Receives the server's protocol update list and passes it to
 * ProtocolAgreementManager.handleUpdates only when the response succeeded and carries entries;
 * errors are only logged.
 */
package com.ralbetec.jalnoren.agreement.core.manager

import android.content.Context
import com.ralbetec.jalnoren.agreement.core.bean.ApiResponse
import com.ralbetec.jalnoren.agreement.core.bean.ProtocolInfo
import com.ralbetec.jalnoren.base.proxy.LogUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class ProtocolUpdateObserver(
    private val context: Context
) : Observer<ApiResponse<ProtocolInfo>> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(body: ApiResponse<ProtocolInfo>) {
        // A failed response or an empty list does nothing, and the null check rules out null data
        // before the !! is applied.
        if (body.isSuccess() && !body.data.isNullOrEmpty()) {
            ProtocolAgreementManager.handleUpdates(context, body.data!!)
        }
    }

    override fun onError(e: Throwable) {
        LogUtil.e("[agreement]", e.message)
    }

    override fun onComplete() {}
}
