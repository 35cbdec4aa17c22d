package drasano.com;

/**
 * The logged-in account, shared by every screen for as long as the process lives. PASSWORD holds
 * the MD5 hex of the password, as the service expects it.
 */
public class LoginInfo {
	public static String USERNAME;
	public static String PASSWORD;
	public static String AVAILABLE_CREDIT;

	public String getUSERNAME() {
		return USERNAME;
	}

	public String getPASSWORD() {
		return PASSWORD;
	}

	public String getAVAILABLE_CREDIT() {
		return AVAILABLE_CREDIT;
	}

	public void setAVAILABLE_CREDIT(String availableCredit) {
		AVAILABLE_CREDIT = availableCredit;
	}
}
