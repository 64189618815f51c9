package jsontag.module.push;

/**
 * @desc 推送的客户端接口
 * 
 */
public interface IJtPushClient {

}
