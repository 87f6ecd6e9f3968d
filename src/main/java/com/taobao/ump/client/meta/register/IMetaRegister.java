/*
 * Lets an implementor hand out its registration record, typed to a MetaRegisterInfo subclass.
 */
package com.taobao.ump.client.meta.register;

public interface IMetaRegister<Meta extends MetaRegisterInfo> {
	public Meta getMetaRegisterInfo();
}
