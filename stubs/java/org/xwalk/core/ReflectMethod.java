/*
 * 替身：Crosswalk（渲染引擎）的 org.xwalk.core.ReflectMethod。
 * 真正的 Crosswalk 在这里拿不到，只保留工程用到的类型。
 */
package org.xwalk.core;

public class ReflectMethod {
}
