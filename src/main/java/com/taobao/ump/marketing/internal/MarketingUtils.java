/*
 * Static helpers for MetaData trees and ParameterValue collections. Most walk a MetaData with an
 * anonymous MetaDataVisitor whose callbacks fill a list or map created by the enclosing method.
 * getAllParameterValues is the base for the undefined and defined filters, and the
 * getAllDefinedParameterValues overloads chain from detail to activity to tool. Other helpers
 * merge parameter JSON into MetaData nodes, convert raw values to a ParameterDef's value type,
 * name trade statuses, print parameters, and copy between maps and collections. Maps keyed by
 * parameter id are LinkedHashMaps, so iteration follows first insertion and a later value with the
 * same id replaces the earlier one.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.param.ParameterDef;
import com.taobao.ump.marketing.MarketingActivity;
import com.taobao.ump.marketing.MarketingDetail;
import com.taobao.ump.marketing.MarketingTool;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;
import com.taobao.ump.marketing.ParameterValueDefiner;

import java.lang.reflect.Array;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 营销域的通用工具(仅供内部使用)。
 * </p>
 */
public final class MarketingUtils {

    /**
     * 返回参数对象 MetaData#getParameterValues() 中所有参数的集合 (Key = 参数ID, Value =
     * 参数值)。
     * <p>
     * ConditionalMetaData 的第一个参数(选择参数)也包含在返回中。
     * </p>
     * 
     * @param metaData   要提取参数的参数对象 MetaData
     * @return 按参数ID收集的参数集合 (Key = 参数ID, Value = 参数值)。
     */
    public static Map<String, ParameterValue> getAllParameterValues(MetaData<?> metaData) {
        // Insertion order follows traversal order; when an id repeats, it keeps its first position
        // but holds the later ParameterValue.
        final Map<String, ParameterValue> map = new LinkedHashMap<String, ParameterValue>();

        // Both callbacks write into the final map captured from this method, so one traversal
        // collects regular parameters and conditional selectors together.
        MetaDataVisitor extractor = new MetaDataVisitor() {
            @Override
            public boolean visitRegular(MetaData<?> metaData) {
                ParameterValue[] params = metaData.getParameterValues();
                for (ParameterValue param : params) {
                    map.put(param.getId(), param);
                }
                return true;
            }

            @Override
            protected boolean visitCompositeStart(CompositeMetaData<?> composite, List<MetaData<?>> elements) {
                if (composite instanceof ConditionalMetaData) {
                    // For a conditional composite, only element 0 of its parameter array is
                    // recorded; composites of any other kind add nothing here.
                    ParameterValue param = composite.getParameterValues()[0];
                    map.put(param.getId(), param);
                }
                return true;
            }
        };
        extractor.traverse(metaData);

        return map;
    }

    /**
     * 将 all parameters 中的 undefined 提取出来作为集合。
     * 
     * @param metaData   包含待提取参数的配置项
     * @return 参数列表的 Map (key = id)
     */
    public static Map<String, ParameterValue> getUndefinedParameterValues(MetaData<?> metaData) {
        // Filters the full map down to UNDEFINE entries; the new map is sized to allMap because
        // the result can never be larger.
        Map<String, ParameterValue> allMap = getAllParameterValues(metaData);
        Map<String, ParameterValue> map = new LinkedHashMap<String, ParameterValue>(allMap.size());
        for (Map.Entry<String, ParameterValue> entry : allMap.entrySet()) {
            if (entry.getValue().getKind() == ParameterValue.Kind.UNDEFINE) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    /**
     * 提取 MetaData 中的用户定义参数。
     * 
     * @param metaData MetaData
     * @return 用户定义参数列表
     */
    public static Collection<ParameterValue> getDefinedParameterValues(MetaData<?> metaData) {
        // Keeps only DEFINED parameters, in the map's order; any other kind, including UNDEFINE,
        // is dropped.
        Map<String, ParameterValue> allMap = getAllParameterValues(metaData);
        ArrayList<ParameterValue> list = new ArrayList<ParameterValue>();

        for (Map.Entry<String, ParameterValue> entry : allMap.entrySet()) {
            if (entry.getValue().getKind() == ParameterValue.Kind.DEFINED) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * 返回 MarketingTool 中操作配置项里的用户定义参数集合。
     * 
     * @param tool 营销工具
     * @return tool 里已定义的参数集合
     */
    public static Collection<ParameterValue> getAllDefinedParameterValues(MarketingTool tool) {
        return getDefinedParameterValues(tool.getOperationMeta());
    }
    
    /**
     * 合并了 MarketingTool 和 MarketingActivity 已定义的参数的集合。
     * @param marketingActivity 营销活动
     * @return 合并后的已定义参数集合
     */
    public static Collection<ParameterValue> getAllDefinedParameterValues(MarketingActivity marketingActivity){
    	// Tool parameters come first and activity parameters follow, with no de-duplication, so an
    	// id defined in both appears twice.
    	Collection<ParameterValue> s1 = getAllDefinedParameterValues(marketingActivity.getMarketingTool());
    	Collection<ParameterValue> s2 = marketingActivity.getDefinedParameters();
    	ArrayList<ParameterValue> result = new ArrayList<ParameterValue>(s1.size()+s2.size());
    	result.addAll(s1);
    	result.addAll(s2);
    	return result;
    }
    
    /**
     * 合并了 MarketingTool 活动参数, 和活动的报名参数已定义的参数的集合。
     * @param detail 营销明细
     * @return 合并后的已定义参数集合
     */
    public static Collection<ParameterValue> getAllDefinedParameterValues(MarketingDetail detail){
    	// Calls the activity overload, which in turn calls the tool overload, so the result holds
    	// tool, then activity, then detail parameters.
    	Collection<ParameterValue> s1 = getAllDefinedParameterValues(detail.getMarketingActivity());
    	Collection<ParameterValue> s2 = detail.getDefinedParameters();
    	ArrayList<ParameterValue> result = new ArrayList<ParameterValue>(s1.size()+s2.size());
    	result.addAll(s1);
    	result.addAll(s2);
    	return result;
    }

    /**
     * 返回参数对象中所有的 #{@link MetaData#getMetaDef()}。
     * 
     * @param metaData
     *            开始提取的节点
     * @return 参数对象中所有的 #{@link MetaData#getMetaDef()}
     */
    public static List<MetaDef> getAllMetaDef(MetaData<?> metaData) {
        // Receives one MetaDef per regular node visited, in traversal order; composite nodes add
        // nothing because only visitRegular is overridden.
        final ArrayList<MetaDef> list = new ArrayList<MetaDef>();
        MetaDataVisitor extractor = new MetaDataVisitor() {
            @Override
            public boolean visitRegular(MetaData<?> metaData) {
                list.add(metaData.getMetaDef());
                return true;
            }
        };

        extractor.traverse(metaData);
        return list;
    }

    /**
     * 根据 json 将参数合并到 map。
     * 
     * @param parameters
     *            要合并的参数
     * @return 合并之后的参数 map&lt;id, ParameterValue&gt;
     */
    public static Map<String,ParameterValue> mergeParameters(String...parameters){
        // Later strings override earlier ones for the same id: with mergeParameters(a, b) where
        // both define "x", b's "x" wins but stays at a's position. A string that parses to null is
        // skipped.
        Map<String, ParameterValue> paramMap = new LinkedHashMap<String, ParameterValue>();
        
        for(String parameter:parameters){
            ParameterValue[] values = JsonProcessor.parseToParameterValueArray(parameter);
            if(values!=null){
                for(ParameterValue value:values){
                    paramMap.put(value.getId(), value);
                }
            }
        }
        
        return paramMap;
    }
    
    /**
     * 合并参数。
     * 
     * @param metaData 开始节点
     * @param paramMap 待合并的参数
     * @return 合并完成后的 MetaData 列表
     */
    public static List<MetaData<?>> mergeToMetaData(MetaData<?> metaData,
            final Map<String, ParameterValue> paramMap) {
        final List<MetaData<?>> dataList = new ArrayList<MetaData<?>>();
        MetaDataVisitor visitor = new MetaDataVisitor() {
            @Override
            public boolean visitRegular(MetaData<?> metaData) {
                MetaDef metaDef = metaData.getMetaDef();
                ParameterValue[] values = metaData.getParameterValues();

                // 预合并参数 values
                ParameterValue[] newValues = new ParameterValue[values.length];
                // Only UNDEFINE slots with a matching id in paramMap are replaced; every other
                // slot keeps its original value. The map's object is cast to DefaultParameterValue
                // and mutated in place, taking the slot's definition and parent. If two nodes
                // share an undefined id, that one object ends up with the parent of the last node
                // visited.
                for (int i = 0; i < values.length; i++) {
                    ParameterValue value = values[i];
                    if (value.getKind() == ParameterValue.Kind.UNDEFINE) {
                        DefaultParameterValue defined = (DefaultParameterValue) paramMap
                                .get(value.getId());
                        if (defined != null) {
                            defined.setParameterDef(value.getParameterDef());
                            defined.setParentMeta(value.getParentMeta());
                            newValues[i] = defined;
                        } else {
                            newValues[i] = value;
                        }
                    } else {
                        newValues[i] = value;
                    }
                }

                // Each regular node produces a new DefaultMetaData with the merged array, and the
                // source node's own array is left unchanged.
                dataList.add(new DefaultMetaData(metaDef, newValues, metaData
                        .getTradeStatus()));
                return true;
            }
        };

        visitor.traverse(metaData);
        return dataList;
    }
    
    /**
     * Parses the JSON strings with mergeParameters, where later strings win for a repeated id,
     * then merges the result into the tree.
     */
    public static List<MetaData<?>> mergeToMetaData(MetaData<?> metaData, String[] parameters){
    	
        Map<String,ParameterValue> params = mergeParameters(parameters);

        return mergeToMetaData(metaData, params);
        
    }

    /**
     * 从 definer 中提取必须定义的参数中，还未定义的参数。
     * @param definer 待提取参数的接口
     * @return 必须定义的参数中，还未定义的参数。
     */
    public static Collection<ParameterValue> getRequireDefineParameters(ParameterValueDefiner definer){
        // Copies the required parameters into a new map so that removing defined ids never alters
        // the definer. For example, required {a, b, c} with {b} defined returns a and c.
        Map<String, ParameterValue> must = copyToMap(definer.getMustDefineParameters());
        Collection<ParameterValue> definedValues = definer.getDefinedParameters();
        for(ParameterValue definedValue:definedValues){
            must.remove(definedValue.getId());
        }
        return must.values();
    }
    
    /**
     * 从 definer 中提取必须定义的参数中，还未定义的参数的 ID。
     * @param definer 待提取参数的接口
     * @return 必须定义的参数中，还未定义的参数的 ID。
     */
    public static Set<String> getRequireDefineParameterIds(ParameterValueDefiner definer){
        Collection<ParameterValue> requireParameters = getRequireDefineParameters(definer);
        // A HashSet is used, so the ids come back without the order of the required-parameter map.
        Set<String> ids = new HashSet<String>(requireParameters.size());
        for(ParameterValue value:requireParameters){
            ids.add(value.getId());
        }
        return ids;
    }


    /**
     * 将参数对象 Metadata 转换为 JSON。
     * 
     * @param metaData 待转换的参数对象 Metadata
     * @return JSON 格式的字符串
     */
    public static String toJsonString(MetaData<?> metaData) {
        return JsonProcessor.toJsonString(metaData);
    }
    
    /**
     * 将参数对象 ParameterValue 集合转换为 JSON。
     * @param values ParameterValue 集合
     * @return JSON 格式的字符串
     */
    public static String toJsonString(Collection<ParameterValue> values){
        return JsonProcessor.toJsonString(values);
    }

    /**
     * 将 Object 按 paramDef 定义的类型进行转换。
     * @param value 待转换的值
     * @param paramDef 已定义的参数
     * @return 转换后的值
     * @throws ClassCastException 类型转换失败
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Object castAsParameterDef(Object value, ParameterDef paramDef) {
        // With no definition, the value is returned unconverted, even if it is an array or has an
        // unexpected type.
        if (paramDef == null) {
            return value;
        }

        return castAsValueType(value, paramDef.getValueType(),
                paramDef.isArray());
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Object castAsValueType(Object value, ParameterDef.ValueType valueType,
            boolean isArray) {

        // Array values must be an Object[]: a List or primitive array throws ClassCastException,
        // and null throws NullPointerException. The result is an array of the value type's class.
        if (isArray) {
            Object[] src = (Object[]) value;
            // The result array's component class is valueType.getType(), and each element goes
            // through the scalar conversion below, which maps null elements to null.
            Object[] dst = (Object[]) Array.newInstance(valueType.getType(), src.length);
            for (int i = 0; i < src.length; i++) {
                dst[i] = MarketingUtils.castAsValueType(src[i], valueType);
            }
            return dst;
        } else {
            return MarketingUtils.castAsValueType(value, valueType);
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static Object castAsValueType(Object object, ParameterDef.ValueType valueType) {
        // Null stays null for every value type, and so never reaches the switch.
        if (object == null) {
            return null;
        }

        switch (valueType) {
        case String:
            // 如果本身是 String 类型, 则直接返回
            if (object instanceof String) {
                return object;
            }
            // Any non-String is converted with String.valueOf, so 5L becomes "5".
            return String.valueOf(object);
        case Date:
            // 如果本身是 Date 类型, 则直接返回
            if (object instanceof Date) {
                return object;
            }

            // The pattern is the only accepted text format. A new formatter is created on each
            // call, so no instance is shared between threads.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                return format.parse(String.valueOf(object));
            } catch (ParseException e) {
                // The ParseException is turned into the ClassCastException that the public method
                // documents, and the message includes the expected pattern.
                throw new ClassCastException("转换值: \"" + object + "\" 为 Date 类型失败，"
                        + "请确保使用以下格式: " + format.toPattern());
            }
        case Boolean:
            // 如果本身是 Boolean 类型, 则直接返回
            if (object instanceof Boolean) {
                return object;
            }
            // parseBoolean returns true only for "true" in any letter case, so "yes" or "1" both
            // give false rather than an error.
            return Boolean.parseBoolean(String.valueOf(object));
        case Double:
            // 如果本身是 Double 类型, 则直接返回
            if (object instanceof Double) {
                return object;
            }

            // Any Number is widened with doubleValue, and anything else is parsed as text; a
            // NumberFormatException from parsing is not converted to ClassCastException.
            if (object instanceof Number) {
                Number number = (Number) object;
                return number.doubleValue();
            }
            return Double.parseDouble(String.valueOf(object));
        case Long:
            // 如果本身是 Long 类型, 则直接返回
            if (object instanceof Long) {
                return object;
            }

            // longValue truncates, so a Double 3.9 becomes 3L; text such as "3.9" fails in
            // parseLong instead.
            if (object instanceof Number) {
                Number number = (Number) object;
                return number.longValue();
            }
            return Long.parseLong(String.valueOf(object));
        case Integer:
            if (object instanceof Integer) {
                return object;
            }

            // intValue truncates and keeps only the low 32 bits, so the Long 4294967297 becomes 1.
            if (object instanceof Number) {
                return ((Number) object).intValue();
            }
            // Text must be a plain integer; "3.0" or a number outside the int range throws
            // NumberFormatException.
            return Integer.parseInt(String.valueOf(object));
        default:
            // 其他类型不做转换，直接返回原值
            return object;
        }
    }

    /**
     * 校验节点 tradeStatus 是否在 actionDef 支持的状态列表中。
     * 
     * @param actionDef 动作定义
     * @param tradeStatus 要检查的交易状态码
     * @return 节点 tradeStatus 是否在 actionDef 支持的状态列表中
     */
    static boolean isValidTradeStatus(ActionDef actionDef, Integer tradeStatus) {
        // A null or empty allowed list, or a null status, counts as valid; otherwise the status
        // must equal one of the entries.
        Integer[] allowedStatuses = actionDef.getAllowedStatuses();
        if (allowedStatuses != null && tradeStatus != null
                && allowedStatuses.length != 0) {
            return Arrays.asList(allowedStatuses).contains(tradeStatus);
        }
        return true;
    }

    /**
     * 返回交易状态的描述信息。
     * @param tradeStatus int
     * @return tradeStatus 的字符串描述
     */
    public static String toStringOfTradeStatus(Integer tradeStatus) {
        if (tradeStatus == null) {
            return null;
        }

        // equals compares the boxed Integers by value. Any status that matches none of the four
        // constants is reported as "UNKNOWN".
        if (MetaDef.TRADE_STATUS_BEFORE_CREATE_ORDER.equals(tradeStatus)) {
            return "BEFORE_CREATE_ORDER";
        } else if (MetaDef.TRADE_STATUS_AFTER_CREATE_ORDER.equals(tradeStatus)) {
            return "AFTER_CREATE_ORDER";
        } else if (MetaDef.TRADE_STATUS_TRADE_CLOSE.equals(tradeStatus)) {
            return "TRADE_CLOSE";
        } else if (MetaDef.TRADE_STATUS_TRADE_FINISH.equals(tradeStatus)) {
            return "TRADE_FINISH"; //$NON-NLS-1$
        } else {
            return "UNKNOWN"; //$NON-NLS-1$
        }
    }

    /**
     * 获取 MetaDef 的字符串形式。
     */
    public static String toString(MetaDef metaDef) {
        return MetaDataPrinter.toString(metaDef);
    }

    /**
     * 获取 ParameterDef 的字符串形式。
     */
    public static String toString(ParameterDef parameterDef) {
        return MetaDataPrinter.toString(parameterDef);
    }

    /**
     * 打印参数列表。
     */
    static void dumpParameters(StringBuilder appender,String type, Collection<ParameterValue> params,
            int indent, int step) {
        // Writes a header line with the type label and the size, then one entry per parameter at
        // the next indent level.
        Indent.applyTo(appender, indent, step)
                .append(type)
                .append(" parameters: (size=").append(params.size()).append(")\n"); //$NON-NLS-1$ //$NON-NLS-2$

        // indent is a local copy, so the increment and the later decrement affect only this call
        // and never the caller.
        indent++;
        for (ParameterValue param : params) {
            // Only parameters that have a parent meta get an indent and a leading space; the
            // others are appended right after the previous text.
            if (param.getParentMeta() != null) {
                Indent.applyTo(appender, indent, step).append(" ");
            }
            appender.append(param);
        }
        indent--;
    }

    /**
     * 将参数依次拷贝到 list。返回 list，注意 list 是新创建的对象。
     */
    @SuppressWarnings("unchecked")
    static Collection<ParameterValue> copyToCollection(
            Map<String, ParameterValue>... maps) {

        // The first pass sums the sizes so the list is allocated once; empty maps are then
        // skipped, and the values keep map order.
        int size = 0;
        for (Map<String, ParameterValue> map : maps) {
            size += map.size();
        }

        ArrayList<ParameterValue> list = new ArrayList<ParameterValue>(size);
        for (Map<String, ParameterValue> map : maps) {
            if (map.size() != 0) {
                list.addAll(map.values());
            }
        }
        return list;
    }

    /**
     * 将参数依次拷贝到 map。返回 map，注意 map 是新创建的对象。
     */
    static Map<String, ParameterValue> copyToMap(
            Collection<ParameterValue> values) {
        // A new map is filled through the overload below, so duplicate ids keep the last value in
        // the collection's iteration order.
        Map<String, ParameterValue> map = new LinkedHashMap<String, ParameterValue>();
        copyToMap(values, map);
        return map;
    }

    /**
     * 将参数依次拷贝到给定的 map。
     */
    static void copyToMap(Collection<ParameterValue> values,
            Map<String, ParameterValue> map) {
        for (ParameterValue value : values) {
            map.put(value.getId(), value);
        }
    }

    /**
     * Returns null for null or whitespace-only input; otherwise returns the trimmed string, so "
     * a " gives "a".
     */
    public static String trimToNull(String string) {
        if (string == null) {
            return null;
        }

        string = string.trim();
        return string.length() == 0 ? null : string;
    }

    /**
     * 将 marketingActivity 的 targetMeta 转为 json 字符串。
     * @see MarketingActivity#getTargetMeta()
     */
    public static String targetParameter2JsonString(MarketingActivity marketingActivity) {
        // Delegates to toJsonString(MetaData) on the activity's target meta.
        return MarketingUtils.toJsonString(marketingActivity.getTargetMeta());
    }
    
    /**
     * copy 一份 parameter，并且将其 value 赋值为新的值。
     * @param parameter 要 copy 的参数
     * @param value 新的值
     * @return 复制后的新参数
     */
    public static ParameterValue cloneAndSetValue(ParameterValue parameter, Object value) {    
        // Null yields null. Otherwise a new DefaultParameterValue keeps the id, definition, parent
        // and kind and takes only the new value, leaving the original untouched.
        if(parameter == null){
            return null;
        }
        ParameterValue newParameter = new DefaultParameterValue(parameter.getId(),
                parameter.getParameterDef(),parameter.getParentMeta(),
                parameter.getKind(), value);
        return newParameter;
    }
}
