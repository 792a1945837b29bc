package norrirex.shoppinglist;

/**
 * The trial and licence marks of the program's files.
 * <p>
 * A file saved by an unregistered copy carries a trial mark; once the trial period
 * that started at the first use of the program is over, an unregistered copy refuses
 * the files that carry it. A file saved by a registered copy carries the registered
 * mark. Files without a mark (those shipped with the installation) are always read.
 * <p>
 * Licence keys are issued by the maker's registration server and their algorithm is
 * not part of this program's source: no key received is accepted here, so the trial
 * stays in force.
 */
public class Checksum {

	/** Length of the trial period, in days from the first use of the program. */
	public static final int TRIAL_DAYS = 30;

	static final String TRIAL_MARK = "T";
	static final String REGISTERED_MARK = "R";
	static final String TRIAL_START_KEY = "trialStartDate";
	static final long DAY = 24L * 60 * 60 * 1000;

	/** 0: nothing verified yet, 1: the key was accepted, 2: the key was refused. */
	private int status = 0;

	/**
	 * Verifies a licence key received for a name.
	 * @param key the key
	 * @param name the name it was issued to
	 * @param store whether an accepted key is stored in the preferences
	 */
	public void verify(String key, String name, boolean store) {
		// the key algorithm is the maker's: no key can be checked, none is accepted
		status = 2;
	}

	/** @return 1 when the last key verified was accepted */
	public int getStatus() {
		return status;
	}

	/** @return the number of licences of this copy: none for an unregistered copy */
	public int getLicenseCount() {
		return ShoppingList.isRegistered() ? 1 : 0;
	}

	/**
	 * @return the mark to write into a file of the given version, which had the given mark
	 */
	public static String compute(String version, String checksum) {
		if (ShoppingList.isRegistered())
			return REGISTERED_MARK;
		return TRIAL_MARK + getTrialStart();
	}

	/**
	 * @return true if a file with the given version and mark may not be read any more:
	 *         it was saved during the trial, the trial is over and the copy is not registered
	 */
	public static boolean check(String version, String checksum) {
		if (checksum == null || !checksum.startsWith(TRIAL_MARK) || ShoppingList.isRegistered())
			return false;
		noteTrialStart(checksum.substring(TRIAL_MARK.length()));
		return getRemainingTrialDays() <= 0;
	}

	/**
	 * The trial counts from the earliest start known: the preference's or the one in a
	 * file's trial mark (which stays when the preference is lost).
	 */
	static void noteTrialStart(String markedStart) {
		try {
			if (Long.parseLong(markedStart) < Long.parseLong(getTrialStart())) {
				ShoppingList.setPreference(TRIAL_START_KEY, markedStart);
				ShoppingList.savePreferences();
			}
		} catch (NumberFormatException e) {
			// not a time: the mark of another version, the preference counts
		}
	}

	/** @return the days left of the trial period, 0 when it is over or starts later than now */
	public static int getRemainingTrialDays() {
		long start = Long.parseLong(getTrialStart());
		long now = System.currentTimeMillis();
		if (start > now)
			return 0;
		long used = (now - start) / DAY;
		return (int) Math.max(0, TRIAL_DAYS - used);
	}

	/** @return the time the trial started, in milliseconds, set at the first call */
	static String getTrialStart() {
		String start = ShoppingList.getPreference(TRIAL_START_KEY);
		if (start == null || start.equals("")) {
			start = String.valueOf(System.currentTimeMillis());
			ShoppingList.setPreference(TRIAL_START_KEY, start);
			ShoppingList.savePreferences();
		}
		return start;
	}

	/** @return a registration number in groups of four characters, for display */
	public static String format(String number) {
		StringBuffer formatted = new StringBuffer();
		for (int i = 0; i < number.length(); i += 4) {
			if (i > 0)
				formatted.append('-');
			formatted.append(number.substring(i, Math.min(number.length(), i + 4)));
		}
		return formatted.toString();
	}
}
