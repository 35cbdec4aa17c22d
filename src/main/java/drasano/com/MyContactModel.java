/*
 * One row for the contact lists, with a display header, a number, an id, a type and a tick state
 * that can change.
 */
package drasano.com;

/**
 * One contact row: a phone-book or online contact, or an online group (type "1").
 */
public class MyContactModel {
	private String header, number, id;
	/**
	 * Defaults to "0", so only rows explicitly set to "1" are groups.
	 */
	private String type = "0";
	private boolean check;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
