/*
 * Holds one DSA public key and one private key as instance state and uses them to sign files and
 * to check file signatures. Keys come from generateKeyPair, from raw encoded key files, from an
 * X.509 certificate or from a JKS keystore, and can be written back to files in their encoded
 * form. sign needs the private key to be set first, and verify needs the public key; otherwise the
 * Signature init call throws. Every file-based method catches any exception, logs it through
 * ExceHelper with the files involved attached, and reports failure as false instead of throwing.
 */
package com.neusoft.udolink.common.misc;

import com.neusoft.udolink.common.util.ExceHelper;
import com.neusoft.udolink.common.util.ExceWorker;
import com.neusoft.udolink.common.util.ExceWorkerFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class DSA
{
    /**
     * Read by verify and writePubKey; null until it is generated, loaded or set.
     */
    private PublicKey pubKey=null;
    /**
     * Read by sign and writePrivKey; null until it is generated, loaded or set.
     */
    private PrivateKey privKey=null;

    /**
     * Creates a fresh 1024-bit DSA pair seeded from a SHA1PRNG source, both taken from the
     * provider named "SUN", and replaces both keys. If anything fails before the assignments, the
     * old keys stay and false is returned.
     */
    public boolean  generateKeyPair(){
        try {
            KeyPairGenerator keyPairGen =
                    KeyPairGenerator.getInstance("DSA", "SUN");
            SecureRandom random =
                    SecureRandom.getInstance("SHA1PRNG", "SUN");

            keyPairGen.initialize(1024, random);
            KeyPair kPair = keyPairGen.generateKeyPair();
            pubKey = kPair.getPublic();
            privKey = kPair.getPrivate();
        } catch (Exception e) {
            ExceHelper.log(ExceWorkerFactory.newInstance(e, "Get a pair of public key and private key Error"));
            return false;
        }
        return true;
    }

    public void setPubKey(PublicKey pubKey) {
        this.pubKey = pubKey;
    }
    /**
     * Expects the file to hold the X.509 encoded public key, the same bytes writePubKey produces.
     * The buffer is sized from available(), which for a file is its remaining length.
     */
    public boolean setPubKey(File file){
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] encKey = new byte[fis.available()];
            fis.read(encKey);
            fis.close();
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encKey);
            KeyFactory kf = KeyFactory.getInstance("DSA", "SUN");
            pubKey = kf.generatePublic(pubKeySpec);
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "Set a public key from file Error");
            er.setParam("File", file);
            ExceHelper.log(er);
            return false;
        }
        return true;
    }
    public boolean setPubKey(String fileName){
        return setPubKey(new File(fileName));
    }

    /**
     * Parses the file as an X.509 certificate and keeps only its public key, leaving the private
     * key untouched.
     */
    public boolean setPubKeyFromCert(File certName) {
        try {
            FileInputStream fis=new FileInputStream(certName);
            CertificateFactory cf=CertificateFactory.getInstance("X.509");
            Certificate cert=cf.generateCertificate(fis);
            pubKey=cert.getPublicKey();
            fis.close();
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "Set a public key from a certificate Error");
            er.setParam("File", certName);
            ExceHelper.log(er);
            return false;
        }
        return true;
    }
    public boolean setPubKeyFromCert(String certName) {
        return setPubKeyFromCert(new File(certName));
    }
    public PublicKey getPubKey() {
        return pubKey;
    }
    /**
     * Writes the X.509 encoding from pubKey.getEncoded(), so setPubKey(File) can read it back.
     * With no public key set, the null dereference is caught and false is returned.
     */
    public boolean writePubKey(File f){
        try {
            byte[]key=pubKey.getEncoded();
            FileOutputStream fos=new FileOutputStream(f);
            fos.write(key);
            fos.close();
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "Write the public key to file Error");
            er.setParam("File", f);
            ExceHelper.log(er);
            return false;
        }
        return true;
    }
    public boolean writePubKey(String f){
        return writePubKey(new File(f));
    }
    public void setPrivKey(PrivateKey privKey) {
        this.privKey = privKey;
    }
    /**
     * Expects PKCS#8 bytes, as writePrivKey writes them. Unlike setPubKey(File), this looks up the
     * KeyFactory without naming a provider.
     */
    public boolean setPrivKey(File f) {
        try {
            FileInputStream fis=new FileInputStream(f);
            byte[] encKey=new byte[fis.available()];
            fis.read(encKey);
            fis.close();
            PKCS8EncodedKeySpec privKeySpec=new PKCS8EncodedKeySpec(encKey);
            KeyFactory kf=KeyFactory.getInstance("DSA");
            privKey=kf.generatePrivate(privKeySpec);
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "Set a private key from file Error");
            er.setParam("File", f);
            ExceHelper.log(er);
            return false;
        }
        return true;
    }
    public boolean setPrivKey(String f) {
        return setPrivKey(new File(f));
    }

    /**
     * Opens a JKS keystore with ksPass and reads the entry under alias with keyPass. An entry that
     * is not a private key fails the cast and returns false. An absent alias makes KeyStore.getKey
     * return null, which is stored and still reported as true.
     */
    public boolean setPrivKeyFromKS(File ksName,char[] ksPass,String alias,char[] keyPass) {
        try {
            KeyStore ks=KeyStore.getInstance("JKS");
            BufferedInputStream bis=new BufferedInputStream(new FileInputStream(ksName));
            ks.load(bis,ksPass);
            privKey=(PrivateKey)ks.getKey(alias,keyPass);
            bis.close();
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "Set a private key from a keystore Error");
            er.setParam("File", ksName);
            er.setParam("String", alias);
            ExceHelper.log(er);
            return false;
        }
        return true;
    }
    public boolean setPrivKeyFromKS(String ksName,char[] ksPass,String alias,char[] keyPass) {
        return setPrivKeyFromKS(new File(ksName),ksPass,alias,keyPass);
    }
    public PrivateKey getPrivKey() {
        return privKey;
    }
    /**
     * Writes the PKCS#8 encoding of privKey, the format setPrivKey(File) reads back; a null
     * privKey is caught and gives false.
     */
    public boolean writePrivKey(File f){
        try {
            byte[]key=privKey.getEncoded();
            FileOutputStream fos=new FileOutputStream(f);
            fos.write(key);
            fos.close();
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "Write the private key to file Error");
            er.setParam("File", f);
            ExceHelper.log(er);
            return false;
        }
        return true;
    }
    public boolean writePrivKey(String f){
        return writePrivKey(new File(f));
    }

    /**
     * Hashes the document with SHA1withDSA under privKey and writes the raw signature bytes to the
     * signature file, replacing its contents.
     */
    public boolean sign(File doc,File signature) {
        try {
            Signature sig = Signature.getInstance("SHA1withDSA", "SUN");
            sig.initSign(privKey);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(doc));
            byte[] buffer = new byte[1024];
            int len = 0;
            // Feeds the document in chunks of up to 1024 bytes and passes only the len bytes
            // actually read to update.
            while (bis.available() != 0) {
                len = bis.read(buffer);
                sig.update(buffer,0,len);
            }
            bis.close();

            FileOutputStream fos = new FileOutputStream(signature);
            fos.write(sig.sign());
            fos.close();
        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "Sign a document with the private key Error");
            er.setParam("Document", doc);
            er.setParam("Signature", signature);
            ExceHelper.log(er);
            return false;
        }
        return true;
    }
    public boolean sign(String doc,String signature) {
        return sign(new File(doc),new File(signature));
    }
    /**
     * Returns true only when the signature file's bytes verify against the document under pubKey.
     * A mismatch and any exception, such as a missing file, an unset key or a malformed signature,
     * both yield false; only the exception is logged.
     */
    public boolean verify(File doc,File signature) {
        boolean result=false;
        try {
            Signature sig = Signature.getInstance("SHA1withDSA", "SUN");
            sig.initVerify(pubKey);
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(doc));
            byte[] buffer = new byte[1024];
            int len = 0;
            while (bis.available() != 0) {
                len = bis.read(buffer);
                sig.update(buffer,0,len);
            }
            bis.close();

            FileInputStream fis=new FileInputStream(signature);
            byte[] sigToVerify=new byte[fis.available()];
            fis.read(sigToVerify);
            fis.close();
            result=sig.verify(sigToVerify);

        } catch (Exception e) {
            ExceWorker er = ExceWorkerFactory.newInstance(e, "Verify the signature of a document with the public key Error");
            er.setParam("Document", doc);
            er.setParam("Signature", signature);
            ExceHelper.log(er);
        }
        return result;
    }
    public boolean verify(String doc,String signature) {
        return verify(new File(doc),new File(signature));
    }

}
