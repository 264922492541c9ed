/*
 * Builds the parameters for closing an order. Chained setters fill a private inner
 * CloseOrderParam, and build() checks it and returns it. appid, mch_id and out_trade_no are
 * required. A missing nonce_str is generated, and sign_type is passed through unchecked. build
 * returns the same instance the builder keeps, so setters called after build also change the
 * object already returned.
 */
package com.github.ixvaria.util.wechatpay.param;

import com.github.ixvaria.util.wechatpay.WechatEntityFieldHelper;
import com.github.ixvaria.util.wechatpay.constant.WechatConstant;
import com.github.ixvaria.util.wechatpay.exception.WechatPayParamException;

import org.apache.logging.log4j.util.Strings;

/**
 * 参数构建类
 */
public class AbstractCloseOrderParam {

    /**
     * Created with the builder. Its constructor is private, so outside code gets one only through
     * build().
     */
    private CloseOrderParam param = new CloseOrderParam();

    public AbstractCloseOrderParam setAppid(String appid) {
        param.appid = appid;
        return this;
    }

    public AbstractCloseOrderParam setMch_id(String mch_id) {
        param.mch_id = mch_id;
        return this;
    }

    public AbstractCloseOrderParam setOut_trade_no(String out_trade_no) {
        param.out_trade_no = out_trade_no;
        return this;
    }

    public AbstractCloseOrderParam setNonce_str(String nonce_str) {
        param.nonce_str = nonce_str;
        return this;
    }

    public AbstractCloseOrderParam setSign_type(String sign_type) {
        param.sign_type = sign_type;
        return this;
    }

    /**
     * 校验并构建参数
     *
     * @return CloseOrderParam
     */
    public CloseOrderParam build() {
        //必填
        if (Strings.isEmpty(param.appid)){
            // The checks run in this order, so only the first missing field is reported.
            // Strings.isEmpty treats null and "" as missing, but a value of spaces passes.
            throw new WechatPayParamException("appid不能为空");
        }
        //必填
        if (Strings.isEmpty(param.mch_id)){
            throw new WechatPayParamException("mch_id不能为空");
        }
        //必填
        if (Strings.isEmpty(param.out_trade_no)){
            throw new WechatPayParamException("out_trade_no不能为空");
        }
        //为空时自动生成
        if (Strings.isEmpty(param.nonce_str)){
            // Example: if nonce_str is unset or "", a new 32-character value is stored; a value
            // the caller supplied is kept unchanged.
            param.nonce_str = WechatConstant.getNonStr();
        }
        return param;
    }

    /**
     * 参数对象
     */
    public class CloseOrderParam implements WechatEntityFieldHelper{

        private String appid;
        private String mch_id;
        private String out_trade_no;
        private String nonce_str;
        private String sign_type;

        private CloseOrderParam() {
        }

        public String getAppid() {
            return appid;
        }

        public String getMch_id() {
            return mch_id;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getSign_type() {
            return sign_type;
        }
    }
}
