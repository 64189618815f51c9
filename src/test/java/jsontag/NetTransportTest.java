/*
 * Starts an FTP server and an SFTP server on loopback ports reserved through JettyHarness.port,
 * the same ports written into the webapp's config, then checks the actions that push, fetch and
 * pass on files. Each server serves a fresh temp folder to user jt with password jt, so tests
 * place and read files there directly. baseUrl is called once both servers are up, and both stop
 * after the class.
 */
package jsontag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpStatistics;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import app.vos.NetDownload;
import app.vos.UploadFile;

/** Net transport to and from the ftp and sftp servers named in net-transport, started here on loopback. */
public class NetTransportTest {
	/**
	 * Roots the two servers serve; tests write fixtures into them and read results from them.
	 */
	private static File ftpRoot;
	private static File sftpRoot;
	private static FtpServer ftp;
	private static SshServer sftp;

	@BeforeClass
	public static void startServers() throws Exception {
		ftpRoot = Files.createTempDirectory("jt-ftp").toFile();
		sftpRoot = Files.createTempDirectory("jt-sftp").toFile();
		FtpServerFactory ftpFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// port("ftp") returns the port kept under that name, the one substituted for ${port.ftp}
		// in the config.
		listener.setPort(JettyHarness.port("ftp"));
		ftpFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("jt");
		user.setPassword("jt");
		user.setHomeDirectory(ftpRoot.getAbsolutePath());
		// WritePermission lets the user store files and create folders.
		user.setAuthorities(Collections.<Authority> singletonList(new WritePermission()));
		ftpFactory.getUserManager().save(user);
		ftp = ftpFactory.createServer();
		ftp.start();

		// the old BouncyCastle on the classpath cannot make sshd's host key
		sftp = SshServer.setUpDefaultServer();
		sftp.setHost("127.0.0.1");
		sftp.setPort(JettyHarness.port("sftp"));
		// The host key file lies beside the sftp root, outside the served tree.
		sftp.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(sftpRoot.getParentFile(), sftpRoot.getName() + ".key").toPath()));
		// Password login accepting jt/jt only.
		sftp.setPasswordAuthenticator((name, password, session) -> "jt".equals(name) && "jt".equals(password));
		sftp.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// The virtual file system makes sftpRoot the root the client sees, so in/push.txt lands
		// under it.
		sftp.setFileSystemFactory(new VirtualFileSystemFactory(sftpRoot.toPath()));
		sftp.start();
		JettyHarness.baseUrl();
	}

	@AfterClass
	public static void stopServers() throws Exception {
		ftp.stop();
		sftp.stop();
	}

	@Test
	public void netTransportUploadsToSftp() throws Exception {
		FileUtils.writeStringToFile(new File(UploadFile.FOLDER, "push.txt"), "pushed", "UTF-8");
		// push.txt from the upload folder must arrive in the in folder on the sftp side.
		assertEquals("{\"root\":\"sent push.txt\"}", JettyHarness.get("/app/net_push.action?name=push.txt").body);
		assertEquals("pushed", FileUtils.readFileToString(new File(sftpRoot, "in/push.txt"), "UTF-8"));
	}

	@Test
	public void downloadFetchesFromFtpAndStreamsTheFile() throws Exception {
		// The file is placed under out on the ftp side; the action fetches it into
		// NetDownload.FOLDER and streams it back.
		FileUtils.writeStringToFile(new File(ftpRoot, "out/b.txt"), "from ftp", "UTF-8");
		JettyHarness.Res res = JettyHarness.get("/app/net_download.action?name=b.txt");
		assertEquals("from ftp", res.body);
		assertTrue(new File(NetDownload.FOLDER, "b.txt").isFile());
	}

	@Test
	public void uploadIsPassedOnToFtpFolderItCreates() throws Exception {
		JettyHarness.Res res = JettyHarness.multipart("/app/net_upload.action", null, "file", "up.txt", "up by ftp".getBytes("UTF-8"));
		assertEquals("{\"root\":\"uploaded\"}", res.body);
		// The action creates the up folder on ftp and stores the file there.
		assertEquals("up by ftp", FileUtils.readFileToString(new File(ftpRoot, "up/up.txt"), "UTF-8"));
	}

	@Test
	public void uploadedPdfConvertedToPdfIsPassedOnOnce() throws Exception {
		// The server's upload count shows how many files were stored; a pdf converted to pdf must
		// be sent once, raising it by one.
		FtpStatistics stats = ((DefaultFtpServer) ftp).getServerContext().getFtpStatistics();
		int before = stats.getTotalUploadNumber();
		JettyHarness.Res res = JettyHarness.multipart("/app/net_pdf_upload.action", null, "file", "p.pdf", "%PDF-1.4".getBytes("UTF-8"));
		assertEquals("{\"root\":\"uploaded\"}", res.body);
		assertEquals("%PDF-1.4", FileUtils.readFileToString(new File(ftpRoot, "up/p.pdf"), "UTF-8"));
		assertEquals(before + 1, stats.getTotalUploadNumber());
	}
}
