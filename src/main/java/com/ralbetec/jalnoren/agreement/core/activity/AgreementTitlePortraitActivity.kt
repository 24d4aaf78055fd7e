package com.ralbetec.jalnoren.agreement.core.activity

/**
 * 竖屏协议页（manifest 中锁定竖屏）
 */
class AgreementTitlePortraitActivity : AgreementTitleActivity()
