package com.ralbetec.jalnoren.account.local

import com.ralbetec.jalnoren.account.base.AccountCallback
import com.ralbetec.jalnoren.account.base.base.BaseAccount
import com.ralbetec.jalnoren.account.base.base.BaseAccountModule
import com.ralbetec.jalnoren.account.base.base.BaseBabyData
import com.ralbetec.jalnoren.account.base.base.BaseLogin
import com.ralbetec.jalnoren.account.base.base.BaseUserData
import com.ralbetec.jalnoren.account.base.bean.BabyInfoBean
import com.ralbetec.jalnoren.account.base.interfaces.IUserUpdateStateListener
import com.ralbetec.jalnoren.base.BBModule
import org.json.JSONObject

/**
 * Stand-in for the sign-in and membership service (the account SDK registered as
 * "SDK_AccountManager"), which is an outside service and not rebuilt here. It keeps one local
 * account in memory: logged out and non-member until a caller signs in or sets membership. Every
 * change fires the matching AccountCallback event, and every callback handed in gets an answer.
 */
class LocalAccountSdk : BBModule<BaseAccount>() {
    override fun getModuleImpl(): BaseAccount = LocalAccount

    override fun getModuleName() = "SDK_AccountManager"

    override fun getVersionCode() = 1

    override fun getVersionName() = "1.0"

    override fun desc() = "local account stand-in"

    override fun listDependencies() = arrayOf<String>()

    override fun release() {
    }
}

object LocalAccount : BaseAccount() {
    override val accountModule: BaseAccountModule
        get() = LocalAccountModule

    override fun onFoldChange(isChangeToPad: Boolean) {
    }
}

object LocalAccountModule : BaseAccountModule() {
    override fun login(): BaseLogin = BaseLogin.DEFAULT

    override val userData: LocalUserData = LocalUserData()

    override val babyData: BaseBabyData = LocalBabyData()

    /** Signs the local account in; fires loginStateChange(was logged in, true) and onChangeUserData. */
    fun signIn(accountId: Long, phone: String?) {
        val was = userData.login
        userData.login = true
        userData.id = accountId
        userData.phoneNumber = phone
        AccountCallback.loginStateChange(was, true)
        AccountCallback.onChangeUserData(userData)
    }

    /** Sets the membership of the local account; fires onChangeUserData. */
    fun setMembership(member: Boolean, overdue: Boolean, payVip: Boolean) {
        userData.member = member
        userData.overdue = overdue
        userData.payVip = payVip
        AccountCallback.onChangeUserData(userData)
    }

    override fun initAccountData() {
        AccountCallback.onInitAccountData()
    }

    override fun checkAccountData(funSuccess: (() -> Unit)?, funFail: (() -> Unit)?) {
        // The local data is always in place.
        funSuccess?.invoke()
    }

    override fun updateAccountData(listener: IUserUpdateStateListener?) {
        listener?.dataUpdate(IUserUpdateStateListener.Type.AllData, true)
    }

    override fun submitAccountData() {
    }

    override fun logout(funSuccess: (() -> Unit)?, funFull: ((String) -> Unit)?) {
        if (!userData.login) {
            funFull?.invoke("not logged in")
            return
        }
        clearAccountData()
        funSuccess?.invoke()
    }

    override fun clearAccountData() {
        val was = userData.login
        userData.login = false
        userData.id = 0
        userData.phoneNumber = null
        userData.member = false
        userData.overdue = false
        userData.payVip = false
        babyData.updateBabyInfo(null)
        if (was) {
            AccountCallback.loginStateChange(true, false)
        }
    }
}

class LocalUserData : BaseUserData<JSONObject>() {
    var login = false
    var id = 0L
    var phoneNumber: String? = null
    var member = false
    var overdue = false
    var payVip = false

    override val accountId: Long
        get() = id

    override val phone: String?
        get() = phoneNumber

    override val userInfo: JSONObject?
        get() = if (login) JSONObject().put("accountId", id).put("phone", phoneNumber)
            .put("isMembers", member).put("isMembersOverdue", overdue) else null

    override val userInfoJson: String?
        get() = userInfo?.toString()

    override val userInfoForWeb: String?
        get() = userInfoJson

    override fun isLogin() = login

    override fun isPayVip() = payVip

    override fun isMembers() = member

    override fun isMembersOverdue() = overdue
}

class LocalBabyData : BaseBabyData() {
    override var babyInfo: BabyInfoBean? = null

    override val babyInfoJson: String
        get() = babyInfo?.let {
            JSONObject().put("name", it.name).put("sex", it.sex).put("birthday", it.birthday).toString()
        } ?: ""

    override fun updateBabyInfo(babyInfo: BabyInfoBean?) {
        this.babyInfo = babyInfo
        AccountCallback.onChangeBabyInfo(babyInfo)
    }
}
