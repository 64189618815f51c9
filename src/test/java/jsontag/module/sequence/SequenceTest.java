/*
 * Tests JsonTagContext.getSequence in three modes by rewriting the sequence section of the loaded
 * config map and having JtSequenceFactory read it again. A copy of the shipped section is taken
 * once, and it is written back after each test so that a mode set in one test does not carry into
 * the next. In local mode the numbers come from a JtSequence row that is reserved in blocks of the
 * step length. In uuid mode the values are random 36-character strings. In oracle mode they come
 * from a database sequence, and a key that is not an identifier is refused.
 */
package jsontag.module.sequence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import jsontag.JettyHarness;
import jsontag.JsonTagContext;
import jsontag.exception.JsonTagException;
import jsontag.factory.JsonTagConfigFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/** B9: JsonTagContext.getSequence in the local, uuid and oracle modes of the started webapp. */
public class SequenceTest {
	/**
	 * This is a copy and not the live map, so the putAll in restore can undo the changes that
	 * mode() makes.
	 */
	private static Map<String, Object> shipped;

	@BeforeClass
	@SuppressWarnings("unchecked")
	public static void start() {
		JettyHarness.baseUrl();
		shipped = new HashMap<String, Object>((Map<String, Object>) JsonTagConfigFactory.getConfigXmlMap().get("sequence"));
	}

	/** Switches the mode as the sequence section of the config would, and reads it again. */
	@SuppressWarnings("unchecked")
	private static void mode(String mode) {
		Map<String, Object> config = (Map<String, Object>) JsonTagConfigFactory.getConfigXmlMap().get("sequence");
		config.put("sequence-mode", mode);
		config.put("step-length", "2");
		// Called only so that the config is read again; its return value is ignored.
		JtSequenceFactory.isUseSequence();
	}

	@After
	@SuppressWarnings("unchecked")
	public void restore() {
		((Map<String, Object>) JsonTagConfigFactory.getConfigXmlMap().get("sequence")).putAll(shipped);
		JtSequenceFactory.isUseSequence();
	}

	@Test
	public void local() throws Exception {
		JdbcTemplate jdbc = JsonTagContext.getJdbcTemplate();
		jdbc.update("delete from JtSequence where sequenceKey='jtTestSeq'");
		jdbc.update("insert into JtSequence(sequenceKey,sequenceNumber) values('jtTestSeq',100)");
		mode("local");
		// the start step again, so that the row just added is loaded
		Field loaded = JtSequenceFactory.class.getDeclaredField("jtSequenceMap");
		loaded.setAccessible(true);
		// Clearing the private cached map makes createSequence load the rows again, including the
		// one inserted above.
		loaded.set(null, null);
		JtSequenceFactory.createSequence();
		// Loading reserves a block of 2, the step length, so the row moves from 100 to 102 while
		// 100 and 101 are handed out from memory.
		assertEquals(102, jdbc.queryForInt("select sequenceNumber from JtSequence where sequenceKey='jtTestSeq'"));
		assertEquals("100", JsonTagContext.getSequence("jtTestSeq"));
		assertEquals("101", JsonTagContext.getSequence("jtTestSeq"));
		assertEquals("102", JsonTagContext.getSequence("jtTestSeq"));
		// The third call hands out 102, the first number of a second block, and reserving that
		// block moves the row on by another 2 to 104.
		assertEquals(104, jdbc.queryForInt("select sequenceNumber from JtSequence where sequenceKey='jtTestSeq'"));
		try {
			JsonTagContext.getSequence("jtNoSuchSeq");
			fail();
		} catch (JsonTagException e) {
			// no row for that key
		}
	}

	@Test
	public void uuid() {
		mode("uuid");
		String one = JsonTagContext.getSequence("any");
		assertEquals(36, one.length());
		assertNotEquals(one, JsonTagContext.getSequence("any"));
	}

	@Test
	public void oracle() {
		// "if not exists" lets the test run again against the same database.
		JsonTagContext.getJdbcTemplate().execute("create sequence if not exists jt_test_seq");
		mode("oracle");
		long one = Long.parseLong(JsonTagContext.getSequence("jt_test_seq"));
		assertEquals(one + 1, Long.parseLong(JsonTagContext.getSequence("jt_test_seq")));
		try {
			JsonTagContext.getSequence("jt_test_seq);drop table JtSequence;--");
			fail();
		} catch (JsonTagException e) {
			// not an identifier
		}
	}
}
