/*
 * Exercises price arithmetic for SKU price arrays, display text on the response context, and how
 * RequestSpec reads totals, beans, attributes and temporary values. Each calculator is made by
 * CalcOperator.getCalcType from a type and a value. UmpResponseContext chains the calculators in a
 * CalcSkuArray that applies them in order. RequestSpec takes money and counts from the request
 * context or the order context, depending on which ones are non-null. All objects are built inside
 * each test, so no state is shared.
 */
package com.taobao.ump.core.service.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.taobao.ump.core.service.meta.spi.IResource;
import com.taobao.ump.core.service.sku.CalcSkuArray;
import com.taobao.ump.core.service.sku.CalcType;
import com.taobao.ump.resource.area.BizCommonResourceArea;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;

public class PriceAndContextTest {

	/**
	 * Builds one calculator for the type and value and applies it to the given prices.
	 */
	private static Long[] calc(CalcType.Type type, long value, Long... prices) {
		return CalcOperator.getCalcType(type, value).calcPrice(prices);
	}

	@Test
	public void skuLadderPricesEachTypeAndChained() {
		// DISCOUNT takes its value per thousand: 2000*850/1000 = 1700 and 300 gives 255. 1001
		// gives 850.85, which comes out as 851.
		assertArrayEquals(new Long[] { 1700L, 255L, 851L }, calc(CalcType.Type.DISCOUNT, 850, 2000L, 300L, 1001L));
		// VIP_DISCOUNT takes its value per hundred, so 85 gives the same results as 850 does
		// above.
		assertArrayEquals(new Long[] { 1700L, 851L }, calc(CalcType.Type.VIP_DISCOUNT, 85, 2000L, 1001L));
		// DECREASE subtracts 500 from 2000 to give 1500. A price below the decrease (300) is left
		// unchanged, and a price equal to it (500) drops to 0.
		assertArrayEquals(new Long[] { 1500L, 300L, 0L }, calc(CalcType.Type.DECREASE, 500, 2000L, 300L, 500L));
		// FIXPRICE replaces every price with the value, whatever it was.
		assertArrayEquals(new Long[] { 999L, 999L }, calc(CalcType.Type.FIXPRICE, 999, 2000L, 300L));

		UmpResponseContext response = new UmpResponseContext();
		// Calculators run in the order they are added. 2000 is discounted to 1700 and then reduced
		// to 1500; 300 becomes 255 and then 55.
		response.addSkuArrayCalc(CalcOperator.getCalcType(CalcType.Type.DISCOUNT, 850));
		response.addSkuArrayCalc(CalcOperator.getCalcType(CalcType.Type.DECREASE, 200));
		Long[] prices = { 2000L, 300L };
		assertArrayEquals(new Long[] { 1500L, 55L }, response.getSkuArrayCalc().realCalc(prices));
		// realCalc returns a new array and leaves its input untouched.
		assertArrayEquals(new Long[] { 2000L, 300L }, prices);
		// An empty input gives null rather than an empty array.
		assertNull(response.getSkuArrayCalc().realCalc(new Long[0]));
		// With no calculators added, the very same array instance comes back.
		assertSame(prices, new CalcSkuArray().realCalc(prices));
	}

	@Test
	public void responseDisplayNameAndResourceValues() {
		UmpResponseContext response = new UmpResponseContext();
		response.setName("VIP价");
		assertEquals("VIP价", response.getName());
		// The discount fee is in cents. Once it is non-zero, 1505 puts "省15.05元:" in front of the
		// stored name.
		response.setDiscountFee(1505);
		assertEquals("省15.05元:VIP价", response.getName());

		// valueAdapter accepts a number or a string and stores it with the resource's unit
		// attached.
		ResourceType.COIN.valueAdapter(response, 101);
		ResourceType.JIFEN.valueAdapter(response, "20");
		assertEquals("101淘金币", response.getCoins());
		assertEquals("20积分", response.getJifens());
		assertEquals("元", ResourceType.valueType(ResourceType.MONEY));

		// ResourceType.main prints to System.out, so stdout is swapped for a buffer and restored
		// in finally, which keeps later output going to the console even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			ResourceType.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("101淘金币", printed.toString().trim());
	}

	@Test
	public void requestSpecReadsCallerContexts() {
		// The executor echoes its id argument; the bean provider returns it only for the name
		// resourceMetaExecutor and null for any other name.
		final IResourceMetaExecutor executor = (spec, id, args) -> id;
		IBeanProvider beans = name -> "resourceMetaExecutor".equals(name) ? executor : null;
		UmpRequestContext request = new UmpRequestContext();
		request.setRealTotalPrice(10000L);
		request.setNum(2);
		OrderContext order = new OrderContext();
		order.setRealMoney(8000);
		order.setNum(5);

		// With both contexts present, order money comes from the request's realTotalPrice (10000)
		// but the total count comes from the order's num (5), not the request's 2.
		RequestSpec spec = new RequestSpec(beans, "s1", request, new PromotionContext(), order);
		assertSame(executor, spec.getBean("resourceMetaExecutor"));
		assertEquals(10000L, spec.getOrderMoney());
		assertEquals(5L, spec.getTotalNum());
		// Discount money is order money minus the response's discount fee, 10000 - 1500 = 8500,
		// until setDiscountMoney overrides it.
		spec.getResponseContext().setDiscountFee(1500);
		assertEquals(8500L, spec.getDiscountMoney());
		spec.setDiscountMoney(7000);
		assertEquals(7000L, spec.getDiscountMoney());

		// With only an order, order money falls back to its realMoney, 8000. Discount money equals
		// it because there is no fee to subtract.
		RequestSpec orderOnly = new RequestSpec(beans, null, null, null, order);
		assertEquals(8000L, orderOnly.getOrderMoney());
		assertEquals(8000L, orderOnly.getDiscountMoney());
		RequestSpec requestOnly = new RequestSpec(beans, null, request, null, null);
		assertEquals(2L, requestOnly.getTotalNum());
		// With no contexts, order money is 0, but getTotalNum throws a RuntimeException instead of
		// giving 0.
		RequestSpec none = new RequestSpec(beans, null, null, null, null);
		assertEquals(0L, none.getOrderMoney());
		try {
			none.getTotalNum();
			fail();
		} catch (RuntimeException expected) {
		}

		// getResource reads the map stored under the attribute preResource; a spec without that
		// attribute gives null.
		spec.setAttribute("preResource", Collections.singletonMap("coin", 101L));
		assertEquals(101L, spec.getResource("coin"));
		assertNull(none.getResource("coin"));

		// A minimal IResource whose amount is order money divided by 100, so 10000 gives 100.
		IResource resource = new IResource() {
			@Override
			public Object getRSC(RequestSpec context, Object[] rms) {
				return context.getOrderMoney() / 100;
			}

			@Override
			public String getResourceAreaKey(RequestSpec context, Object[] rms) {
				return "key";
			}

			@Override
			public String getIdentity() {
				return "orderPrice";
			}
		};
		// execute stores the result of getRSC as a temporary value under
		// CONTEXT_KEY_RESOURCE_RETURN.
		resource.execute(spec, new Object[0]);
		assertEquals(100L, spec.getTemporaryValue(IResource.CONTEXT_KEY_RESOURCE_RETURN));
		BizCommonResourceArea area = new BizCommonResourceArea();
		area.setValue(40L);
		BizCommonResourceArea same = new BizCommonResourceArea();
		same.setValue(40L);
		// The area that getValue returns for an area worth 40 with 1L compares and hashes equal to
		// another area worth 40, so the set holds one element.
		assertEquals(1, new HashSet<BizCommonResourceArea>(Arrays.asList(area, resource.getValue(same, 1L))).size());
		spec.setMultiple(3);
		// A multiple of 0 is ignored and 3 stays. clearTemporaryValues then removes temporary
		// values and resets the multiple to 1.
		spec.setMultiple(0);
		assertEquals(3, spec.getMultiple());
		spec.clearTemporaryValues();
		assertNull(spec.getTemporaryValue(IResource.CONTEXT_KEY_RESOURCE_RETURN));
		assertEquals(1, spec.getMultiple());
	}
}
