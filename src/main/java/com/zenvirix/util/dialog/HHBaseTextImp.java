package com.zenvirix.util.dialog;

/**
 * 用于文字显示的基类接口
 */
public interface HHBaseTextImp {
	//获取显示值
	String getName();

	// 获取valueId
	String getId();
}
