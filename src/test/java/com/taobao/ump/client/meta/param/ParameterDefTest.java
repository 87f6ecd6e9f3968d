/*
 * Checks how ParameterDef validates a value against its value type, array flag and validator, how
 * check reports missing fields, and that each validator kind rebuilds from its encoded text with
 * the same behaviour.
 */
package com.taobao.ump.client.meta.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.ump.client.meta.param.validate.DateRangeValidator;
import com.taobao.ump.client.meta.param.validate.DoubleRangeValidator;
import com.taobao.ump.client.meta.param.validate.LongLengthValidator;
import com.taobao.ump.client.meta.param.validate.LongRangeValidator;
import com.taobao.ump.client.meta.param.validate.ParaValidatorFactory;
import com.taobao.ump.client.meta.param.validate.ParamValidator;
import com.taobao.ump.client.meta.param.validate.RegexValidator;
import com.taobao.ump.client.meta.param.validate.ResourceTypeValidator;
import com.taobao.ump.client.result.ResultSupport;

import java.util.Date;

import org.junit.Test;

public class ParameterDefTest {

	@Test
	public void validateChecksValueTypeArrayAndValidator() {
		ParameterDef rate = new ParameterDef("rate", ParameterDef.ValueType.Long, "rate");
		rate.setValidator(new LongRangeValidator(1L, 1000L));
		assertTrue(rate.validate(850L));
		assertFalse(rate.validate(1001L));
		// 850 written as an int is an Integer, not the Long the type asks for, so it fails even
		// though it is in range.
		assertFalse(rate.validate(850));
		assertFalse(rate.validate(null));

		ParameterDef ids = new ParameterDef("ids", ParameterDef.ValueType.Long, "ids");
		ids.setArray(true);
		assertTrue(ids.validate(new Long[] { 1L, 2L }));
		// An array must itself be a Long[]: an Object[] holding Longs and a primitive long[] both
		// fail.
		assertFalse(ids.validate(new Object[] { 1L, 2L }));
		assertFalse(ids.validate(new long[] { 1L }));
		assertFalse(ids.validate(1L));

		ParameterDef resources = new ParameterDef("r", ParameterDef.ValueType.Resource, "r");
		resources.setArray(true);
		assertFalse(resources.validate(new Object[] { "x" }));

		ResultSupport<Boolean> ok = rate.check();
		assertTrue(ok.isSuccess());
		assertEquals(Boolean.TRUE, ok.getDefaultModel());
		// A blank name counts as missing, and the message lists the missing fields in the order
		// name, valueType, logicType.
		ResultSupport<Boolean> missing = new ParameterDef(" ", null, (Short) null, "d").check();
		assertFalse(missing.isSuccess());
		assertEquals("以下字段不能为空: [name, valueType, logicType]", missing.getErrorMessage());
	}

	@Test
	public void eachValidatorResolvesBackFromItsText() throws Exception {
		Date begin = new Date(1000L);
		Date end = new Date(5000L);
		// Each row holds a validator, a value it accepts and a value it rejects; the Regex row
		// accepts "ab" through ^a but rejects "ca", so the pattern is searched for rather than
		// matched against the whole text, and the LongRange row shows that -5 lies inside its
		// bounds.
		Object[][] cases = {
				{ new DateRangeValidator(begin, end), new Date(3000L), new Date(6000L) },
				{ new DoubleRangeValidator(0.5, 2.5), 1.0, 3.0 },
				{ new LongLengthValidator(2, 3), 123L, 1234L },
				{ new LongRangeValidator(-5L, 5L), -5L, 6L },
				{ new RegexValidator("^a|b$"), "ab", "ca" },
				{ new ResourceTypeValidator("java.lang.Number"), 1L, "1" } };
		for (Object[] c : cases) {
			ParamValidator validator = (ParamValidator) c[0];
			ParamValidator back = ParaValidatorFactory.getInstance().resolveValidator(validator.encode());
			assertSame(validator.getClass(), back.getClass());
			assertEquals(validator.encode(), back.encode());
			// The encoded text serves as the assertion message, so a failing row names its
			// validator.
			assertTrue(validator.encode(), back.validate(c[1]));
			assertFalse(validator.encode(), back.validate(c[2]));
		}
		assertNull(ParaValidatorFactory.getInstance().resolveValidator("UnknownValidator|1"));
		assertNull(ParaValidatorFactory.getInstance().resolveValidator(null));
	}
}
