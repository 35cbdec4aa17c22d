/*
 * Holds a header, a number and a tick flag; only the flag has a setter.
 */
package drasano.com;

public class BulkContactModel {
	private String header, number;
	private boolean check;

	public String getHeader() {
		return header;
	}

	public String getNumber() {
		return number;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
