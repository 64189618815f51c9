package jsontag.module.push;

import java.util.Map;

/**
 * @desc 推送的模版方法
 */
public abstract class JtPushApiTemplate {
	
	protected IJtPushClient pushClient;
	
	public JtPushApiTemplate(String supplier, String channel){
		// An unknown supplier throws NullPointerException; an unknown channel leaves pushClient
		// null.
		this.pushClient = JtPushFactory.getPushClientMap().get(supplier).get(channel);
	}
	
	/**
	 * 推送信息
	 * @param content
	 * @return
	 * @throws Exception
	 */
	public abstract <T> T push(Object content)throws Exception;

}
