/*
 * Base for Xinge push calls bound to one channel. The superclass resolves the channel's client
 * under the Xinge key. The constructor then narrows it to JtXingePushClient and reads the
 * channel's optional deploy status. Subclasses use these fields in push.
 */
package jsontag.module.push.xinge;

import java.util.Map;

import jsontag.module.push.JtPushApiTemplate;
import jsontag.module.push.JtPushFactory;
import jsontag.module.push.xinge.factory.JtXingePushFactory;

/**
 * 腾讯信鸽推送API接口模板，由各子类实现各个具体的推送接口
 * 
 */
public abstract class JtXingePushApiTemplate extends JtPushApiTemplate {

	protected JtXingePushClient xingePushClient;
	protected Map<String, Object> xingeChannelConfigMap;
	protected Integer deployStatus;

	@SuppressWarnings("unchecked")
	public JtXingePushApiTemplate(String channel) {
		// Resolves pushClient in the superclass before it is cast below.
		super(JtPushFactory.PUSHCLIENT_KEY_XINGE, channel);
		this.xingePushClient = (JtXingePushClient) this.pushClient;
		// Requires JtXingePushFactory.isUseXingePush to have stored the config. An unknown channel
		// yields null here and fails on the next line.
		xingeChannelConfigMap = (Map<String, Object>) JtXingePushFactory.getXingeConfigMap().get(channel);
		Object deployStatusObj = xingeChannelConfigMap.get("deploy-status");
		// The value is optional: absent gives null, otherwise its text is parsed, e.g. "2" becomes
		// 2.
		deployStatus = deployStatusObj == null ? null : Integer.parseInt(deployStatusObj.toString());
	}

	/**
	 * 消息推送接口
	 */
	@Override
	public abstract <T> T push(final Object request) throws Exception;

}
