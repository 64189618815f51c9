package jsontag.module.push.baidu.bean.response;

import com.baidu.yun.push.model.PushResponse;

/**
 * 百度推送响应bean
 * 
 */
public class JtBaiduPushResponseBean extends PushResponse {

}
