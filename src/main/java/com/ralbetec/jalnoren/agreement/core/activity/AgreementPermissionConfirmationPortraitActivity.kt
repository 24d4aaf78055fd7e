package com.ralbetec.jalnoren.agreement.core.activity

/**
 * 竖屏权限确认页（manifest 中锁定竖屏）
 */
class AgreementPermissionConfirmationPortraitActivity : AgreementPermissionConfirmationActivity()
