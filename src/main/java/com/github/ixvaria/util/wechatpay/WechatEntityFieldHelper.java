/*
 * Reads an implementing bean's own declared instance fields by reflection into a map sorted by
 * field name. Only non-empty values are kept, so callers get just the parameters that were set, in
 * key order.
 */
package com.github.ixvaria.util.wechatpay;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;
import java.util.TreeMap;

import org.apache.logging.log4j.util.Strings;

/**
 * 支付参数实体: 按字段名取出非空的参数, 用于签名与组装请求 xml
 */
public interface WechatEntityFieldHelper {

    default TreeMap<String, String> getTreeMap() {
        TreeMap<String, String> map = new TreeMap<>();
        for (Field field : getClass().getDeclaredFields()) {
            // 跳过内部类指向外部类的字段及静态字段
            if (field.isSynthetic() || Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                field.setAccessible(true);
                // The null default keeps an unset field null, so it is dropped along with empty
                // strings; any other value goes through its toString.
                String value = Objects.toString(field.get(this), null);
                // 微信支付只签名非空参数
                if (Strings.isNotEmpty(value)) {
                    map.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }
}
