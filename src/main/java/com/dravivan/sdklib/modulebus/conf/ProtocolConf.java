package com.dravivan.sdklib.modulebus.conf;

/**
 * 协议配置
 */
public class ProtocolConf {

	/** 单条消息最大长度 */
	public static final int MAX_BYTE_LEN = 1024 * 8;

	/**成功*/
	public final static int SUCCESS = 0;
	
	/** 模块注册超过最大次数错误 */
	public final static int ERR_REGIEST_MORE = 1001;

	/** 业务处理数据队列已满 */
	public final static int ERR_BUSS_QUE_MORE = 1002;
	
}
