/*
 * Resource kinds that write a resource value into a response context and name their unit. COIN and
 * JIFEN replace the "*" placeholder in their template with the value, e.g. "101" takes the place
 * of "*"; MONEY writes nothing.
 */
package com.taobao.ump.core.service.context;

public enum ResourceType {
	COIN {
		@Override
		public void valueAdapter(UmpResponseContext umpResponseContext, Object resourceValue){
			String coins = "*淘金币".replace(INDEX, String.valueOf(resourceValue));
			umpResponseContext.setCoins(coins);
		}
	},
	JIFEN {
		@Override
		public void valueAdapter(UmpResponseContext umpResponseContext, Object resourceValue){
			String jifens = "*积分".replace(INDEX, String.valueOf(resourceValue));
			umpResponseContext.setJifens(jifens);
		}
	},
	MONEY {
		@Override
		public void valueAdapter(UmpResponseContext umpResponseContext, Object resourceValue) {
		}
	};

	private static String INDEX = "*";

	public abstract void valueAdapter(UmpResponseContext umpResponseContext, Object resourceValue);

	/**
	 * Returns the unit label for the type; a null type throws NullPointerException from the
	 * switch.
	 */
	public static String valueType(ResourceType type) {
		switch (type) {
		case JIFEN:
			return "积分";
		case COIN:
			return "淘金币";
		case MONEY:
			return "元";
		default:
			return "";
		}
	}
	
	public static void main(String[] args) {
		UmpResponseContext context = new UmpResponseContext();
		context.setResourceType(ResourceType.COIN);
		context.getResourceType().valueAdapter(context, "101");
		System.out.println(context.getCoins());
	}
}
