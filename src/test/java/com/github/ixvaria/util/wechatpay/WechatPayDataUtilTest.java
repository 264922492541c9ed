/*
 * Checks the static helpers of AbstractWechatPayDataUtil: MD5 signing of a sorted map, signed XML
 * built from a param bean, XML replies parsed into result beans, and yyyyMMddHHmmss times turned
 * into epoch millis. The merchant secret is reset to null after each test so one test's value does
 * not carry into the next.
 */
package com.github.ixvaria.util.wechatpay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.github.ixvaria.util.wechatpay.AbstractWechatPayDataUtil.Analysis;
import com.github.ixvaria.util.wechatpay.AbstractWechatPayDataUtil.Format;
import com.github.ixvaria.util.wechatpay.AbstractWechatPayDataUtil.Sign;
import com.github.ixvaria.util.wechatpay.exception.NotSettingMchSecret;
import com.github.ixvaria.util.wechatpay.exception.WechatPayTimeFormatError;
import com.github.ixvaria.util.wechatpay.param.AbstractCloseOrderParam;
import com.github.ixvaria.util.wechatpay.result.CreatePayOrderResult;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class WechatPayDataUtilTest {

    // md5("appid=wx0000000000000001&mch_id=1900000109&nonce_str=abc123&out_trade_no=T1&key=secret-key")
    private static final String KNOWN_SIGN = "5570C75D013EDDBD2F20F10D951D5AAC";

    @AfterEach
    void clearSecret() {
        WechatPayUtil.setMchSecret(null);
    }

    @Test
    void createSignGivesKnownMd5() {
        // Keys go in out of order, but the TreeMap iterates them alphabetically, matching the
        // order of the digest input above.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("out_trade_no", "T1");
        map.put("appid", "wx0000000000000001");
        map.put("nonce_str", "abc123");
        map.put("mch_id", "1900000109");
        assertEquals(KNOWN_SIGN, Sign.createSign(map, "secret-key"));
    }

    @Test
    void signedXmlHoldsNonEmptyFieldsAndSignOnly() {
        // Sign_type is set to an empty string, so it is dropped like any empty field and neither
        // the XML nor the signature includes it.
        AbstractCloseOrderParam.CloseOrderParam param = new AbstractCloseOrderParam().setAppid("wx0000000000000001")
                .setMch_id("1900000109").setOut_trade_no("T1").setNonce_str("abc123").setSign_type("").build();
        WechatPayUtil.setMchSecret("secret-key");
        // Elements come out in name order, each value wrapped in CDATA.
        assertEquals("<xml><appid><![CDATA[wx0000000000000001]]></appid><mch_id><![CDATA[1900000109]]></mch_id>"
                + "<nonce_str><![CDATA[abc123]]></nonce_str><out_trade_no><![CDATA[T1]]></out_trade_no>"
                + "<sign><![CDATA[" + KNOWN_SIGN + "]]></sign></xml>", Sign.createSignReturnXml(param));

        // An empty secret counts as unset, so building signed XML throws NotSettingMchSecret.
        WechatPayUtil.setMchSecret("");
        assertThrows(NotSettingMchSecret.class, () -> Sign.createSignReturnXml(param));
    }

    @Test
    void analysisResultFillsBeanOrGivesNull() {
        CreatePayOrderResult result = Analysis.analysisResult("<xml><return_code><![CDATA[SUCCESS]]></return_code>"
                + "<prepay_id><![CDATA[wx2016]]></prepay_id></xml>", new CreatePayOrderResult());
        assertEquals("SUCCESS", result.getReturn_code());
        assertEquals("wx2016", result.getPrepay_id());
        // An element missing from the reply comes back as an empty string rather than null, as
        // err_code shows.
        assertEquals("", result.getErr_code());

        // Unparseable input yields null instead of an exception.
        assertNull(Analysis.analysisResult("not xml", new CreatePayOrderResult()));
    }

    @Test
    void parseStrToTimestamp() {
        // The expected value uses the system time zone, so the fourteen digits are read as year,
        // month, day, hour, minute and second in local time.
        long expected = LocalDateTime.of(2016, 3, 22, 15, 33, 13).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(expected, Format.parseStrToTimestamp("20160322153313"));
        // A dashed layout throws WechatPayTimeFormatError instead of parsing.
        assertThrows(WechatPayTimeFormatError.class, () -> Format.parseStrToTimestamp("2016-03-22"));
    }
}
