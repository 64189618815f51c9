package jsontag.interf;

/**
 * <p>Title:Captcha </p>
 * <p>Description: </p>
 */
public interface ICaptcha {

	/**
	 * 
	 * @desc:是否启用验证码
	 * @return
	 * @throws Exception
	 * @return:boolean
	 */
	public abstract boolean isUseCaptcha() throws Exception;

}
