package drasano.com;

/**
 * A received SMS: its sender and its text.
 */
public class InboxModel {
	private String header, message;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
