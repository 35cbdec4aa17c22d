package drasano.com;

/**
 * A bet on a match: bet is "1" challenged, "2" one's own open bet, "3" another's open bet, "4"
 * match in progress.
 */
public class BetOrderModel {
	private String id, info, bet;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getBet() {
		return bet;
	}

	public void setBet(String bet) {
		this.bet = bet;
	}
}
