/*
 * Stand-in for the fastjson-like JSON library that the core vendors under this package (outside
 * code, not in this tree): the served fastjson library does the work.
 */
package com.tradplus.ads.common.serialization;

/** toJSONString and parseObject, as the served library has them. */
public abstract class JSON extends com.alibaba.fastjson.JSON {
}
