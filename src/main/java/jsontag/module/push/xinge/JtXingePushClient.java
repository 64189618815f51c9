/*
 * Adapts the Xinge SDK's XingeApp to IJtPushClient so factories can store it per channel alongside
 * other push clients.
 */
package jsontag.module.push.xinge;

import com.tencent.xinge.XingeApp;

import jsontag.module.push.IJtPushClient;

/***
 * 信鸽推送客户端
 * 
 */
public class JtXingePushClient extends XingeApp implements IJtPushClient {

	/***
	 * 构造函数，accessId：accessId，secretKey：secretKey
	 */
	public JtXingePushClient(long accessId, String secretKey) {
		super(accessId, secretKey);
	}

}
