/*
 * Request and result codes shared by the mall screens, plus indexes for the selected payment
 * method.
 */
package com.prilavia.mall;

public class MallConstant {
    /** 添加新的地址信息 */
    public static final int REQUEST_NEW_USER_INFO = 100;
    /**
     * Result code that the address and invoice title forms send back, so callers compare against
     * it rather than RESULT_OK.
     */
    public static final int RESULT_CODE = 200;
    
    /** 更新用户信息 */
    public static final int REQUEST_USER_INFO=200;
    
    public static final int REQUEST_TAI_TOU=200;
    public static final int REQUEST_COMPANY=201;
    
    
    /***********************************************支付方式是否选中*******************************************************/
    /** 小萝卜钱包  */
    public static final int MY_PURSE = 0;
    /** 支付宝 */
    public static final int ALI_PAY   = 1;
    /** POS机 */
    public static final int NEED_SERVICE = 2;
    /**********************************************************************************************************************/
}
