/*
 * Checks the configuration-password encryptor, DSA signing of a licence file, and licence XML
 * round trips. The encryptor test pins both the round trip and one fixed cipher text, and shows
 * that characters outside the cipher's alphabet make encryption throw while decryption passes such
 * text through. The DSA test writes keys to files and uses separate instances to sign and to
 * verify, so the key files are the only link between them.
 */
package com.neusoft.udolink.common.util;

import static org.junit.Assert.*;

import com.neusoft.udolink.OPPersistenceException;
import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.misc.DSA;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PasswordLicenceJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void encryptorRoundTripsConfigPasswords() {
		// The encryptor comes from OPSysManager and is cast to EncryptorImpl for isEncrypted.
		EncryptorImpl en = (EncryptorImpl) OPSysManager.getEncryptor();
		String[] passwords = { "drmdrm", "x", "gzsi_drm", "P@ss{1}" };
		for (int i = 0; i < passwords.length; i++) {
			String enc = en.getEncrypt(passwords[i]);
			// isEncrypted must tell cipher text from plain text, because getDeEncrypt returns
			// plain text unchanged; this lets a config file hold either form.
			assertTrue(enc, en.isEncrypted(enc));
			assertFalse(en.isEncrypted(passwords[i]));
			assertEquals(passwords[i], en.getDeEncrypt(enc));
			assertEquals(passwords[i], en.getDeEncrypt(passwords[i]));
		}
		// Pins the exact cipher text, so any change to the algorithm shows up here.
		assertEquals("*X[n*?X[n^", en.getEncrypt("drmdrm"));
		// '.' and ' ' are outside the alphabet: plain text passes decryption unchanged, encryption throws
		assertEquals("my.pass word", en.getDeEncrypt("my.pass word"));
		try {
			en.getEncrypt("my.pass");
			fail();
		} catch (OPPersistenceException expected) {
		}
	}

	@Test
	public void dsaSignsAndVerifiesAFile() throws Exception {
		File doc = tmp.newFile("license.drm"), sig = tmp.newFile("license.sig");
		File pub = tmp.newFile("pub.key"), priv = tmp.newFile("priv.key");
		FileOutputStream out = new FileOutputStream(doc);
		// The signed document is the XML of a demo licence, encoded as UTF-8.
		out.write(new License("L-1", "DRM", "1.0", License.LICENSE_TYPE_DEMO).toXML().getBytes("UTF-8"));
		out.close();
		DSA maker = new DSA();
		assertTrue(maker.generateKeyPair());
		// && short-circuits, so the private key is written only if writing the public key
		// succeeded.
		assertTrue(maker.writePubKey(pub) && maker.writePrivKey(priv));

		DSA signer = new DSA(), verifier = new DSA();
		assertTrue(signer.setPrivKey(priv) && signer.sign(doc, sig));
		assertTrue(verifier.setPubKey(pub) && verifier.verify(doc, sig));
		// Overwriting the byte at offset 3 with X changes the content but keeps its length, and
		// verification must then fail.
		RandomAccessFile raf = new RandomAccessFile(doc, "rw");
		raf.seek(3);
		raf.write('X');
		raf.close();
		assertFalse(verifier.verify(doc, sig));
	}

	@Test
	public void licenceRoundTripsThroughItsXml() throws Exception {
		// Constructor arguments are id, product, version and licence type; the setters fill the
		// rest, so equals compares a fully populated licence.
		License lic = new License("L-2", "DRM", "2.0", License.LICENSE_TYPE_ENTERPRISE);
		lic.setUserName("user");
		lic.setCompany("Neusoft");
		lic.setCopies(3);
		lic.setOnlineUser(50);
		lic.setProcdef(7);
		lic.setWorktime(30);
		lic.setExpiresDate("2031/1/2");
		lic.setSignature("302c0214");
		File f = tmp.newFile("license.xml");
		FileOutputStream out = new FileOutputStream(f);
		out.write(lic.toXML().getBytes("UTF-8"));
		out.close();
		// formXML reads the licence back from the file path; on failure, the assertion message
		// shows the XML of the licence read back.
		License back = License.formXML(f.getPath());
		assertTrue(back.toXML(), lic.equals(back));
	}
}
