/*
 * Converts between JSON text, Java beans, maps and lists with the Jackson 1.x ObjectMapper. Each
 * public method builds its own mapper per call, so calls share no mapper state. Each mapper comes
 * from one of the two private factories or is configured inline. Every conversion catches any
 * exception, logs its message under TAG and returns null, so callers must treat null as failure.
 * Object-to-object conversions serialize the source to JSON bytes and read them back as the target
 * type.
 */
package com.cq.wsj.beancare.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.JavaType;

/**
 * json和实体转换工具
 *
 */
public class JacksonUtil {
    private static final String TAG = "JacksonUtil";
    /**
     * 获取json解析对象,用于解析json<=>bean
     *
     * @return ObjectMapper解析对象
     */
    private static ObjectMapper getMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // 将null value的属性进行忽略
        mapper.configure(SerializationConfig.Feature.WRITE_NULL_PROPERTIES, false);
        // 允许解析字段名不用引号
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        return mapper;
    }

    /**
     * 获取json解析对象,用于解析json<=>bean<br>
     * 自定义时间格式
     *
     * @param dateformat: 时间格式,如:yyyy-MM-dd
     * @return ObjectMapper解析对象
     */
    private static ObjectMapper getMapper(String dateformat) {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
        DateFormat dateFormat = new SimpleDateFormat(dateformat, Locale.getDefault());
        mapper.setDateFormat(dateFormat);
        // 允许解析字段名不用引号
        mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
        return mapper;
    }

    /**
     * 将json转成bean对象
     *
     * @param json json数据
     * @param clazz 指定的类
     * @return 返回转换好的bean对象, 解析失败则返回null
     */
    public static <T> T jsonToBean(String json, Class<T> clazz) {
        ObjectMapper mapper = getMapper();
        T t = null;
        try {
            // Returns null on malformed JSON or a type mismatch; fields absent from the JSON keep
            // the bean's defaults.
            t = mapper.readValue(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return t;
    }
    
    /**
     * Copies any object into clazz through JSON bytes, so properties match by JSON name and
     * unknown ones are dropped. The read uses a second default mapper with the same settings.
     */
    public static <T> T objectToBean(Object object, Class<T> clazz) {
        ObjectMapper mapper = getMapper();
        T t = null;
        try {
            t = getMapper().readValue(mapper.writeValueAsBytes(object), clazz);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return t;
    }

    /**
     * 将json转成bean对象<br>
     * 根据字符串的日期格式,解析成bean
     *
     * @param json json字符串
     * @param clazz 指定的类
     * @param dateformat 时间格式,如:yyyy-MM-dd
     * @return 返回转换好的bean对象, 解析失败则返回null
     */
    public static <T> T jsonToBean(String json, Class<T> clazz, String dateformat) {
        T t = null;
        try {
            // Built inside the try, so an invalid pattern is logged and yields null instead of
            // propagating.
            ObjectMapper mapper = getMapper(dateformat);
            t = mapper.readValue(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return t;
    }

    /**
     * 讲实体类转化成json字符串
     *
     * @param obj 实体对象
     * @return 返回转化好的json字符串, 产生异常时为null
     */
    public static String objectToJson(Object obj) {
        ObjectMapper mapper = getMapper();
        String json = null;
        try {
            // Null properties are omitted, so a bean whose fields are all null becomes {}.
            json = mapper.writeValueAsString(obj);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return json;
    }

    /**
     * 将实体类转化成json字符串<br>
     * 处理日期字段
     *
     * @param obj 实体对象
     * @param dateformat 要输出的时间格式,如: yyyy-MM-dd
     * @return 返回转换好的json字符串, 解释异常时为null
     */
    public static String objectToJson(Object obj, String dateformat) {
        String json = null;
        try {
            // Because this uses the date-format mapper, null properties are written as null,
            // unlike the one-argument overload.
            ObjectMapper mapper = getMapper(dateformat);
            json = mapper.writeValueAsString(obj);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return json;
    }

    /**
     * 将json转换成数组
     *
     * @param json json字符串
     * @param clazz 指定转换的类
     * @param dateformat 输出的时间字符串格式，当为null时不处理日期
     * @return ArrayList<T> 返回转换好的List对象, 转换异常时返回null
     */
    public static <T> List<T> jsonToList(String json, Class<T> clazz, String dateformat) {
        List<T> list = null;

        try {
            // Bare mapper with only unquoted names enabled, so an unknown property in any element
            // makes the read fail and return null.
            ObjectMapper mapper = new ObjectMapper();
            // 允许解析字段名不用引号
            mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
            // Builds the type ArrayList<clazz> so elements are bound to clazz; reading with a raw
            // List would give maps.
            JavaType javaType = mapper.getTypeFactory().constructParametricType(ArrayList.class, clazz);
            if(dateformat != null) {
                DateFormat dateFormat = new SimpleDateFormat(dateformat, Locale.getDefault());
                mapper.setDateFormat(dateFormat);
            }
            list = mapper.readValue(json, javaType);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return list;
    }

    /**
     * 将array列表转化成json
     *
     * @param list 集合
     * @param dateformat 时间格式,当为null时候不处理日期
     * @return 返回转换好的json字符串, 切换异常为null
     */
    public static String listToJson(List<?> list, String dateformat) {
        String json = null;
        try {
            // Same bare configuration as jsonToList; null fields are written, and the pattern
            // applies only when one is given.
            ObjectMapper mapper = new ObjectMapper();
            // 允许解析字段名不用引号
            mapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
            if(dateformat != null) {
                DateFormat dateFormat = new SimpleDateFormat(dateformat, Locale.getDefault());
                mapper.setDateFormat(dateFormat);
            }
            json = mapper.writeValueAsString(list);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return json;
    }

    /**
     * 将map转换成实体
     *
     * @param <T> 参数类型
     * @param map 需要转换的集合
     * @param clasz 对象
     * @return 切换之后的javaBean, 转换异常时返回null
     */
    public static <T> T mapToObject(Map<? extends Object, ? extends Object> map, Class<T> clasz) {
        // Bare mapper, so a map key with no matching property in clasz fails the conversion and
        // returns null.
        ObjectMapper mapper = new ObjectMapper();
        T t = null;
        try {
            // For example, the map {"age": 3} is written as JSON and read back, filling an int age
            // field.
            t = mapper.readValue(mapper.writeValueAsBytes(map), clasz);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return t;
    }
    
    /**
     * 对象列表转换成列表对象
     *
     * @param obj 对象
     * @param clasz 列表对象
     * @param dateformat 时间格式,null时不做转换
     * @return ArrayList<T> 返回转换好的List对象, 转换异常时返回null
     */
    public static <T> List<T> listToListObject(Object obj, Class<T> clasz, String dateformat) {
        ObjectMapper mapper;
        List<T> t = null;
        try {
            // A non-null pattern selects the date-format mapper, which also writes null
            // properties; otherwise the default mapper is used.
            if(dateformat != null) {
                mapper = getMapper(dateformat);
            }else {
                mapper = getMapper();
            }
            JavaType javaType = mapper.getTypeFactory().constructParametricType(ArrayList.class, clasz);
            // obj can be any array or collection whose elements serialize to objects compatible
            // with clasz.
            t = mapper.readValue(mapper.writeValueAsBytes(obj), javaType);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return t;
    }

    /**
     * 将json字符串转换成Map
     *
     * @param json json字符串
     * @return Map<String,Object> 返回json转换好的map, 转换异常时返回null
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> jsonToMap(String json) {
        ObjectMapper mapper = getMapper();
        Map<String, Object> map = null;
        try {
            Map<?, ?> parsed = mapper.readValue(json, Map.class);
            Iterator<?> it = parsed.keySet().iterator();
            // Keys are copied into a new HashMap through toString so the result is typed
            // Map<String, Object>. Nested values stay as the maps and lists Jackson produced.
            map = new HashMap<>();
            while (it.hasNext()) {
                Object key = it.next();
                map.put(key.toString(), parsed.get(key));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return map;
    }
}
