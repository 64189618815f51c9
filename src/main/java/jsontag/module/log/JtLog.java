/*
 * Buffers info, debug, error and warn messages in one StringBuffer per level when the
 * "jt-log-mode" config entry is "true", and otherwise passes each message straight to the wrapped
 * commons-logging Log. The no-argument level methods write a level's buffer as one log entry, if
 * that level is enabled and the buffer holds text, and then drop the buffer; print does this for
 * all four. After that, further messages at that level go directly to the Log. The mode is read
 * from the config map on every call, both in the constructor and for each message.
 */
package jsontag.module.log;

import jsontag.factory.JsonTagConfigFactory;

import org.apache.commons.logging.Log;

public class JtLog
{
	/**
	 * Initial capacity only; a StringBuffer grows past it as messages are appended.
	 */
	private static final int BUFFER_SIZE = 1024;
	private Log log = null;
	private StringBuffer logStb = null;
	private StringBuffer debugStb = null;
	private StringBuffer errorStb = null;
	private StringBuffer warnStb = null;

	@SuppressWarnings("unchecked")
	public JtLog(Log log)
	{
		this.log = log;
		// Buffers are made only if batch mode is on at construction time; otherwise all four stay
		// null.
		if (isUseJtLog())
		{
			this.logStb = new StringBuffer(BUFFER_SIZE);
			this.debugStb = new StringBuffer(BUFFER_SIZE);
			this.errorStb = new StringBuffer(BUFFER_SIZE);
			this.warnStb = new StringBuffer(BUFFER_SIZE);
		}
	}

	public void info(String msg)
	{
		if (isUseJtLog())
		{
			// A null buffer means this level was already flushed or batch mode was off at
			// construction, so the message is logged right away.
			if (logStb != null)
			{
				// Each message ends with CRLF, so the flushed entry holds one message per line.
				logStb.append(msg + "\r\n");
			}
			else
			{
				log.info(msg);
			}
		}
		else
		{
			log.info(msg);
		}
	}

	public void debug(String msg)
	{
		if (isUseJtLog())
		{
			if (debugStb != null)
			{
				debugStb.append(msg + "\r\n");
			}
			else
			{
				log.debug(msg);
			}
		}
		else
		{
			log.debug(msg);
		}
	}

	public void error(String msg)
	{
		if (isUseJtLog())
		{
			if (errorStb != null)
			{
				errorStb.append(msg + "\r\n");
			}
			else
			{
				log.error(msg);
			}
		}
		else
		{
			log.error(msg);
		}
	}

	public void warn(String msg)
	{
		if (isUseJtLog())
		{
			if (warnStb != null)
			{
				warnStb.append(msg + "\r\n");
			}
			else
			{
				log.warn(msg);
			}
		}
		else
		{
			log.warn(msg);
		}
	}

	public void info()
	{
		if ((log.isInfoEnabled()) && (logStb != null) && (logStb.toString().length() > 0))
		{
			log.info("\r\n" + logStb.toString());
		}
		// Cleared even when nothing was written, so later messages at this level bypass buffering.
		logStb = null;
	}

	public void debug()
	{
		if ((log.isDebugEnabled()) && (debugStb != null) && (debugStb.toString().length() > 0))
		{
			log.debug("\r\n" + debugStb.toString());
		}
		debugStb = null;
	}

	public void error()
	{
		if ((log.isErrorEnabled()) && (errorStb != null) && (errorStb.toString().length() > 0))
		{
			log.error("\r\n" + errorStb.toString());
		}
		errorStb = null;
	}

	public void warn()
	{
		if ((log.isWarnEnabled()) && (warnStb != null) && (warnStb.toString().length() > 0))
		{
			log.warn("\r\n" + warnStb.toString());
		}
		warnStb = null;
	}

	public void print()
	{
		info();
		debug();
		error();
		warn();
	}

	/** 判断是否使用 JtLog进行批量输出，默认不使用 */
	public boolean isUseJtLog()
	{
		Object isUseObj = JsonTagConfigFactory.getConfigXmlMap().get("jt-log-mode");

		if (isUseObj == null)
		{
			return false;
		}

		// Only the exact string "true" turns batching on; a missing key or a value such as "TRUE"
		// or "yes" gives false.
		if ("true".equals(isUseObj.toString()))
		{
			return true;
		}

		return false;
	}
}
