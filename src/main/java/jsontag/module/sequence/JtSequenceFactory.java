/*
 * Hands out sequence values by configured mode. isUseSequence reads the "sequence" config, setting
 * the mode and block size. createSequence then reserves a block of numbers per key in the
 * JtSequence table and caches each block as a Sequence. getSequence serves local mode from that
 * cache, taking a new block when one runs out. Oracle mode reads a database sequence and uuid mode
 * returns a random UUID. The call order is isUseSequence, createSequence, then getSequence.
 * Without it, sequenceMode or jtSequenceMap is still null.
 */
package jsontag.module.sequence;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import jsontag.JsonTagContext;
import jsontag.dao.JsonTagDaoImpl;
import jsontag.exception.JsonTagException;
import jsontag.factory.JsonTagConfigFactory;
import jsontag.po.JtSequence;
import jsontag.util.MyLogUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 流水号工厂
 * 
 */
public class JtSequenceFactory {
	/** 使用oracle数据库sequence功能 */
	public static final String SEQUENCE_MODE_ORACLE = "oracle";
	/** 本地取号 */
	public static final String SEQUENCE_MODE_LOCAL = "local";
	/** 使用mysql的自增字段 */
	public static final String SEQUENCE_MODE_MYSQL = "mysql";
	/** 使用uuid生成唯一数 */
	public static final String SEQUENCE_MODE_UUID = "uuid";

	/**
	 * All state and methods are static; no instances are made.
	 */
	private JtSequenceFactory() {

	}

	/** 流水号取号方式 */
	private static String sequenceMode;
	/** 步长 ，local模式下从db取号的时候需要步长 */
	private static int stepLength = 50;

	/**
	 * Sequence key to its in-memory block; filled once by createSequence.
	 */
	private static Map<String, Sequence> jtSequenceMap;

	/**
	 * 是否使用Sequence框架，根据配置文件是否有Sequence相关配置来判断
	 */
	@SuppressWarnings("unchecked")
	public static boolean isUseSequence() {
		Object sequenceConfigObj = JsonTagConfigFactory.getConfigXmlMap().get("sequence");
		if (sequenceConfigObj == null) {
			return false;
		}
		Map<String, Object> sequenceConfigMap = (Map<String, Object>) sequenceConfigObj;
		if (sequenceConfigMap.size() == 0) {
			return false;
		}
		sequenceMode = JsonTagConfigFactory.getStringConfigByKey("sequence-mode", sequenceConfigMap);
		// Replaces the default of 50 when the section is present.
		stepLength = JsonTagConfigFactory.getIntegerConfigByKey("step-length", sequenceConfigMap);

		return true;
	}

	/**
	 * 创建Sequence
	 */
	public static void createSequence() throws Exception {
		if (jtSequenceMap == null) {
			MyLogUtil.printlnInfo("****************************begin init sequence****************************");
			jtSequenceMap = new HashMap<String, Sequence>();
			final JsonTagDaoImpl dao = JsonTagContext.getJsonTagDao();
			// Loads every key regardless of mode.
			final List<JtSequence> list = dao.getHibernateTemplate().find("from JtSequence ");
			// An empty table returns early: the map stays empty, so later local lookups report the
			// key as missing.
			if (list == null || list.size() == 0) {
				return;
			}
			for (JtSequence jts : list) {
				final Sequence seq = new Sequence();
				// Example: a stored number of 100 with step 50 caches next=100 and counter=50. The
				// row is saved as 150, so this process hands out 100 to 149 without the database.
				seq.setNextSeqNumber(jts.getSequenceNumber());
				seq.setCounter(stepLength);
				jts.setSequenceNumber(jts.getSequenceNumber() + stepLength);
				dao.update(jts);
				jtSequenceMap.put(jts.getSequenceKey(), seq);
			}
			MyLogUtil.printlnInfo("****************************init sequence ok****************************");
		} else {
			throw new RuntimeException("pls not init JtSequence again");
		}
	}

	/**
	 * 获取序列号
	 */
	public static String getSequence(String sequenceKey) {
		if (StringUtils.isEmpty(sequenceKey)) {
			throw new JsonTagException("传入的sequenceKey不能为空");
		}
		sequenceMode = sequenceMode.toLowerCase();
		if (SEQUENCE_MODE_LOCAL.equals(sequenceMode)) {
			final Sequence seq = jtSequenceMap.get(sequenceKey);
			if (seq == null) {
				throw new JsonTagException("[" + sequenceKey + "]对应的sequenceKey数据库中不存在,请添加!");
			}
			// Locks per key, so callers of one key are serialized while other keys proceed.
			synchronized (seq) {
				// 下一个序列号
				Long seqNum = seq.getNextSeqNumber();
				int counter = seq.getCounter();
				// Zero means the block is used up. Continuing the example, after 149 the cached
				// next is 150, the row becomes 200 and the counter is refilled to 50. The
				// in-memory number, not the stored one, is the base.
				if (counter == 0) {
					final JsonTagDaoImpl dao = JsonTagContext.getJsonTagDao();
					final List<JtSequence> jtsList = dao.getHibernateTemplate().find(
							"from JtSequence where sequenceKey=?", sequenceKey);

					// The key must match exactly one row.
					if (jtsList == null || jtsList.size() != 1) {
						throw new JsonTagException("传入的sequenceKey[" + sequenceKey + "]异常");
					}
					final JtSequence jts = jtsList.get(0);
					jts.setSequenceNumber(seqNum + stepLength);
					dao.update(jts);
					seq.setCounter(stepLength);
				}
				// The number read before incrementing is returned, so each call yields a distinct
				// value within the block.
				seq.setCounter(seq.getCounter() - 1);
				seq.setNextSeqNumber(seqNum + 1);
				return seqNum.toString();
			}
		} else if (SEQUENCE_MODE_ORACLE.equals(sequenceMode)) {
			return JsonTagContext.getJsonTagDao().getSequenceValue(sequenceKey);
		} else if (SEQUENCE_MODE_UUID.equals(sequenceMode)) {
			return UUID.randomUUID().toString();
		} else if (SEQUENCE_MODE_MYSQL.equals(sequenceMode)) {
			//do nothing
		} else {
			//do nothing
		}
		// Reached by mysql and unrecognized modes, which produce no value.
		return null;
	}
}
