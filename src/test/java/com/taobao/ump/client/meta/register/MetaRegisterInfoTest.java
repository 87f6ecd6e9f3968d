/*
 * Checks that a registration filled by valid passes check and that each kind of fault yields its
 * message. assertFails tests for containment, so one failing registration may report several
 * faults in one text.
 */
package com.taobao.ump.client.meta.register;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.ump.client.meta.param.ParameterDef;
import com.taobao.ump.client.result.ResultSupport;
import com.taobao.ump.constants.MetaConstants;

import java.util.Date;

import org.junit.Test;

public class MetaRegisterInfoTest {

	private static MetaRegisterInfo valid(int type) {
		return new MetaRegisterInfo(type).setMetaId("com.example.meta").setMetaName("meta").setFactory("factory")
				.setPrivilege(MetaRegisterInfo.PRIVILEGE_ALL).setDefaultStatus(3)
				.setParaDefs(new ParameterDef[] { new ParameterDef("p", ParameterDef.ValueType.Long, "p") });
	}

	private static void assertFails(MetaRegisterInfo info, String... messages) {
		ResultSupport<Boolean> result = info.check();
		assertFalse(result.isSuccess());
		for (String message : messages) {
			assertTrue(result.getErrorMessage(), result.getErrorMessage().contains(message));
		}
	}

	@Test
	public void checkPassesValidRegistrationsAndReportsEachFault() {
		assertTrue(valid(MetaConstants.META_TYPE_ACTION).check().isSuccess());
		// A resource registration passes only with a result parameter, as the failure below
		// without one shows.
		assertTrue(valid(MetaConstants.META_TYPE_RESOURCE).setResultParam(ParameterDef.ValueType.Long, "java.lang.Long")
				.check().isSuccess());

		MetaRegisterInfo empty = new MetaRegisterInfo(MetaConstants.META_TYPE_CONDITION);
		empty.setStartTime(null);
		// With nothing set, all missing fields come back in one message in a fixed order.
		assertFails(empty, "以下字段为空：[metaId, metaName, factory, privilege, startTime or endTime]");

		MetaRegisterInfo late = valid(MetaConstants.META_TYPE_CONDITION);
		late.setStartTime(new Date(2000L));
		late.setEndTime(new Date(1000L));
		assertFails(late, "开始时间在结束时间后");

		assertFails(valid(MetaConstants.META_TYPE_TARGET).setParaDefs(new ParameterDef[] {
				new ParameterDef("ok", ParameterDef.ValueType.Long, "ok"), new ParameterDef("", ParameterDef.ValueType.Long, "bad") }),
				"参数[2]以下字段不能为空: [name]");
		assertFails(valid(MetaConstants.META_TYPE_RESOURCE), "resultParam不正确");
		// The default status 3 from valid passes for an action, while 7 and null both fail.
		assertFails(valid(MetaConstants.META_TYPE_ACTION).setDefaultStatus(7), "defaultStatus不正确");
		assertFails(valid(MetaConstants.META_TYPE_ACTION).setDefaultStatus(null), "defaultStatus不正确");
	}
}
