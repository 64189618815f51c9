/*
 * Lets the Baidu SDK push client sit in the shared push map as an IJtPushClient; both constructors
 * pass their arguments straight to the SDK.
 */
package jsontag.module.push.baidu;

import com.baidu.yun.push.auth.PushKeyPair;
import com.baidu.yun.push.client.BaiduPushClient;

import jsontag.module.push.IJtPushClient;

/**
 * @desc 百度推送的客户端
 */
public class JtBaiduPushClient extends BaiduPushClient implements IJtPushClient{
	
	public JtBaiduPushClient(PushKeyPair pair) {
		super(pair);
	}

	public JtBaiduPushClient(PushKeyPair pair, String host) {
		super(pair, host);
	}

}
