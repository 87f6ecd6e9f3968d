/*
 * Tests the two remote readers of meta definitions, MetaDefTopProvider and
 * MetaDefReadServiceTopClient, against a GatewayStub on a free local port. The stub is started
 * once for the class from stubs/metadefs.json and stopped once after it. All tests share it and
 * the static client, and they only read from it. The tests check lookups by id, by id list, by
 * type and by code. They also check that an unknown id, a wrong secret, a wrong key and an
 * unreachable host all come back as unsuccessful results instead of exceptions.
 */
package com.taobao.ump.core.service.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.client.result.ResultSupport;
import com.taobao.ump.constants.ErrorCodeConstants;
import com.taobao.ump.constants.MetaConstants;

import gateway.GatewayStub;

import java.net.ServerSocket;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class MetaDefClientTest {

	/**
	 * Shared by every test; the readers only read from it, so test order does not matter.
	 */
	private static GatewayStub gateway;
	private static MetaDefReadServiceTopClient client;

	@BeforeClass
	public static void startGateway() throws Exception {
		// Port 0 lets the system pick a free port, so the URL must be read from getUrl after
		// construction. The key and secret must match the ones the readers sign with, or every
		// call gets an error response.
		gateway = new GatewayStub(0, "stubs/metadefs.json", "test-key", "test-secret");
		client = new MetaDefReadServiceTopClient(gateway.getUrl(), "test-key", "test-secret");
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	/**
	 * Joins names with one space and trims the last one, so a whole list, order included, can be
	 * compared as one string; an empty list gives "".
	 */
	private static String names(List<? extends MetaDef> defs) {
		StringBuilder sb = new StringBuilder();
		for (MetaDef def : defs) {
			sb.append(def.getName()).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void providerReadsDefinitionsByIdAndByIds() {
		MetaDefTopProvider provider = new MetaDefTopProvider(gateway.getUrl(), "test-key", "test-secret");
		// Id 2 in the data file is the discount action. Its first parameter's validator encodes
		// its bounds, 1 to 1000, which later tests rely on.
		ResultSupport<ActionDef> discount = provider.getMetaDef(2L);
		assertTrue(discount.getErrorMessage(), discount.isSuccess());
		assertEquals("discount", discount.getDefaultModel().getName());
		assertEquals("LongRangeValidator|1|1000", discount.getDefaultModel().getParameters()[0].getValidator().encode());

		// The results follow the order of the requested ids: 3,1,4 gives item, amountOver,
		// orderPrice. Each element is the concrete subclass of its kind, not a bare MetaDef.
		ResultSupport<List<MetaDef>> defs = provider.getMetaDefByIds("3,1,4");
		assertTrue(defs.getErrorMessage(), defs.isSuccess());
		assertEquals("item amountOver orderPrice", names(defs.getDefaultModel()));
		assertSame(TargetDef.class, defs.getDefaultModel().get(0).getClass());
		assertSame(ResourceDef.class, defs.getDefaultModel().get(2).getClass());
		// A blank id list gives an empty list, not null, since size() is called on it directly.
		assertEquals(0, provider.getMetaDefByIds(" ").getDefaultModel().size());
	}

	@Test
	public void readServiceListsByTypeAndFindsByCode() {
		// Lists all six definitions in the data file's order. The string argument can be any
		// non-null value here; null fails, as checked below.
		assertEquals("amountOver discount item orderPrice resourceOver gift", names(client.getAllMetaDef("any").getDefaultModel()));
		ResultSupport<List<MetaDef>> resources = client.getMetaDefListByType(MetaConstants.META_TYPE_RESOURCE, "any");
		assertTrue(resources.getErrorMessage(), resources.isSuccess());
		assertEquals("orderPrice", names(resources.getDefaultModel()));
		// The explicit type argument only sets the element type of the returned list; the
		// filtering itself comes from the type constant.
		assertEquals("amountOver resourceOver", names(client.<ConditionDef> getMetaDefListByType(MetaConstants.META_TYPE_CONDITION, "any").getDefaultModel()));
		assertEquals("item", names(client.<TargetDef> getMetaDefListByType(MetaConstants.META_TYPE_TARGET, "any").getDefaultModel()));
		assertEquals("discount gift", names(client.<ActionDef> getMetaDefListByType(MetaConstants.META_TYPE_ACTION, "any").getDefaultModel()));
		// A type with no matching constant, such as 9, and a null type both give failed results
		// rather than throwing.
		assertFalse(client.getMetaDefListByType(9, "any").isSuccess());
		assertFalse(client.getMetaDefListByType(null, "any").isSuccess());
		assertFalse(client.getAllMetaDef(null).isSuccess());

		// Looks up by code (the metaId string) instead of by numeric id; gift is id 6.
		ResultSupport<MetaDef> gift = client.getMetaDef("com.taobao.ump.meta.action.gift");
		assertEquals(Long.valueOf(6L), gift.getDefaultModel().getId());
		// Gives true for a code that exists and false for one that does not.
		assertTrue(client.checkMetaIdAvailable("com.taobao.ump.meta.action.gift").getDefaultModel());
		assertFalse(client.checkMetaIdAvailable("com.taobao.ump.meta.action.none").getDefaultModel());
	}

	@Test
	public void failuresComeBackAsErrorResults() throws Exception {
		// Id 99 is absent, so the stub answers with sub_code META_NOT_EXIST, and that code shows
		// up in the client's error message.
		ResultSupport<MetaDef> unknown = client.getMetaDef(99L);
		assertFalse(unknown.isSuccess());
		assertTrue(unknown.getErrorMessage(), unknown.getErrorMessage().contains(ErrorCodeConstants.META_NOT_EXIST));
		assertFalse(client.getMetaDef(0L).isSuccess());

		// Same key but a different secret, so the computed sign differs and the request is refused
		// with Invalid signature.
		MetaDefReadServiceTopClient wrongSecret = new MetaDefReadServiceTopClient(gateway.getUrl(), "test-key", "other");
		ResultSupport<List<MetaDef>> refused = wrongSecret.getAllMetaDef("any");
		assertFalse(refused.isSuccess());
		assertTrue(refused.getErrorMessage(), refused.getErrorMessage().contains("Invalid signature"));
		// The app key is checked before the signature, so a wrong key reports Invalid app Key even
		// though the sign was also computed with that key.
		MetaDefTopProvider wrongKey = new MetaDefTopProvider(gateway.getUrl(), "other", "test-secret");
		assertTrue(wrongKey.getMetaDefByIds("1").getErrorMessage().contains("Invalid app Key"));

		int closedPort;
		// Binding port 0 and then closing the socket gives a port that was just free and now has
		// no listener. The connection is refused, and both provider calls must turn that into a
		// failed result.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		MetaDefTopProvider nobody = new MetaDefTopProvider("http://127.0.0.1:" + closedPort + "/router/rest", "test-key", "test-secret");
		assertFalse(nobody.getMetaDef(1L).isSuccess());
		assertFalse(nobody.getMetaDefByIds("1,2").isSuccess());
	}
}
