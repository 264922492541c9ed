/*
 * Builds the parameters for an enterprise payment. Chained setters fill an inner TransfersParam,
 * and build() returns it as it is. Unlike the close-order and pay-order builders, build checks no
 * field and generates no nonce_str, so any field not set stays null. The builder keeps and returns
 * one instance, so later setter calls also change a result that was already returned.
 */
package com.github.ixvaria.util.wechatpay.param;

import com.github.ixvaria.util.wechatpay.WechatEntityFieldHelper;

/**
 * 企业付款参数构建
 */
public class AbstractTransfersParam {

    /**
     * The one object that all setters write into and that build hands out.
     */
    private TransfersParam param = new TransfersParam();

    public AbstractTransfersParam setMch_appid(String mch_appid) {
        param.mch_appid = mch_appid;
        return this;
    }

    public AbstractTransfersParam setMchid(String mchid) {
        param.mchid = mchid;
        return this;
    }

    public AbstractTransfersParam setDevice_info(String device_info) {
        param.device_info = device_info;
        return this;
    }

    public AbstractTransfersParam setNonce_str(String nonce_str) {
        param.nonce_str = nonce_str;
        return this;
    }

    public AbstractTransfersParam setPartner_trade_no(String partner_trade_no) {
        param.partner_trade_no = partner_trade_no;
        return this;
    }

    public AbstractTransfersParam setOpenid(String openid) {
        param.openid = openid;
        return this;
    }

    public AbstractTransfersParam setCheck_name(String check_name) {
        param.check_name = check_name;
        return this;
    }

    public AbstractTransfersParam setRe_user_name(String re_user_name) {
        param.re_user_name = re_user_name;
        return this;
    }

    public AbstractTransfersParam setAmount(String amount) {
        param.amount = amount;
        return this;
    }

    public AbstractTransfersParam setDesc(String desc) {
        param.desc = desc;
        return this;
    }

    public AbstractTransfersParam setSpbill_create_ip(String spbill_create_ip) {
        param.spbill_create_ip = spbill_create_ip;
        return this;
    }

    /**
     * No checks and no defaults: the object is returned exactly as the setters left it, with null
     * or empty values included.
     */
    public TransfersParam build(){
        return param;
    }

    /**
     * An inner class with no declared constructor, so it gets an implicit public one. Its fields
     * are written only through the outer builder's setters.
     */
    public class TransfersParam implements WechatEntityFieldHelper{

        private String mch_appid;
        private String mchid;
        private String device_info;
        /**
         * Unlike the other builders, this is never filled in automatically; it stays null unless
         * setNonce_str is called.
         */
        private String nonce_str;
        private String partner_trade_no;
        private String openid;
        private String check_name;
        private String re_user_name;
        /**
         * Stored as a String without parsing, so its format is left to the caller.
         */
        private String amount;
        private String desc;
        private String spbill_create_ip;

        public String getMch_appid() {
            return mch_appid;
        }

        public String getMchid() {
            return mchid;
        }

        public String getDevice_info() {
            return device_info;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getPartner_trade_no() {
            return partner_trade_no;
        }

        public String getOpenid() {
            return openid;
        }

        public String getCheck_name() {
            return check_name;
        }

        public String getRe_user_name() {
            return re_user_name;
        }

        public String getAmount() {
            return amount;
        }

        public String getDesc() {
            return desc;
        }

        public String getSpbill_create_ip() {
            return spbill_create_ip;
        }
    }
}
