/*
 * Base for Baidu push operations on one configured channel. The constructor takes the channel's
 * client from the shared push map and reads that channel's settings; subclasses implement push.
 */
package jsontag.module.push.baidu;

import com.baidu.yun.core.log.YunLogEvent;
import com.baidu.yun.core.log.YunLogHandler;

import java.util.Map;

import jsontag.module.push.JtPushApiTemplate;
import jsontag.module.push.JtPushFactory;
import jsontag.module.push.baidu.factory.JtBaiduYunPushFactory;
import jsontag.util.MyLogUtil;

/**
 * @desc 百度云推送模版方法
 */
public abstract class JtBaiduPushApiTemplate extends JtPushApiTemplate{
	
	protected JtBaiduPushClient baiduPushClient;
	protected Map<String, Object> baiduChannelConfigMap;
	protected Integer deployStatus;
	
	public JtBaiduPushApiTemplate(String channel){
		// JtPushFactory.createPushClientMap must have registered Baidu first, or the base
		// constructor's lookup throws NullPointerException.
		super(JtPushFactory.PUSHCLIENT_KEY_BAIDU, channel);
		this.baiduPushClient = (JtBaiduPushClient)pushClient;
		baiduChannelConfigMap = (Map<String, Object>) JtBaiduYunPushFactory.getBaiduConfigMap().get(channel);
		Object deployStatusObj = baiduChannelConfigMap.get("deploy-status");
		// The value is parsed from toString, so 2 and "2" both give 2; if absent, deployStatus
		// stays null.
		this.deployStatus = deployStatusObj == null ? null : Integer.parseInt(deployStatusObj.toString());
		// Sends the SDK's channel log messages to debug output.
		YunLogHandler logHandler = new YunLogHandler() {
			public void onHandle(YunLogEvent event) {
				MyLogUtil.printlnDebug(event.getMessage());
			}
		};
		this.baiduPushClient.setChannelLogHandler(logHandler);
	}
	
	/**
	 * 推送信息
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public abstract <T> T push(Object content)throws Exception;

}
