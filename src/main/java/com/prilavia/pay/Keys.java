package com.prilavia.pay;

/**
 * <p/>
 * 1.在 这里 设置 
 * 1) 支付宝支付的  PARTNER(合作身份者id)
 * 2) SELLER(收款支付宝账号)
 * 3)PRIVATE(商户私钥)
 * 4)PUBLIC(支付宝公钥)
 *
 */
public final class Keys {

	/**
	 * Alipay partner id and receiving account, as the class notes describe.
	 */
	public static final String DEFAULT_PARTNER = "";
	public static final String DEFAULT_SELLER = "";
	// 商户私钥
    public static final String PRIVATE = "";
	// 支付宝公钥
	public static final String PUBLIC = "";

}
