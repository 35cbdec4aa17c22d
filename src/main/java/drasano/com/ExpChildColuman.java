package drasano.com;

/**
 * An SMS alert: its id, name, credit and whether it is ticked (subscribed).
 */
public class ExpChildColuman {
	private String id, name;
	private int credit;
	private boolean chk;

	public ExpChildColuman(String id, String name, int credit, boolean chk) {
		this.id = id;
		this.name = name;
		this.credit = credit;
		this.chk = chk;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCredit() {
		return credit;
	}

	public boolean isChk() {
		return chk;
	}

	public void setChk(boolean chk) {
		this.chk = chk;
	}
}
