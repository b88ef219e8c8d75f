/*
 * Contract for turning a paper width and a JSON string into printer command chunks.
 */
package com.weltavel.www.bluetooth.printutil;

import java.util.List;

/**
 * Description: 打印指令生成器接口
 */
public interface PrintDataMaker {
	List<byte[]> getPrintData(int paperWidth,String json);
}
