/*
 * Validates the product license. checkInternal finds conf/license.drm under the system path or the
 * configured XML_CONFIG_PATH, loads it with License.formXML, and verifies its DSA signature over
 * License.getFingerprint using an embedded public key. Once the signature holds, a local IP listed
 * in DRM_DEVELOP_IPS is accepted at once. Otherwise the expiry date and the work-time window from
 * the creation date must both pass, and for non-Demo licenses the host must also match. check runs
 * this only when isLisenceValid is set and logs any negative result; the local IP is cached after
 * its first successful lookup.
 */
package com.neusoft.udolink.common.util;

import com.neusoft.udolink.OPSysManager;
import com.neusoft.udolink.common.expression.OPExpressionParser;
import com.neusoft.udolink.logger.ILogger;
import com.neusoft.udolink.logger.LoggerController;

import java.net.InetAddress;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>DRM License许可控制的帮助类：验证License.</p>
 *
 */

public final class LHelper {
  private static final ILogger logger = LoggerController.getILogger(
      LHelper.class);
  private static boolean isLisenceValid = false;
  static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
  private static final String SHENGGJ_DEV_IP = "192.168.210.168";
  private static final String SONGCS_DEV_IP = "192.168.210.2";
  private static final String PANGHZ_DEV_IP = "192.168.210.20";
  /**
   * Local addresses for which checkInternal accepts any license whose signature verifies, skipping
   * the date, work-time and host checks.
   */
  private static final String[] DRM_DEVELOP_IPS = {
      SHENGGJ_DEV_IP, SONGCS_DEV_IP, PANGHZ_DEV_IP};

  public LHelper() {
  }

  /**
   * 检验当前产品的License是否合法
   * @return boolean
   */
  public static boolean check() {
    // checkInternal runs only when isLisenceValid is true; otherwise the result is true. A false
    // result is printed to standard error and logged at info level.
    boolean check = isLisenceValid ? checkInternal() : true;
    if (!check) {
      String s = " drm lisence is invalid !  " + (new Date()).toLocaleString();
      System.err.println(s);
      logger.info(s);
    }
    return check;
  }

  /**
   * <p>专为drm模块自身校验使用
   * @return boolean true or false
   */
  protected static boolean checkInternal() {
    // Keeps the part of the locale-dependent date text before the first space and turns dashes
    // into slashes, so a y-M-d h:mm:ss form becomes y/M/d for dateFormat. If there is no space,
    // substring throws before the try block and the exception leaves checkInternal.
    String currentTime = (new Date()).toLocaleString();
    currentTime = currentTime.substring(0, currentTime.indexOf(" "));
    // 处理时间.
    currentTime = OPExpressionParser.substitute(currentTime, "-", "/");
    // A non-blank OPSysManager path wins; otherwise the XML_CONFIG_PATH setting is used, with an
    // empty string as its default.
    String sOPSysPath = OPSysManager.getOPSysPath();
    String sRootPath = "";
    if (sOPSysPath != null && sOPSysPath.trim().length() > 0)
      sRootPath = sOPSysPath;
    else {
      String sXml_Config_Path = OPSysManager.getOPConfigrator().getString(
          "XML_CONFIG_PATH",
          "");
      sRootPath = sXml_Config_Path;
    }
    //当前站点管理组件绝对路径
    String sPath = Helper.makeSuitablePath(sRootPath) + "conf/license.drm";
    String strBeginTime = "";
    String strExpireTime = "";
    String ip = "";
    String licenseType = "";
    // Hex text of the X.509-encoded public key, partly taken from Helper.PART_PUB_KEY2; it is
    // decoded before the try block, so a decoding exception is not turned into false.
    String sPubKey = "308201b73082012c06072a8648ce3804013082011f02818100" +
        Helper.PART_PUB_KEY2 +
        "23cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a03818400028180085b9eb168d655cb6932a619458d748ab0f331b17e423577b09b488507ed932b73e2d1690a82bbe1130ab2ac2c7e3300f716a02d20a5b7fcd2ee359c5f74f7512366f99a6c37cb226c290c9ae98adc09e13f7eadb3e99d4c875b835754283d520c0800b4801a0b936909791eaf7561255df77f725e635daf290e47179d045390";
    X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(
        ByteHex.decodeHex(sPubKey));
    try {
      // Any exception in this block, such as a missing license file, an unparsable date or a bad
      // number, makes checkInternal return false.
      KeyFactory keyFactory = KeyFactory.getInstance("DSA");
      PublicKey pubKey = keyFactory.generatePublic(bobPubKeySpec);
      License license = License.formXML(sPath);
      java.security.Signature signetcheck = java.security.Signature.
          getInstance("DSA");
      signetcheck.initVerify(pubKey);
      // The signature is checked over bytes rebuilt from the parsed fields, so editing any
      // fingerprinted field in the file without a new signature makes verify fail.
      signetcheck.update(license.getFingerprint());
      if (! (signetcheck.verify(ByteHex.decodeHex(license.getSignature()))))
        return false;
      // 验证是否开发IP
      if (isDevIP())
        return true;
      strBeginTime = license.getCreationDate();
      strExpireTime = license.getExpiresDate();
      int lDays = license.getWorktime();

      // before is false on the expiry day itself, so the license holds through that day; an empty
      // expiry date fails to parse and returns false through the catch.
      Date CurTime = dateFormat.parse(currentTime);
      Date ExpTime = dateFormat.parse(strExpireTime);
      if (ExpTime.before(CurTime))
        return false;
      Date BegTime = dateFormat.parse(strBeginTime);
      Calendar cald = Calendar.getInstance();
      cald.setTime(BegTime);

      // worktime counts days from the creation date: created on day 1 with worktime 30, endtime is
      // day 31 and checks fail from day 32. A worktime of 0 allows only the creation day, and a
      // negative value turns this limit off.
      if (lDays >= 0) {
        cald.add(Calendar.DAY_OF_YEAR, lDays);
        Date endtime = cald.getTime();
        if (endtime.before(CurTime))
          return false;
      }
      licenseType = license.getLicenseType();
      // Demo licenses skip the host check; the type is trimmed and compared ignoring case.
      if (licenseType.trim().equalsIgnoreCase("Demo"))
        return true;
      ip = license.getHost();
      return validIP(ip);
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Compares the license host with the local address ignoring case. A null local address gives
   * false, and a null host throws NullPointerException, which checkInternal's catch turns into
   * false.
   */
  private static boolean validIP(String ip) {
    return ip.equalsIgnoreCase(getIP());
  }

  /**
   * If getIP returns null, the equals call throws NullPointerException, which checkInternal's
   * catch turns into false.
   */
  private static boolean isDevIP() {
    for (int i = 0; i < DRM_DEVELOP_IPS.length; i++)
      if (getIP().equals(DRM_DEVELOP_IPS[i]))
        return true;
    return false;
  }

  /**
   * Set on the first successful lookup; a failed lookup leaves it null, so later calls try again.
   */
  private static String LOCALIP = null;

  private static String getIP() {
    if (LOCALIP != null)
      return LOCALIP;
    try {
      InetAddress nied = InetAddress.getLocalHost();
      String ip = nied.getHostAddress().trim();
      if (OPSysManager.isDebug())
        System.out.println("local IP is :" + ip);
      LOCALIP = ip;
      return ip;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Manual test: sets the OP_SYS_PATH system property, runs checkInternal and discards its result,
   * then prints what check returns.
   */
  public static void main(String[] args) {
    System.setProperty("OP_SYS_PATH",
                       "E:/Tool/Eclips3.0.1/eclipse/workspace/drm_0112/");
    checkInternal();
    System.out.println("check2 is " + check());
  }
}
