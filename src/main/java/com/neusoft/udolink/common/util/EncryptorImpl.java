package com.neusoft.udolink.common.util;

import com.neusoft.udolink.OPPersistenceException;

/**
 * 加解密接口实现类,实现明文<->密文相互转换 按一定的步长依次替换明文字符,加处理后得到密文字符串
 * 
 * 替换后长度为1时：*^char?*
 * 长度大于1时：*前半部分*?后半部分^
 */
public class EncryptorImpl implements Encryptor {
	private static String basicString = "7gNtY83dSEB9vclpPR6uboMICJjm0wGOV5qXD2ksHTZiFfrz41KUhyxneaAQLW+-_=!@#$%&()[]{}|;:,<>";

	/**
	 * A third of the alphabet length; encryption adds it and decryption subtracts it, both modulo
	 * the length, so the two shifts cancel.
	 */
	private static int step = basicString.length() / 3;

	private static String[] head = { "*^", "*" };

	private static String[] mid = { "^?", "*?" };

	private static String[] tail = { "?*", "^" };

	/**
	 * 返回加密过后的密文
	 * 
	 * @param string
	 * @return 加密后的密文
	 */
	public String getEncrypt(String string) {
		StringBuffer sb = new StringBuffer();
		for (int index = 0; index < string.length(); index++) {
			int position = basicString.indexOf(String.valueOf(string
					.charAt(index)));
			if (position < 0 || position >= basicString.length()) {
				throw new OPPersistenceException("Invalid String!");
			}
			sb
					.append(basicString
							.charAt((position + step) % basicString.length()));
		}
		String newString = sb.toString();
		// Length 1 takes the five-character frame that the length-5 decrypt case handles; every
		// other length, zero included, goes through stringEncrypting, so "" becomes "**?^".
		switch (newString.length()) {
		case 1:
			return new StringBuffer(String.valueOf(head[0])).append(newString)
					.append(tail[0]).toString();
		default:
			return stringEncrypting(1, newString);
		}
	}

	/**
	 * @param string
	 * @return 解密后的明文
	 */
	public String getDeEncrypt(String string) {
		StringBuffer sb = new StringBuffer();
		String realString = null;
		String tempSubString = null;
		// Text without the markers is returned unchanged rather than rejected.
		if (!isEncrypted(string))
			return string;
		switch (string.length()) {
		case 5:
			realString = string.substring(2, string.length() - 2);
			break;
		default:
			// Trace for shifted text "XY": the cipher "*X*?Y^" loses its outer characters to give
			// "X*?Y" of length 4, then keeps substring(0, 1) and substring(3), dropping the
			// two-character middle marker to recover "XY".
			tempSubString = string.substring(1, string.length() - 1);
			realString = new StringBuffer(String.valueOf(tempSubString
					.substring(0, tempSubString.length() / 2 - 1))).append(
					tempSubString.substring(tempSubString.length() / 2 + 1))
					.toString();
			break;
		}

		for (int index = 0; index < realString.length(); index++) {
			int position = basicString.indexOf(String.valueOf(realString
					.charAt(index)));
			if (position < 0 || position >= basicString.length()) {
				throw new OPPersistenceException("Invalid String!");
			}
			// Adding the alphabet length before the modulo keeps the index non-negative when
			// position is less than step.
			sb.append(basicString.charAt((position - step + basicString.length())
					% basicString.length()));
		}
		return sb.toString();

	}

	/**
	 * @param string
	 * @return 判断是否是密文
	 */
	public boolean isEncrypted(String string) {
		if ((string.startsWith(head[0]) && string.endsWith(tail[0]))
				|| (string.startsWith(head[1]) && string.endsWith(tail[1]) && string
						.indexOf(mid[1]) >= 0))
			return true;
		else
			return false;
	}

	/**
	 * The first half gets newString.length()/2 characters, so an odd length puts the extra one
	 * after the marker: "XYZ" becomes "*X*?YZ^", and the decrypt split at 5/2 - 1 and 5/2 + 1
	 * restores it.
	 */
	private String stringEncrypting(int index, String newString) {
		return new StringBuffer(String.valueOf(head[index]))
				.append(newString.substring(0, newString.length() / 2)).append(
						mid[index]).append(
						newString.substring(newString.length() / 2)).append(
						tail[index]).toString();
	}

	private static String[] strArray4Test = { "+-_=!@#$%&()[]{}|;:,<>",
			"a-","drmdrm","sc$s","gzsi_drm","vds3-+2","dki8><ey","ncj+=duej","9i|e73+ydh","kdi,<eun>mc9","amckiu6>+35d",
			"kdie8930okd","kdmjnchdye56","DVF54WXCFTPLM","DCXSWE345GBNVY","dedcsertgbnhyuj",
			"dwsaxswdsfe238dj","dfswedf43vfafe34a","asdf34r34fKJHNJ878","JHH878hbGhhH8798gJI","JKHIGUHVGIIJBHVTYGIU",
			"79hihtyfy9878yuhbygvY","jhijh876t7gvHUYjihGHHG","HH87534fjdoreifjweiofjg","sgdfg4e809udfijkgdjgdklf","gsdfgs|hdfu89-38u89+u8hgudif",
			"hju7834huidshfgh384yturheu","ert9834ugjiwerjhgwuy34987tr","dfgj395ut8rejhgfdkhgw8uyrt98","egewjriugh385yt983tiuhdfgwegr","gwert234987trejgkjwfeigh384733" };

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		String s = null;
		EncryptorImpl en = new EncryptorImpl();
		System.out.println("输入的不是密文:" + en.getDeEncrypt("*X[n*?X[n^"));
		// Round-trips each test string through getEncrypt, isEncrypted and getDeEncrypt and counts
		// exact matches; an exception prints its trace and counts as a failure.
		int count = 0;
		for (int index = 0; index < strArray4Test.length; index++) {
			s = strArray4Test[index];
			try {
				System.out.print(new StringBuffer("[").append(index).append(
						"]").append("明文：").append(s).append("\t").toString());
				System.out.print(new StringBuffer("密文：").append(
						en.getEncrypt(s)).append("\t").toString());
				System.out.print(new StringBuffer("是否加密？").append(
						en.isEncrypted(en.getEncrypt(s))).append("\t")
						.toString());
				if (en.getDeEncrypt(en.getEncrypt(s)).equals(s)) {
					System.out.println("加解密成功！");
					count++;
				} else
					System.out.println("加解密失败！");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (count == strArray4Test.length)
			System.out.println("全部加解密成功！");
		else
			System.out.println("至少有一个加解密失败！");

	}

}
