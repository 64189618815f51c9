/*
 * Starts an FTP server and an SSH server on loopback once for the class, each rooted in its own
 * folder under a temp work folder. JtFtp, both JtSftp classes and JtSshExec run against them,
 * mostly through the shared transfer routine, which checks results on the server's folder on local
 * disk. The Ant targets in the test build file deploy to both servers. The servers, the work
 * folder and the host key are static state shared by every test, and stopServers runs after all of
 * them.
 */
package jsontag.module.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Collections;

import jsontag.module.net.ssh.JtSshExec;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** FTP, SFTP and SSH exec (JtFtp, both JtSftp, JtSshExec) and the Ant deploy tasks against FTP and SSH servers on loopback. */
public class FtpSftpSshTest {
	private static final String H = "127.0.0.1";
	/**
	 * ftpRoot and sftpRoot are what the servers show as "/", so a remote path can be checked on
	 * local disk.
	 */
	private static File work, ftpRoot, sftpRoot;
	private static FtpServer ftpServer;
	private static SshServer sshd;
	private static int ftpPort;
	/**
	 * The server's public key in OpenSSH text form, written into a known_hosts file by the
	 * known-host test.
	 */
	private static String hostKey;

	@BeforeClass
	public static void startServers() throws Exception {
		work = Files.createTempDirectory("jt-net").toFile();
		ftpRoot = new File(work, "ftp");
		sftpRoot = new File(work, "sftp");
		new File(ftpRoot, "tomcat/webapps").mkdirs();
		new File(sftpRoot, "tomcat/webapps").mkdirs();

		// Binds port 0 to get a free port number, then closes the socket so the FTP listener can
		// bind that number.
		ServerSocket ss = new ServerSocket(0);
		ftpPort = ss.getLocalPort();
		ss.close();
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress(H);
		lf.setPort(ftpPort);
		sf.addListener("default", lf.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("jt");
		user.setPassword("secret");
		user.setHomeDirectory(ftpRoot.getAbsolutePath());
		// WritePermission lets the jt user upload and delete under its home.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		um.save(user);
		sf.setUserManager(um);
		ftpServer = sf.createServer();
		ftpServer.start();

		sshd = SshServer.setUpDefaultServer();
		sshd.setHost(H);
		sshd.setPort(0);
		// A new EC key pair on each run, so no fixed known_hosts entry could match; one is built
		// from hostKey instead.
		java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("EC");
		gen.initialize(256);
		java.security.KeyPair keys = gen.generateKeyPair();
		sshd.setKeyPairProvider(KeyPairProvider.wrap(keys));
		// a key exchange that JSch 0.1.55 and this server both complete
		sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false, Collections.singletonList(BuiltinDHFactories.dhg14), ServerBuilder.DH2KEX));
		// Only user jt with password secret gets in; the wrong-password tests depend on this.
		sshd.setPasswordAuthenticator((u, p, s) -> "jt".equals(u) && "secret".equals(p));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// SFTP paths resolve inside sftpRoot, so "/s" on the server is sftpRoot/s on disk.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot.toPath()));
		// Each exec request runs through bash -c on this machine, so shell syntax in the command
		// is expanded.
		sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command, "/bin/bash", "-c", command).createShell(channel));
		sshd.start();
		hostKey = PublicKeyEntry.toString(keys.getPublic());
	}

	@AfterClass
	public static void stopServers() throws Exception {
		ftpServer.stop();
		sshd.stop();
	}

	/**
	 * Makes a.txt and sub/b.txt under work/name, the tree that transfer uploads.
	 */
	private static File tree(String name) throws Exception {
		File dir = new File(work, name);
		FileUtils.write(new File(dir, "a.txt"), "a", "UTF-8");
		FileUtils.write(new File(dir, "sub/b.txt"), "b", "UTF-8");
		return dir;
	}

	private static String read(File f) throws Exception {
		return FileUtils.readFileToString(f, "UTF-8");
	}

	/** Uploads a folder and a file, downloads a folder and a file, removes a file and a folder. */
	private static void transfer(JtNet jt, File root, String name) throws Exception {
		File src = tree(name);
		jt.connect();
		try {
			// Uploading a folder to "/name" puts its contents directly in that remote folder, so
			// b.txt lands at name/sub/b.txt.
			assertTrue(jt.upload(src.getAbsolutePath(), "/" + name, null));
			// Uploading one file to a folder path puts the file inside it, as copy/a.txt.
			assertTrue(jt.upload(new File(src, "a.txt").getAbsolutePath(), "/" + name + "/copy", null));
			assertEquals("b", read(new File(root, name + "/sub/b.txt")));
			assertEquals("a", read(new File(root, name + "/copy/a.txt")));
			// a relative remote folder that exists: checking or making folders does not move where it starts
			assertTrue(jt.upload(src.getAbsolutePath(), name + "/sub", null));
			// The folder's contents go inside name/sub, which gives sub/sub/b.txt.
			assertEquals("b", read(new File(root, name + "/sub/sub/b.txt")));

			File dl = new File(work, name + "-dl");
			// Downloading "/name/" places the remote folder's contents directly in dl.
			assertTrue(jt.download(dl.getAbsolutePath(), "/" + name + "/", null));
			assertEquals("a", read(new File(dl, "a.txt")));
			assertEquals("b", read(new File(dl, "sub/b.txt")));
			// a folder named without its trailing slash
			File noSlash = new File(work, name + "-sub");
			assertTrue(jt.download(noSlash.getAbsolutePath(), name + "/sub", null));
			assertEquals("b", read(new File(noSlash, "b.txt")));
			assertEquals("b", read(new File(noSlash, "sub/b.txt")));
			// one file of a folder that holds more
			File one = new File(work, name + "-one");
			assertTrue(jt.download(one.getAbsolutePath(), "/" + name + "/a.txt", null));
			// Exactly one file is written, not the rest of the folder.
			assertEquals("[a.txt]", java.util.Arrays.toString(one.list()));

			// JtFtp and the ssh JtSftp remove a single file here; the older JtSftp is not asked to
			// remove anything.
			if (!(jt instanceof JtSftp)) {
				jt.remove(name + "/copy/a.txt");
				assertFalse(new File(root, name + "/copy/a.txt").exists());
			}
			// Only the ssh JtSftp is asked to remove a whole folder.
			if (jt instanceof jsontag.module.net.ssh.JtSftp) {
				jt.remove(name + "/copy");
				assertFalse(new File(root, name + "/copy").exists());
			}
		} finally {
			// Disconnects even after a failed assertion, so a later test starts with no open
			// session.
			jt.disconnect();
		}
	}

	@Test
	public void ftp() throws Exception {
		transfer(new JtFtp(H, ftpPort, "jt", "secret", null, null), ftpRoot, "f");
		JtFtp ftp = new JtFtp(H, ftpPort, "jt", "secret", null, null);
		ftp.connect();
		// a missing remote folder
		assertFalse(ftp.download(new File(work, "none").getAbsolutePath(), "/missing/x.txt", null));
		// a missing remote file
		assertFalse(ftp.downloadFile(work.getAbsolutePath() + "/", "/missing.txt", null));
		// a remote folder that cannot be made, its parent a file
		assertFalse(ftp.upload(new File(work, "f/a.txt").getAbsolutePath(), "/f/a.txt/deeper", null));
		ftp.disconnect();
		try {
			// 530 is the FTP reply for a refused login, which JtFtp surfaces in the IOException
			// text.
			new JtFtp(H, ftpPort, "jt", "wrong", null, null).connect();
			fail("login refused");
		} catch (java.io.IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("530"));
		}
	}

	@Test
	public void sftp() throws Exception {
		transfer(new jsontag.module.net.ssh.JtSftp(H, sshd.getPort(), "jt", "secret", null), sftpRoot, "s");
		jsontag.module.net.ssh.JtSftp sftp = new jsontag.module.net.ssh.JtSftp(H, sshd.getPort(), "jt", "secret", null);
		sftp.connect();
		// a missing remote file
		assertFalse(sftp.download(new File(work, "none").getAbsolutePath(), "/s/missing.txt", null));
		sftp.disconnect();
		try {
			// The refused password shows up as the JSch "Auth fail" message.
			new jsontag.module.net.ssh.JtSftp(H, sshd.getPort(), "jt", "wrong", null).connect();
			fail("login refused");
		} catch (com.jcraft.jsch.JSchException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Auth fail"));
		}
	}

	/** The older JtSftp checks the host key against ~/.ssh/known_hosts. */
	@Test
	public void sftpKnownHost() throws Exception {
		String home = System.getProperty("user.home");
		File fakeHome = new File(work, "home");
		try {
			// JSch looks for ~/.ssh/known_hosts under user.home, so pointing it at an empty folder
			// makes the host unknown; the finally block puts the real value back.
			System.setProperty("user.home", fakeHome.getAbsolutePath());
			try {
				new JtSftp(H, sshd.getPort(), "jt", "secret", null).connect();
				fail("unknown host");
			} catch (com.jcraft.jsch.JSchException e) {
				assertTrue(e.getMessage(), e.getMessage().contains("HostKey"));
			}
			// Port-qualified known_hosts entries take the form [host]:port followed by the key.
			FileUtils.write(new File(fakeHome, ".ssh/known_hosts"), "[" + H + "]:" + sshd.getPort() + " " + hostKey + "\n", "UTF-8");
			// this JtSftp uploads into remote folders that exist
			new File(sftpRoot, "k/copy").mkdirs();
			transfer(new JtSftp(H, sshd.getPort(), "jt", "secret", null), sftpRoot, "k");
		} finally {
			System.setProperty("user.home", home);
		}
	}

	@Test
	public void sshExec() throws Exception {
		JtSshExec ssh = new JtSshExec(H, sshd.getPort(), "jt", "secret", null);
		ssh.connect();
		try {
			// The server's shell expands $((6*7)), so 42 shows the command ran through bash.
			assertEquals("42", ssh.exec("echo $((6*7))").trim());
			assertEquals("ok", ssh.exec("echo ok").trim());
		} finally {
			ssh.disconnect();
		}
	}

	@Test
	public void antTasks() throws Exception {
		// v1 and v2 differ by a changed index.html, the removed old.txt, the added new.txt and
		// jquery.js, and an unchanged web.xml.
		FileUtils.write(new File(work, "v1/app/index.html"), "v1", "UTF-8");
		FileUtils.write(new File(work, "v1/app/old.txt"), "old", "UTF-8");
		FileUtils.write(new File(work, "v1/app/WEB-INF/web.xml"), "<web-app/>", "UTF-8");
		FileUtils.write(new File(work, "v2/app/index.html"), "v2", "UTF-8");
		FileUtils.write(new File(work, "v2/app/new.txt"), "new", "UTF-8");
		// two new folders deep
		FileUtils.write(new File(work, "v2/app/lib/jquery/jquery.js"), "jq", "UTF-8");
		FileUtils.write(new File(work, "v2/app/WEB-INF/web.xml"), "<web-app/>", "UTF-8");
		String server = "\"host\":\"" + H + "\",\"username\":\"jt\",\"password\":\"secret\",\"serverHome\":\"/tomcat\",\"webapps\":\"webapps\"";
		String ssh = "\"s1\":{" + server + ",\"port\":" + sshd.getPort() + ",\"protocol\":\"sftp\"}";
		// remote.json names both servers, s1 by SFTP and s2 by FTP, with the same login and
		// /tomcat home.
		FileUtils.write(new File(work, "remote.json"), "{\"net\":{" + ssh + ",\"s2\":{" + server + ",\"port\":" + ftpPort + ",\"protocol\":\"ftp\"}}}", "UTF-8");
		FileUtils.write(new File(work, "remote-ssh.json"), "{\"net\":{" + ssh + "}}", "UTF-8");
		Project project = antProject(work);

		// Each target runs against both servers, so every check loops over both roots.
		project.executeTarget("deploy");
		for (File root : new File[] { sftpRoot, ftpRoot }) {
			assertEquals("v1", read(new File(root, "tomcat/webapps/app/index.html")));
			assertTrue(new File(root, "tomcat/webapps/app/WEB-INF/web.xml").isFile());
		}

		project.executeTarget("diff");
		String diff = read(new File(work, "diff.json"));
		// diff.json lists the modified, added and deleted files, and the unchanged web.xml does
		// not appear.
		assertTrue(diff, diff.contains("\"modify\"") && diff.contains("\"add\"") && diff.contains("\"delete\"") && !diff.contains("web.xml"));
		assertEquals("v2", read(new File(work, "diff/app/index.html")));

		project.executeTarget("deploydiff");
		for (File root : new File[] { sftpRoot, ftpRoot }) {
			assertEquals("v2", read(new File(root, "tomcat/webapps/app/index.html")));
			assertEquals("new", read(new File(root, "tomcat/webapps/app/new.txt")));
			assertEquals("jq", read(new File(root, "tomcat/webapps/app/lib/jquery/jquery.js")));
			assertFalse(new File(root, "tomcat/webapps/app/old.txt").exists());
		}
		// the replaced and the deleted remote files were backed up first
		assertEquals(2, FileUtils.listFiles(new File(work, "backup"), new String[] { "txt" }, true).stream()
				.filter(f -> f.getPath().contains("/remote/") && f.getName().equals("old.txt")).count());

		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// System.out is swapped so the restart output can be read, and it is put back in the
		// finally block.
		System.setOut(new PrintStream(buf, true));
		try {
			project.executeTarget("restart");
		} finally {
			System.setOut(out);
		}
		assertTrue(buf.toString(), buf.toString().contains("pom.xml"));
		// the config is shown without the password
		assertTrue(buf.toString(), buf.toString().contains("\"username\":\"jt\"") && !buf.toString().contains("secret"));
	}

	/**
	 * The work property is set before the build file is read, so its targets can use it.
	 */
	private static Project antProject(File dir) {
		Project project = new Project();
		project.init();
		project.setUserProperty("work", dir.getAbsolutePath());
		ProjectHelper.configureProject(project, new File("src/test/resources/ant/build.xml"));
		return project;
	}

	/** A server that refuses the connection, a failed upload or a failed copy fails the build. */
	@Test
	public void antTasksFailTheBuild() throws Exception {
		// Each run gets its own folder under work, away from the files the other tests check.
		File dir = new File(work, "failing");
		FileUtils.write(new File(dir, "v1/app/a.txt"), "a", "UTF-8");
		FileUtils.write(new File(dir, "v2/app/a.txt"), "b", "UTF-8");
		// a file where the diff folder should be made
		FileUtils.write(new File(dir, "diff"), "", "UTF-8");
		FileUtils.write(new File(dir, "diff.json"), "[{\"op\":\"add\",\"name\":\"a.txt\",\"relativeDir\":\"\"}]", "UTF-8");
		// A port that was free a moment ago and now has no listener, so the connect is refused.
		ServerSocket ss = new ServerSocket(0);
		int closedPort = ss.getLocalPort();
		ss.close();
		String server = "{\"net\":{\"s1\":{\"host\":\"" + H + "\",\"username\":\"jt\",\"password\":\"secret\",\"protocol\":\"sftp\",\"webapps\":\"webapps\"";
		FileUtils.write(new File(dir, "remote.json"), server + ",\"serverHome\":\"/tomcat\",\"port\":" + closedPort + "}}}", "UTF-8");
		Project project = antProject(dir);
		// Each target must fail with a BuildException: diff cannot make its folder because diff is
		// a file, and the other two cannot connect.
		for (String target : new String[] { "diff", "deploy", "deploydiff" }) {
			try {
				project.executeTarget(target);
				fail(target + " reported success");
			} catch (BuildException e) {
			}
		}
		// the server is reached, but its server home is a file, so no folder is made and the upload fails
		FileUtils.write(new File(sftpRoot, "filehome"), "", "UTF-8");
		FileUtils.write(new File(dir, "remote.json"), server + ",\"serverHome\":\"/filehome\",\"port\":" + sshd.getPort() + "}}}", "UTF-8");
		try {
			project.executeTarget("deploy");
			fail("deploy reported success");
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("upload fail"));
		}
	}
}
