/* Stand-in for Apple's QuickTime for Java (quicktime.util.QTUtils): four-character codes. */
package quicktime.util;

public class QTUtils {
	public static int toOSType(String code) {
		int type = 0;
		for (int i = 0; i < 4; i++) {
			type = (type << 8) | (i < code.length() ? code.charAt(i) & 0xff : ' ');
		}
		return type;
	}
}
