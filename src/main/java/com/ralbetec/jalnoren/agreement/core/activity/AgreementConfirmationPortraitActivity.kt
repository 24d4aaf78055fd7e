package com.ralbetec.jalnoren.agreement.core.activity

/**
 * 竖屏协议确认页（manifest 中锁定竖屏）
 */
class AgreementConfirmationPortraitActivity : AgreementConfirmationActivity()
