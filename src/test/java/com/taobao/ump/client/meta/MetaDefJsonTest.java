/*
 * Checks that a MetaDef JSON round trip keeps the concrete definition class, the shared fields and
 * each parameter, and that unknown class names, value types and validators degrade instead of
 * failing. roundTrip fills the shared fields, writes and reads the definition, and compares them
 * field by field; it returns the read copy so that a test can check the fields of the subtype.
 */
package com.taobao.ump.client.meta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.taobao.ump.client.meta.param.ParameterDef;
import com.taobao.ump.client.meta.param.validate.LongRangeValidator;
import com.taobao.ump.client.meta.param.validate.RegexValidator;
import com.taobao.ump.client.meta.param.validate.ResourceTypeValidator;

import java.util.Date;

import org.junit.Test;

public class MetaDefJsonTest {

	private static ParameterDef param(String name, ParameterDef.ValueType type, boolean array) {
		// Array parameters get no validator and scalar ones get a digits-only regex, so round
		// trips compare both null and non-null validators.
		ParameterDef def = new ParameterDef(name, type, ParameterDef.LOGIC_TYPE_ITEMID, name + " desc");
		def.setArray(array);
		def.setValidator(array ? null : new RegexValidator("^\\d+$"));
		def.setFeature("f-" + name);
		return def;
	}

	private static <T extends MetaDef> T roundTrip(T def) {
		def.setName("n" + def.getId()).setMetaId("meta." + def.getId()).setFactoryId("factory").setPrivilege(1)
				.setProviderType(2).setSecurityLevel(3).setStartTime(new Date(1700000000000L)).setEndTime(null);
		@SuppressWarnings("unchecked")
		T back = (T) MetaDef.fromJson(MetaDef.toJson(def));
		assertSame(def.getClass(), back.getClass());
		assertEquals(def.getId(), back.getId());
		assertEquals("n" + def.getId(), back.getName());
		assertEquals("meta." + def.getId(), back.getMetaId());
		assertEquals(def.getDesc(), back.getDesc());
		// The security level was set to 3 in the chain above, so it is checked as a fixed value.
		assertEquals(Integer.valueOf(3), back.getSecurityLevel());
		assertEquals(def.getStartTime(), back.getStartTime());
		assertNull(back.getEndTime());
		assertEquals(def.getParameters().length, back.getParameters().length);
		for (int i = 0; i < def.getParameters().length; i++) {
			ParameterDef p = def.getParameters()[i];
			ParameterDef q = back.getParameters()[i];
			assertEquals(p.getName(), q.getName());
			assertEquals(p.getValueType(), q.getValueType());
			assertEquals(p.isArray(), q.isArray());
			assertEquals(p.getFeature(), q.getFeature());
			// Validators are compared by their String.valueOf text, so two null validators compare
			// equal as "null".
			assertEquals(String.valueOf(p.getValidator()), String.valueOf(q.getValidator()));
		}
		return back;
	}

	@Test
	public void fourKindsOfDefinitionRoundTripAndUnknownTypeReadsAsNull() {
		roundTrip(new ConditionDef(1L, new ParameterDef[] { param("amount", ParameterDef.ValueType.Long, false) }, "c"));
		roundTrip(new TargetDef(2L, new ParameterDef[] { param("items", ParameterDef.ValueType.Long, true) }, "t"));

		ActionDef action = roundTrip(new ActionDef(3L, new ParameterDef[0], "a", MetaDef.TRADE_STATUS_AFTER_CREATE_ORDER,
				new Integer[] { 1, 3 }));
		assertEquals(MetaDef.TRADE_STATUS_AFTER_CREATE_ORDER, action.getDefaultStatus());
		assertArrayEquals(new Integer[] { 1, 3 }, action.getAllowedStatuses());
		// Null statuses read back as a null default and an empty allowed list, not a null one.
		ActionDef noStatus = roundTrip(new ActionDef(4L, new ParameterDef[0], "a", null, null));
		assertNull(noStatus.getDefaultStatus());
		assertEquals(0, noStatus.getAllowedStatuses().length);

		ParameterDef result = new ParameterDef(ParameterDef.NAME_RESULT, ParameterDef.ValueType.Long, "java.lang.Long");
		result.setValidator(new ResourceTypeValidator("java.lang.Long"));
		ResourceDef resource = roundTrip(new ResourceDef(5L, new ParameterDef[] {
				param("limit", ParameterDef.ValueType.Double, false) }, "r", result));
		assertEquals(ParameterDef.NAME_RESULT, resource.getResultDef().getName());
		// The result validator encodes as its class name and its argument joined by a bar.
		assertEquals("ResourceTypeValidator|java.lang.Long", resource.getResultDef().getValidator().encode());

		ConditionDef known = new ConditionDef(6L, new ParameterDef[0], "c");
		known.setName("n").setMetaId("m").setFactoryId("f").setPrivilege(0).setProviderType(0).setSecurityLevel(0);
		// Renaming the class in the text shows that the JSON names the concrete class, and that
		// fromJson gives null for a class it does not know.
		String json = MetaDef.toJson(known).replace(ConditionDef.class.getName(), "com.example.OtherDef");
		assertNull(MetaDef.fromJson(json));
	}

	@Test
	public void unknownValueTypeAndValidatorFallBack() {
		ParameterDef p = new ParameterDef("x", ParameterDef.ValueType.Date, "d");
		p.setValidator(new LongRangeValidator(1L, 2L));
		ConditionDef def = new ConditionDef(7L, new ParameterDef[] { p }, "c");
		def.setName("n").setMetaId("m").setFactoryId("f").setPrivilege(0).setProviderType(0).setSecurityLevel(0);
		// The replacements change the value type text and the validator encoding in the JSON; the
		// unknown ones fall back to String and to no validator.
		String json = MetaDef.toJson(def).replace("\"Date\"", "\"Money\"").replace("LongRangeValidator|1|2", "NoSuchValidator");
		ParameterDef back = MetaDef.fromJson(json).getParameters()[0];
		assertEquals(ParameterDef.ValueType.String, back.getValueType());
		assertNull(back.getValidator());
	}

	@Test
	public void unsetFieldsReadBackAsNullAndProviderKeyIsKept() {
		// Only the id, one parameter and the provider key are set, so every field that roundTrip
		// would fill must come back null.
		ConditionDef def = new ConditionDef(8L, new ParameterDef[] { new ParameterDef("x", ParameterDef.ValueType.Long, null) }, null);
		def.setProviderKey("conditionFactory");
		MetaDef back = MetaDef.fromJson(MetaDef.toJson(def));
		assertEquals("conditionFactory", back.getProviderKey());
		assertNull(back.getName());
		assertNull(back.getPrivilege());
		assertNull(back.getParameters()[0].getDesc());
	}
}
