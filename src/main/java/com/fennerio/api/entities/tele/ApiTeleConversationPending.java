/*
 * Tallies pending counts per person id in a map created on first use, and can fold those counts
 * into a running total.
 */
package com.fennerio.api.entities.tele;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ApiTeleConversationPending implements Serializable {
	private static final long serialVersionUID = 2030076248379260414L;

	private HashMap<Long, Long> countByPersonId;
	private Long total = 0L;

	/**
	 * Adds value to any count already stored for personId, so adding (7, 2) and then (7, 3) leaves
	 * 7 mapped to 5.
	 */
	public void addCountToPersonId(Long personId, Long value) {
		if (this.countByPersonId == null) this.countByPersonId = new HashMap<Long, Long>();

		if (this.countByPersonId.containsKey(personId)) {
			Long old_value = this.countByPersonId.get(personId);
			this.countByPersonId.put(personId, value + old_value);

		} else this.countByPersonId.put(personId, value);
	}

	public HashMap<Long, Long> getCountByPersonId() {
		return countByPersonId;
	}

	public Long getTotal() {
		return total;
	}

	// adds every per-person count to the current total
	public void setCalculateTotal() {
		// Total starts at 0, so after counts of 2 and 5 one call yields 7; with no map the total
		// stays unchanged.
		if (this.countByPersonId != null) {
			for (Map.Entry<Long, Long> entry : this.countByPersonId.entrySet())
				this.total += entry.getValue();
		}
	}

	public void setCountByPersonId(HashMap<Long, Long> countByPersonId) {
		this.countByPersonId = countByPersonId;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

}
