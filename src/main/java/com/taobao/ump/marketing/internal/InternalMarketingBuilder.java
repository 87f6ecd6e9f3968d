/*
 * Creates, parses, validates and serializes marketing tools, activities and participation details,
 * together with the metadata trees (condition, action, target and resource definitions with
 * parameter values) they carry. Load paths parse JSON through JsonProcessor, replace virtual
 * definitions with real ones fetched in one batch from the MetaDefProvider and cached, bind
 * parameter values to those definitions, and then validate. Build paths validate first, assign
 * parameter ids on the tool operation or activity target metadata, and then serialize. A single
 * shared instance holds both the provider and the definition cache. Validation cascades from
 * detail to activity to tool.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.client.meta.param.ParameterDef;
import com.taobao.ump.client.result.ResultSupport;
import com.taobao.ump.core.service.MetaDefProvider;
import com.taobao.ump.marketing.MarketingActivity;
import com.taobao.ump.marketing.MarketingDetail;
import com.taobao.ump.marketing.MarketingTool;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;
import com.taobao.ump.marketing.exception.MarketingException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 营销对象的创建器、输入参数的校验器
 *
 */
public final class InternalMarketingBuilder {
	/**
	 * Created eagerly, so every caller shares one definition cache and one provider.
	 */
	private static final InternalMarketingBuilder instance = new InternalMarketingBuilder();
	/**
	 * 获取一个 <strong>营销元数据管理器</strong> 的 singleton 实例
	 * @return
	 */
	public final static InternalMarketingBuilder getInstance() {
		return instance;
	}
	
	/**
	 * 获取一个 <strong>营销元数据管理器</strong> 的 singleton 实例，该实例将通过传入的参数提供元数据的查询功能
	 * @param metaDefProvider
	 * @return
	 */
	public final static InternalMarketingBuilder getInstance(MetaDefProvider metaDefProvider) {
		// Replaces the provider for every holder of the singleton, including callers that obtained
		// it earlier.
		instance.setMetaDefProvider(metaDefProvider);
		return instance;
	}
	
	/**
	 * Keyed by metadata definition id, filled by preLoadMetaDefs and read by loadMetaDef; nothing
	 * in this class removes entries, and the concurrent map lets callers sharing the singleton
	 * fill and read it together.
	 */
	private final ConcurrentHashMap<Long, MetaDef> metaDefCache = new ConcurrentHashMap<Long, MetaDef>();
	/**
	 * Needed only when parsed metadata contains at least one definition id; preLoadMetaDefs throws
	 * if it is still null at that point.
	 */
	private MetaDefProvider metaDefProvider;
	
	/**
	 * 创建一个新的 {@link MarketingTool}
	 * @return
	 */
	public MarketingTool createMarketingTool() {
		return new DefaultMarketingTool();
	}
	
	/**
	 * 创建一个新的 {@link MarketingActivity}
	 * @param tool 待关联的 {@link MarketingTool}，不可为 null
	 * @return
	 */
	public MarketingActivity createMarketingActivity(MarketingTool tool) {
        assertNotNull(tool);
		return new DefaultMarketingActivity(tool);
	}
	
	/**
	 * 创建一个新的 {@link MarketingDetail}
	 * @param activity 待关联的 {@link MarketingActivity}，不可为 null
	 * @return
	 */
	public MarketingDetail createMarketingDetail(MarketingActivity activity) {
        assertNotNull(activity);
		return new DefaultMarketingDetail(activity);
	}
	

	/**
	 * 将 JSON 字符串解析为元数据定义
	 * @param jsonMetaData
	 * @return
	 */
	public MetaData<?> loadMetaData(String jsonMetaData) {
		MetaData<?> metaData = JsonProcessor.parseToMetaData(jsonMetaData);
		// Virtual definitions are resolved before returning, but unlike the other load methods no
		// validation runs here.
		unvirtualize(metaData);
		return metaData;
	}
	
	/**
	 * 将 JSON 字符串解析为 {@link MarketingTool} 
	 * @param json
	 * @return
	 */
	public MarketingTool loadMarketingTool(String json) {
		MarketingTool tool = JsonProcessor.parseToMarketingTool(json);
		// Only the operation metadata is resolved; validation comes afterwards so
		// OperationValidator sees real definitions with bound parameters.
		unvirtualize(tool.getOperationMeta());
		validate(tool);
		return tool;
	}
	
	/**
	 * 将 JSON 字符串解析为 {@link MarketingActivity}
	 * @param tool 待关联的 {@link MarketingTool}，不可为 null
	 * @param json
	 * @return
	 */
	public MarketingActivity loadMarketingActivity(MarketingTool tool, String json) {
        assertNotNull(tool);
		MarketingActivity activity = JsonProcessor.parseToMarketingActivity(json);
		// The parsed activity is wrapped together with the supplied tool, so the returned object
		// is associated with that tool.
		activity = new DefaultMarketingActivity(tool, activity);
		unvirtualize(activity.getTargetMeta());
		validate(activity);
		return activity;
	}
	
	/**
	 * 将 JSON 字符串解析为 {@link MarketingDetail}
	 * @param activity 待关联的 {@link MarketingActivity}，不可为 null
	 * @param json
	 * @return
	 */
	public MarketingDetail loadMarketingDetail(MarketingActivity activity, String json) {
        assertNotNull(activity);
		MarketingDetail detail = JsonProcessor.parseToMarketingDetail(json);
		// A detail carries no metadata tree of its own, so nothing is resolved; its parameters are
		// checked by validate, which also validates the activity and the tool.
		detail = new DefaultMarketingDetail(activity, detail);
		validate(detail);
		return detail;
	}
	
	/**
	 * 将 JSON 字符串数组解析为 detail 字符串数组
	 * @param json
	 * @return
	 */
    public String[] loadMarketingDetailStrings(String json) {
        // Parsing only: the returned strings are neither resolved nor validated.
        String[] details = JsonProcessor.parseToMarketingDetailStrings(json);
        return details;
    }

	/**
	 * 以指定的数据创建一个新营销工具
	 */
	public MarketingTool createMarketingTool(Long toolId,
			String name, String toolCode, String description, String providerKey,
			MarketingTool.ToolType type, MarketingTool.PrivilegeType privilege, MarketingTool.OrderType orderType,
			Date startTime, Date endTime, String jsonOperation) {
		MetaData<ActionDef> operation = JsonProcessor.parseToMetaData(jsonOperation);
		// Resolution happens before construction, so the tool is built around real definitions and
		// validate can check them.
		unvirtualize(operation);
		DefaultMarketingTool tool = new DefaultMarketingTool(toolId, name, toolCode, description,
				providerKey, type, privilege, orderType, startTime, endTime,
				operation);
		
		validate(tool);
		
		return tool;
	}

	/**
	 * 以指定的数据创建一个新的营销活动
	 */
	public MarketingActivity createMarketingActivity(MarketingTool tool, Long activityId,
			String name, String description, MarketingActivity.ActivityType type,
			MarketingActivity.ParticipateRange participateRange,
			Short options, Date startTime, Date endTime, MarketingActivity.ActivityStatus status,
			String jsonTarget, String jsonOperationParams) {
		assertNotNull(tool);
		MetaData<TargetDef> target = JsonProcessor.parseToMetaData(jsonTarget);
		// Operation parameter values are parsed as plain values; only the target metadata goes
		// through unvirtualize.
		Collection<ParameterValue> operationParams = JsonProcessor.parseToParameterValues(jsonOperationParams);
		unvirtualize(target);
		
		DefaultMarketingActivity activity = new DefaultMarketingActivity(tool, activityId, name, 
				description, type, participateRange, options, 
				target, startTime, endTime, status, operationParams);
		
		validate(activity);
		
		return activity;
	}
	
	/**
	 * 以指定的数据创建一个新的营销活动参与记录
	 */
	public MarketingDetail createMarketingDetail(MarketingActivity activity,
			Long detailId, MarketingDetail.ParticipateType participateType, Long participateId,
			Date startTime, Date endTime, MarketingDetail.DetailStatus status, String jsonOperationParams) {
		assertNotNull(activity);
		Collection<ParameterValue> operationParams = JsonProcessor.parseToParameterValues(jsonOperationParams);
		
		DefaultMarketingDetail detail = new DefaultMarketingDetail(activity, detailId, participateType, 
				participateId, startTime, endTime, status, operationParams);
		
		validate(detail);
		
		return detail;
	}

	/**
	 * 生成一个营销工具的 JSON 字符串
	 */
	public String build(MarketingTool tool) {
		validate(tool);
		// Ids are assigned only after validation passes, and they are assigned on the tool's own
		// operation metadata before serialization.
		assignParameterId(tool.getOperationMeta());
		String jsonString = JsonProcessor.toJsonString(tool);
		return jsonString;
	}
	
	/**
	 * 生成一个营销活动的 JSON 字符串
	 */
	public String build(MarketingActivity activity) {
		validate(activity);
		// Same order as for tools: validate, assign ids on the target metadata, then serialize.
		assignParameterId(activity.getTargetMeta());
		String jsonString = JsonProcessor.toJsonString(activity);
		return jsonString;
	}
	
	/**
	 * 生成一个营销活动参与记录的 JSON 字符串
	 */
	public String build(MarketingDetail detail) {
		// No id assignment is needed because a detail has no metadata tree here.
		validate(detail);
		String jsonString = JsonProcessor.toJsonString(detail);
		return jsonString;
	}
	
	/**
	 * 生成营销活动参与记录的 JSON 字符串集合
	 */
	public String build(MarketingDetail ... details) {
		// Each detail is validated separately, so a shared activity and tool are validated once
		// per detail.
		validate(details);
		String jsonString = JsonProcessor.toJsonString4Details(details);
		return jsonString;
	}

	/**
	 * 创建一个新的未定义参数
	 * @param paramId
	 * @return
	 */
	public ParameterValue newUndefineParameter(String paramId) {
		// Only the id is set; kind UNDEFINE and a null value mean the parameter is left to be
		// configured later.
		return new DefaultParameterValue(paramId, null, null, ParameterValue.Kind.UNDEFINE, null);
	}

	/**
	 *  创建一个新的常量参数
	 * @param value
	 * @return
	 */
	public ParameterValue newConstParameter(Object value) {
		// The value is stored as given; it is cast and checked against the parameter definition
		// only when bound in doParameterValuesBinding.
		return new DefaultParameterValue(null, null, null, ParameterValue.Kind.DEFINED, value);
	}
	
	/**
	 * 创建一个资源型参数，其参数值可以接收一个资源型元数据
	 * @param resource
	 * @return
	 */
	public ParameterValue newResourceParameter(MetaData<ResourceDef> resource) {
		// At bind time the resource must be non-composite and of RESOURCE type, and its own
		// parameters are bound recursively.
		return new DefaultParameterValue(null, null, null, ParameterValue.Kind.RESOURCE, resource);
	}
	
	/**
	 * <p>绑定元数据定义和参数取值</p>
	 * @param meta
	 * @param params
	 */
	public <Meta extends MetaDef> MetaData<Meta> bind(Meta meta, ParameterValue ... params) {
		// Binding runs first, so a count or type mismatch throws before any metadata object is
		// created.
		doParameterValuesBinding(meta, params);
		
		return new DefaultMetaData<Meta>(meta, params, null);
	}
	
	/**
	 * <p>绑定元数据定义的交易状态</p>
	 * @param action
	 * @param tradeStatus 所要绑定交易状态，不可为 null
	 */
	public MetaData<ActionDef> bindTradeStatus(MetaData<ActionDef> action, Integer tradeStatus) {
		// Mutates the given action metadata in place and returns the same reference.
		doTradeStatusBinding(action, tradeStatus);
		return action;
	}
	
	/**
	 * <p>绑定 Operation</p>
	 * @param condition
	 * @param action
	 */
	public MetaData<ActionDef> bind(MetaData<ConditionDef> condition, MetaData<ActionDef> action) {
		return new DualMetaData<ActionDef>(condition, action);
	}
	
	/**
	 * <p>绑定 Target</p>
	 * @param target
	 * @param paramId
	 */
	public <Meta extends MetaDef> MetaData<Meta> bindConditional(MetaData<Meta> target, String paramId) {
		// Wraps the target so that it is associated with the given parameter id.
		return new ConditionalMetaData<Meta>(target, paramId);
	}
	
	/**
	 * 根据 {@link TargetDef} 创建一个 {@link MarketingActivity} 的适用对象列表<br>
	 * 此方法要求传入的{@link TargetDef} 至多只能包含 <strong>一个</strong> 参数
	 * @param targetMetaDef 至多只能包含 <strong>一个</strong> 参数
	 * @param values 对应 {@link TargetDef} 中的参数值，目前仅支持常量值
	 * @return
	 */
	public MetaData<TargetDef> createActivityTarget(TargetDef targetMetaDef, String ... values) {
		// Definitions with more than one parameter are rejected outright.
		if(targetMetaDef.getParameters().length > 1) {
			throw new MarketingException("加载的对象元数据定义不正确，参数数目大于 1，metaDef=" + MetaDataPrinter.toString(targetMetaDef));
		}
		
		// With no parameters, any supplied values are ignored and the definition is bound with an
		// empty parameter array.
		if(targetMetaDef.getParameters().length == 0) {
			return bind(targetMetaDef);
		}

		// Several values become an OR of single-value bindings; for example, values "a" and "b"
		// give an OrMetaData of two elements, each holding one constant parameter.
		if(values.length > 1) {
			ArrayList<MetaData<TargetDef>> elements = new ArrayList<MetaData<TargetDef>>(values.length);
			for(String value : values) {
				elements.add(this.bind(targetMetaDef, newConstParameter(value)));
			}
			
			return new OrMetaData<TargetDef>(elements);
		}

		// A single value is bound directly, without an OR wrapper.
		if(values.length == 1) {
			return bind(targetMetaDef, newConstParameter(values[0]));
		}
		
		// Reached only when the definition has one parameter but no value was supplied.
		throw new MarketingException("填入的营销对象参数的数目必须大于等于 1");
	}

	/**
	 * 设置解析元数据定义 id 的服务
	 * @param metaDefProvider
	 */
	public void setMetaDefProvider(MetaDefProvider metaDefProvider) {
		this.metaDefProvider = metaDefProvider;
	}

	/**
	 * 获取已预加载的元数据定义
	 * @param metaId
	 * @return
	 */
	public MetaDef loadMetaDef(Long metaId) {
		// Reads only the cache; a definition that was never preloaded causes an exception rather
		// than a provider lookup.
		MetaDef def = metaDefCache.get(metaId);
		if(def == null) {
			throw new MarketingException("尚未预加载指定的 MetaDef, metaId=" + metaId);
		}
		return def;
	}
	
	/**
	 * Resolves every VirtualMetaDef node in the tree to the real definition with the same id,
	 * checks that the declared type matches, and then binds that node's parameter values.
	 */
	private void unvirtualize(MetaData<? extends MetaDef> metaData) {
		if(metaData == null) return;
		
		// Must run before the traversal, because loadMetaDef inside the visitor only reads the
		// cache.
		preLoadMetaDefs(metaData);
		
		MetaDataVisitor unvirtualizer = new MetaDataVisitor() {
            @Override
            public boolean visitRegular(MetaData<?> regular) {
                // Regular nodes are expected to be DefaultMetaData; any other implementation fails
                // with ClassCastException.
                DefaultMetaData metaData = (DefaultMetaData)regular;
                
                MetaDef metaDef = metaData.getMetaDef();
                
            	if(metaDef instanceof VirtualMetaDef) {
            		VirtualMetaDef vMetaDef = (VirtualMetaDef)metaDef;
            		Long metaId = vMetaDef.getId();
            		
            		metaDef = loadMetaDef(metaId);
            		
            		MetaDataType type = MetaDataType.valueOf(metaDef);
            		// The type declared in the JSON must equal the type computed from the loaded
            		// definition; otherwise loading fails.
            		if(type != vMetaDef.getType()) {
            			throw new MarketingException("读取所得的元数据定义类型与 Json 声明的定义类型不一致: metaId=" + metaId
            					+ ", Json 声明的类型: " + vMetaDef.getType() + ", 读取所得的元数据定义: " + MetaDataPrinter.toString(metaDef));
            		}
            		
            		metaData.setMetaDef(metaDef);
            		ParameterValue[] parameterValues = metaData.getParameterValues();
                    // Parameters are bound only for nodes that were virtual, now against the real
                    // definition's parameter list.
                    doParameterValuesBinding(metaDef, parameterValues);
            	}
                return true;
            }
		};
		
		unvirtualizer.traverse(metaData);
	}
	
	private void preLoadMetaDefs(MetaData<? extends MetaDef> metaData) {
		if(metaData == null) return;
		
		// A TreeSet removes duplicate ids and sorts them; for example, ids 7, 3, 7 become 3, 7.
		final TreeSet<Long> ids = new TreeSet<Long>();
		
		MetaDataVisitor preloader = new MetaDataVisitor() {
            @Override
            public boolean visitRegular(MetaData<?> regular) {
                
                // Ids are collected from every regular node, virtual or not, so the provider is
                // asked for all of them.
                Long metaId = regular.getMetaDef().getId();
                ids.add(metaId);
                
                return true;
            }
        };
        
        preloader.traverse(metaData);
        
        // When there are no ids, the method returns before the provider is ever needed.
        if(ids.size() == 0) return;
        
        StringBuilder sb = new StringBuilder();
        // pollFirst removes the smallest id, so the loop appends only the rest; for example,
        // {3,7,9} yields "3" then ",7" and ",9", giving "3,7,9".
        sb.append(ids.pollFirst());
        
        for(Long id : ids) {
        	sb.append(",").append(id);
        }
        
        // The provider is checked only here, after ids were found.
        if(metaDefProvider == null) {
        	throw new MarketingException("元数据定义的加载服务 (MetaDefProvider) 尚未设置，应首先执行 MarketingBuilder.setMetaDefProvider()");
        }
        
        ResultSupport<List<MetaDef>> defsResult = metaDefProvider.getMetaDefByIds(sb.toString());
        // Both a failure flag and a null model abort loading; ids missing from a successful result
        // go unnoticed here and fail later in loadMetaDef.
        if(defsResult.isSuccess() == false || defsResult.getDefaultModel() == null) {
        	throw new MarketingException("无法预加载 MetaDef, 返回信息: " + defsResult.getErrorMessage());
        }
        
        // Entries are keyed by each returned definition's own id, not by the requested list.
        for(MetaDef def : defsResult.getDefaultModel()) {
        	metaDefCache.put(def.getId(), def);
        }
        
	}
	
	/**
	 * 验证营销工具定义的合法性和完整性
	 * @param tool
	 */
	public void validate(MarketingTool tool) {
		assertNotNull(tool);
		
		// All missing fields are collected before throwing, so one message lists every gap, for
		// example "[name, type]".
		ArrayList<String> requireFields = new ArrayList<String>();
		
		// A string field counts as missing when MarketingUtils.trimToNull returns null for it.
		if(MarketingUtils.trimToNull(tool.getName()) == null) {
			requireFields.add("name");
		}
		
		if(MarketingUtils.trimToNull(tool.getToolCode()) == null) {
			requireFields.add("toolCode");
		}
		
		if(MarketingUtils.trimToNull(tool.getDescription()) == null) {
			requireFields.add("description");
		}
		
		if(tool.getType() == null) {
			requireFields.add("type");
		}
		
		if(tool.getPrivilege() == null) {
			requireFields.add("privilege");
		}
		
		if(tool.getOrderType() == null) {
			requireFields.add("orderType");
		}
		
		if(tool.getOperationMeta() == null) {
			requireFields.add("operation");
		}
		
		if(requireFields.isEmpty() == false) {
			throw new MarketingException("以下字段在 MarketingTool 中不能为空：" + requireFields);
		}
		
		// The operation tree is checked against the ACTION type only after all required fields are
		// present.
		OperationValidator validator = new OperationValidator(MetaDataType.ACTION);
		validator.traverse(tool.getOperationMeta());
	}
    
    /**
     * 验证营销活动定义的合法性和完整性
     * @param activity
     */
    public void validate(MarketingActivity activity) {
    	assertNotNull(activity);
        
        ArrayList<String> requireFields = new ArrayList<String>();
        
        if(MarketingUtils.trimToNull(activity.getName()) == null) {
            requireFields.add("name");
        }
        
        if(MarketingUtils.trimToNull(activity.getDescription()) == null) {
            requireFields.add("description");
        }
        
        if(activity.getType() == null) {
            requireFields.add("type");
        }
        
        if(activity.getOptions() == null) {
            requireFields.add("options");
        }
        
        if(requireFields.isEmpty() == false) {
            throw new MarketingException("以下字段在 MarketingActivity 中不能为空：" + requireFields);
        }
        
        TargetValidator validator = new TargetValidator();
        validator.traverse(activity.getTargetMeta());
        
        // Any parameter ids still requiring definition cause rejection and are listed in the
        // message.
        Set<String> requireParams = MarketingUtils.getRequireDefineParameterIds(activity);
        if(requireParams.isEmpty() == false) {
        	throw new MarketingException("以下 id 对应的参数在 MarketingActivity 中尚未配置：" + requireParams);
        }
        
        // Validating an activity therefore also validates its tool.
        this.validate(activity.getMarketingTool());
    }
	
	/**
	 * 验证营销活动参与记录的合法性和完整性
	 * @param detail
	 */
	public void validate(MarketingDetail detail) {
		assertNotNull(detail);
		
		Set<String> requireParams = MarketingUtils.getRequireDefineParameterIds(detail);
		if(requireParams.isEmpty() == false) {
			throw new MarketingException("以下 id 对应的参数在 MarketingDetail 中尚未配置：" + requireParams);
		}
		
		// Cascades to the activity and, through it, to the tool.
		this.validate(detail.getMarketingActivity());
	}
	
	/**
	 * 验证营销活动参与记录的合法性和完整性
	 * @param details
	 */
	public void validate(MarketingDetail ... details) {
		// A null array is rejected here; null elements are rejected by the per-detail
		// assertNotNull.
		if(details == null) {
			throw new NullPointerException("传入的 MarketingDetail 不能为 null");
		}
		
		for(MarketingDetail detail : details) {
			this.validate(detail);
		}
	}
	
	private void assertNotNull(MarketingTool tool) {
		if(tool == null) {
			throw new NullPointerException("传入的 MarketingTool 不能为 null");
		}
	}

	/**
	 * A non-null activity must also have a non-null tool.
	 */
	private void assertNotNull(MarketingActivity activity) {
		if(activity == null) {
			throw new NullPointerException("传入的 MarketingActivity 不能为 null");
		}
		
		assertNotNull(activity.getMarketingTool());
	}
	
	/**
	 * Checks the whole chain: detail, its activity, and that activity's tool.
	 */
	private void assertNotNull(MarketingDetail detail) {
		if(detail == null) {
			throw new NullPointerException("传入的 MarketingDetail 不能为 null");
		}
		
		assertNotNull(detail.getMarketingActivity());
	}
	
	private void doTradeStatusBinding(MetaData<?> metaData, final Integer tradeStatus) {
		MetaDataVisitor visitor = new MetaDataVisitor() {
            @Override
            protected boolean visitRegular(MetaData<?> metaData) {
                // Only ActionDef nodes are checked and updated; the status must be allowed by the
                // definition before it is stored.
                if(metaData.getMetaDef() instanceof ActionDef) {
                    ActionDef actionDef = (ActionDef)metaData.getMetaDef();
                    if(MarketingUtils.isValidTradeStatus(actionDef, tradeStatus) == false) {
                        throw new MarketingException("元数据的交易状态不合法，允许的交易状态: " + Arrays.toString(actionDef.getAllowedStatuses())
                                + "，绑定的交易状态: " + tradeStatus + "，metaDef=" + MarketingUtils.toString(actionDef));
                    }
                    
                    DefaultMetaData dmd = (DefaultMetaData)metaData;
                    dmd.setTradeStatus(tradeStatus);
                }
                return false;
            }
        };
        
        visitor.traverse(metaData);
	}
	
	private void doParameterValuesBinding(MetaDef metaDef, ParameterValue[] params) {
		// A null definition or value array counts as length 0; for example, a definition with 2
		// parameters given 3 values throws with "需要 2 个，实际有 3 个".
		ParameterDef[] paramDefs = metaDef.getParameters();
		int defLen = (paramDefs != null ? paramDefs.length : 0);
		int actualLen = (params != null ? params.length : 0);
		if(defLen != actualLen) {
			throw new MarketingException("设置的元数据的参数数目不匹配，需要 " + defLen + " 个，"
					+ "实际有 " + actualLen + " 个, "
					+ "metaDef=" + MetaDataPrinter.toString(metaDef));
		}
		
		// With no parameters there is nothing to bind, so an empty or null array is accepted.
		if(defLen <= 0) {
			return;
		}
		
		for(int i = 0; i < paramDefs.length; i++) {
			ParameterDef paramDef = paramDefs[i];
			
			// Values must be DefaultParameterValue instances; the cast fails for any other
			// implementation.
			DefaultParameterValue param = (DefaultParameterValue)params[i];
			
			// Parent and definition are set before the kind checks, so values before a failing
			// index remain updated.
			param.setParentMeta(metaDef);  // SET parent
			param.setParameterDef(paramDef);  // SET def
			
			ParameterValue.Kind kind = param.getKind();
			ParameterDef.ValueType valueType = paramDef.getValueType();
			Object value = param.getValue();
			
			// 1-based, used only in error messages.
			int paramNumber = (i + 1);
			
			// A Resource value type demands RESOURCE kind; other value types accept any kind, and
			// UNDEFINE values pass without checks.
			if(valueType == ParameterDef.ValueType.Resource && kind != ParameterValue.Kind.RESOURCE) { // Resource 值只能配置为资源型参数值
				throw new MarketingException("第 " + paramNumber + " 个参数的 ValueType=Resource，"
						+ "只能被配置为资源型参数值，应使用 MarketingBuilder.newResourceParameter() 设置, "
						+ "metaDef=" + MetaDataPrinter.toString(metaDef));
			}
			
			if(kind == ParameterValue.Kind.DEFINED) {
				// The value is cast to the definition's type first, and that cast value is both
				// validated and stored.
				value = MarketingUtils.castAsParameterDef(value, paramDef);
				
				if(paramDef.validate(value) == false ) { // 转换后的参数值须能通过参数定义的验证
					throw new MarketingException("设置的第 " + paramNumber + " 个输入参数"
							+ "不能通过元数据参数定义的验证, "
							+ "metaDef=" + MetaDataPrinter.toString(metaDef));
				}
				
				param.setValue(kind, value);
			}
			else if(kind == ParameterValue.Kind.RESOURCE) {
				// The instanceof test also rejects a null value.
				if(value instanceof MetaData<?> == false) {
					throw new MarketingException("设置的第 " + paramNumber + " 个参数值的 Kind=RESOURCE，"
							+ "应使用 MarketingBuilder.newResourceParameter() "
							+ "填入资源型元数据, metaDef=" + MetaDataPrinter.toString(metaDef));
				}
				
				MetaData<?> rscData = (MetaData<?>)value;
				
				// Composite resource metadata is rejected, so only a single resource definition
				// can fill the slot.
				if(rscData instanceof CompositeMetaData<?>) {
					throw new MarketingException("设置的第 " + paramNumber + " 个参数值的 Kind=RESOURCE，"
							+ "不能被填入复合型元数据, metaDef=" + MetaDataPrinter.toString(metaDef));
				}
				
				MetaDef rscMetaDef = rscData.getMetaDef();
				MetaDataType rscType = MetaDataType.valueOf(rscMetaDef);
				if(rscType != MetaDataType.RESOURCE) {
					throw new MarketingException("设置的第 " + paramNumber + " 个参数值的 Kind=RESOURCE，"
							+ "应使用 MarketingBuilder.newResourceParameter() "
							+ "填入资源型元数据, metaDef=" + MetaDataPrinter.toString(metaDef));
				}
				
				// The resource's own parameter values are bound recursively against its
				// definition.
				if(rscMetaDef instanceof ResourceDef) {
					ResourceDef rscDef = (ResourceDef)rscMetaDef;
					doParameterValuesBinding(rscDef, rscData.getParameterValues());
				}
			}
		}
	}
	
	/*
	 * 为元数据中的 ParameterValue 设置 id
	 */
	private void assignParameterId(MetaData<?> metaData) {
		if(metaData == null) return;
		
		// The scan starts from 0 and finds the largest id already present; that maximum then
		// becomes the assigner's starting point.
		int maxId = 0;
		
		ParameterIdScanner scanner = new ParameterIdScanner(maxId);
		scanner.traverse(metaData);
		
		maxId = scanner.getMaxId();
		ParameterIdAssigner assigner = new ParameterIdAssigner(maxId);
		assigner.traverse(metaData);
	}
	
}
