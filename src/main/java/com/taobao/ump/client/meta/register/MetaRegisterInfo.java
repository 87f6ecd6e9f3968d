/*
 * Holds the registration record for one meta entry and validates it before use. The constructor
 * fixes the type, and most setters return this so the remaining fields can be chained. check()
 * then walks the whole record and gathers every problem into one error message rather than
 * stopping at the first. Its rules depend on the type: action entries need a defaultStatus from
 * four trade statuses, and resource entries need a result parameter set through setResultParam.
 */
package com.taobao.ump.client.meta.register;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.param.ParameterDef;
import com.taobao.ump.client.meta.param.validate.ResourceTypeValidator;
import com.taobao.ump.client.result.ResultSupport;
import com.taobao.ump.constants.MetaConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MetaRegisterInfo implements Serializable {
	private static final long serialVersionUID = 2255040215703110683L;
	
	//全部权限
	public static final int PRIVILEGE_ALL = 0;
	//淘宝
	public static final int PRIVILEGE_TAOBAO = 1;
	//UMP
	public static final int PRIVILEGE_UMP = 2;
	//私有
	public static final int PRIVILEGE_PRIVATE = 3;
	
	//UMP内部识别级别
	public static final int SECURITY_LEVEL_UMP = 5;
	//淘宝内部识别级别
	public static final int SECURITY_LEVEL_TAOBAO = 4;
	//识别级别一级
	public static final int SECURITY_LEVEL_FIRST = 1;
	//识别级别二级
	public static final int SECURITY_LEVEL_SECOND = 2;
	//识别级别三级
	public static final int SECURITY_LEVEL_THIRD = 3;
	
	private ParameterDef resultParam;
	/**
	 * Fixed at construction; check() compares it with MetaConstants values to decide whether the
	 * action or resource rules apply.
	 */
	private final int 		type;
	private String 			description;
	private String 			metaId;
	private String 			metaName;
	private String 			metaContent;
	/**
	 * Stored as one comma-separated string; the Integer[] setter builds it, and the String setter
	 * stores the text as given.
	 */
	private String 			allowedStatuses;
	private Integer 		defaultStatus;
	private String 			factory;
	private Integer 		privilege;
	private ParameterDef[] 	paraDefs;
	private Date 			startTime;
	private Date 			endTime;
	
	/**
	 * Defaults the validity window from now to a far-future end, so the time rules in check() pass
	 * unless a caller clears or reorders the two times.
	 */
	public MetaRegisterInfo(int type){
		startTime = new Date();
		
		Calendar c = Calendar.getInstance();
		// Calendar months are zero-based, so month 1 is February; hour, minute and second keep the
		// current time of day from getInstance().
		c.set(2099, 1, 1);
		endTime = c.getTime();
		
		this.type = type;
	}
	
	/**
	 * Every rule runs, appends to errorMsg and sets res to false; a single error or success result
	 * is built only at the end. Missing required fields are gathered in requireFields and appended
	 * once as a list.
	 */
	public ResultSupport<Boolean> check(){
		StringBuilder errorMsg = new StringBuilder("MetaRegisterInfo自检不通过：");
		List<String> requireFields = new ArrayList<String>();
		Boolean res = true;
		
		// 必填字段不能为空
		if(StringUtils.isBlank(this.metaId))
			requireFields.add("metaId");
		if(StringUtils.isBlank(this.metaName))
			requireFields.add("metaName");
		if(StringUtils.isBlank(this.factory))
			requireFields.add("factory");
		if(this.privilege == null)
			requireFields.add("privilege");
		
		// startTime <= endTime
		if(this.startTime != null && this.endTime != null){
			// Equal start and end times pass; only a start strictly after the end fails. A null on
			// either side is reported as a missing field instead.
			if(this.startTime.after(this.endTime)){
				res = false;
				errorMsg.append(", 开始时间在结束时间后");
			}
		}else
			requireFields.add("startTime or endTime");
		
		if(!requireFields.isEmpty()){
			res = false;
			errorMsg.append(", 以下字段为空：").append(requireFields);
		}
		
		// 参数检查
		if(this.paraDefs != null){
			// One-based position for messages, so a failure in the third element reads as
			// parameter [3].
			int paraNo = 1;
			for(ParameterDef para : this.paraDefs){
				ResultSupport<Boolean> paraResult = para.check();
				if(!paraResult.isSuccess()){
					res = false;
					errorMsg.append(", 参数[").append(paraNo).append("]").append(paraResult.getErrorMessage());
				}
				paraNo++;
			}
		}
		
		//action meta的defaultStatus检查
		if(this.getType() == MetaConstants.META_TYPE_ACTION && (
				this.defaultStatus == null || 
				!MetaDef.TRADE_STATUS_AFTER_CREATE_ORDER.equals(defaultStatus) && 
				!MetaDef.TRADE_STATUS_BEFORE_CREATE_ORDER.equals(defaultStatus) &&
				!MetaDef.TRADE_STATUS_TRADE_CLOSE.equals(defaultStatus) &&
				!MetaDef.TRADE_STATUS_TRADE_FINISH.equals(defaultStatus)
				)){
			// && binds tighter than ||, so this fails when defaultStatus is null or matches none
			// of the four trade statuses; an action entry with a null defaultStatus always ends up
			// here.
			res = false;
			errorMsg.append(", defaultStatus不正确");
		}
		
		//resource类型的返回参数检查
		if(this.getType() == MetaConstants.META_TYPE_RESOURCE){
			// Resource entries must carry a result parameter, and that parameter's own check()
			// must also pass.
			if(this.resultParam == null){
				res = false;
				errorMsg.append(", resultParam不正确");
			}else {
				ResultSupport<Boolean> resultParamRes = this.resultParam.check();
				if(!resultParamRes.isSuccess()){
					res = false;
					errorMsg.append(", resultParam").append(resultParamRes.getErrorMessage());
				}
			}
		}
		
		// Every branch that sets res to false also appends to errorMsg, so an error result never
		// carries only the prefix.
		if(!res)
			return ResultSupport.newErrorResult(errorMsg.toString());
		
		return ResultSupport.newSuccessResult(true);
	}
	
	public String getAllowedStatuses() {
		return allowedStatuses;
	}

	public Integer getDefaultStatus() {
		return defaultStatus;
	}

	public String getDescription() {
		return this.description;
	}

	public Date getEndTime() {
		return this.endTime;
	}

	public String getFactory() {
		return this.factory;
	}

	public String getMetaContent() {
		return metaContent;
	}

	public String getMetaId() {
		return metaId;
	}

	public String getMetaName() {
		return metaName;
	}

	public ParameterDef[] getParaDefs() {
		return this.paraDefs;
	}

	public Integer getPrivilege() {
		return this.privilege;
	}

	public Date getStartTime() {
		return this.startTime;
	}
	
	public int getType() {
		return this.type;
	}

	/**
	 * Joins the values with commas in array order, e.g. {1, 3, 5} gives "1,3,5"; a null or empty
	 * array stores the empty string rather than null.
	 */
	public MetaRegisterInfo setAllowedStatuses(Integer[] allowedStatuses) {
		if(allowedStatuses == null || allowedStatuses.length == 0)
			this.allowedStatuses = "";
		else{
			StringBuilder sb = new StringBuilder();
			sb.append(allowedStatuses[0]);
			for(int i =1;i<allowedStatuses.length;i++){
				sb.append(",").append(allowedStatuses[i]);
			}
			this.allowedStatuses = sb.toString();
		}
		return this;
	}
	
	public MetaRegisterInfo setAllowedStatuses(String allowedStatuses) {
		this.allowedStatuses = allowedStatuses;
		return this;
	}
	
	public MetaRegisterInfo setDefaultStatus(Integer defaultStatus) {
		this.defaultStatus = defaultStatus;
		return this;
	}

	public MetaRegisterInfo setDescription(String description) {
		this.description = description;
		return this;
	}

	/**
	 * Returns void, unlike most setters here, so it cannot be chained; setStartTime behaves the
	 * same way.
	 */
	public void setEndTime(Date endDate) {
		this.endTime = endDate;
	}

	public MetaRegisterInfo setFactory(String factory) {
		this.factory = factory;
		return this;
	}

	public MetaRegisterInfo setMetaContent(String metaContent) {
		this.metaContent = metaContent;
		return this;
	}

	public MetaRegisterInfo setMetaId(String metaId) {
		this.metaId = metaId;
		return this;
	}

	public MetaRegisterInfo setMetaName(String metaName) {
		this.metaName = metaName;
		return this;
	}

	public MetaRegisterInfo setParaDefs(ParameterDef[] paraDef) {
		this.paraDefs = paraDef;
		return this;
	}

	public MetaRegisterInfo setPrivilege(Integer privilege) {
		this.privilege = privilege;
		return this;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * Builds the result parameter under the fixed name RETURN and attaches a ResourceTypeValidator
	 * built from the same class name.
	 */
	public MetaRegisterInfo setResultParam(ParameterDef.ValueType valueType, String className){
		this.resultParam = new ParameterDef("RETURN", valueType, className);
		this.resultParam.setValidator(new ResourceTypeValidator(className));
		return this;
	}
	
	public ParameterDef getResultParam() {
		return resultParam;
	}
}
