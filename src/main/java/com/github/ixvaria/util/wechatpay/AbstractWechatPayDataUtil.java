/*
 * Signing and parsing helpers for WeChat Pay XML messages, built around one static merchant
 * secret. Sign turns a sorted field map into an XML body carrying an MD5 signature over those
 * fields plus the secret. Analysis parses a reply, reads the text of each tag named after a field
 * of the target class and maps the values into a new instance through fastjson. Format turns a
 * fourteen-digit time string into epoch milliseconds. setMchSecret must be called before signing
 * from a helper.
 */
package com.github.ixvaria.util.wechatpay;

import com.alibaba.fastjson.JSON;
import com.github.ixvaria.util.wechatpay.exception.NotSettingMchSecret;
import com.github.ixvaria.util.wechatpay.exception.WechatPayTimeFormatError;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class AbstractWechatPayDataUtil {

    private final static Logger log = LoggerFactory.getLogger(AbstractWechatPayDataUtil.class);

    /**
     * Shared by all callers; the latest setMchSecret call wins.
     */
    private static String mchSecret;

    public static void setMchSecret(String mchSecret) {
        AbstractWechatPayDataUtil.mchSecret = mchSecret;
    }

    public static class Analysis {

        // 将xml字符串转换成Document
        private static final Document analysisXmlStrToDocument(String xmlStr) {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Holds the feature being set so the error log can name the one that failed. A failure
            // skips the rest of this block, but parsing still goes ahead.
            String FEATURE = null;
            try {
                // Doctype declarations are refused, and external entities, XInclude and entity
                // expansion are turned off, so the parser reads only the inline document.
                FEATURE = "http://apache.org/xml/features/disallow-doctype-decl";
                dbf.setFeature(FEATURE, true);

                FEATURE = "http://xml.org/sax/features/external-general-entities";
                dbf.setFeature(FEATURE, false);

                FEATURE = "http://xml.org/sax/features/external-parameter-entities";
                dbf.setFeature(FEATURE, false);

                dbf.setXIncludeAware(false);
                dbf.setExpandEntityReferences(false);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                log.error("ParserConfigurationException was thrown. The feature '" + FEATURE + "' is probably not supported by your XML processor.");
            }
            try {
                DocumentBuilder safeBuilder = dbf.newDocumentBuilder();
                ByteArrayInputStream xmlInputStream = new ByteArrayInputStream(xmlStr.getBytes(StandardCharsets.UTF_8));
                return safeBuilder.parse(xmlInputStream);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
                log.error(e.getLocalizedMessage(), e);
            } catch (IOException e) {
                e.printStackTrace();
                log.error(e.getLocalizedMessage(), e);
            } catch (SAXException e) {
                e.printStackTrace();
                log.error(e.getLocalizedMessage(), e);
            }
            // Any parse or configuration error yields null, which analysisResult passes on as a
            // null result.
            return null;
        }

        // 解析数据包
        public static final Map<String, Object> analysisResultToMap(Document document, List<String> fields) {
            Map<String, Object> map = new HashMap<>(20);
            for (String key : fields) {
                map.put(key, getTextValueByElement(document, key));
            }
            return map;
        }

        /**
         * The argument only supplies a class, and a new instance of it is returned. Each declared
         * field is looked up as a tag, so a field return_code receives the text of the first
         * <return_code> element; absent tags become empty strings.
         */
        public static final <T> T analysisResult(String xmlStr, T t) {
            Document document = analysisXmlStrToDocument(xmlStr);
            if (null == document) {
                return null;
            }
            Map<String, Object> map = analysisResultToMap(document, convertFieldNameToArray(t.getClass()));
            if (null == map) {
                return null;
            }
            // Round-tripping through a JSON string lets fastjson match map keys to field names.
            return (T) JSON.parseObject(JSON.toJSONString(map), t.getClass());
        }

        private static String getTextValueByElement(Document document, String key) {
            NodeList nodeList = document.getElementsByTagName(key);
            if (null == nodeList || nodeList.getLength() == 0) {
                return "";
            }
            return nodeList.item(0).getTextContent();
        }
    }

    public static class Format {

        // 20160322153313 时间格式化为时间戳
        public static long parseStrToTimestamp(String orderEndTimeStr) {
            // Calendar.getInstance uses the JVM's default time zone, so the digits are read as
            // local time.
            Calendar calendar = Calendar.getInstance();
            try {
                // 小月份的应減一
                int year = Integer.parseInt(orderEndTimeStr.substring(0, 4));
                int month = Integer.parseInt(orderEndTimeStr.substring(4, 6));
                int date = Integer.parseInt(orderEndTimeStr.substring(6, 8));
                int hour = Integer.parseInt(orderEndTimeStr.substring(8, 10));
                int min = Integer.parseInt(orderEndTimeStr.substring(10, 12));
                int sec = Integer.parseInt(orderEndTimeStr.substring(12, 14));

                calendar.set(Calendar.YEAR, year);
                // For 20160322153313 the fields are 2016, 3, 22, 15, 33, 13; month 3 is stored as
                // 2 because Calendar months count from zero.
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DATE, date);
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, min);
                calendar.set(Calendar.SECOND, sec);
                calendar.set(Calendar.MILLISECOND, 0);

                return calendar.getTime().getTime();
            } catch (Exception e) {
                throw new WechatPayTimeFormatError();
            }
        }
    }

    public static class Sign {

        public static final String createSignReturnXml(WechatEntityFieldHelper t) {
            // Fails fast with NotSettingMchSecret when the secret is null or empty.
            if (Strings.isEmpty(mchSecret)) {
                throw new NotSettingMchSecret();
            }
            return createSignReturnXml(t.getTreeMap(), mchSecret);
        }

        // 创建签名 无 CDATA 包裹
        public static final String createSign(TreeMap<String, String> fieldsTreeMap, String secretVal) {
            StringBuffer signBuf = new StringBuffer();
            // TreeMap iterates keys in ascending order, so {mch_id=m, appid=a} with secret s signs
            // appid=a&mch_id=m&key=s. substring(1) removes the leading ampersand, and the MD5 hex
            // digest is upper-cased.
            for (String key : fieldsTreeMap.keySet()) {
                signBuf.append("&".concat(key).concat("=").concat(fieldsTreeMap.get(key)));
            }
            signBuf.append("&".concat("key").concat("=").concat(secretVal));
            return DigestUtils.md5Hex(signBuf.substring(1)).toUpperCase();
        }

        // 创建签名并返回 CDATA 包裹的 xml
        public static final String createSignReturnXml(TreeMap<String, String> fieldsTreeMap, String secretVal) {
            StringBuffer signBuf = new StringBuffer();
            StringBuffer xmlBuf = new StringBuffer();
            xmlBuf.append("<xml>");
            for (String key : fieldsTreeMap.keySet()) {
                // Values go raw into both the CDATA section and the sign string, so the XML and
                // the signature carry the same text.
                xmlBuf.append("<" + key + ">" + "<![CDATA[" + fieldsTreeMap.get(key) + "]]></"
                        + key + ">");
                signBuf.append("&".concat(key).concat("=").concat(fieldsTreeMap.get(key)));
            }
            signBuf.append("&".concat("key").concat("=").concat(secretVal));
            String sign = DigestUtils.md5Hex(signBuf.substring(1)).toUpperCase();
            // The sign element comes after all data fields; its digest covers only the map entries
            // and the key.
            xmlBuf.append("<sign>" + "<![CDATA[" + sign + "]]></sign>");
            xmlBuf.append("</xml>");
            return xmlBuf.toString();
        }
    }

    // 支付实体字段反射获取
    public static List<String> convertFieldNameToArray(final Class clazz) {
        // getDeclaredFields lists this class's own fields, private ones included, but not
        // inherited ones.
        Field[] fields = clazz.getDeclaredFields();
        return new ArrayList<String>() {
            {
                for (Field field : fields) {
                    add(field.getName());
                }
            }
        };
    }
}
