/*
 * Builds the parameters for creating a payment order. Chained setters write into one private inner
 * CreatePayOrderParam, and build() checks seven required fields in a fixed order: appid, mch_id,
 * notify_url, openid, out_trade_no, spbill_create_ip and total_fee. It throws
 * WechatPayParamException at the first empty one. body, attach and trade_type are optional and
 * pass through unchecked, and an empty nonce_str is replaced with a generated one. All values stay
 * Strings; nothing is parsed or converted here.
 */
package com.github.ixvaria.util.wechatpay.param;

import com.github.ixvaria.util.wechatpay.WechatEntityFieldHelper;
import com.github.ixvaria.util.wechatpay.constant.WechatConstant;
import com.github.ixvaria.util.wechatpay.exception.WechatPayParamException;

import org.apache.logging.log4j.util.Strings;

/**
 * 参数构建类
 */
public class AbstractPayOrderParam {

    /**
     * The single instance that every setter writes into and that build returns. Reusing the
     * builder after build therefore changes the earlier result too.
     */
    private CreatePayOrderParam param = new CreatePayOrderParam();

    public AbstractPayOrderParam setAppid(String appid) {
        param.appid = appid;
        return this;
    }

    public AbstractPayOrderParam setBody(String body) {
        param.body = body;
        return this;
    }

    public AbstractPayOrderParam setMch_id(String mch_id) {
        param.mch_id = mch_id;
        return this;
    }

    public AbstractPayOrderParam setNonce_str(String nonce_str) {
        param.nonce_str = nonce_str;
        return this;
    }

    public AbstractPayOrderParam setNotify_url(String notify_url) {
        param.notify_url = notify_url;
        return this;
    }

    public AbstractPayOrderParam setOpenid(String openid) {
        param.openid = openid;
        return this;
    }

    public AbstractPayOrderParam setOut_trade_no(String out_trade_no) {
        param.out_trade_no = out_trade_no;
        return this;
    }

    public AbstractPayOrderParam setSpbill_create_ip(String spbill_create_ip) {
        param.spbill_create_ip = spbill_create_ip;
        return this;
    }

    public AbstractPayOrderParam setTotal_fee(String total_fee) {
        param.total_fee = total_fee;
        return this;
    }

    public AbstractPayOrderParam setAttach(String attach) {
        param.attach = attach;
        return this;
    }

    public AbstractPayOrderParam setTrade_type(String trade_type) {
        param.trade_type = trade_type;
        return this;
    }

    /**
     * 校验并构建参数
     *
     * @return CreatePayOrderParam
     */
    public CreatePayOrderParam build() {
        //必填
        if (Strings.isEmpty(param.appid)){
            // Strings.isEmpty counts only null and "" as missing. Example: with appid and mch_id
            // set but notify_url null, the notify_url message is thrown, and later fields are not
            // checked.
            throw new WechatPayParamException("appid不能为空");
        }
        //必填
        if (Strings.isEmpty(param.mch_id)){
            throw new WechatPayParamException("mch_id(商户号)不能为空");
        }
        //必填
        if (Strings.isEmpty(param.notify_url)){
            throw new WechatPayParamException("notify_url(支付结果通知地址)不能为空");
        }
        //必填
        if (Strings.isEmpty(param.openid)){
            throw new WechatPayParamException("openid不能为空");
        }
        //必填
        if (Strings.isEmpty(param.out_trade_no)){
            throw new WechatPayParamException("out_trade_no(自定义订单号)不能为空");
        }
        //必填
        if (Strings.isEmpty(param.spbill_create_ip)){
            throw new WechatPayParamException("spbill_create_ip(请求者ip)不能为空");
        }
        //必填
        if (Strings.isEmpty(param.total_fee)){
            // total_fee is only checked for being non-empty. Any text, for example "0" or "1.5",
            // gets through build unchanged.
            throw new WechatPayParamException("total_fee(交易金额)不能为空");
        }
        //为空时自动生成
        if (Strings.isEmpty(param.nonce_str)){
            // Generated only after all required checks pass, so a build that fails leaves
            // nonce_str untouched.
            param.nonce_str = WechatConstant.getNonStr();
        }
        // Returns the live inner object, not a copy.
        return param;
    }

    /**
     * 参数对象
     */
    public class CreatePayOrderParam implements WechatEntityFieldHelper{

        private String appid;
        private String body;
        private String mch_id;
        private String nonce_str;
        private String notify_url;
        private String openid;
        private String out_trade_no;
        private String spbill_create_ip;
        /**
         * Kept as a String exactly as the caller passed it; no number format or unit is enforced
         * here.
         */
        private String total_fee;
        private String attach;
        private String trade_type;

        private CreatePayOrderParam() {
        }

        public String getAppid() {
            return appid;
        }

        public String getBody() {
            return body;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public String getOpenid() {
            return openid;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getSpbill_create_ip() {
            return spbill_create_ip;
        }

        public String getTotal_fee() {
            return total_fee;
        }

        public String getAttach() {
            return attach;
        }

        public String getTrade_type() {
            return trade_type;
        }
    }
}
