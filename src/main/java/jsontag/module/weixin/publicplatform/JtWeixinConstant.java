/*
 * Holds the session key for the logged-in public-platform user and an error code.
 */
package jsontag.module.weixin.publicplatform;

public class JtWeixinConstant {
	/**
	 * 在session中用于存储微信登录用户的key
	 */
	public static final String JTWEIXIN_PUBLICPLATFORM_USER_KEY = "jtWeixinPublicPlatformUser";
	public static final int ERRCODE_ACCESS_TOKEN_INVALID = 40001;
}
