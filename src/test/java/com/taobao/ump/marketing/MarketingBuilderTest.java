/*
 * Tests the marketing builder chain of tool, activity and detail. Meta definitions are bound with
 * parameters into MetaData trees, built into JSON and loaded back. The six definitions come from a
 * GatewayStub, which is started once, fetched into defs through MetaDefTopProvider, and also
 * reached by the builder through that provider when it loads JSON. newTool and newActivity build
 * fresh trees for each call, so a test that changes a tree does not affect the others. Each layer
 * only defines parameters the layer above left undefined: the activity sets count and
 * checkResource, and each detail sets rate. Misuse is expected to raise MarketingException with a
 * descriptive message.
 */
package com.taobao.ump.marketing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.core.service.client.MetaDefTopProvider;
import com.taobao.ump.marketing.exception.MarketingException;
import com.taobao.ump.marketing.internal.ConditionScanner;
import com.taobao.ump.marketing.internal.InternalMarketingBuilder;
import com.taobao.ump.marketing.internal.MarketingUtils;

import gateway.GatewayStub;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MarketingBuilderTest {

	private static GatewayStub gateway;
	private static MetaDefTopProvider provider;
	private static MarketingBuilder builder;
	/**
	 * Filled once in startGateway and only read after that; keyed by definition id.
	 */
	private static final Map<Long, MetaDef> defs = new HashMap<Long, MetaDef>();

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = new GatewayStub(0, "stubs/metadefs.json", "test-key", "test-secret");
		provider = new MetaDefTopProvider(gateway.getUrl(), "test-key", "test-secret");
		// The builder keeps the provider for loading; loading JSON that references an id the
		// provider does not hold fails, as tested with id 99.
		builder = MarketingBuilder.getInstance(provider);
		// Fetches ids 1 to 6 in one list call, so every later def(id) lookup is served from
		// memory.
		for (MetaDef def : provider.getMetaDefByIds("1,2,3,4,5,6").getDefaultModel()) {
			defs.put(def.getId(), def);
		}
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	@SuppressWarnings("unchecked")
	private static <T extends MetaDef> T def(long id) {
		return (T) defs.get(id);
	}

	/**
	 * amountOver AND conditional(resourceOver(orderPrice, 50)) => gift(ids, count?, until, note) AND discount(rate?).
	 */
	private static MarketingTool newTool() {
		// The orderPrice resource (id 4) takes no parameters; it is only used as the resource
		// parameter of resourceOver below.
		MetaData<ResourceDef> orderPrice = builder.bind(MarketingBuilderTest.<ResourceDef> def(4));
		// amountOver (id 1) gets the string "10000", which comes back as 10000L. resourceOver (id
		// 5) reads orderPrice against 50, which comes back as 50.0. bindConditional puts that
		// branch under the parameter id checkResource.
		MetaData<ConditionDef> condition = builder.bind((ConditionDef) def(1), builder.newConstParameter("10000"))
				.and(builder.bindConditional(builder.bind((ConditionDef) def(5), builder.newResourceParameter(orderPrice),
						builder.newConstParameter(50)), "checkResource"));
		// The gift action (id 6) gets an ids array, an undefined count, a date string and a note.
		// bindTradeStatus ties it to TRADE_FINISH, which survives a load (checked on the loaded
		// tree).
		MetaData<ActionDef> gift = builder.bindTradeStatus(builder.bind((ActionDef) def(6),
				builder.newConstParameter(new String[] { "1", "2" }), builder.newUndefineParameter("count"),
				builder.newConstParameter("2026-12-31 00:00:00"), builder.newConstParameter("vip")),
				MetaDef.TRADE_STATUS_TRADE_FINISH);
		// discount (id 2) leaves rate undefined, so neither the tool nor the activity fixes it,
		// and each detail must define it.
		MetaData<ActionDef> action = gift.and(builder.bind((ActionDef) def(2), builder.newUndefineParameter("rate")));
		// Every setter returns the tool, which allows the chain. The operation binds the condition
		// tree to the action tree, which build writes as a DUAL node.
		return builder.createMarketingTool().setName("满额送礼").setToolCode("gift").setDescription("满额送赠品并打折")
				.setType(MarketingTool.ToolType.ORDER).setOperationMeta(builder.bind(condition, action));
	}

	private static MarketingActivity newActivity(MarketingTool tool) {
		// The target is the item definition (id 3) with two item ids. Build writes it as an OR
		// node whose parameters 1 and 2 hold 1001L and 1002L.
		MarketingActivity activity = builder.createMarketingActivity(tool).setName("周末活动").setDescription("两件商品")
				.setStatus(MarketingActivity.ActivityStatus.NORMAL)
				.setTargetMeta(builder.createActivityTarget((TargetDef) def(3), "1001", "1002"));
		// Values are given as strings and come back typed: "3" becomes the Integer 3 and "true"
		// becomes Boolean.TRUE.
		activity.define("count", "3");
		activity.define("checkResource", "true");
		return activity;
	}

	/**
	 * Maps parameter id to value; if two parameters share an id, the later one wins.
	 */
	private static Map<String, Object> values(Collection<ParameterValue> params) {
		Map<String, Object> values = new HashMap<String, Object>();
		for (ParameterValue param : params) {
			values.put(param.getId(), param.getValue());
		}
		return values;
	}

	private static void assertToolValues(MarketingTool tool) throws Exception {
		// Keys follow the order in which parameters occur in the tree. Bound values get numbered
		// ids, while undefined and conditional parameters keep their own names (count, rate,
		// checkResource).
		Map<String, Object> values = values(MarketingUtils.getAllParameterValues(tool.getOperationMeta()).values());
		assertEquals(Arrays.asList("1", "checkResource", "2", "3", "4", "count", "5", "6", "rate"),
				Arrays.asList(MarketingUtils.getAllParameterValues(tool.getOperationMeta()).keySet().toArray()));
		assertEquals(10000L, values.get("1"));
		// Values are stored in their typed form: 50 becomes a Double, the id strings become a
		// Long[], and the date string is parsed with the pattern yyyy-MM-dd HH:mm:ss.
		assertEquals(50.0, values.get("3"));
		assertArrayEquals(new Long[] { 1L, 2L }, (Long[]) values.get("4"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-31 00:00:00"), values.get("5"));
		assertEquals("vip", values.get("6"));
	}

	/**
	 * Passes only if run throws a MarketingException whose message contains the text. A run that
	 * does not throw fails, and any other exception is not caught and fails the test.
	 */
	private static void assertError(String message, Runnable run) {
		try {
			run.run();
			fail("expected: " + message);
		} catch (MarketingException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(message));
		}
	}

	@Test
	public void buildToolAssignsIdsTypesValuesAndWritesReferences() throws Exception {
		MarketingTool tool = newTool();
		// The tool is built before assertToolValues, which reads the numbered parameter ids.
		String json = builder.build(tool);
		assertToolValues(tool);
		assertTrue(json, json.contains("\"type\":\"DUAL\""));
		assertTrue(json, json.contains("\"type\":\"CONDITIONAL\",\"paramId\":\"checkResource\""));
		// Definitions appear in the JSON only as type and id, so no definition name such as
		// amountOver is written.
		assertFalse("definitions are written by reference", json.contains("amountOver"));
	}

	@Test
	public void buildActivityDefinesToolParameters() {
		MarketingActivity activity = newActivity(newTool());
		activity.define("rate", 900L);
		// undefine removes the earlier define, leaving only the two parameters set by newActivity.
		activity.undefine("rate");
		Map<String, Object> defined = values(activity.getDefinedParameters());
		assertEquals(new HashSet<String>(Arrays.asList("count", "checkResource")), defined.keySet());
		assertEquals(3, defined.get("count"));
		assertEquals(Boolean.TRUE, defined.get("checkResource"));

		String json = builder.build(activity);
		assertTrue(json, json.contains("\"type\":\"OR\""));
		assertEquals(Arrays.<Object> asList(1001L, 1002L), Arrays.asList(
				values(MarketingUtils.getAllParameterValues(activity.getTargetMeta()).values()).get("1"),
				values(MarketingUtils.getAllParameterValues(activity.getTargetMeta()).values()).get("2")));
	}

	@Test
	public void buildDetailsAndReadTheirStrings() {
		MarketingActivity activity = newActivity(newTool());
		MarketingDetail detail = builder.createMarketingDetail(activity);
		// Each detail applies to one item. Because count and checkResource are already set by the
		// activity, rate is the only id left to define.
		detail.setRange(MarketingDetail.ParticipateType.ITEM, 1001L);
		assertEquals(Collections.singleton("rate"), MarketingUtils.getRequireDefineParameterIds(detail));
		detail.define("rate", 850);
		MarketingDetail other = builder.createMarketingDetail(activity);
		other.setRange(MarketingDetail.ParticipateType.ITEM, 1002L);
		// Given as a string, this value comes back as 900L after build and load.
		other.define("rate", "900");

		String one = builder.build(detail);
		// Several details are packed into one string, and loadMarketingDetailStrings splits it
		// back; each part equals the build of that detail on its own.
		String[] both = builder.loadMarketingDetailStrings(builder.build(detail, other));
		assertEquals(2, both.length);
		assertEquals(one, both[0]);
		// Loading needs the activity to resolve parameters. rate is the only open id, so the
		// loaded detail is fully defined.
		MarketingDetail back = builder.loadMarketingDetail(activity, both[1]);
		assertEquals(Long.valueOf(1002L), back.getParticipateId());
		assertEquals(900L, values(back.getDefinedParameters()).get("rate"));
		assertTrue(back.isAllDefined());
	}

	@Test
	public void loadSwapsInRealDefinitionsAndRetypesValues() throws Exception {
		MarketingTool tool = newTool();
		MarketingActivity activity = newActivity(tool);
		MarketingDetail detail = builder.createMarketingDetail(activity);
		detail.setRange(MarketingDetail.ParticipateType.SHOP, 7L);
		detail.setStatus(MarketingDetail.DetailStatus.NORMAL);
		detail.define("rate", 850L);
		String toolJson = builder.build(tool);
		String activityJson = builder.build(activity);
		String detailJson = builder.build(detail);

		MarketingTool loadedTool = builder.loadMarketingTool(toolJson);
		// With an empty map, mergeToMetaData flattens the loaded tree in order: amountOver,
		// resourceOver, orderPrice, gift, discount. So index 3 is the gift node. Each node holds
		// the concrete definition class fetched through the provider.
		List<MetaData<?>> nodes = MarketingUtils.mergeToMetaData(loadedTool.getOperationMeta(),
				Collections.<String, ParameterValue> emptyMap());
		StringBuilder names = new StringBuilder();
		for (MetaData<?> node : nodes) {
			names.append(node.getMetaDef().getClass().getSimpleName()).append(':').append(node.getMetaDef().getName()).append(' ');
		}
		assertEquals("ConditionDef:amountOver ConditionDef:resourceOver ResourceDef:orderPrice ActionDef:gift ActionDef:discount ",
				names.toString());
		assertEquals(MetaDef.TRADE_STATUS_TRADE_FINISH, nodes.get(3).getTradeStatus());
		assertToolValues(loadedTool);
		// Building the loaded tool gives back exactly the JSON it was loaded from, character for
		// character.
		assertEquals(toolJson, builder.build(loadedTool));

		MarketingActivity loadedActivity = builder.loadMarketingActivity(loadedTool, activityJson);
		assertSame(TargetDef.class, MarketingUtils.getAllMetaDef(loadedActivity.getTargetMeta()).get(1).getClass());
		assertEquals(3, values(loadedActivity.getDefinedParameters()).get("count"));
		assertEquals(activityJson, builder.build(loadedActivity));

		// The detail is loaded against the loaded activity, so all three layers go through a JSON
		// round trip.
		MarketingDetail loadedDetail = builder.loadMarketingDetail(loadedActivity, detailJson);
		assertEquals(MarketingDetail.ParticipateType.SHOP, loadedDetail.getParticipateType());
		assertEquals(850L, values(loadedDetail.getDefinedParameters()).get("rate"));
		assertEquals(detailJson, builder.build(loadedDetail));
	}

	@Test
	public void internalBuilderCreatesFromJsonColumns() {
		MarketingTool tool = newTool();
		MarketingActivity activity = newActivity(tool);
		MarketingDetail detail = builder.createMarketingDetail(activity);
		detail.define("rate", 850L);
		builder.build(activity);

		// InternalMarketingBuilder rebuilds objects from separate stored columns: the tool's
		// operation JSON, the activity's target and defined-parameter JSON, and the detail's
		// defined-parameter JSON.
		InternalMarketingBuilder internal = InternalMarketingBuilder.getInstance(provider);
		String operation = MarketingUtils.toJsonString(tool.getOperationMeta());
		assertSame(ActionDef.class, MarketingUtils.getAllMetaDef(internal.loadMetaData(operation)).get(3).getClass());
		MarketingTool columns = internal.createMarketingTool(11L, "n", "code", "d", "pk", MarketingTool.ToolType.ORDER,
				MarketingTool.PrivilegeType.PUBLIC, MarketingTool.OrderType.ORADERABLE, null, null, operation);
		// Options 3 reads as a one-off promotion, and clearing the flag leaves 2, so the one-off
		// flag is the bit worth 1: 3 with that bit cleared is 2.
		MarketingActivity act = internal.createMarketingActivity(columns, 12L, "a", "d", MarketingActivity.ActivityType.PUBLIC,
				MarketingActivity.ParticipateRange.ALL, (short) 3, null, null, MarketingActivity.ActivityStatus.NORMAL,
				MarketingUtils.targetParameter2JsonString(activity), MarketingUtils.toJsonString(activity.getDefinedParameters()));
		MarketingDetail det = internal.createMarketingDetail(act, 13L, MarketingDetail.ParticipateType.ITEM, 1001L, null, null,
				MarketingDetail.DetailStatus.NORMAL, MarketingUtils.toJsonString(detail.getDefinedParameters()));
		assertEquals(Long.valueOf(11L), det.getMarketingActivity().getMarketingTool().getToolId());
		assertEquals(3, values(act.getDefinedParameters()).get("count"));
		assertTrue(act.isOneOffPromotion());
		assertEquals(Short.valueOf((short) 2), act.setOneOffPromotion(false).getOptions());
		assertEquals(850L, values(det.getDefinedParameters()).get("rate"));
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Test
	public void bindingDefiningBuildingAndLoadingReportErrors() {
		final ConditionDef amountOver = def(1);
		final ActionDef discount = def(2);
		final ConditionDef resourceOver = def(5);
		assertError("以下字段在 MarketingTool 中不能为空：[name, toolCode, description, type, operation]",
				() -> builder.validate(builder.createMarketingTool()));
		// amountOver needs one parameter, so binding it with none fails the count check.
		assertError("参数数目不匹配", () -> builder.bind(amountOver));
		// The first parameter of resourceOver must be a resource parameter; a constant there is
		// rejected.
		assertError("ValueType=Resource", () -> builder.bind(resourceOver, builder.newConstParameter(1), builder.newConstParameter(1)));
		// 5000 is outside the 1 to 1000 range of the discount validator, so binding fails at once.
		// 0 fails the same way later when a detail defines rate.
		assertError("不能通过元数据参数定义的验证", () -> builder.bind(discount, builder.newConstParameter(5000L)));
		assertError("交易状态不合法", () -> builder.bindTradeStatus(builder.bind(discount, builder.newUndefineParameter("r")),
				MetaDef.TRADE_STATUS_TRADE_CLOSE));
		// Binding actions with OR is accepted; the error only appears at build time.
		final MarketingTool orTool = newTool().setOperationMeta(builder.bind(discount, builder.newUndefineParameter("r"))
				.or(builder.bind(discount, builder.newUndefineParameter("s"))));
		assertError("OR/NOT 关系不能用于 ACTION", () -> builder.build(orTool));

		final MarketingActivity activity = newActivity(newTool());
		// The raw cast lets a condition be set as the target; build rejects it because a target
		// may only use target definitions.
		activity.setTargetMeta((MetaData) builder.bind(amountOver, builder.newConstParameter(100L)));
		assertError("只允许使用对象元数据", () -> builder.build(activity));
		final MarketingDetail detail = builder.createMarketingDetail(newActivity(newTool()));
		assertError("参数不存在或不可被配置", () -> detail.define("nope", 1));
		assertError("所设参数不能通过元数据参数定义的验证", () -> detail.define("rate", 0));
		// Building with rate still undefined fails and lists the missing ids.
		assertError("尚未配置：[rate]", () -> builder.build(detail));

		final String toolJson = builder.build(newTool());
		// Pointing the discount action's reference at id 1, a condition, makes the loaded class
		// disagree with the type declared in the JSON.
		assertError("类型与 Json 声明的定义类型不一致", () -> builder.loadMarketingTool(toolJson.replace("\"type\":\"ACTION\",\"id\":2",
				"\"type\":\"ACTION\",\"id\":1")));
		// Id 99 is not among the definitions the provider serves. The empty object "{}" is not
		// recognised as tool JSON at all.
		assertError("尚未预加载指定的 MetaDef, metaId=99", () -> builder.loadMarketingTool(toolJson.replace("\"id\":2,", "\"id\":99,")));
		assertError("无法识别的 MarketingTool Json 格式", () -> builder.loadMarketingTool("{}"));
	}

	@Test
	public void utilitiesMergeAndReport() {
		MarketingTool tool = newTool();
		builder.build(tool);
		MarketingActivity activity = newActivity(tool);
		MarketingDetail detail = builder.createMarketingDetail(activity);
		detail.define("rate", 850L);

		// Activity values are merged first and detail values after them, and the keys keep that
		// insertion order.
		Map<String, ParameterValue> merged = MarketingUtils.mergeParameters(MarketingUtils.toJsonString(activity.getDefinedParameters()),
				MarketingUtils.toJsonString(detail.getDefinedParameters()));
		assertEquals(Arrays.asList("count", "checkResource", "rate"), Arrays.asList(merged.keySet().toArray()));
		// Index 3 is the gift node, and its second parameter is count. After merging, it is
		// DEFINED with the raw string "3"; it is not retyped here.
		ParameterValue count = MarketingUtils.mergeToMetaData(tool.getOperationMeta(), merged).get(3).getParameterValues()[1];
		assertEquals(ParameterValue.Kind.DEFINED, count.getKind());
		assertEquals("3", count.getValue());
		assertEquals("count", count.getParameterDef().getName());
		assertEquals(8, MarketingUtils.getAllDefinedParameterValues(detail).size());

		assertTrue(MarketingUtils.targetParameter2JsonString(activity).startsWith("{\n\"schema\":\"1.0.0\",\"type\":\"OR\""));
		// The clone takes the new value, and the original keeps "3".
		ParameterValue clone = MarketingUtils.cloneAndSetValue(count, "4");
		assertEquals("count", clone.getId());
		assertEquals("4", clone.getValue());
		assertEquals("3", count.getValue());

		// Each node is printed with its kind, name, trade status and id.
		assertTrue(tool.toString(), tool.toString().contains("CONDITION , amountOver(tradeStatus=null, id=1)"));
		assertTrue(tool.toString(), tool.toString().contains("ACTION , gift(tradeStatus=TRADE_FINISH, id=6)"));
		assertTrue(activity.toString(), activity.toString().contains("defined parameters: (size=2)"));
		assertTrue(detail.toString(), detail.toString().contains("must define parameters: (size=1)"));

		ConditionScanner scanner = new ConditionScanner();
		// A target-only tree leaves isDisplay false; traversing a resourceOver condition
		// afterwards makes it true.
		scanner.traverse(activity.getTargetMeta());
		assertFalse(scanner.isDisplay());
		scanner.traverse(builder.bind((ConditionDef) def(5), builder.newResourceParameter(builder.bind((ResourceDef) def(4))),
				builder.newConstParameter(1.0)));
		assertTrue(scanner.isDisplay());
	}
}
