package com.welratix.wear.partners.model;

import java.util.Comparator;

/**
 * Comparator to sort PartnerWatches: watches not yet seen by the user first,
 * then by the index attribute.
 */
public final class PartnerWatchComparator implements Comparator<PartnerWatch> {

	/**
	 * Compares its two watches for order. Returns a negative integer,
	 * zero, or a positive integer as the first argument is less than,
	 * equal to, or greater than the second.
	 *
	 * @param a the first watch to be compared.
	 *
	 * @param b the second watch to be compared.
	 *
	 * @return a negative integer, zero, or a positive integer as the
	 * first argument is less than, equal to, or greater than the
	 * second.
	 */
	@Override
	public int compare(PartnerWatch a, PartnerWatch b) {
		// Unseen watches sort first, whatever their index. For example, an unseen watch at index 5
		// comes before a seen watch at index 1.
		if (a.getSeenByUser() && !b.getSeenByUser()) {
			return 1;
		}

		if (!a.getSeenByUser() && b.getSeenByUser()) {
			return -1;
		}

		// Watches with the same seen state are ordered by ascending index. Equal state and index
		// return 0.
		if (a.getIndex() > b.getIndex()) {
			return 1;
		} else if (a.getIndex() < b.getIndex()) {
			return -1;
		} else {
			return 0;
		}
	}
}
