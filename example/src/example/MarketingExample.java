/*
 * Fetches three definitions by id, binds a condition and an action into a tool, targets an
 * activity of that tool at two item ids, narrows a detail of that activity to one item, prints
 * each one's JSON and loads all three back. Each object is built from the one before it, and
 * loading keeps that order by passing the loaded tool into the activity and the loaded activity
 * into the detail.
 */
package example;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.client.result.ResultSupport;
import com.taobao.ump.core.service.client.MetaDefTopProvider;
import com.taobao.ump.marketing.MarketingActivity;
import com.taobao.ump.marketing.MarketingBuilder;
import com.taobao.ump.marketing.MarketingDetail;
import com.taobao.ump.marketing.MarketingTool;
import com.taobao.ump.marketing.MetaData;

/**
 * Builds a tool, an activity and a detail from definitions fetched through the API, prints their
 * JSON, and loads all three back.
 *
 * Run: MarketingExample <API url> <app key> <app secret>
 */
public class MarketingExample {

	public static void main(String[] args) {
		// Needs three arguments; with fewer, the args access throws ArrayIndexOutOfBoundsException
		// before any call is made.
		MetaDefTopProvider provider = new MetaDefTopProvider(args[0], args[1], args[2]);
		// Ids 1, 2 and 3 are cast below to ConditionDef, ActionDef and TargetDef; a definition of
		// another subtype under one of those ids throws ClassCastException.
		MetaDef amountOver = fetch(provider, 1L);
		MetaDef discount = fetch(provider, 2L);
		MetaDef item = fetch(provider, 3L);
		MarketingBuilder builder = MarketingBuilder.getInstance(provider);

		// 满 100 元打折，折扣由活动定义
		MetaData<ConditionDef> condition = builder.bind((ConditionDef) amountOver, builder.newConstParameter(10000L));
		// Binds the discount with its rate left open, then fixes the trade status at which the
		// action applies.
		MetaData<ActionDef> action = builder.bindTradeStatus(
				builder.bind((ActionDef) discount, builder.newUndefineParameter("rate")), MetaDef.TRADE_STATUS_BEFORE_CREATE_ORDER);
		MarketingTool tool = builder.createMarketingTool().setName("满额打折").setToolCode("amountDiscount")
				.setDescription("订单满额后打折").setType(MarketingTool.ToolType.ORDER)
				.setOperationMeta(builder.bind(condition, action));
		String toolJson = builder.build(tool);

		MarketingActivity activity = builder.createMarketingActivity(tool).setName("周末满百打八五折")
				.setDescription("两件商品参加").setTargetMeta(builder.createActivityTarget((TargetDef) item, "1001", "1002"));
		// Fills the parameter that the tool's action left open under the same name, rate.
		activity.define("rate", 850L);
		String activityJson = builder.build(activity);

		MarketingDetail detail = builder.createMarketingDetail(activity);
		detail.setRange(MarketingDetail.ParticipateType.ITEM, 1001L);
		String detailJson = builder.build(detail);

		System.out.println("== tool JSON ==\n" + toolJson);
		System.out.println("== activity JSON ==\n" + activityJson);
		System.out.println("== detail JSON ==\n" + detailJson);

		MarketingTool loadedTool = builder.loadMarketingTool(toolJson);
		MarketingActivity loadedActivity = builder.loadMarketingActivity(loadedTool, activityJson);
		MarketingDetail loadedDetail = builder.loadMarketingDetail(loadedActivity, detailJson);
		System.out.println("== loaded ==\n" + loadedTool + loadedActivity + loadedDetail);
	}

	private static MetaDef fetch(MetaDefTopProvider provider, Long id) {
		ResultSupport<MetaDef> result = provider.getMetaDef(id);
		if (!result.isSuccess()) {
			// A failed lookup stops the run here with the id and the provider's message; a failed
			// result holds no model, so getDefaultModel would give null.
			throw new IllegalStateException("meta definition " + id + " not found: " + result.getErrorMessage());
		}
		return result.getDefaultModel();
	}
}
